/*
 * Changes the logged-in user's password. done checks locally that both fields are filled, that the
 * old password matches the one stored in GzApplication, and that the new one is at least 7
 * characters and passes isPassword or isNumeric. Only then does it register this activity as the
 * message and log callback and send the request. On status 200 the reply in setMessage saves the
 * new password and closes the screen; timeouts arrive through setMsg.
 */
package com.sytalia.gzcamera.Activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements MessageCallBack, LogCallBack {

    TextView textView1;//标题
    TextView tv_username;
    EditText etOldPassword;
    EditText etNewPassword;

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        tv_username = (TextView) findView(R.id.tv_username);
        etOldPassword = (EditText) findView(R.id.et_password_old);
        etNewPassword = (EditText) findView(R.id.et_password_new);
    }

    @Override
    public void initData() {
        textView1.setText(R.string.change_pw);
        // Shows the stored username of the current session.
        tv_username.setText(GzApplication.getInstance().getUsername());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_change_password_layout;
    }

    /**
     * Callbacks are registered in done, just before the request is sent, not here.
     */
    @Override
    public void initListener() {

    }

    public void done(View view) {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(this.getText(R.string.please_enter_old_password));
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast(this.getText(R.string.please_enter_new_password));
            return;
        } else if (!oldPassword.equals(GzApplication.getInstance().getPassword())) {
            showToast(this.getText(R.string.old_password_error));
            return;
        }else if(newPassword.length()<7){

            showToast(this.getText(R.string.register_password_notice));
            return;
        }else{
            boolean b= StringUtil.isPassword(newPassword);
            boolean c=StringUtil.isNumeric(newPassword);

            // The new password passes if either check accepts it.
            if (!b&&!c) {

                ToastUtil.show(this,this.getText(R.string.password_format_error));
                return;
            }
        }
        // Registering just before the call makes sure the reply reaches this activity.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        try {
            GzUtils.accountChangePassword(oldPassword, newPassword);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("msgid")) {
                // get returns an Object; equals compares it with the String directly.
                if (jsonObject.get("msgid").equals("changeuserpassword")) {
                    if (jsonObject.has("statuscode")) {
                        // Concatenating with "" lets a numeric or string status compare equal to
                        // "200".
                        if ((jsonObject.get("statuscode") + "").equals("200")) {
                            showToast(getText(R.string.change_success));
                            // The saved value is read from the field when the reply arrives.
                            String newPw = etNewPassword.getText().toString();
                            GzApplication.getInstance().savePassword(newPw);
                            finish();
                        } else {
                            showToast(getText(R.string.error));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBean event) {

    }

    @Override
    public void setMsg(String errorMsg) {

        // Only timeout messages produce a toast; other log text is ignored.
        if (errorMsg.contains("timeout")) {
            showToast(getText(R.string.time_out));
        }

    }
}
