/*
 * Collects an account and password, checks them locally, then passes them to GzUtils.accountLogin
 * and handles the asynchronous reply through the MessageCallBack and LogCallBack methods this
 * activity implements. login registers the activity as both callbacks right before the call, so
 * setMsg and setMessage only reach it after a login attempt. setMsg closes the progress dialog
 * that login opens. On a "200" reply to "accountLogin", setMessage opens MainActivity in a fresh
 * task and stores the account and country code in GzApplication; it stores the password only while
 * the "cb_remember" preference is true.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.SharePreUtil;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends Activity implements MessageCallBack, LogCallBack {
    private EditText et_pwd;
    private EditText et_account;
    private TextView tv_country;
    /**
     * Passed to startActivityForResult in selectCountry and matched again in onActivityResult, so
     * both places must use the same value.
     */
    private final static int REQUESTCODE = 1; // 选择国家的请求码
    /**
     * Dialing code saved through saveCountryCode after a successful login; it stays "86" unless
     * the register intent's "area" extra or the CountryActivity result replaces it.
     */
    private String countryCode = "86";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        CheckBox cb_show = findViewById(R.id.cb_showpwd);
        et_pwd = findViewById(R.id.et_pwd);
        et_account = findViewById(R.id.et_account);
        tv_country = findViewById(R.id.tv_country);
        CheckBox cb_remember = findViewById(R.id.cb_remember);

        cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character so that typing continues at the end
                // after the mask is toggled.
                et_pwd.setSelection(et_pwd.getText().length());
            }
        });
        cb_show.setChecked(false);

        cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written at once under the same key that setMessage reads after login, so the
                // choice in force at that moment decides whether the password is kept.
                SharePreUtil.saveBoolean(LoginActivity.this, "cb_remember", isChecked);
            }
        });

        // Defaults to true when nothing is stored yet, so the password is remembered on first use
        // unless the user unchecks the box.
        Boolean aBoolean = SharePreUtil.getBoolean(this, "cb_remember", true);
        cb_remember.setChecked(aBoolean);

        // The stored account and password come first, so the intent branch below can replace them.
        et_account.setText(GzApplication.getInstance().getUsername());
        et_pwd.setText(GzApplication.getInstance().getPassword());
        if (getIntent() != null) {
            // When this activity is reached from the registration flow, it fills in the new
            // credentials, forces remembering on, takes the area code and logs in by itself.
            if (getIntent().getBooleanExtra(
                    RegisterPwdSetActivity.TAG, false)) {
                et_account.setText(getIntent()
                        .getStringExtra("account"));
                et_pwd.setText(getIntent().getStringExtra(
                        "password"));

                // Stores true so that setMessage saves the password after this automatic login,
                // whatever state the checkbox was shown in.
                SharePreUtil.saveBoolean(LoginActivity.this, "cb_remember", true);
                // If the intent has no "area" extra, countryCode becomes null, and that null is
                // what saveCountryCode receives on success.
                countryCode = getIntent().getStringExtra(
                        "area");
                // Waits 1000 ms on the main thread before calling login(null); the null is
                // harmless because login never reads its View argument.
                new  Handler().postDelayed(new Runnable(){
                    public void run() {
                        //execute the task
                        login(null);
                    }
                }, 1000);
            }else if(getIntent().getBooleanExtra("MainFragment1", false)){
                // Shows a single-button prompt with the on_other_devices text; the empty click
                // listener means the dialog only informs and changes no state.
                new AlertView(getString(R.string.prompt), getString(R.string.on_other_devices),
                        getString(R.string.confirm), null, null,
                        this, AlertView.Style.Alert,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                            }
                        }).setCancelable(true).show();
            }
        }
    }

    /**
     * The chosen country comes back in onActivityResult under REQUESTCODE.
     */
    public void selectCountry(View view) {
        Intent intent = new Intent(this, CountryActivity.class);
        startActivityForResult(intent, REQUESTCODE);
    }

    public void toRegister(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the same RegisterActivity as toRegister, with "type" set to 3; toRegister sends no
     * type extra.
     */
    public void forgetPwd(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("type",3);
        startActivity(intent);
    }

    public void login(View view) {
        String accont = et_account.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(accont) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.input_name_psw, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.netWorkIsAvailable(this)) {
            ToastUtil.show(this, getText(R.string.network_error));
            return;
        }

        if (!StringUtil.isPassword(pwd) && !StringUtil.isNumeric(pwd)) {
            ToastUtil.show(this, getText(R.string.password_format_error));
            return;
        }
        if (!StringUtil.isEmail(accont) && !StringUtil.isNumeric(accont)) {
            ToastUtil.show(this, getText(R.string.account_format_error));
            return;
        }

        ProgressDialogUitls.showDarkProgressDialog(this);
        // Both callbacks are set before accountLogin so that the reply and any log or timeout
        // message come back to this activity.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(LoginActivity.this);
        GzUtils.accountLogin(accont,pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the country request updates the screen; a cancelled pick
        // keeps the current code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE) {
                // 从CountryActivity里面带回来的数据
                String countryName = data.getStringExtra("countryName");
                String countryNumber = data.getStringExtra("countryNumber");
                tv_country.setText(countryName);
                // Held only in memory here; it reaches GzApplication only on the next successful
                // login.
                countryCode = countryNumber;
            }
        }
    }

    @Override
    public void setMsg(final String msg) {
        ProgressDialogUitls.dismissDarkProgressDialog(this);
        if (msg.contains("timeout")) {
            ToastUtil.show(LoginActivity.this, getText(R.string.time_out));
        }
    }

    @Override
    public void setMessage(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String msgid = "" + json.get("msgid");
            String statuscode = "" + json.get("statuscode");
            if ("accountLogin".equals(msgid)) {
                if ("200".equals(statuscode)) {
                    SharePreUtil.saveBoolean(LoginActivity.this, "isfirst", false);

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task, so Back from
                    // MainActivity cannot return to this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    GzApplication.getInstance().saveUsername(et_account.getText().toString());
                    GzApplication.getInstance().saveCountryCode(countryCode);
                    // Uses the same default of true as onCreate, so an unset preference still
                    // saves the password.
                    boolean isSave = SharePreUtil.getBoolean(LoginActivity.this, "cb_remember", true);
                    if (isSave) {
                        GzApplication.getInstance().savePassword(et_pwd.getText().toString());
                    }
                } else if (statuscode.equals("404")) {
                    ToastUtil.show(this, getString(R.string.not_registered));
                } else {
                    ToastUtil.show(this, getString(R.string.login_error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
