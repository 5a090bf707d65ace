package com.sytalia.gzcamera.Utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Joins and leaves Wi-Fi networks (the camera's AP and the home network) through WifiManager.
 */
public class WifiSupport {

    public enum WifiCipherType {
        WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** A configuration for ssid; the password is used only for the WPA type, which is open without one. */
    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA && !TextUtils.isEmpty(password)) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** The saved configuration of ssid, or null. */
    public static WifiConfiguration isExsits(String ssid, Context context) {
        List<WifiConfiguration> configs = wifiManager(context).getConfiguredNetworks();
        if (configs == null) return null;
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    /** Adds (or reuses) the network and switches to it. */
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager manager = wifiManager(context);
        int id = config.networkId;
        if (id < 0) {
            id = manager.addNetwork(config);
        }
        if (id < 0) return false;
        return manager.enableNetwork(id, true);
    }

    /** Forgets the saved network with the configuration's SSID. */
    public static boolean removeNetWork(WifiConfiguration config, Context context) {
        WifiManager manager = wifiManager(context);
        String ssid = config.SSID == null ? "" : config.SSID.replace("\"", "");
        WifiConfiguration saved = isExsits(ssid, context);
        if (saved == null) return false;
        manager.disableNetwork(saved.networkId);
        return manager.removeNetwork(saved.networkId);
    }
}
