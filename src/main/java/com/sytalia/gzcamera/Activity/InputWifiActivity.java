/*
 * First step of handing a camera the home Wi-Fi. The form is prefilled with the phone's current
 * SSID when it can be read, which needs the location permission on Android 6 and later. Events 125
 * and 126 refill the name if it is blank. doNext passes the camera id, SSID, password and type on
 * to ApConfigActivity and keeps this screen open underneath. The screen is registered on the event
 * bus from onCreate until onDestroy, so it can be closed by event 110.
 */
package com.sytalia.gzcamera.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;

/**
 * Asks for the home Wi-Fi name (prefilled with the phone's current network) and password, then
 * opens ApConfigActivity to hand them to the camera over its hotspot. "type" 0 = mains camera,
 * 1 = battery camera; it is passed on unchanged.
 */
public class InputWifiActivity extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Camera id from the intent, forwarded unchanged to ApConfigActivity.
     */
    private String did = "";
    private int type;
    private EditText et_wifi_name;
    private EditText et_wifi_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_wifi);
        EventUtil.register(this);
        did = getIntent().getStringExtra("did");
        type = getIntent().getIntExtra("type", 0);
        et_wifi_name = (EditText) findViewById(R.id.et_wifi_name);
        et_wifi_psw = (EditText) findViewById(R.id.et_wifi_psw);
        CheckBox cb_show_psw = (CheckBox) findViewById(R.id.cb_show_psw);
        cb_show_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between the visible and hidden password variants, keeping the text
                // class.
                et_wifi_psw.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                et_wifi_psw.setSelection(et_wifi_psw.getText().length());
            }
        });
        // The SSID of the current network is only readable with the location permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            showCurrentSsid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SSID is tried whether the permission was granted or denied. If no name can be read,
        // showCurrentSsid leaves the field empty.
        if (requestCode == REQUEST_LOCATION) showCurrentSsid();
    }

    /** Puts the SSID of the phone's Wi-Fi in the name field, unless it is unknown or the camera hotspot. */
    private void showCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) return;
        // The platform reports the SSID wrapped in quotes, for example "\"Home\"", which becomes
        // Home.
        String ssid = info.getSSID().replace("\"", "");
        // Nothing is filled for an empty name, the placeholder "<unknown ssid>", or a name
        // starting with "0A-".
        if (ssid.length() == 0 || ssid.equals("<unknown ssid>") || ssid.startsWith("0A-")) return;
        et_wifi_name.setText(ssid);
        et_wifi_name.setSelection(ssid.length());
    }

    /**
     * 110 closes the provisioning screens. 125 (choose the Wi-Fi again) and 126 (retry after the
     * phone went back to its own network) bring this form back with the current network name.
     */
    public void onEventMainThread(EventBean event) {
        switch (event.getMsg()) {
            case 110:
                finish();
                break;
            case 125:
            case 126:
                // A name the user has already typed is kept; only a blank field is refilled.
                if (et_wifi_name.getText().toString().trim().length() == 0) {
                    showCurrentSsid();
                }
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    public void doNext(View view) {
        // The name is trimmed and must not be empty. The password is passed exactly as typed,
        // spaces included.
        String wifiname = et_wifi_name.getText().toString().trim();
        if (wifiname.length() == 0) {
            ToastUtil.show(this, R.string.wifi_name_empty);
            return;
        }
        Intent intent = new Intent(this, ApConfigActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("wifiname", wifiname);
        intent.putExtra("wifipsw", et_wifi_psw.getText().toString());
        intent.putExtra("type", type);
        // This screen is not finished here, so going back from ApConfigActivity returns to the
        // filled form.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate, so events stop reaching a destroyed
        // screen.
        EventUtil.unregister(this);
    }
}
