/*
 * Reads the camera id and an optional preselected network from the intent and prefills the name
 * field. On save it checks the name, shows a progress dialog and passes name and password to
 * GzUtils.deviceSetWiFiInfo. The SDK callback is moved to the UI thread and parsed in onSetReply.
 * That method ignores replies for other commands, keeps the dialog up until the matching reply
 * arrives, and finishes the screen only on status 200.
 */
package com.sytalia.gzcamera.Activity;

import android.view.View;
import android.widget.EditText;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;

import org.json.JSONObject;

/**
 * Sends a new Wi-Fi name and password to an online camera (P2P setwifiinfo). On success event 115
 * carries the new SSID, which closes the Wi-Fi list, the settings screens and the live view.
 * "wifi_name" is the network picked in WifiListActivity, or "" to type one in.
 */
public class WifiSetActivity extends BaseActivity {

    private String deviceId;
    private String wifi_name;
    private EditText et_wifi_name;
    private EditText et_wifi_psw;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_wifi_set_layout;
    }

    @Override
    public void initView() {
        wifi_name = getIntent().getStringExtra("wifi_name");
        deviceId = getIntent().getStringExtra("deviceId");
        et_wifi_name = findView(R.id.et_wifi_name);
        et_wifi_psw = findView(R.id.et_wifi_psw);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Only a preselected network is filled in, and focus then moves to the password because
        // the name is already known; a null or empty extra leaves both fields blank for typing.
        if (wifi_name != null && wifi_name.length() > 0) {
            et_wifi_name.setText(wifi_name);
            et_wifi_psw.requestFocus();
        }
    }

    public void save(View view) {
        // The name is trimmed before the emptiness check, so a name of only spaces is refused; the
        // password is sent as typed, untrimmed.
        final String ssid = et_wifi_name.getText().toString().trim();
        if (ssid.length() == 0) {
            showToast(getText(R.string.wifi_name_empty));
            return;
        }
        ProgressDialogUitls.showDarkProgressDialog(this);
        // The callback may run off the main thread, so it only forwards the message through
        // runOnUiThread; ssid is captured final so the success event carries the exact name that
        // was sent.
        GzUtils.deviceSetWiFiInfo(deviceId, ssid, et_wifi_psw.getText().toString(), new MessageCallBack() {
            @Override
            public void setMessage(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetReply(msg, ssid);
                    }
                });
            }
        });
    }

    private void onSetReply(String msg, String ssid) {
        try {
            JSONObject json = new JSONObject(msg);
            // Messages for other commands are dropped without closing the dialog, so it stays up
            // until the setwifiinfo reply; appending "" turns a numeric or string value into text
            // for the comparison.
            if (!"setwifiinfo".equals(json.get("cmd") + "")) return;
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            // statuscode is compared as text, so both 200 and "200" count as success; any other
            // code shows the failure toast and leaves the screen open for another try.
            if ("200".equals(json.get("statuscode") + "")) {
                showToast(getText(R.string.wifi_set_success));
                EventUtil.sendEvent(new EventBean(115, ssid));
                finish();
            } else {
                showToast(getText(R.string.wifi_set_fail));
            }
        } catch (Exception e) {
            // A reply that is not JSON, or that lacks the cmd or statuscode key, is only logged.
            e.printStackTrace();
        }
    }

    /** Required by BaseActivity's event-bus registration; this screen reacts to no event. */
    public void onEventMainThread(EventBean event) {
    }
}
