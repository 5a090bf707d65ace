/*
 * Binds a scanned battery camera to the current account and lets the user continue to
 * BatteryResetActivity. onCreate trims the scanned id to at most 17 characters, asks
 * GzUtils.accountAddDevice to bind it, and parses the JSON reply: status 200 posts event 104,
 * status 408 naming another user shows an orange warning and disables the next button, and any
 * other status shows an error toast. The activity registers with EventUtil in onCreate and
 * unregisters in onDestroy, and it closes itself on event 110, or on event 121 when that event
 * carries the same id.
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
public class AddBatteryActivity extends Activity {
    private TextView textView9, textView11;
    private Button button5;
    private String did = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_battery);
        EventUtil.register(this);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView11 = (TextView) findViewById(R.id.textView11);
        button5 = (Button) findViewById(R.id.button5);
        did = getIntent().getStringExtra("scanResult").trim();
        // Keeps only the first 17 characters, e.g. a 20-character scan becomes its 17-character
        // prefix; ids of 17 characters or fewer stay as they are.
        if (did.length() > 17) {
            did = did.substring(0, 17);
        }
        password = getIntent().getStringExtra("password");
        GzUtils.accountAddDevice(did, password, new MessageCallBack() {
            @Override
            public void setMessage(String Message) {
                try {
                    JSONObject jsonObj = new JSONObject(Message);
                    String msgid = "" + jsonObj.get("msgid");
                    // Replies with any other msgid are ignored.
                    if ("bindcamera".equals(msgid)) {
                        // Concatenating with "" turns the value into a string, so a numeric 200
                        // and a string "200" both match below.
                        String code = "" + jsonObj.get("statuscode");
                        if ("200".equals(code)) {
                            EventUtil.sendEvent(new EventBean(104));
                        } else if ("408".equals(code)) {
                            // The warning appears only when the reply carries data.user and that
                            // user differs from the logged-in username; a 408 without them changes
                            // nothing. The "@" placeholder in the notice text is replaced by that
                            // user.
                            if (jsonObj.has("data")) {
                                JSONObject data = new JSONObject(jsonObj.getString("data"));
                                if (data.has("user")) {
                                    String user = data.getString("user");
                                    if (!GzApplication.getInstance().getUsername().equals(user)) {
                                        String notice = getResources().getString(R.string.ap_connect_notice5).replace("@", user);
                                        textView11.setText(notice);
                                        textView11.setTextColor(getResources().getColor(R.color.light_orange));
                                        button5.setEnabled(false);
                                        String did_info = getResources().getString(R.string.add_notice_did);
                                        textView9.setText(did_info + " " + did);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show(AddBatteryActivity.this, R.string.request_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void onEventMainThread(EventBean event) {
        int msg = event.getMsg();
        switch (msg) {
            case 110:
                finish();
                break;
            case 121:
                String did = event.getMsg2();
                // Event 121 carries a device id in msg2; only a match with this screen's id closes
                // it.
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
        // The id must be non-empty and match Manager.DEVICEIDSYNTAX before moving on; otherwise a
        // toast reports an invalid id.
        if (did.length() > 0 && did.matches(Manager.DEVICEIDSYNTAX)) {
            Intent intent = new Intent(this, BatteryResetActivity.class);
            intent.putExtra("did", did);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.input_manul_id_error, Toast.LENGTH_SHORT).show();
        }
    }

}
