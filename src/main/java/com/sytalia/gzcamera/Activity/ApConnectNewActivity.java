/*
 * Runs a setup screen that joins the phone to a camera hotspot named "0A-" plus did, sends the
 * home Wi-Fi name and password to the camera, and waits for the camera to confirm. A background
 * thread raises status about once a second and posts message 1 to mHandler. Milestones jump status
 * through setStepUI: 35 when the hotspot is joined and 60 when the password is accepted. status2
 * counts ticks and, once past 30, triggers the timeout screen. Joining is seen through the
 * NETWORK_STATE_CHANGED broadcast, which schedules message 3 to run connect(). Success arrives
 * either as a broadcast from the UDP service naming did or as an event with msg 116 after the
 * phone has left the hotspot, and both end in setStepUI(3).
 */
package com.sytalia.gzcamera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.http.DevSetWiFi;
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.UdpReceiverService;
import com.sytalia.gzcamera.Utils.WifiSupport;

import java.util.List;

public class ApConnectNewActivity extends Activity {

    private String Tag = "ApConnectActivity";
    private ImageView img_center;
    private ProgressBar progressBar;
    private Button button;
    private LinearLayout ll_status, ll_text_center;
    private TextView tv_con_notice, tv_con_status, tv_percent;
    private CheckBox cb_step1, cb_step2, cb_step3;
    private WifiManager mWifiManager;
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;
    /**
     * All three are read from the launching intent in onCreate. The did extra must be present,
     * because its length is read right after.
     */
    private String wifiname = "", wifipsw = "", did = "";
    private MyReceiver receiver = null;
    /**
     * Stays true until the success screen is shown. It keeps MyReceiver from showing success
     * twice, and it stops message 1 at status 100 from turning a success into a timeout.
     */
    boolean isDone = true;
    /**
     * Set once the camera has accepted the password. An event with msg 116 counts as success only
     * while this is true, and the status-100 timeout check also needs it.
     */
    boolean isCont = false;
    /**
     * One-shot guard, so only the first CONNECTED broadcast for the hotspot moves to step 1 and
     * schedules connect().
     */
    private boolean isLinked = true;
    /**
     * ssid is the quoted hotspot name, compared with SSID. ssid2 is the unquoted name, used as the
     * prefix pattern for the request and for removal.
     */
    private String ssid = "", ssid2 = "";
    /**
     * status is the percent shown on screen. status2 counts ticks toward the 30-tick timeout, and
     * steps 1 and 2 each lower it by 20.
     */
    private int status = 0, status2 = 0;
    /**
     * The current SSID wrapped in quotes, refreshed on every CONNECTED broadcast. Other steps
     * check whether it still contains did to tell if the phone is on the hotspot.
     */
    private String SSID = "";
    /** The hotspot request, released before a new one and when the screen closes. */
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_connect);
        EventUtil.register(this);
        did = getIntent().getStringExtra("did");
        wifiname = getIntent().getStringExtra("wifiname");
        wifipsw = getIntent().getStringExtra("wifipsw");
        // Example: did "ABC" gives ssid "\"0A-ABC\"" and ssid2 "0A-ABC". Both are built before the
        // truncation below, so they keep the full extra.
        ssid = "\"" + "0A" + "-" + did + "\"";
        ssid2 = "0A" + "-" + did;
        initView();
        if (did.length() > Manager.IDLENTH) {
            did = did.substring(0, Manager.IDLENTH);
        }

        // Broadcasts from this service with the action added below reach MyReceiver, which is one
        // of the two ways success is detected.
        startService(new Intent(ApConnectNewActivity.this, UdpReceiverService.class));
        //定义BroadcastReceiver
        receiver = new MyReceiver();
        //定义IntentFilter
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sytalia.gzcamera.Utils.UdpReceiverService");
        //注册receiver
        registerReceiver(receiver, filter);

        this.mWifiManager = ((WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE));
        // This receiver is registered only between onResume and onPause, so Wi-Fi changes while
        // the screen is paused are not handled.
        this.mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
                String str = paramAnonymousIntent.getAction();
                if (str.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int state = paramAnonymousIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    if (state != WifiManager.WIFI_STATE_ENABLED) {
                        Toast.makeText(ApConnectNewActivity.this, R.string.ap_config_no_wifi, Toast.LENGTH_SHORT).show();
                    }
                }
                if (str.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // 123 is only the fallback used when the extra is missing. Every value is just
                    // logged here, and a value of 1 gets an extra log line.
                    int linkWifiResult = paramAnonymousIntent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    Log.e("wifidemo", did + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == 1) {
                        Log.e("wifidemo", did + "onReceive:密码错误");
                    }
                }
                if (str.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // Only this branch drives progress. It passes the detailed state to
                    // setWifiState, which acts only on CONNECTED.
                    NetworkInfo.DetailedState detailedState = ((NetworkInfo) paramAnonymousIntent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
                    setWifiState(detailedState);
                }

            }
        };
        this.mWifiConnectIntentFilter = new IntentFilter();
        this.mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        this.mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        this.mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        doPos();
    }

    /**
     * Resets the screen to step 0, requests the hotspot and starts a ticker thread. Callers must
     * reset status below 100 first, or the loop exits at once.
     */
    private void doPos() {
        setStepUI(0);
        wificonnect(ssid2);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The loop ends when status reaches 100 (from step 4, from onDestroy or from
                // ticking) or when status2 passes 30. Example: with no milestone, status2 reaches
                // 31 on the 31st tick, about 31 seconds, and message 2 shows the timeout. Each
                // milestone's minus 20 buys 20 more ticks.
                while (true) {
                    if (status >= 100) {
                        break;
                    } else {
                        doWork();
                        status++;
                        status2++;
                        if (status2 > 30) {
                            mHandler.sendEmptyMessage(2);
                            break;
                        }
                        // Posted after the increment, so on the tick that lifts status from 99 to
                        // 100 the handler sees exactly 100 before the loop exits.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * On API 29 and above this asks the system for a Wi-Fi network without internet whose SSID
     * starts with the given name, in place of an earlier request. The callback only logs, and
     * progress is driven by the NETWORK_STATE_CHANGED broadcast. On older versions nothing is
     * joined here.
     */
    private void wificonnect(final String thisSdid) {
        // Builds the request only on API 29 and above. The prefix pattern also matches longer
        // SSIDs that start with ssid2.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier specifier =
                    new WifiNetworkSpecifier.Builder()
                            .setSsidPattern(new PatternMatcher(thisSdid, PatternMatcher.PATTERN_PREFIX))
                            .build();

            NetworkRequest request =
                    new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

                            .setNetworkSpecifier(specifier)
                            .build();

            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Releases the earlier request so a reConnect does not leave two requests open.
            // onDestroy releases the last one.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.i("==>", "onAvailable success");
                    Log.i("==>", "network" + network.toString());
                }

                @Override
                public void onUnavailable() {
                    Log.i("==>", "onUnavailable fail");
                }
            };

            connectivityManager.requestNetwork(request, networkCallback);

        } else {
            Log.i("==>", "sdk不是29以上");
        }
    }

    /**
     * Adds the home network, as a WPA one when a password is given.
     */
    private void wificonnect(String ssid, String pswd) {
        WifiSupport.addNetWork(WifiSupport.createWifiConfig(ssid, pswd, WifiSupport.WifiCipherType.WIFICIPHER_WPA), this);
    }

    /**
     * Removes the saved hotspot entry, built as an open network. Step 4 uses this when the phone
     * is still on the hotspot at timeout.
     */
    private void wifidisconnect(String ssid) {
        WifiSupport.removeNetWork(WifiSupport.createWifiConfig(ssid, null,
                WifiSupport.WifiCipherType.WIFICIPHER_NOPASS), this);
    }

    /**
     * Only CONNECTED is handled, and every other state is ignored. On the first match with the
     * hotspot it shows step 1 and, after 1 second, sends message 3 to run connect().
     */
    public void setWifiState(NetworkInfo.DetailedState stateCode) {
        switch (stateCode) {
            case CONNECTED:
                //连接上Wifi
                SSID = "\"" + getWifiSSID(this) + "\"";
                Log.i("==>", "=========================getSSID()=" + SSID);
                if (ssid.equals(SSID) && isLinked) {
                    isLinked = false;
                    setStepUI(1);
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                }
                break;
        }
    }

    private static final String WIFISSID_UNKNOW = "<unknown ssid>";

    /**
     * Tries three sources in order. First, WifiInfo with surrounding quotes stripped, so
     * "\"0A-ABC\"" becomes 0A-ABC. If that is empty or the unknown marker, the active NetworkInfo
     * extra info with quotes removed. Then the configured network whose id matches the current
     * one. Whenever it returns, the result is non-null, and at worst it is the unknown marker.
     */
    public String getWifiSSID(Context context) {
        String ssid = null;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        if (ssid != null) {
            ssid = ssid.trim();
        }
        if (!TextUtils.isEmpty(ssid) && ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                ssid = networkInfo.getExtraInfo().replace("\"", "");
            }
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            ssid = getSSIDByNetworkId(context);
        }
        return ssid;
    }

    /**
     * Returns null when the service is missing or when the lookup throws.
     */
    public NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                info = connManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns the unknown marker when no configured network has the current network id.
     */
    private String getSSIDByNetworkId(Context context) {
        String ssid = WIFISSID_UNKNOW;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            int currentNetId = manager.getConnectionInfo().getNetworkId();
            List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configuredNetworks) {
                if (config.networkId == currentNetId) {
                    ssid = config.SSID.replace("\"", "");
                    break;
                }
            }
        }

        return ssid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this.mWifiConnectBroadcastReceiver, this.mWifiConnectIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.mWifiConnectBroadcastReceiver);
    }

    private void connect() {

        // Sends the home Wi-Fi details to the camera. On error it tries again through message 3
        // after 5 seconds, with no limit, until the timeout or leaving the screen ends the setup;
        // a reply after that is ignored.
        GzUtils.deviceSetWiFiInfo(did, wifiname, wifipsw, new DevSetWiFi.Callback() {
            @Override
            public void onError(Exception e) {
                if (status < 100) {
                    mHandler.sendEmptyMessageDelayed(3, 5000);
                }
            }

            @Override
            public void onSucess(String data) {
                Log.i("==>", "=============================onSucess=" + data);
                // Only this exact reply, arriving while the setup is still running, counts. It
                // sets isCont, moves to step 2 (status 60) and, after 1 second, adds the home
                // network if the last recorded SSID still contains did.
                if ("send password sucess".equals(data) && status < 100) {
                    isCont = true;
                    setStepUI(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SSID.contains(did)) {
                                wificonnect(wifiname, wifipsw);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting status to 100 ends the ticker loop and stops connect() retries in onError.
        // Clearing mHandler drops pending messages 1, 2 and 3.
        status = 100;
        mHandler.removeCallbacksAndMessages(null);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        EventUtil.unregister(this);
        stopService(new Intent(this, UdpReceiverService.class));
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tv_percent.setText("" + status);
                // Example: after step 2 at status 60, forty ticks bring status to 100. If the
                // password was accepted but success never came, isCont and isDone are both true
                // and the timeout is shown.
                if (status == 100) {
                    if (isCont && isDone) {
                        mHandler.sendEmptyMessage(2);
                    }

                }
            } else if (msg.what == 2) {
                setStepUI(4);
            } else if (msg.what == 3) {
                connect();
            }
        }
    };


    void initView() {
        img_center = findViewById(R.id.img_center);
        progressBar = findViewById(R.id.progressBar);
        button = findViewById(R.id.button);
        ll_status = findViewById(R.id.ll_status);
        ll_text_center = findViewById(R.id.ll_text_center);
        tv_con_notice = findViewById(R.id.tv_con_notice);
        tv_con_status = findViewById(R.id.tv_con_status);
        tv_percent = findViewById(R.id.tv_percent);
        cb_step1 = findViewById(R.id.cb_step1);
        cb_step2 = findViewById(R.id.cb_step2);
        cb_step3 = findViewById(R.id.cb_step3);
    }

    /**
     * Success through the event path: msg 116 whose msg2 equals did, after the password is
     * accepted, while the recorded SSID is non-empty and no longer contains did, meaning the phone
     * has left the hotspot.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getMsg() == 116) {
            if (eventBean.getMsg2().equals(did)) {
                if (isCont) {
                    Log.i("==>", "==当前wifi=" + SSID);
                    if (!SSID.isEmpty()) {
                        if (!SSID.contains(did)) {
                            Log.i("==>", "==当21423523523523523525235235=" + SSID);
                            // Clearing isDone keeps MyReceiver from repeating step 3 and blocks
                            // the status-100 timeout.
                            isDone = false;
                            setStepUI(3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Paces the ticker at about one step per second. An interrupt is only logged, and the loop
     * goes on.
     */
    private void doWork() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置UI
     *
     * @param currentStep
     */
    void setStepUI(int currentStep) {
        switch (currentStep) {
            // Does not reset status or status2. reConnect clears them before calling doPos.
            case 0:
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                tv_percent.setText("0");
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                button.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                cb_step1.setChecked(false);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                break;
            // Hotspot joined: status jumps to 35 and status2 drops by 20, which extends the
            // timeout window.
            case 1:
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                status = 35;
                status2 -= 20;
                tv_percent.setText("" + status);
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                button.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                break;
            // Password accepted: status jumps to 60 and status2 drops by another 20.
            case 2:
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                status = 60;
                status2 -= 20;
                tv_percent.setText("" + status);
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                button.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(true);
                cb_step3.setChecked(false);
                break;
            case 3:
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ll_text_center.setVisibility(View.GONE);
                // At 99, the next tick brings status to 100 and ends the ticker. Because isDone is
                // already false, no timeout follows.
                status = 99;
                tv_percent.setText("99");
                tv_con_status.setText(R.string.ap_connect_success);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_green));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                button.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(true);
                cb_step3.setChecked(true);
                // Event 110 also closes BatteryNetworkTypeActivity and BatteryResetActivity, which
                // finish when they receive it. This screen then closes after 1.5 seconds.
                EventUtil.sendEvent(new EventBean(110));
                new Handler().postDelayed(new Runnable() {//延迟退出此页面
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            case 4:
                img_center.setImageResource(R.mipmap.img_ap_timeout);
                img_center.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ll_text_center.setVisibility(View.GONE);
                // Status 100 stops the ticker and stops connect() retries. Removing message 3
                // drops a pending retry, and isCont is cleared.
                status = 100;
                mHandler.removeMessages(3);
                tv_percent.setText("0");
                tv_con_status.setText(R.string.ap_connect_timeout);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice2);
                button.setVisibility(View.VISIBLE);
                ll_status.setVisibility(View.GONE);
                cb_step1.setChecked(false);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                isCont = false;
                Log.i("==>", "==当前wifi22222222222222222222=" + SSID);
                // Removes the hotspot entry only when the last recorded SSID still contains did.
                if (SSID.contains(did)) {
                    wifidisconnect(ssid2);
                }
                break;
            case 5://配网失败
                img_center.setImageResource(R.mipmap.img_ap_timeout);
                img_center.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ll_text_center.setVisibility(View.GONE);
                tv_percent.setText("0");
                tv_con_status.setText(R.string.ap_connect_bind_fail);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice2);
                button.setVisibility(View.VISIBLE);
                ll_status.setVisibility(View.GONE);
                cb_step1.setChecked(false);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                break;
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 重连
     *
     * @param view
     */
    public void reConnect(View view) {
        // Clears every counter and flag before doPos; otherwise a status left at 100 would end the
        // new ticker at once, and isLinked would block step 1.
        isCont = false;
        status = 0;
        status2 = 0;
        isDone = true;
        isLinked = true;
        doPos();
    }

    /**
     * Receives the UDP service broadcast. When its did_str extra contains did, it shows success
     * once, guarded by isDone, and it does not need isCont.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String devid = bundle.getString("did_str");
                Log.i("==>", "====================\u914d\u7f5111111111111111====" + devid);
                if (devid != null) {
                    if (devid.contains(did)) {
                        if (isDone) {
                            isDone = false;
                            setStepUI(3);
                        }
                    }
                }
            }
        }
    }
}
