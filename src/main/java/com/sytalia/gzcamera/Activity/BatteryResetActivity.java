/*
 * Shows the reset animation for the device from the intent's did and passes that did to
 * BatteryNetworkTypeActivity when the user continues. It stays registered with EventUtil for its
 * whole life and closes on an event with msg 110, so a later screen that sends that event closes
 * it too. onError shows a cancelable dialog that joins two hint strings.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;

/**
 * 电池盒重置
 */

public class BatteryResetActivity extends Activity {
    private String did ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_reset);
        EventUtil.register(this);//关联eventbus
        did = getIntent().getStringExtra("did");
        ImageView iv = (ImageView) findViewById(R.id.imageView8);
        // The background of imageView8 must be an AnimationDrawable, or this cast throws. The
        // animation starts as soon as the screen is created.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
        animationDrawable.start();

    }
    public void back(View v)
    {
       finish();
    }
    public void onEventMainThread(EventBean eventBean) {
        if(eventBean.getMsg()== 110)
        {
            finish();
        }
    }

    /**
     * 跳转
     * @param view
     */
    public void doNext(View view){

        Intent intent = new Intent(this,BatteryNetworkTypeActivity.class);
        // did is passed on as received, and BatteryNetworkTypeActivity trims it to 17 characters.
        intent.putExtra("did",did);
        startActivity(intent);

    }

    /**
     * 重启出错弹框
     * @param view
     */
    public void onError(View view){
        String text = getString(R.string.please_check_camera_powered_on) +
                getString(R.string.touch_hold_reset_to_reset_the_dev);

        // The click listener is empty, so the single button only dismisses the dialog, which can
        // also be canceled.
        AlertView alertView = new AlertView(getString(R.string.common_solution), text, getString(R.string.roger_that),
                null, null, BatteryResetActivity.this,
                AlertView.Style.Alert, new OnItemClickListener()
                {
                    @Override
                    public void onItemClick(Object o, int position)
                    {
                    }
                });
        alertView.setCancelable(true).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);//反关联eventbus

    }
}
