/*
 * Entry screen that requires a server region before login or registration can start. onResume
 * copies the region name from GzApplication into et_area. toLogin and toRegister both call show()
 * first, which blocks navigation with a toast while the field is empty and otherwise starts MQTT
 * through initMQTT before the next activity opens.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;

public class LoginOrRegisterActivity extends Activity {

    private EditText et_area;
    private String countryName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loginorregister);
        et_area = findViewById(R.id.et_area);
    }

    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a region picked in SelectIpActivity appears on
        // return.
        countryName = GzApplication.getInstance().getRegionName();
        if (!TextUtils.isEmpty(countryName)) {
            et_area.setText(countryName);
        }
    }

    public void toLogin(View view) {
        if (this.show()) {
            return;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void toRegister(View view) {
        if (this.show()) {
            return;
        }
        Intent intent = new Intent(this, RegisterActivity.class);
        // Type 1 selects the registration mode; LoginActivity.forgetPwd opens the same activity
        // with type 3.
        intent.putExtra("type",1);
        startActivity(intent);
    }

    public void toSelect(View view) {
        Intent intent = new Intent(this, SelectIpActivity.class);
        intent.putExtra("type",1);
        // Sends the current region under "regionName" only when one is set.
        if (!TextUtils.isEmpty(countryName)) {
            intent.putExtra("regionName", countryName);
        }
        startActivity(intent);
    }

    /**
     * Returns true to mean "stop here": for example, a blank et_area gives the toast and true.
     * Otherwise it calls initMQTT and returns false, so navigation continues.
     */
    private boolean show() {
        if (et_area.getText().toString().equals("")) {
            Toast.makeText(this, R.string.p_select_server_address, Toast.LENGTH_SHORT).show();
            return true;
        }

        GzApplication.getInstance().initMQTT();
        return false;
    }
}
