/*
 * Reads and changes a camera's PIR motion-detection sensitivity through three radio buttons.
 * initView registers for SDK messages and asks the device for the current level. When the
 * getpirsensitivity reply succeeds, the matching button is checked and the change listener is
 * attached afterwards, so setting the initial state sends no request. Each later choice shows a
 * progress dialog and sends level 0, 1 or 2 for low, medium or high.
 */
package com.sytalia.gzcamera.Activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;

import org.json.JSONObject;

public class PIRActivity extends BaseActivity implements MessageCallBack {
    private TextView textView1;
    private RadioGroup rg_sensitivity;
    private RadioButton rb_low;
    private RadioButton rb_medium;
    private RadioButton rb_high;
    private String cameraid;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_pir_layout;
    }

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        rg_sensitivity = (RadioGroup) findView(R.id.rg_sensitivity);
        rb_low = (RadioButton) findView(R.id.rb_low);
        rb_medium = (RadioButton) findView(R.id.rb_medium);
        rb_high = (RadioButton) findView(R.id.rb_high);
        // cameraid stays null when there is no intent, and that null is passed to the requests.
        if (getIntent() != null) {
            cameraid = getIntent().getStringExtra("cameraid");
        }
        // Set before the request so the getpirsensitivity reply reaches setMessage.
        GzUtils.setMessageCallBack(this);
        GzUtils.deviceGetPirsenSitivity(cameraid);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        textView1.setText(R.string.motion_detection_pir);

    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // get throws when "cmd" is missing; the catch below then drops the message.
            String cmd = "" + jsonObject.get("cmd");
            // The status is compared as text, so a numeric 200 and a string "200" both pass.
            if ("getpirsensitivity".equals(cmd) && ("200").equals("" + jsonObject.get("statuscode"))) {
                String data2 = "" + jsonObject.get("data");
                JSONObject jsonObject1 = new JSONObject(data2);
                int level = (int) jsonObject1.get("level");
                // Level 1, for example, checks rb_medium; values other than 0, 1 and 2 leave the
                // current selection unchanged.
                switch (level) {
                    case 0:
                        rg_sensitivity.check(R.id.rb_low);
                        break;
                    case 1:
                        rg_sensitivity.check(R.id.rb_medium);
                        break;
                    case 2:
                        rg_sensitivity.check(R.id.rb_high);
                        break;
                }
                // Attached only after the initial check above, so that programmatic check does not
                // trigger a set request.
                rg_sensitivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int id) {
                        // The dialog closes on any setpirsensitivity reply. A missing reply leaves
                        // it open, because this class has no timeout callback.
                        ProgressDialogUitls.showDarkProgressDialog(PIRActivity.this);
                        switch (id) {
                            case R.id.rb_low:
                                GzUtils.deviceSetPirsenSitivity(cameraid, 0);
                                break;
                            case R.id.rb_medium:
                                GzUtils.deviceSetPirsenSitivity(cameraid, 1);
                                break;
                            case R.id.rb_high:
                                GzUtils.deviceSetPirsenSitivity(cameraid, 2);
                                break;
                        }
                    }
                });
            }
            // Checked for every message regardless of status code, so a failed set reply also
            // closes the dialog.
            if ("setpirsensitivity".equals(cmd)) {
                ProgressDialogUitls.dismissDarkProgressDialog(PIRActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBean msg) {

    }
}
