/*
 * Lets the user choose how a device gets onto the network, working together with other screens
 * through broadcast events. onCreate reads the "did" extra and registers for events, and onDestroy
 * unregisters. selectWifi sends event 122 with the id, then after 1500 ms either closes, if event
 * 121 came back for the same id in the meantime, or opens ResetActivity. Event 110 closes this
 * screen, and selectReticle sends 110 itself before finishing.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;

public class DevNetworkTypeActivity extends Activity {

    private String did = "";
    private boolean onLine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_network_layout);
        EventUtil.register(this);
        did = getIntent().getStringExtra("did");
        // Keeps only the first 17 characters, so a 20-character id loses its last 3 before it is
        // compared with event ids or sent on.
        if(did.length()>17){
            did = did.substring(0,17);
        }
    }

    public void onEventMainThread(EventBean event){
        switch (event.getMsg()){
            case 110:
                finish();
                break;
            case 121:
                if(did.equals(event.getMsg2())){
                    // Read by the delayed check in selectWifi and never reset, so once it is set
                    // every later selectWifi just closes the screen.
                    onLine = true;
                }
                break;
        }
    }

    public void back(View v){
        finish();
    }

    public void selectWifi(View v){
        ProgressDialogUitls.showDarkProgressDialog(this);
        EventUtil.sendEvent(new EventBean(122,did));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onLine) {
                    ProgressDialogUitls.dismissDarkProgressDialog(DevNetworkTypeActivity.this);
                    finish();
                }else {
                    ProgressDialogUitls.dismissDarkProgressDialog(DevNetworkTypeActivity.this);
                    toNext();
                }
            }
        },1500);
    }

    private void toNext(){
        // An empty id, or one that does not match the SDK's id pattern, shows an error toast
        // instead of opening the reset screen.
        if(did.length()>0 && did.matches(Manager.DEVICEIDSYNTAX)){
            Intent intent = new Intent(DevNetworkTypeActivity.this,ResetActivity.class);
            intent.putExtra("did",did);
            startActivity(intent);
        }
        else
            Toast.makeText(DevNetworkTypeActivity.this,R.string.input_manul_id_error,Toast.LENGTH_SHORT).

                    show();
    }

    public void selectReticle(View v){
        EventUtil.sendEvent(new EventBean(110));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
    }

}
