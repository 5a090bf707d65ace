/*
 * Turns connectivity broadcasts into app events. On each CONNECTIVITY_ACTION it treats the device
 * as online when Wi-Fi or mobile data is connected. It sends an EventBean with code 103 and that
 * flag only when the state differs from the last one this receiver saw.
 */
package com.sytalia.gzcamera.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sytalia.gzcamera.Bean.EventBean;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Starts true, so the first broadcast raises an event only if the device is offline; each
     * receiver instance tracks its own value.
     */
    private boolean lastNet = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络状态
            NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // gprs
            NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi
            // On devices without a mobile radio, getNetworkInfo returns null and that network
            // counts as offline.
            if (mobNetInfo != null || wifiNetInfo != null) {
                final boolean wifiIsOnline = wifiNetInfo != null && wifiNetInfo.isConnected();
                final boolean mobileIsOnline = mobNetInfo != null && mobNetInfo.isConnected();
                final boolean isOnline = wifiIsOnline || mobileIsOnline;
                Log.i("==>", "=====wifi====gprs==" + isOnline);

                // Suppresses repeated broadcasts that report an unchanged state.
                if (isOnline != lastNet) {
                    EventUtil.sendEvent(new EventBean(103, wifiIsOnline || mobileIsOnline ? true : false));
                    lastNet = isOnline;
                }

            }
        }
    }
}
