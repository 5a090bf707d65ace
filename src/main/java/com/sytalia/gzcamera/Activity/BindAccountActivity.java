/*
 * Lets the user change the linked phone number or email of the account. A boolean intent extra
 * picks phone or email mode. A verification code is requested through GzUtils, and a 60-second
 * countdown on a Timer drives the resend label. Replies arrive asynchronously in setMessage, which
 * this activity registers as the GzUtils message callback in both initView and initListener, and
 * which dispatches on the "msgid" field. Done stays disabled until the code field holds exactly
 * MAX_NUM characters. A successful change wipes the stored username, password, nickname and all
 * saved devices, then opens the login screen in a fresh task.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.db.DeviceDao;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements MessageCallBack {



    /**
     * Request code sent to CountryActivity; onActivityResult reads the returned country only when
     * it sees this value.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Required length of the verification code: 4 characters enables Done, while 3 or 5 disables
     * it.
     */
    private static final int MAX_NUM = 4;
    private TextView textView1;
    private TextView tv_username;
    /**
     * Dialing prefix sent with every verify-code request; it starts as "86" and is replaced by the
     * number returned from the country picker.
     */
    private String countryCode = "86";
    private TextView tv_country,tv_time;
    private TextView tv_get_code;
    private EditText tv_new_username;
    private Timer timer;
    private TimerTask task;
    private EditText et_code;
    /**
     * True for phone mode, false for email mode; it chooses the texts, whether the country picker
     * is shown, and which format check the get-code click applies.
     */
    private boolean isPhoneMode ;
    /**
     * Hint for the new-account field, also reused as the toast when that field is empty.
     */
    private String tos;
    private ImageView iv_select;
    private ImageView iv_code_ok;
    private Button tv_done;
    /**
     * Seconds left in the countdown; being static it is shared across instances of this activity,
     * and only countDown resets it, when it starts a new timer.
     */
    private static int recLen = 60;//计时器变量
    /**
     * Millisecond time of the last accepted code request, which reSend compares against to enforce
     * a 60-second gap.
     */
    private long time=0;
    /**
     * Set after the first request so that later clicks go through reSend's rate limit instead of
     * requesting directly.
     */
    private boolean isReSend = false;

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        tv_username = (TextView)findView(R.id.tv_username);
        tv_country = (TextView)findView(R.id.tv_area);
        tv_get_code = (TextView)findView(R.id.tv_get_code);
        tv_new_username=(EditText)findView(R.id.tv_new_username);
        tv_time=(TextView)findView(R.id.tv_time);
        et_code=(EditText)findView(R.id.et_code);
        iv_select=(ImageView)findView(R.id.iv_select);
        iv_code_ok = (ImageView)findView(R.id.iv_code_ok);
        tv_done=(Button) findView(R.id.tv_done);

        GzUtils.setMessageCallBack(this);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activty_bind_account_layot;
    }

    @Override
    public void initListener() {
        GzUtils.setMessageCallBack(this);
        //判断是否需要修改绑定邮箱还是手机号
        isPhoneMode = getIntent().getBooleanExtra("PersonalInfoActivity",false);
        //根据参数设置不同提示信息
        textView1.setText(isPhoneMode ? R.string.change_linked_ph_num :R.string.change_linked_mail);
        textView1.setText(R.string.change_account);
        tv_username.setText(isPhoneMode?R.string.pl_input_new_account:R.string.pl_input_new_mail);
        tos = getString(isPhoneMode? R.string.input_new_phone_num :R.string.input_new_mail);

        SpannableString s = new SpannableString(tos);
        tv_new_username.setHint(s);
        // The watcher is the only thing that enables Done, so the code field must reach full
        // length before the change can be submitted.
        et_code.addTextChangedListener(watcher);
        iv_select.setVisibility(isPhoneMode?View.VISIBLE:View.GONE);
        tv_country.setVisibility(isPhoneMode?View.VISIBLE:View.GONE);
        tv_done.setEnabled(false);
    }

    @Override
    public void initData() {
        // The click rejects an empty or wrongly formatted account with a toast before any request.
        // Phone mode accepts only numeric input, and email mode accepts only email format.
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = tv_new_username.getText().toString();

                if (TextUtils.isEmpty(name)) {

                    ToastUtil.show(BindAccountActivity.this,tos );
                    return;
                } else {
                    if (isPhoneMode) {

                        if (!StringUtil.isNumeric(name)) {
                            ToastUtil.show(BindAccountActivity.this,getText(R.string.phone_format_error));
                            return;
                        }
                    }else {// 判断输入的是否是邮箱格式的账号

                        boolean b=StringUtil.isEmail(name);
                        if (!b) {

                            ToastUtil.show(BindAccountActivity.this,getText(R.string.mail_format_error));
                            return;
                        }

                    }
                }

                // The first valid click requests a code directly; every later click goes through
                // reSend.
                if (isReSend) {
                    reSend();
                } else {

                    tv_get_code.setText(R.string.register_verify_reget);
                    isReSend = true;

                    ProgressDialogUitls.showDarkProgressDialog(BindAccountActivity.this);

                    //获取验证码
                    GzUtils.accountGetVerifyCode(countryCode,name,
                            2);// 获取修改账号的验证码
                    // Stamp the request time so reSend can tell whether 60 seconds have passed.
                    time=System.currentTimeMillis();
                    // countDown does nothing while a timer is already running, so repeated clicks
                    // cannot stack timers.
                    countDown();
                }
            }
        });
    }

    TextWatcher watcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged",s.toString());

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged",s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged",s.toString());
            if (s.length() == MAX_NUM) {
                iv_code_ok.setVisibility(View.VISIBLE);
                tv_done.setEnabled(true);
            } else {
                iv_code_ok.setVisibility(View.INVISIBLE);
                tv_done.setEnabled(false);
            }
        }
    };
    /**
     * 接受获取手机验证码返回的国家编码
     * @param requestCode
     * @param resultCode
     * @param data_data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data_data) {
        super.onActivityResult(requestCode, resultCode, data_data);

        // Only a RESULT_OK reply to REQUESTCODE updates the country; a cancelled picker leaves
        // countryCode unchanged.
        switch (resultCode) {

            case RESULT_OK:

                switch (requestCode) {

                    case REQUESTCODE:
                        String countryText = data_data.getStringExtra("countryName");
                        String countryNumber = data_data.getStringExtra("countryNumber");//获取短息的地区编号
                        // For example, countryNumber "44" is displayed as "<name>(+44)" and
                        // becomes the prefix for the next code request.
                        tv_country.setText(countryText+"(+"+countryNumber+")");
                        countryCode=countryNumber;
                        break;
                }
        }
    }


    public void selectCountry(View view) {

        startActivityForResult(new Intent(this,CountryActivity.class),REQUESTCODE);
    }

    /**
     * 完成修改账号 操作
     * @param view
     */
    public void done(View view) {

        // Concatenating with "" turns the Editable into a String.
        String vfcode = et_code.getText()+"";
        String newAccount = tv_new_username.getText().toString();

        if (TextUtils.isEmpty(vfcode)) {

            ToastUtil.show(this,R.string.input_code);

        } else if (TextUtils.isEmpty(newAccount)) {

            ToastUtil.show(this,R.string.input_new_account);

        }else {

            // Here the account passes if it is either an email or numeric, whichever mode the
            // screen is in.
            boolean b=StringUtil.isEmail(newAccount);
            boolean c=StringUtil.isNumeric(newAccount);

            if (!b&&!c) {

                ToastUtil.show(this,getText(R.string.account_format_error));

            }else {

                //修改账户
                GzUtils.accountChangeAccount(vfcode, newAccount, GzApplication.getInstance().getUsername());
            }
        }
    }


    /**
     * 重发验证码
     */
    public void reSend() {

        long nowTime=System.currentTimeMillis();

        // A resend is allowed only when more than 60 000 ms have passed. For example, time=100000
        // and now=150000 gives 90000 > 100000, which is false, so too_frequent is shown. The stamp
        // is updated here, before the network and input checks below.
        if (nowTime - 60 * 1000 > time) {

            ToastUtil.show(this, R.string.resend);
            time=nowTime;
        }else {

            ToastUtil.show(this, R.string.too_frequent);
            // Restarts the countdown only if the previous timer has already finished.
            countDown();
            return;
        }

        if (!Utils.netWorkIsAvailable(this)) {

            Utils.showToast(this,getText(R.string.network_error));
            return;
        }

        String name;

        name = tv_new_username.getText().toString();

        if (TextUtils.isEmpty(name)) {

            ToastUtil.show(this, tos);
            return;
        } else {

            boolean b= StringUtil.isEmail(name);

            boolean c= StringUtil.isNumeric(name);

            if (!b&&!c) {

                ToastUtil.show(this,getText(R.string.account_format_error));
                return;
            }
        }

        // The dialog stays up until setMessage receives a reply that carries a msgid.
        ProgressDialogUitls.showDarkProgressDialog(this);

        //获取验证码重新
        GzUtils.accountGetVerifyCode(countryCode,name,2);// 获取修改账号的验证码

        countDown();
    }

    /**
     * 点击重发后倒计时功能
     */
    private void countDown() {

        // A new timer starts only when no timer or task exists; both are cleared when the count
        // reaches zero or the activity is destroyed.
        if (timer == null && task == null) {

            recLen=60;

            timer = new Timer();

            task = new TimerTask() {
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the view updates are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // At zero both labels take the selected colour; otherwise they stay
                            // grey while counting.
                            if (recLen==0) {

                                tv_time.setTextColor(getResources().getColor(R.color.app_border_et_selected));
                                tv_get_code.setTextColor(getResources().getColor(R.color.app_border_et_selected));
                            }else {

                                tv_time.setTextColor(getResources().getColor(R.color.text_french_gray));
                                tv_get_code.setTextColor(getResources().getColor(R.color.text_french_gray));
                            }
                            tv_time.setText("("+recLen+")");
                        }
                    });

                    // The decrement happens on the timer thread, after the UI update has been
                    // posted.
                    recLen--;

                    // At zero the timer cancels itself and clears both fields, so the next
                    // countDown call can start a fresh 60-second run.
                    if (recLen==0&&timer!=null) {

                        timer.cancel();

                        timer=null;
                        task=null;
                    }
                }
            };

            // The first tick comes after one second, then one tick per second.
            timer.schedule(task, 1000, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending timer stops tick callbacks from touching views after the activity
        // is gone.
        Timer t = timer;
        if (t != null) {
            t.cancel();
        }
        timer = null;
        task = null;
        super.onDestroy();
    }

    @Override
    public void setMessage(String msg) {

        try {

            JSONObject jsonObject = new JSONObject(msg);

            // Messages without msgid are ignored; any message that has one closes the progress
            // dialog.
            if (jsonObject.has("msgid")) {

                ProgressDialogUitls.dismissDarkProgressDialog(this);

                // Concatenating with "" turns whatever JSON type msgid has into a String for
                // comparison.
                String result = jsonObject.get("msgid")+"";

                // Reply to the code request: 200 means sent, 407 shows register_error, and any
                // other status shows request_error.
                if (result.equals("getupdateaccountcode")) {

                    ProgressDialogUitls.dismissDarkProgressDialog(this);

                    String result_end = jsonObject.get("statuscode")+"";
                    if (result_end.equals("200")) {// 发送成功

                        ToastUtil.show(this,R.string.send_successfully);
                    } else if(result_end.equals("407")){

                        ToastUtil.show(this,  R.string.register_error);
                    }else{

                        ToastUtil.show(this,  R.string.request_error);
                    }

                } else if(result.equals("modifyuserbindemail")) {

                    ProgressDialogUitls.dismissDarkProgressDialog(this);

                    // get throws JSONException if statuscode is missing, which the catch below
                    // absorbs.
                    String result_end = jsonObject.get("statuscode")+"";
                    if (result_end.equals("200")) {// 修改成功

                        ToastUtil.show(this, R.string.change_success);
                        // Once the account has changed, the saved credentials and device list no
                        // longer apply, so they are cleared before returning to login.
                        GzApplication.getInstance().saveUsername("");
                        GzApplication.getInstance().savePassword("");
                        GzApplication.getInstance().saveNickname("");
                        DeviceDao deviceDao = new DeviceDao(this);
                        deviceDao.deleteAll();
                        Intent intent = new Intent(BindAccountActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK leaves the login screen as the only
                        // activity, so Back cannot return to the old session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if(result_end.equals("407")){

                        ToastUtil.show(this,  R.string.register_error);
                    }else{

                        ToastUtil.show(this,  R.string.vf_code_err);
                    }

                }
            }

        } catch (JSONException e) {

            // Malformed or incomplete JSON is only printed, and the screen stays as it was.
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBean event) {
    }
}
