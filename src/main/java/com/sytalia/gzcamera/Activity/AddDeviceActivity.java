/*
 * Binds a scanned camera id to the current account and lets the user continue to
 * DevNetworkTypeActivity. onCreate trims the id to at most 17 characters, shows it, and requests
 * the bind through GzUtils.accountAddDevice; only a JSON reply with msgid "bindcamera" is acted
 * on, where status 200 posts event 104, 408 naming another user shows a red warning and disables
 * the next button, and anything else shows an error toast. EventUtil registration spans onCreate
 * to onDestroy, and event 110, or event 121 for this id, closes the screen.
 */
package com.sytalia.gzcamera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;

import org.json.JSONObject;

@SuppressLint("CheckResult")
public class AddDeviceActivity extends Activity {
    private TextView textView9, textView11;
    private Button button5;
    private String did = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        EventUtil.register(this);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView11 = (TextView) findViewById(R.id.textView11);
        button5 = (Button) findViewById(R.id.button5);
        did = getIntent().getStringExtra("scanResult").trim();
        // Truncates to the first 17 characters; a scan of 17 characters or fewer is kept whole.
        if (did.length() > 17) {
            did = did.substring(0, 17);
        }
        password = getIntent().getStringExtra("password");
        // The id is shown before the bind reply arrives, so the screen displays it whatever the
        // outcome.
        textView9.setText(did);
        GzUtils.accountAddDevice(did, password, new MessageCallBack() {
            @Override
            public void setMessage(String Message) {
                try {
                    JSONObject jsonObj = new JSONObject(Message);
                    String msgid = "" + jsonObj.get("msgid");
                    if ("bindcamera".equals(msgid)) {
                        // The "" prefix turns the value into a string, so a numeric or a string
                        // statuscode matches the comparisons below.
                        String code = "" + jsonObj.get("statuscode");
                        if ("200".equals(code)) {
                            EventUtil.sendEvent(new EventBean(104));
                        } else if ("408".equals(code)) {
                            if (jsonObj.has("data")) {
                                JSONObject data = new JSONObject(jsonObj.getString("data"));
                                if (data.has("user")) {
                                    String user = data.getString("user");
                                    // Only a bound user different from the logged-in username
                                    // triggers the warning; if the names match, a 408 leaves the
                                    // screen unchanged. "@" in the notice is replaced by that
                                    // username.
                                    if (!GzApplication.getInstance().getUsername().equals(user)) {
                                        String notice = getResources().getString(R.string.ap_connect_notice5).replace("@", user);
                                        textView11.setText(notice);
                                        textView11.setTextColor(getResources().getColor(R.color.btn_red));
                                        button5.setEnabled(false);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show(AddDeviceActivity.this, R.string.request_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Event 110 always closes the screen; event 121 closes it only when its msg2 equals this
     * screen's id.
     */
    public void onEventMainThread(EventBean event) {
        int msg = event.getMsg();
        switch (msg) {
            case 110:
                finish();
                break;
            case 121:
                String did = event.getMsg2();
                if (this.did.equals(did)) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
    }

    public void back(View view) {
        finish();
    }

    public void doNext(View view) {
        // Accepts only a non-empty id matching Manager.DEVICEIDSYNTAX and passes it on as the
        // "did" extra; otherwise a toast reports an invalid id.
        if (did.length() > 0 && did.matches(Manager.DEVICEIDSYNTAX)) {
            Intent intent = new Intent(this, DevNetworkTypeActivity.class);
            intent.putExtra("did", did);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.input_manul_id_error, Toast.LENGTH_SHORT).show();
        }
    }

}
