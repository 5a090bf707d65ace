/*
 * Collects an account (phone number or email) and a country dial code, for either a new
 * registration or a password reset, and passes them to RegisterPwdSetActivity. An integer type
 * carries the mode along: an incoming type 3 sets an offset of 2, and doNext adds 1 for a phone
 * number or 2 for an email, so the next screen gets 1 to 4. The Next button is enabled only when
 * the agreement checkbox is ticked and buttonEnabled has shown the check mark. buttonEnabled runs
 * again on each account edit and after a country is picked. The callback methods turn SDK JSON
 * replies and status strings into progress-dialog changes, toasts or the same hand-off.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements MessageCallBack, LogCallBack {
    private CheckBox cb_agree;
    private EditText et_account;
    private EditText et_area;
    private ImageView img_ok;
    private Button button;
    private TextView tv_title;
    private LinearLayout ll_agree;
    /**
     * Mode code. It is read from the intent in onCreate, then replaced by doNext with from + 1 or
     * from + 2 before it is forwarded.
     */
    private int type = 1;
    /**
     * Offset added in doNext. It is 0 for registration and 2 when the screen is opened with type
     * 3, so a reset yields 3 for a phone number or 4 for an email.
     */
    private int from = 0;
    private String TAG = "RegisterActivity";
    private static final int REQUESTCODE = 1;
    private TextView tv_text;
    /**
     * Holds only the dial code from the country picker, without the name. It stays empty until a
     * country is picked, and while it is empty the area field is empty too, which keeps the button
     * disabled.
     */
    private String area = "";
    private String account = "";
    /**
     * Replaced with the resource string each time the agreement link is tapped, just before it is
     * sent to the web screen.
     */
    private String URL = "https://www.vendor.example/privacy-policy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        cb_agree = findViewById(R.id.cb_agree);
        et_account = findViewById(R.id.et_account);
        et_area = findViewById(R.id.et_area);
        img_ok = findViewById(R.id.img_ok);
        button = findViewById(R.id.button);
        tv_title = findViewById(R.id.tv_title);
        ll_agree = findViewById(R.id.ll_agree);
        tv_text = findViewById(R.id.tv_text);
        // Revalidates on every keystroke, so the check mark and the button follow the current
        // account length.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The check mark starts hidden, so the button starts disabled whatever the checkbox state.
        // Its visibility is the flag that buttonEnabled and the checkbox listener read.
        img_ok.setVisibility(View.INVISIBLE);
        button.setEnabled(cb_agree.isChecked() && img_ok.getVisibility() == View.VISIBLE);
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Combines the new checked state with the check mark, so ticking the box alone
                // never enables the button.
                button.setEnabled(isChecked && img_ok.getVisibility() == View.VISIBLE);
            }
        });
        try {
            Intent intent = getIntent();
            if (getIntent() != null) {
                // Defaults to 1 (registration) when the extra is absent.
                type = intent.getIntExtra("type", 1);
            }
            // type 3 opens this screen for a password reset
            if (type == 3) {
                from = 2;
                tv_title.setText(R.string.register_title_reset_pwd);
                // In reset mode the agreement row is pre-ticked and hidden, so only the field
                // check gates the button. The listener fires here, but the hidden check mark keeps
                // the button disabled.
                cb_agree.setChecked(true);
                ll_agree.setVisibility(View.INVISIBLE);
            } else {
                tv_title.setText(R.string.register_title);
                //REGISTER
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
            e.printStackTrace();
        }
        // Builds "<agree text> <agreement>", where only the agreement part is underlined, italic,
        // black and clickable.
        SpannableString spannableString1 = new SpannableString(getText(R.string.register_agree));
        SpannableString spannableString0 = new SpannableString(getText(R.string.register_agreement));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString0.setSpan(underlineSpan, 0, spannableString0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan bss = new StyleSpan(Typeface.ITALIC);
        spannableString0.setSpan(bss, 0, spannableString0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // tapping the agreement text opens the privacy page
        spannableString0.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                URL = getResources().getString(R.string.url_privacy_agreement);
                Intent intent = new Intent(RegisterActivity.this, CloudPayActivity.class);
                intent.putExtra("url", URL);
                startActivity(intent);
            }
        }, 0, spannableString0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString0.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_text.setText(stringBuilder.append(spannableString1).append(" ").append(spannableString0));
    }

    public void back(View view) {
        finish();
    }

    public void doNext(View view) {
        if (!Utils.netWorkIsAvailable(this)) {
            Utils.showToast(this, getText(R.string.network_error));
            return;
        }
        if (et_account.getText().toString().contains("@")) {
            if (!StringUtil.isEmail(et_account.getText().toString())) {
                Toast.makeText(RegisterActivity.this, R.string.mail_error, Toast.LENGTH_SHORT).show();
                return;
            } else {
                type = from + 2;
            }
        } else {
            if (!StringUtil.isNumeric(et_account.getText().toString())) {
                Toast.makeText(RegisterActivity.this, R.string.register_phone_num_error, Toast.LENGTH_SHORT).show();
                return;
            } else {
                type = from + 1;
            }
        }
        // Kept in the field so that setMessage can forward the same values later.
        account = et_account.getText() + "";
        Intent intent = new Intent(this, RegisterPwdSetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        // Sends the dial code only, or an empty string if no country was picked.
        intent.putExtra("area", "" + area);
        startActivity(intent);
    }

    public void selectCountry(View view) {
        Intent intent = new Intent(this, CountryActivity.class);
        startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode: + " + requestCode + "resultCode: " + resultCode);
        // Other request codes and cancelled picks are ignored, leaving area unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
            String countryName = data.getStringExtra("countryName");
            String countryNumber = data.getStringExtra("countryNumber");
            // Shows "Name(code)" in the field, while area keeps only the code for sending.
            et_area.setText(countryName + "(" + countryNumber + ")");
            area = countryNumber;
            buttonEnabled();
        }
    }

    /**
     * The area field must be non-empty and the account must have at least 5 characters. For
     * example, 4 digits hide the check mark and disable the button even with the box ticked.
     */
    private void buttonEnabled() {
        if (et_area.getText().length() > 0 && et_account.getText().length() >= 5) {
            img_ok.setVisibility(View.VISIBLE);
        } else {
            img_ok.setVisibility(View.INVISIBLE);
        }
        button.setEnabled(cb_agree.isChecked() && img_ok.getVisibility() == View.VISIBLE);
    }

    /**
     * Parses an SDK JSON reply. Any reply with a msgid closes the progress dialog, but only the
     * two verify-code ids are acted on. statuscode is compared as text; a missing statuscode
     * throws JSONException, which is only printed.
     */
    @Override
    public void setMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("msgid")) {
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                String msgid = jsonObject.get("msgid") + "";
                if (msgid.equals("getRegisterCode") || msgid.equals("getResetCode")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    String statuscode = jsonObject.get("statuscode") + "";
                    // On success it forwards the same extras as doNext, using the type set by the
                    // last doNext.
                    if (statuscode.equals("200")) {
                        ToastUtil.show(this, R.string.request_success);
                        Intent intent = new Intent(RegisterActivity.this, RegisterPwdSetActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("account", account);
                        intent.putExtra("area", "" + area);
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
        // Status strings from the SDK: a subscription opens the progress dialog, while a
        // connection failure or any text containing "timeout" closes it with a toast. Any other
        // string is ignored.
        if (s.equals("subscribe device successful")) {
            ProgressDialogUitls.showDarkProgressDialog(this);
        } else if (s.equals("connect failed")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            ToastUtil.show(this, "connect failed");
        } else if (s.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            ToastUtil.show(this, R.string.time_out);
        }
    }
}
