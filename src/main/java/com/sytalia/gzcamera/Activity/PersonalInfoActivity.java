/*
 * The four menu rows are wired to onMenuClick, which opens the account, nickname or gallery
 * screen. A picked image passes through onActivityResult, where it is decoded, re-encoded as JPEG,
 * kept in headPath and headBase64, and sent. setMessage later reads those same two fields to save
 * and broadcast the avatar, so they hold the values of the latest request. On a successful logout
 * reply, stored credentials and devices are cleared and the login screen is opened.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.MenuItemWidget;
import com.sytalia.gzcamera.db.DeviceDao;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Shows the account's avatar, nickname and either the phone or the email entry, and handles the
 * avatar and logout replies.
 */
public class PersonalInfoActivity extends BaseActivity implements MenuItemWidget.OnMenuClickListener, LogCallBack, MessageCallBack {
    public static final String TAG = "PersonalInfoActivity";
    /**
     * Request code matched in onActivityResult to recognise the gallery result.
     */
    private static final int PICK_HEAD = 1;
    private MenuItemWidget miwHead;
    /**
     * headPath and headBase64 are written in onActivityResult and read when the setuserhead reply
     * arrives.
     */
    private String headPath;
    private String headBase64;
    private MenuItemWidget miwName;
    private MenuItemWidget miwPhNum;
    private MenuItemWidget miwLinkMail;
    private TextView textView1;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_personal_info_layout;
    }

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        miwHead = (MenuItemWidget) findView(R.id.miw_head);
        miwName = (MenuItemWidget) findView(R.id.miw_name);
        miwPhNum = (MenuItemWidget) findView(R.id.miw_ph_num);
        miwLinkMail = (MenuItemWidget) findView(R.id.miw_link_mail);
    }

    @Override
    public void initListener() {
        miwHead.setOnMenuClickListener(this);
        miwName.setOnMenuClickListener(this);
        miwPhNum.setOnMenuClickListener(this);
        miwLinkMail.setOnMenuClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks are registered here, so logout replies reach this activity even when
        // another screen sent the request. Screens opened from here (such as the nickname screen)
        // take them over, so they are taken back whenever this screen is in front again.
        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);
    }

    @Override
    public void initData() {
        textView1.setText(R.string.personal_info);
        miwName.setRightText(GzApplication.getInstance().getNickname());
        // A username containing "@" is treated as an email, so the phone row is hidden; otherwise
        // the mail row is hidden.
        if (GzApplication.getInstance().getUsername().contains("@")) {//邮箱
            miwPhNum.setVisibility(View.GONE);
        } else {//手机号
            miwLinkMail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.miw_ph_num:
                //手机号
                Intent intent1 = new Intent(this, AccountManagerActivity.class);
                // Both entries open AccountManagerActivity. The extra's value tells it which entry was
                // chosen.
                intent1.putExtra("PersonalInfoActivity", "PersonalInfoActivitymiwName");
                IntentUtils.startActivity(this, intent1);
                break;
            case R.id.miw_link_mail:
                //邮箱
                Intent intent2 = new Intent(this, AccountManagerActivity.class);
                intent2.putExtra("PersonalInfoActivity", "PersonalInfoActivitymiwLinkMail");
                IntentUtils.startActivity(this, intent2);
                break;
            case R.id.miw_head:
                // Opens the image picker; its result returns to onActivityResult under PICK_HEAD.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_HEAD);
                break;
            case R.id.miw_name:
                IntentUtils.startActivity(this, SetNicknameActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and null data are ignored.
        if (requestCode == PICK_HEAD && resultCode == RESULT_OK && data != null) {
            headPath = Utils.getPath(this, data.getData());
            Bitmap bitmap = BitmapFactory.decodeFile(headPath);
            // BitmapFactory returns null for a file it cannot decode; an error toast is shown and
            // no upload is sent.
            if (bitmap == null) {
                showToast(getText(R.string.error));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 90 keeps the upload smaller than a lossless encoding would.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // NO_WRAP: the request drops every backslash, so escaped line breaks would corrupt it
            headBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            ProgressDialogUitls.showDarkProgressDialog(this);
            GzUtils.setuserhead(headBase64);
        }
    }

    public void onEventMainThread(EventBean msg) {
        // Event code 101 refreshes the nickname row from the application's stored nickname.
        if (101 == msg.getMsg()) {
            miwName.setRightText(GzApplication.getInstance().getNickname());
        }
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Both fields are read with get, so a message lacking either throws and is dropped by
            // the catch, whichever reply it is.
            String cmd = "" + jsonObject.get("cmd");
            String statuscode = "" + jsonObject.get("statuscode");
            // optString yields an empty string when msgid is absent, so the avatar reply is
            // matched by msgid and logout by cmd.
            if ("setuserhead".equals(jsonObject.optString("msgid"))) {
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                if ("200".equals(statuscode)) {
                    // The avatar is saved and broadcast only on status 200, using the values kept
                    // when the request was sent.
                    GzApplication.getInstance().saveUserHead(headBase64);
                    EventUtil.sendEvent(new EventBean(EventBean.USER_HEAD, null, headPath));
                    showToast(getText(R.string.done));
                } else {
                    showToast(getText(R.string.error));
                }
            } else if ("loginoutmainserver".equals(cmd)) {
                //退出登录
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                if ("200".equals(statuscode)) {
                    showToast(getText(R.string.sign_out));
                    // Username, password and nickname are reset to empty and every stored device
                    // is deleted before the login screen opens; finish then removes this screen.
                    GzApplication.getInstance().saveUsername("");
                    GzApplication.getInstance().savePassword("");
                    GzApplication.getInstance().saveNickname("");
                    DeviceDao deviceDao = new DeviceDao(this);
                    deviceDao.deleteAll();
                    IntentUtils.startActivity(this, LoginActivity.class);
                    finish();
                } else {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String msg) {
        // Every log message closes the dialog, but only a timeout shows a toast.
        ProgressDialogUitls.dismissDarkProgressDialog(this);
        if (msg.contains("timeout")) {
            ToastUtil.show(this, getText(R.string.time_out));
        }
    }

}
