/*
 * Fills a read-only info screen for one camera. Values carried in the intent are shown at once;
 * then two info requests go out, and setMessage fills in the name, model and version as the
 * replies arrive. Both replies pass through show(). Its replace flag lets the camera's P2P answer
 * overwrite the server's name, while the server's name only fills an empty field. So the final
 * name does not depend on which reply arrives first.
 */
package com.sytalia.gzcamera.Activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.utils.P2pDevManager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;

import org.json.JSONObject;

/**
 * Shows what is known of the camera in "cameraid": its ID, the Wi-Fi in "net", the power kind
 * from "deviceType" (0 mains, 1 battery), and the name, model and firmware version from the
 * camera's "getdeviceinfo" reply (P2P); the name also from the server's "getcamerainfo" reply.
 */
public class DevInfoActivity extends BaseActivity implements MessageCallBack, LogCallBack {

    /**
     * Set once in initData. It is used for both requests and to reject getcamerainfo replies that
     * name a different camera.
     */
    private String cameraid;
    private TextView tvName;
    private TextView tvModel;
    private TextView tvVersion;
    private View llVersion;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_dev_info_layout;
    }

    @Override
    public void initView() {
        tvName = findView(R.id.tv_info_name);
        tvModel = findView(R.id.tv_info_model);
        tvVersion = findView(R.id.tv_info_version);
        llVersion = findView(R.id.ll_info_version);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        cameraid = getIntent().getStringExtra("cameraid");
        ((TextView) findView(R.id.textView1)).setText(R.string.device_info_text);
        ((TextView) findView(R.id.tv_info_id)).setText(cameraid);
        ((TextView) findView(R.id.tv_info_wifi)).setText(getIntent().getStringExtra("net"));
        ((TextView) findView(R.id.tv_info_power)).setText(getIntent().getIntExtra("deviceType", 0) == 1
                ? R.string.dev_info_power_battery : R.string.dev_info_power_mains);
        // The version row stays hidden unless a getdeviceinfo reply carries a non-empty version.
        llVersion.setVisibility(View.GONE);
        // The callbacks are set before the requests go out, so the replies are delivered to
        // setMessage.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        GzUtils.deviceGetInfo(cameraid);
        // The P2P command needs the device's session; without one only the server is asked.
        if (P2pDevManager.getInstance().getDevice(cameraid) != null) {
            GzUtils.deviceGetInfo2(cameraid);
        }
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String cmd = json.optString("cmd");
            JSONObject data = json.optJSONObject("data");
            // Any reply with no data object, or whose statuscode is not the string "200", is
            // dropped and leaves the fields as they are.
            if (data == null || !"200".equals(json.optString("statuscode"))) {
                return;
            }
            if ("getdeviceinfo".equals(cmd)) {
                // The camera's own answer wins over the server's record.
                show(tvName, data.optString("name"), true);
                show(tvModel, data.optString("model"), true);
                String version = data.optString("version");
                if (!TextUtils.isEmpty(version)) {
                    tvVersion.setText(version);
                    llVersion.setVisibility(View.VISIBLE);
                }
            } else if ("getcamerainfo".equals(cmd) && cameraid != null
                    && cameraid.equals(data.optString("cameraid", cameraid))) {
                // Its "devicemodel" is a type number, not a model name, so only the name is used.
                show(tvName, data.optString("devicename"), false);
            }
        } catch (Exception e) {
            // A malformed reply is only printed, and nothing on screen changes.
            e.printStackTrace();
        }
    }

    /**
     * Writes value only when it is non-empty and either replace is set or tv is still blank. For
     * example, a server name "Garage" arriving after the camera's "Cam1" has replace false and a
     * current text length of 4, so "Cam1" stays.
     */
    private void show(TextView tv, String value, boolean replace) {
        if (!TextUtils.isEmpty(value) && (replace || tv.getText().length() == 0)) {
            tv.setText(value);
        }
    }

    /**
     * Log lines from the SDK are ignored here.
     */
    @Override
    public void setMsg(String msg) {
    }

    public void onEventMainThread(EventBean event) {
    }
}
