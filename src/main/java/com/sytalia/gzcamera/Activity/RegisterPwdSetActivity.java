/*
 * Takes a password for the account passed in by RegisterActivity, asks the SDK for a verification
 * code, and on success hands account, area, type and password to RegisterVerifyActivity. Types 3
 * and 4 show the reset title and request a reset code; any other value requests a registration
 * code. complete registers this activity as the SDK's message and log callback before sending, so
 * replies arrive in setMessage and setMsg. setMessage also handles a registration reply by opening
 * LoginActivity with the credentials.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPwdSetActivity extends Activity implements MessageCallBack, LogCallBack {
    CheckBox cb_showpwd;
    EditText et_pwd;
    Button button;
    TextView tv_title;
    /**
     * Captured in complete and reused when building the next intents.
     */
    String password = "";
    public static String TAG = "RegisterPwdSetActivity";
    /**
     * 3 and 4 select reset mode here; any other value is treated as registration.
     */
    int type = 1;
    String account = "";
    String area = "";
    String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd_set);
        cb_showpwd = findViewById(R.id.cb_showpwd);
        et_pwd = findViewById(R.id.et_pwd);
        button = findViewById(R.id.button);
        tv_title = findViewById(R.id.tv_title);
        cb_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Ticked shows the text plainly; unticked masks it.
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // keep the cursor at the end after switching visibility
                et_pwd.setSelection(et_pwd.getText().length());
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length check of at least 6 characters; the format rule is enforced later
                // in complete.
                if (s.length() >= 6) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        try {
            Intent intent = getIntent();
            // If the intent has no extras, getExtras returns null and the exception is caught,
            // leaving the default fields and the layout's own title.
            type = intent.getExtras().getInt("type", 1);
            account = intent.getExtras().getString("account", "");
            area = intent.getExtras().getString("area", "");
            code = intent.getExtras().getString("code", "");
            if (type == 3 || type == 4) {
                tv_title.setText(R.string.register_password_reset);
            } else {
                tv_title.setText(R.string.register_password_set);
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void back(View view) {
        finish();
    }

    public void complete(View view) {
        password = et_pwd.getText().toString();
        // A rejected password shows a toast and nothing is sent.
        if (!StringUtil.isPassword(password)) {
            Utils.showToast(RegisterPwdSetActivity.this, getText(R.string.password_format_error));
            return;
        }

        // The dialog opens before the request and is closed by setMessage or setMsg.
        ProgressDialogUitls.showDarkProgressDialog(this);
        // The callbacks are set before the request so that its reply reaches this activity.
        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);
        // types 3 and 4 request a reset code, the others a registration code
        if (type == 3 || type == 4) {
            GzUtils.accountGetVerifyCode(area, account, 1);
        } else {
            GzUtils.accountGetVerifyCode(area, account, 0);
        }
    }

    /**
     * Handles two kinds of reply: a registration result and a verify-code result. Other ids, and
     * replies without a msgid, are ignored and leave the dialog open.
     */
    @Override
    public void setMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("msgid")) {
                String msgid = jsonObject.get("msgid") + "";
                if (msgid.equals("registration")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    String statuscode = jsonObject.get("statuscode") + "";
                    if (statuscode.equals("200")) {
                        ToastUtil.show(this, R.string.done);
                        Intent intent = new Intent(RegisterPwdSetActivity.this, LoginActivity.class);
                        // The boolean stored under this class's TAG is false only for type 4 and
                        // true for any other type. Area, account and the entered password go along
                        // with it.
                        intent.putExtra(TAG, type != 4);
                        intent.putExtra("area", area);
                        intent.putExtra("account", account);
                        intent.putExtra("password", password);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(this, R.string.login_error);
                    }
                } else if (msgid.equals("getRegisterCode") || msgid.equals("getResetCode")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    String statuscode = jsonObject.get("statuscode") + "";
                    // On success the entered password is forwarded, together with type, account
                    // and area, to RegisterVerifyActivity.
                    if (statuscode.equals("200")) {
                        ToastUtil.show(this, R.string.send_successfully);
                        Intent intent = new Intent(this, RegisterVerifyActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("account", account);
                        intent.putExtra("area", "" + area);
                        intent.putExtra("password", "" + password);
                        startActivity(intent);
                    } else if (statuscode.equals("407")) {
                        ToastUtil.show(this, R.string.register_error);
                    } else if (statuscode.equals("404")) {
                        ToastUtil.show(this, R.string.account_unregistered);
                    } else {
                        ToastUtil.show(this, R.string.request_error);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String s) {
        // Unlike RegisterActivity, this ignores the subscription message and only closes the
        // dialog on a connection failure or a timeout.
        if (s.equals("connect failed")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            ToastUtil.show(this, "connect failed");
        } else if (s.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            ToastUtil.show(this, R.string.time_out);
        }
    }
}
