/*
 * Shows camera reset instructions for the device id passed as "did". The next button forwards that
 * id to InputWifiActivity with type 0, and the help button shows an alert with power-on and reset
 * hints. The activity listens for EventUtil events from onCreate until onDestroy, and closes
 * itself when one carries message 110.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;

public class ResetActivity extends Activity {

    String did = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        EventUtil.register(this);

        Intent intent = getIntent();
        did = intent.getStringExtra("did");

    }

    public void back(View v) {
        finish();

    }

    /**
     * Message 110 closes this screen; every other message is ignored.
     */
    public void onEventMainThread(EventBean bean) {
        switch (bean.getMsg()) {
            case 110:
                finish();

                break;
        }

    }


    public void doNext(View view) {
        Intent intent = new Intent(this, InputWifiActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("type", 0);
        startActivity(intent);
    }


    public void onError(View view) {
        String content = getString(R.string.please_check_camera_powered_on) + getString(R.string.touch_hold_reset_to_reset_the_dev);
        // The click listener takes no action, so the alert only informs.
        new AlertView(getString(R.string.common_solution), content, getString(R.string.roger_that), null, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {


            }
        })
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
    }
}
