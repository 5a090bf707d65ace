/*
 * Runs the verification-code step of sign-up or password reset: four one-character boxes collect a
 * code. The code is sent with the account and password from the starting intent through
 * GzUtils.accountSetPassword, using mode 1 for types 3 and 4 and mode 0 otherwise. Replies arrive
 * asynchronously in setMessage as JSON keyed by msgid, and a 200 "registration" reply opens
 * LoginActivity with the credentials. A Timer counts 60 seconds into tv_time, and reSend allows a
 * new code request only once a minute has passed since the last one. The activity registers itself
 * as GzUtils message and log callback in onCreate and again before each submit.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyActivity extends Activity implements MessageCallBack, LogCallBack {

    String TAG = "RegisterVerifyActivity";
    EditText et_code1;
    EditText et_code2;
    EditText et_code3;
    EditText et_code4;
    TextView tv_title;
    TextView tv_account;
    TextView tv_time;
    /**
     * Selects the title and the request mode; onCreate replaces this default with the intent
     * value, which falls back to 0 when the extra is absent.
     */
    int type = 1;
    String account = "";
    String area = "";
    String password = "";

    /**
     * Time of the last code request in milliseconds, set in onCreate and on each accepted reSend;
     * reSend measures the one-minute gap from it.
     */
    long time = 0;
    String msgid = "msgid";
    //第一步：创建定时器对象
    Timer timer = null;
    //第二步：要执行的内容
    TimerTask task = null;
    /**
     * Seconds left on the countdown, decremented on the Timer's background thread; being static,
     * it is shared by every instance of this activity and reset to 60 each time countDown starts a
     * new timer.
     */
    private static int recLen = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);
        et_code1 = (EditText) findViewById(R.id.et_code1);
        et_code2 = (EditText) findViewById(R.id.et_code2);
        et_code3 = (EditText) findViewById(R.id.et_code3);
        et_code4 = (EditText) findViewById(R.id.et_code4);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_time = (TextView) findViewById(R.id.tv_time);

        et_code1.addTextChangedListener(new MyTextWatcher(et_code1, et_code2));
        et_code2.addTextChangedListener(new MyTextWatcher(et_code2, et_code3));
        et_code3.addTextChangedListener(new MyTextWatcher(et_code3, et_code4));
        et_code4.addTextChangedListener(new MyTextWatcher(et_code4, null));


        // Any exception while reading the extras is only logged, leaving the field defaults in
        // place; the countdown below still starts.
        try {
            Intent intent = getIntent();
            type = intent.getExtras().getInt("type", 0);
            account = intent.getExtras().getString("account", "");
            area = intent.getExtras().getString("area", "");
            password = intent.getExtras().getString("password", "");
            tv_account.setText(account);
            GzUtils.setLogCallBack(this);
            GzUtils.setMessageCallBack(this);
            // Type 1 shows the phone title, 2 the email title, and 3 and 4 the reset-password
            // title; any other value, including the default 0, keeps the layout's own title.
            switch (type) {
                case 1:
                    tv_title.setText(R.string.register_verify_title_phone);
                    break;
                case 2:
                    Log.i("===getRegisterCode", type + "==getRegisterCode==" + area + "==" + account);
                    tv_title.setText(R.string.register_verify_title_email);
                    break;
                case 3:
                case 4:
                    tv_title.setText(R.string.register_title_reset_pwd);
                    Log.i("===getRegisterCode2", type + "==getRegisterCode==" + area + "==" + account);
                    break;

            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
            e.printStackTrace();
        }
        time = System.currentTimeMillis();
        countDown();

    }

    /**
     * Without a network this only shows a toast; otherwise it submits the code, and the progress
     * dialog shown here stays up until setMessage or setMsg dismisses it.
     */
    private void doNext() {
        if (!Utils.netWorkIsAvailable(RegisterVerifyActivity.this)) {
            Utils.showToast(RegisterVerifyActivity.this, getText(R.string.network_error));
            return;
        }
        // Joins the four boxes in order; an empty box adds nothing, so a code with a blank box
        // comes out shorter than four characters.
        String code = "" + et_code1.getText() + et_code2.getText() + et_code3.getText() + et_code4.getText();
        Intent intent = new Intent(RegisterVerifyActivity.this, RegisterPwdSetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", "" + account);
        intent.putExtra("area", "" + area);
        intent.putExtra("code", "" + code);


        ProgressDialogUitls.showDarkProgressDialog(RegisterVerifyActivity.this);
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        // Types 3 and 4, the ones given the reset-password title, pass mode 1; every other type
        // passes mode 0.
        if (type == 3 || type == 4) {
            Log.i("===ResetPassword", type + "==registration==" + area + "==" + account + "==" + code);
            try {
                GzUtils.accountSetPassword(account, password, 1, code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("===registration", type + "==registration==" + area + "==" + account);
            try {
                GzUtils.accountSetPassword(account, password, 0, code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void reSend(View v) {
        long currTime = System.currentTimeMillis();

        // Accepts only when more than 60 000 ms have passed since time. For example, with time at
        // t, a tap at t+30 s is refused with a toast, while one at t+61 s is accepted and moves
        // time forward. The refused path still calls countDown, which does nothing while a
        // countdown is running.
        if ((currTime - 1 * 60 * 1000) > time) {
            time = currTime;
        } else {
            Toast.makeText(RegisterVerifyActivity.this, R.string.text_operating_too_fast, Toast.LENGTH_SHORT).show();
            countDown();
            return;
        }
        Log.i("===getRegisterCode", type + "==getRegisterCode==" + area + "==" + account);

        if (!Utils.netWorkIsAvailable(this)) {
            Utils.showToast(RegisterVerifyActivity.this, getText(R.string.network_error));
            return;

        }
        // Uses the same 1/0 mode split by type that doNext uses for the submit.
        if (type == 3 || type == 4) {
            GzUtils.accountGetVerifyCode(area, account, 1);
        } else {
            GzUtils.accountGetVerifyCode(area, account, 0);
        }
        countDown();
    }

    /**
     * Starts a countdown only when no timer is running, so calls made while one runs change
     * nothing. The task fires every second after a one-second delay. It posts a Runnable that
     * writes recLen into tv_time on the UI thread, then decrements recLen on the timer thread.
     * When recLen reaches 0, it cancels the timer and clears both fields, so a later call can
     * start again.
     */
    private void countDown() {
        if (timer == null && task == null) {
            recLen = 60;
            // 第一步：创建定时器对象
            timer = new Timer();
            // 第二步：要执行的内容
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {// UI thread
                        @Override
                        public void run() {
                            tv_time.setText("(" + recLen + ")");
                        }
                    });
                    recLen--;
                    // The null check covers onDestroy having already cancelled and cleared the
                    // timer.
                    if (recLen == 0&&null!=timer) {
                        timer.cancel();
                        timer = null;
                        task = null;
                    }
                }
            };
            // 第三步：执行定时任务
            timer.schedule(task, 1000, 1000);// 1s后执行task,经过1s再次执行
        }
    }

    //当Activity被销毁的时候，关闭Timer
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
        }
    }


    public void back(View v) {
        finish();
    }

    /**
     * Only messages whose msgid is "codeCheck" or "registration" are acted on, and parse failures
     * are only printed. statuscode is turned into a string before comparing, so a numeric 200 and
     * the text "200" both count as success.
     */
    @Override
    public void setMessage(String txt) {
        try {
            JSONObject objs = new JSONObject(txt);
            if (objs.has("msgid")) {
                String receivedId = "" + objs.get("msgid");
                // A successful code check submits the code through doNext; any other status shows
                // the wrong-code toast.
                if (receivedId.equals("codeCheck")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(RegisterVerifyActivity.this);
                    if (("" + objs.get("statuscode")).equals("200")) {
                        doNext();
                    } else {
                        ToastUtil.show(RegisterVerifyActivity.this, R.string.vf_code_err);
                    }
                } else if (receivedId.equals("registration")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(RegisterVerifyActivity.this);
                    // On success, area, account and password are passed on to LoginActivity, which
                    // is started with FLAG_ACTIVITY_CLEAR_TASK. Any other status shows the same
                    // wrong-code toast as a failed code check.
                    if (("" + objs.get("statuscode")).equals("200")) {
                        ToastUtil.show(RegisterVerifyActivity.this, R.string.done);

                        Intent intent = new Intent(RegisterVerifyActivity.this, LoginActivity.class);
                        // The key LoginActivity reads; it carries false only for type 4.
                        intent.putExtra(RegisterPwdSetActivity.TAG, type != 4);
                        intent.putExtra("area", area);
                        intent.putExtra("account", account);
                        intent.putExtra("password", password);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(RegisterVerifyActivity.this, R.string.vf_code_err);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * An exact "connect failed" message, or any message containing "timeout", dismisses the
     * progress dialog and shows a toast; every other message is ignored.
     */
    @Override
    public void setMsg(String msg) {
        if (msg.equals("connect failed")) {
            ProgressDialogUitls.dismissDarkProgressDialog(RegisterVerifyActivity.this);
            ToastUtil.show(RegisterVerifyActivity.this, "connect failed");
        } else if (msg.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(RegisterVerifyActivity.this);
            ToastUtil.show(RegisterVerifyActivity.this, R.string.time_out);
        }
    }

    /**
     * Keeps one code box to a single character and moves focus on. view1 is the watched box and
     * view2 the next box; view2 is null for the last box, whose entry submits the code.
     */
    class MyTextWatcher implements TextWatcher {
        String previousText = "";
        boolean selfChange = false;
        EditText view1;
        EditText view2;

        public MyTextWatcher(EditText view1, EditText view2) {
            this.view1 = view1;
            this.view2 = view2;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved so onTextChanged can skip calls that leave the text unchanged.
            previousText = s + "";
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The flag stops the setText calls below from retriggering this listener.
            if (!selfChange && !previousText.equals(s + "") && s.length() > 0) {
                if (null != view1) {
                    selfChange = true;
                    // When the cursor is not at the end, the new character was typed before the
                    // old one, so the first character is kept; otherwise the last is kept. For
                    // example, in a box holding "3", typing 7 after it gives "37" and keeps "7",
                    // and typing 7 before it gives "73" and also keeps "7".
                    if (view1.getSelectionStart() != view1.getText().length()) {
                        view1.setText("" + s.charAt(0));
                    } else {
                        view1.setText("" + s.charAt(s.length() - 1));

                    }
                    selfChange = false;
                    // Moves focus to the next box with the cursor at its end; in the last box it
                    // drops focus, checks the network and submits.
                    if (null != view2) {
                        view2.requestFocus();
                        view2.setSelection(view2.getText().length());
                    } else {
                        view1.clearFocus();
                        if (!Utils.netWorkIsAvailable(RegisterVerifyActivity.this)) {
                            Utils.showToast(RegisterVerifyActivity.this, getText(R.string.network_error));
                            return;
                        }

                        doNext();
                        String code = "" + et_code1.getText() + et_code2.getText() + et_code3.getText() + et_code4.getText();

                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Delete while box 4, 3 or 2 has focus clears the box before it and moves focus there; box 1
     * has no earlier box. Back finishes the activity. Returning false in every case reports the
     * key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (et_code4.isFocused()) {
                et_code4.clearFocus();
                et_code3.getText().clear();
                et_code3.requestFocus();
            } else if (et_code3.isFocused()) {
                et_code3.clearFocus();
                et_code2.getText().clear();
                et_code2.requestFocus();
            } else if (et_code2.isFocused()) {
                et_code2.clearFocus();
                et_code1.getText().clear();
                et_code1.requestFocus();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
