/*
 * Lets the user choose how the device from the intent's did gets set up. selectWifi checks did and
 * opens InputWifiActivity with type 1, while selectReticle sends event 110 and closes. The screen
 * also closes on any event with msg 110, such as the one ApConnectNewActivity sends on success.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;

public class BatteryNetworkTypeActivity extends Activity {
    private String did = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_network_layout);
        EventUtil.register(this);//关联eventbus
        did = getIntent().getStringExtra("did");
        // Keeps only the first 17 characters of did. The did extra must be present, because length
        // is called on it.
        if (did.length() > 17) {
            did = did.substring(0, 17);
        }
    }

    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getMsg() == 110) {
            finish();
        }
    }

    public void back(View view) {
        finish();
    }

    /***
     * 跳转到wifi输入界面
     * @param view
     */
    public void selectWifi(View view) {
        toNext();
    }

    /**
     * 检验did
     */
    private void toNext() {
        // An empty did and one that fails Manager.DEVICEIDSYNTAX both show the same error toast.
        if (did.length() > 0) {
            //判断语法
            if (did.matches(Manager.DEVICEIDSYNTAX)) {
                Intent intent = new Intent(this, InputWifiActivity.class);
                intent.putExtra("did", did);
                // type 1 is passed unchanged to InputWifiActivity along with the checked did.
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.input_manul_id_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.input_manul_id_error, Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 使用接收器配网
     * @param view
     */
    public void selectReticle(View view) {
        // Any other screen registered for event 110, such as BatteryResetActivity, finishes on it
        // as well.
        EventUtil.sendEvent(new EventBean(110));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);//反关联eventbus
    }
}
