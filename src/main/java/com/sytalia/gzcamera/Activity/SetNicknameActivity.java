/*
 * Lets the user edit the stored nickname and submit it to the server through GzUtils. initView
 * pre-fills the field from GzApplication, and the text watcher enables the done button only while
 * the cleaned-up text is non-empty. done registers this activity as the SDK's message and log
 * callback before calling setUserinfo. The reply arrives in setMessage, which saves the nickname
 * locally and posts an event on status 200, while setMsg only reacts to timeouts. The two static
 * filters serve only to judge whether the typed text is acceptable.
 */
package com.sytalia.gzcamera.Activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetNicknameActivity extends BaseActivity implements MessageCallBack, LogCallBack {

    TextView textView1;
    TextView tv_done;
    TextView et_account;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_set_nickname_layout;
    }

    public void onEventMainThread(EventBean event) {

    }

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        tv_done = (TextView) findView(R.id.tv_done);
        et_account = (TextView) findView(R.id.et_account);
        et_account.setText(GzApplication.getInstance().getNickname());
    }

    @Override
    public void initListener() {
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filtered string only decides the button state; the field text itself is not
                // changed, and done() later sends the raw text. Example: "!!" filters to "", so
                // the button is greyed and made unclickable, while "a!" filters to "a" and enables
                // it.
                String s1 = filterEmoji(stringFilter(s.toString()));
                if (!TextUtils.isEmpty(s1)) {
                    tv_done.setClickable(true);
                    tv_done.setTextColor(getResources().getColor(R.color.text_edit_ok));
                } else {
                    tv_done.setTextColor(getResources().getColor(R.color.text_edit_no));
                    tv_done.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        textView1.setText(R.string.set_nickname);
    }


    public void done(View view) {
        String nickname = et_account.getText().toString();
        // Emptiness is checked on the unfiltered text, so text made only of spaces or special
        // characters passes this test.
        if (TextUtils.isEmpty(nickname)) {
            showToast(getText(R.string.input_nickname));
        } else {
            ProgressDialogUitls.showDarkProgressDialog(this);
            // The callbacks are registered before the request is sent so that its reply can reach
            // this activity's setMessage and setMsg.
            GzUtils.setMessageCallBack(this);
            GzUtils.setLogCallBack(this);
            GzUtils.setUserinfo(nickname);
        }
    }


    @Override
    public void setMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A missing msgid leaves this empty and the message is ignored; a missing statuscode
            // makes get throw, which the catch below swallows before the dialog is dismissed.
            String msgid = "";
            String errorcode;
            if (jsonObject.has("msgid"))
                msgid = msgid + jsonObject.get("msgid");
            // Concatenating with "" turns numeric and string status codes alike into text, e.g.
            // statuscode 200 becomes "200" for the comparison below.
            errorcode = "" + jsonObject.get("statuscode");
            if ("setuserinfo".equals(msgid)) {
                ProgressDialogUitls.dismissDarkProgressDialog(context);
                if ("200".equals(errorcode)) {
                    // The nickname is re-read from the field when the reply arrives, so the
                    // field's current text is what gets saved.
                    String nickname = et_account.getText().toString();
                    GzApplication.getInstance().saveNickname(nickname);
                    showToast(getText(R.string.done));
                    // An EventBean with code 101 is sent through EventUtil before this screen
                    // closes.
                    EventBean eventBean = new EventBean(101);
                    EventUtil.sendEvent(eventBean);
                    finish();
                } else {
                    showToast(getText(R.string.error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String s) {
        // Only log text containing "timeout" is handled: it closes the progress dialog and shows
        // the timeout toast, and any other log text is ignored.
        if (s.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(context);
            ToastUtil.show(context, getText(R.string.time_out));
        }
    }

    //过滤输入框输入的特殊字符
    public static String stringFilter(String str) {
        // Any single character listed inside the brackets matches, covering both ASCII and
        // full-width punctuation.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//要过滤掉的字符写在中括号里面
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Each match is deleted and the result trimmed, e.g. " a!b " becomes "ab".
        return m.replaceAll("").trim();
    }

    //过滤输入框里面的emoji表情
    public static String filterEmoji(String source) {
        // Null input is returned as null; otherwise every character in one of the pattern's ranges
        // is replaced by "*", and a string with no match is returned unchanged.
        if (source != null) {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ud83e\udd00-\ud83e\uddff]|[\u2300-\u23ff]|[\u2500-\u25ff]|[\u2100-\u21ff]|[\u00A0-\u0FFF]|[\u2b00-\u2bff]|[\u2d06]|[\u3030]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                source = emojiMatcher.replaceAll("*");
                return source;
            }
            return source;
        }
        return source;
    }
}
