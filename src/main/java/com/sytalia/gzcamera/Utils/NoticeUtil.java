/*
 * Keeps the push settings that a separate service reads, and turns push for the account on or off.
 * getInstance creates the single instance from the application context. It copies the SDK's DPS
 * token into DPS_token the first time one is available and writes it to the shared preferences.
 * setPush later asks AiPNSDK, inside a task given to ThreadManager, to enable or disable push and
 * stores a successful outcome as PUSH_SWITCH. Results reach the caller only as text through the
 * LogCallBack.
 */
package com.sytalia.gzcamera.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.AlbeLio.AiPNSDK;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.utils.ThreadManager;

/**
 * Push (DPS / WiPN) settings shared with DPS_Service, and the account's push switch.
 * DPS_Service reads "DPS_TOKEN" and "PUSH_SWITCH" from the preferences named gAPP_Name.
 */
public class NoticeUtil {

    /** Name of the preferences file holding DPS_TOKEN and PUSH_SWITCH. */
    public static String gAPP_Name = AiPNSDK.g_APPName;
    /**
     * Server, port and key are copied from AiPNSDK once, when this class loads, so later changes
     * to the SDK fields are not seen here.
     */
    public static String dps_server = AiPNSDK.g_dpsServer;
    public static int dps_port = AiPNSDK.g_dpsPort;
    public static String dps_key = AiPNSDK.g_dpsKey;
    /** This phone's DPS token (AiPNSDK fetches it when it is configured). */
    public static String DPS_token = "";

    private static NoticeUtil instance;

    private final Context context;

    private NoticeUtil(Context context) {
        // The application context is kept so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NoticeUtil getInstance(Context context, String account) {
        if (instance == null) {
            instance = new NoticeUtil(context);
        }
        // The SDK token is taken only while DPS_token is still empty, so once set it is not
        // replaced by a later SDK value.
        if (TextUtils.isEmpty(DPS_token) && !TextUtils.isEmpty(AiPNSDK.g_dpsToken)) {
            DPS_token = AiPNSDK.g_dpsToken;
        }
        // The preference is written again on every call that has a non-empty token.
        if (!TextUtils.isEmpty(DPS_token)) {
            // lets the DPS_Service receive loop start
            instance.prefs().edit().putString("DPS_TOKEN", DPS_token).apply();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(gAPP_Name, 0);
    }

    public void WiPN_Subscribe(String account, String token, LogCallBack callBack) {
        setPush(true, account, token, callBack);
    }

    public void WiPN_UnSubscribe(String account, String token, LogCallBack callBack) {
        setPush(false, account, token, callBack);
    }

    /**
     * Turns push for this phone's token on or off at the AiPN server (worker thread), stores the
     * switch for DPS_Service and reports the result through callBack.
     */
    private void setPush(final boolean enable, final String account, final String token, final LogCallBack callBack) {
        final String name = enable ? "WiPN_Subscribe" : "WiPN_UnSubscribe";
        // Without a token the callback fails at once on the caller's thread, and no task is
        // started.
        if (TextUtils.isEmpty(token)) {
            if (callBack != null) callBack.setMsg(name + " failed: no push token");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int ret;
                // Any exception from the SDK counts as failure code -1.
                try {
                    ret = AiPNSDK.getInstance().enablePush(enable);
                } catch (Exception e) {
                    ret = -1;
                }
                // Only a non-negative result counts as success, so the stored switch keeps its old
                // value when the call fails.
                if (ret >= 0) {
                    prefs().edit().putString("PUSH_SWITCH", enable ? "true" : "false").apply();
                }
                Utils.log(1, "NoticeUtil", name + " " + account + " ret:" + ret);
                // The callback is called from inside the task, so it runs on whatever thread
                // ThreadManager runs it on.
                if (callBack != null) {
                    callBack.setMsg(ret >= 0 ? name + " succeed" : name + " failed: " + ret);
                }
            }
        });
    }
}
