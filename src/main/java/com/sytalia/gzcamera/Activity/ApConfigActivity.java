/*
 * Starts adding a camera through its access point. When the user goes on, or when event 126
 * arrives, it connects the phone to the AP named "0A-" plus the device id, then opens the battery
 * or mains connection screen and passes on the id and home Wi-Fi details. On Android 10 and later
 * the join is a network request, and the matched network stays bound as the process network until
 * event 124 or destruction releases it. Earlier versions open the next screen at once. Events 110
 * and 125 close this screen.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.util.Log;
import android.view.View;

import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.WifiSupport;

public class ApConfigActivity extends Activity {

    private String wifiname = "";
    private String wifipsw = "";
    private String did = "";
    private int type;//type为0是市电设备，1是电池设备

    /**
     * Lets onAvailable open the next screen only once per doNext, since the callback may report
     * the network again.
     */
    private boolean isFirst = true;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config);
        EventUtil.register(this);

        did = getIntent().getStringExtra("did");
        wifiname = getIntent().getStringExtra("wifiname");
        wifipsw = getIntent().getStringExtra("wifipsw");
        type = getIntent().getIntExtra("type", 0);
    }

    public void onEventMainThread(EventBean event) {
        switch (event.getMsg()) {
            case 110: {
                finish();
                break;
            }
            case 124: {
                Log.i("==>", "=======================收到=UNREGISTER_NETWORK");
                releaseNetwork();
                break;
            }

            case 125: {
                finish();
                break;
            }

            case 126: {
                doNext(null);
                break;
            }
            default:
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    public void doNext(View view) {
        // Resets the guard so a repeated attempt can open the next screen again.
        isFirst = true;
        wificonnect("0A-" + did);
    }

    private void wificonnect(String ssid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android10.0连接wifi
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                    .build();
            // The request does not require internet access, so the camera's AP can satisfy it.
            NetworkRequest request =
                    new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .setNetworkSpecifier(wifiNetworkSpecifier)
                            .build();
            // Any earlier request is unregistered before the new one, so repeated attempts leave
            // only one callback active.
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.i("==>", "onAvailable success");
                    Log.i("==>", "network" + network.toString());
                    if (isFirst) {
                        isFirst = false;
                        // Binding routes this process's sockets through the AP, so the next screen
                        // can reach the device there.
                        connectivityManager.bindProcessToNetwork(network);
                        toApConnect();
                    }
                }

                @Override
                public void onUnavailable() {
                    Log.i("==>", "onUnavailable fail");
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
        } else {
            Log.i("==>", "sdk不是29以上");
            toApConnect();
        }
    }

    private void toApConnect() {
        Intent intent;
        // type 1 opens the battery screen; any other value, including the default 0, opens the
        // mains one.
        if (type == 1) {
            //电池设备
            intent = new Intent(ApConfigActivity.this, ApBatteryConnectActivity.class);
        } else {
            //市电设备
            intent = new Intent(ApConfigActivity.this, ApConnectActivity.class);
        }
        intent.putExtra("did", "" + did);
        intent.putExtra("wifiname", wifiname);
        intent.putExtra("wifipsw", wifipsw);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
        releaseNetwork();
    }

    /**
     * Clears the process binding, drops the request and nulls the manager, so a second call (such
     * as event 124 followed by onDestroy) does nothing. Below Android 10 the manager is never set,
     * so the call has no effect there.
     */
    private void releaseNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (connectivityManager != null) {
                connectivityManager.bindProcessToNetwork(null);
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                connectivityManager = null;
            }
        }
    }

    private void wifidisconnect(String ssid) {
        WifiConfiguration config = WifiSupport.createWifiConfig(ssid, null, WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
        WifiSupport.removeNetWork(config, this);
    }

}
