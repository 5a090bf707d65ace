/*
 * Drives the phone through adding a battery camera over the camera's own access point. The phone
 * joins the open AP named "0A-" plus the device id, sends the home Wi-Fi name and password to the
 * device, then waits for the device to report from the home network. A background thread ticks the
 * progress once a second and posts to mHandler, whose messages refresh the percentage, show the
 * timeout view or retry the send. setStepUI both redraws the screen and moves the shared status
 * and status2 counters. Wi-Fi state broadcasts advance to step 1, the send callback to step 2, and
 * the UDP service broadcast or event 116 to step 3, which ends in success; running out of time
 * ends in step 4.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class ApBatteryConnectActivity extends Activity {
    private String Tag = "ApConnectActivity";

    private String wifiname = "";
    private String wifipsw = "";
    private String did = "";

    // 监听设备返回的局域网did
    private MyReceiver receiver = null;
    /**
     * isDone stays true until step 3 is reached, so the UDP path fires step 3 only once and a
     * finished run cannot also show step 4 at the end of the count. isCont becomes true only after
     * the device accepts the credentials, and it gates both event 116 and the step 4 that follows
     * a full count.
     */
    boolean isDone = true;
    boolean isCont = false;

    private ImageView img_center;
    private ProgressBar progressBar;

    private LinearLayout ll_status;
    private LinearLayout ll_text_center;

    private TextView tv_con_notice;
    private TextView tv_con_status;

    private TextView tv_percent;//当前进度

    private CheckBox cb_step1;
    private CheckBox cb_step2;
    private CheckBox cb_step3;

    //连接到ap热点
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;
    private WifiManager mWifiManager;
    /**
     * Lets the AP-joined step run once even when the system repeats CONNECTED broadcasts.
     */
    private boolean isLinked = true;
    /**
     * ssid holds the AP name wrapped in double quotes, the same form setWifiState builds for its
     * comparison; ssid2 is the bare name passed to WifiSupport.
     */
    private String ssid = "";
    private String ssid2 = "";
    /**
     * status is the shown percentage and stops the ticker once it reaches 100. status2 counts
     * ticks toward the 40-tick timeout, and steps 1 and 2 each subtract 20 from it to allow more
     * time.
     */
    private int status = 0;
    private int status2 = 0;

    /**
     * Quoted name of the network the phone last reported as connected. Later checks use whether it
     * still contains did to tell whether the phone is still on the device's AP.
     */
    private String SSID = "";
    private static final String WIFISSID_UNKNOW = "<unknown ssid>";

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Created on the main thread, so messages sent from the ticker thread and from the network
     * callbacks are handled where views may be touched. Message 1 refreshes the percentage, 2
     * shows the timeout step and 3 sends the Wi-Fi details to the device.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tv_percent.setText(status + "");
                // A count that reaches 100 after the device accepted the details (isCont) but
                // before it reported back (isDone) ends in the timeout view. For example, step 2
                // at 60 leaves 40 more ticks before this fires.
                if (status == 100 && isCont && isDone) {
                    mHandler.sendEmptyMessage(2);
                }
            } else if (msg.what == 2) {
                setStepUI(4);
            } else if (msg.what == 3) {
                connect();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_battery_connect);
        EventUtil.register(this);

        did = getIntent().getStringExtra("did");
        wifiname = getIntent().getStringExtra("wifiname");
        wifipsw = getIntent().getStringExtra("wifipsw");

        // Both forms are built from the full did before it is cut to Manager.IDLENTH below. The AP
        // name therefore keeps any extra characters, while device matching uses the shortened id.
        ssid = "\"" + "0A-" + did + "\"";
        ssid2 = "0A-" + did;
        initView();
        if (did.length() > Manager.IDLENTH) {
            did = did.substring(0, Manager.IDLENTH);
        }

        // The UDP service reports the ids it hears on the local network, and MyReceiver listens
        // for its broadcast action.
        Intent udpReceiverService = new Intent(this, UdpReceiverService.class);
        startService(udpReceiverService);
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sytalia.gzcamera.Utils.UdpReceiverService");
        registerReceiver(receiver, intentFilter);


        mWifiManager = ((WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the network-state branch moves the flow forward; the other two actions only
                // warn or log.
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
                        Toast.makeText(ApBatteryConnectActivity.this, R.string.ap_config_no_wifi, Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    Log.e("wifidemo", did + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                        Log.e("wifidemo", did + "onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    DetailedState state = networkInfo.getDetailedState();
                    setWifiState(state);
                }
            }
        };
        mWifiConnectIntentFilter = new IntentFilter();
        mWifiConnectIntentFilter.addAction("android.net.wifi.PICK_WIFI_NETWORK");
        mWifiConnectIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        mWifiConnectIntentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        mWifiConnectIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
        doPos();
    }

    /**
     * Starts the AP join and the one-second ticker together. With no step reached, status2 passes
     * 40 on the 41st tick and message 2 shows the timeout. If steps 1 and 2 each give back 20, the
     * count can reach 100 first: step 1 at tick 5 gives status 35 and status2 -15, step 2 at tick
     * 10 gives 60 and -30, and 40 ticks later status is 100 with status2 at 10.
     */
    private void doPos() {
        setStepUI(0);
        wificonnect(ssid2);  //先连接ap热点
        new Thread() {

            @Override
            public void run() {
                super.run();
                while (status < 100) {
                    doWork();
                    // Step 4 and onDestroy set status to 100 while this thread sleeps, so it is
                    // checked again before counting. Step 3's 99 lets one last tick bring it to
                    // 100.
                    if (status >= 100) {
                        return;
                    }
                    status += 1;
                    status2 += 1;
                    if (status2 > 40) {
                        //超过40秒，直接走到某一步
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Joins an open network. It reuses the saved configuration WifiSupport finds for the name,
     * otherwise builds a no-password one, and passes it to WifiSupport.addNetWork.
     */
    private void wificonnect(String ssid) {
        WifiConfiguration oldConfig = WifiSupport.isExsits(ssid, this);
        WifiConfiguration newConfig;
        if (oldConfig != null) {
            newConfig = oldConfig;
        } else {
            newConfig = WifiSupport.createWifiConfig(ssid, null, WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
        }
        WifiSupport.addNetWork(newConfig, this);
    }

    /**
     * The home network, as a WPA one when a password is given.
     */
    private void wificonnect(String ssid, String pwd) {
        // Used below Lollipop to move the phone back to the home network once the device has the
        // credentials.
        WifiConfiguration config = WifiSupport.createWifiConfig(ssid, pwd, WifiSupport.WifiCipherType.WIFICIPHER_WPA);
        WifiSupport.addNetWork(config, this);
    }

    private void wifidisconnect(String ssid) {
        WifiConfiguration config = WifiSupport.createWifiConfig(ssid, null, WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
        WifiSupport.removeNetWork(config, this);
    }

    //连接到ap热点
    public void setWifiState(DetailedState state) {
        // Only CONNECTED matters here. The name is read back without quotes and then re-wrapped so
        // it can be compared with ssid. A match on the first such broadcast marks step 1 and sends
        // the details to the device one second later.
        if (state == DetailedState.CONNECTED) {
            SSID = "\"" + getWifiSSID(this) + "\"";
            Log.i("==>", "=========================getSSID()=" + SSID);
            if (ssid.equals(SSID) && isLinked) {
                isLinked = false;
                setStepUI(1);
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else {
            if (state == DetailedState.CONNECTING) {
            } else if (state == DetailedState.AUTHENTICATING) {
            } else if (state == DetailedState.OBTAINING_IPADDR) {
            } else if (state == DetailedState.FAILED) {
            } else if (state == DetailedState.DISCONNECTED) {
            } else if (state == DetailedState.DISCONNECTING) {

            }
        }
    }

    /**
     * 获取ssid 不带引号
     */
    public String getWifiSSID(Context context) {
        // Falls back in three stages. First it takes the SSID from WifiInfo, with surrounding
        // quotes removed. If that is empty or "<unknown ssid>", it uses the active network's extra
        // info with all quotes removed. If still unknown, it takes the SSID of the saved
        // configuration whose id matches the current network. The result can still be "<unknown
        // ssid>".
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();

        String result = (info != null ? info.getSSID() : null);
        if (result != null)
            result = result.trim();

        if (!TextUtils.isEmpty(result)) {
            // Quotes are stripped only when both ends carry one.
            if (result.charAt(0) == '"' && result.charAt(result.length() - 1) == '"') {
                result = result.substring(1, result.length() - 1);
            }
        }
        if (TextUtils.isEmpty(result) || WIFISSID_UNKNOW.equalsIgnoreCase(result.trim())) {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getExtraInfo() != null) {
                    result = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        if (TextUtils.isEmpty(result) || WIFISSID_UNKNOW.equalsIgnoreCase(result.trim())) {
            result = getSSIDByNetworkId(context);
        }
        return result;
    }

    //get NetworkInfo object
    public NetworkInfo getNetworkInfo(Context context) {
        // Returns null when the service is missing, when no network is active or when the lookup
        // throws.
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectManager != null)
                networkInfo = connectManager.getActiveNetworkInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return networkInfo;
    }

    /**
     * 通过networkId 获取SSID
     */
    private String getSSIDByNetworkId(Context context) {
        // Returned as is when nothing matches. A configured SSID found here loses its quotes.
        String result = WIFISSID_UNKNOW;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo currentWifi = wifiManager.getConnectionInfo();
            int netWordId = currentWifi.getNetworkId();
            List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
            // Matches the current network id against the saved configurations; the first match
            // wins.
            for (WifiConfiguration config : configuredNetworks) {
                if (config.networkId == netWordId) {
                    result = config.SSID.replace("\"", "");
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The device answers "send password sucess" (as spelled) on acceptance; any other success text
     * leaves the flow waiting for the tick timeout, and a reply after the timeout is ignored.
     */
    private void connect() {
        // The device is reached while the phone is on its AP, and the credentials go out with the
        // truncated did. An error retries after five seconds unless status has reached 100, as it
        // does after step 4 or onDestroy.
        GzUtils.deviceSetWiFiInfo(did, wifiname, wifipsw, new DevSetWiFi.Callback() {
            @Override
            public void onError(Exception ex) {
                if (status < 100) {
                    mHandler.sendEmptyMessageDelayed(3, 5000);
                }
            }

            @Override
            public void onSucess(String data) {
                Log.i("==>", "=============================onSucess=" + data);
                // After acceptance the phone is moved off the AP one second later, but only if the
                // last connected name still contains did. On Lollipop and later, event 124 is
                // sent, which ApConfigActivity handles by releasing its network binding; otherwise
                // the phone joins the home network directly.
                if ("send password sucess".equals(data) && status < 100) {
                    isCont = true;
                    setStepUI(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SSID.contains(did)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    EventUtil.sendEvent(new EventBean(124));

                                } else {
                                    wificonnect(wifiname, wifipsw);
                                }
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
        // Setting 100 ends the ticker after its current sleep and stops further error retries.
        // Clearing the handler drops any pending ticks, timeouts and retries.
        status = 100;
        mHandler.removeCallbacksAndMessages(null);
        if (mWifiConnectBroadcastReceiver != null) {
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        }
        EventUtil.unregister(this);
        Intent udpReceiverService = new Intent(this, UdpReceiverService.class);
        stopService(udpReceiverService);
        if (receiver != null) {

            unregisterReceiver(receiver);
        }

    }

    /********************************
     * 初始化控件
     **********************************/
    void initView() {
        img_center = (ImageView) findViewById(R.id.img_center);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_text_center = (LinearLayout) findViewById(R.id.ll_text_center);
        tv_con_notice = (TextView) findViewById(R.id.tv_con_notice);
        tv_con_status = (TextView) findViewById(R.id.tv_con_status);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        cb_step1 = (CheckBox) findViewById(R.id.cb_step1);
        cb_step2 = (CheckBox) findViewById(R.id.cb_step2);
        cb_step3 = (CheckBox) findViewById(R.id.cb_step3);
    }

    public void onEventMainThread(EventBean event) {
        // Event 116 with this device's id counts as success only after the device accepted the
        // details and once the phone has left the AP, meaning the last known SSID is set and no
        // longer contains did.
        switch (event.getMsg()) {
            case 116: {
                String did3 = event.getMsg2();
                if (did3.equals(did) && isCont) {
                    Log.i("==>", "==当前wifi=" + SSID);
                    if (!TextUtils.isEmpty(SSID)) {
                        if (!SSID.contains(did)) {
                            Log.i("==>", "==当21423523523523523525235235=" + SSID);
                            isDone = false;
                            setStepUI(3);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs on the ticker thread, so each tick is one second of sleep.
     */
    private void doWork() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*********************************
     * 设置连接的状态
     * @param step 当前所在的步骤
     *********************************/
    void setStepUI(int step) {
        // Steps 0 to 2 show the spinner at 0, 35 and 60 percent with that many checks ticked.
        // Steps 1 and 2 also set status and take 20 off status2. Step 3 is the success view and
        // step 4 the timeout view.
        switch (step) {
            case 0: {
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                tv_percent.setText("0");
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                ll_status.setVisibility(View.GONE);
                cb_step1.setChecked(false);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                break;
            }
            case 1: {
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                status = 35;
                status2 -= 20;
                tv_percent.setText("35");
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                ll_status.setVisibility(View.GONE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                break;
            }
            case 2: {
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                status = 60;
                status2 -= 20;
                tv_percent.setText("60");
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                ll_status.setVisibility(View.GONE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(true);
                cb_step3.setChecked(false);
                break;
            }
            case 3: {
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ll_text_center.setVisibility(View.GONE);
                // 99 leaves room for one last tick, which brings status to 100 and ends the
                // ticker. isDone is already false, so that tick does not lead to step 4.
                status = 99;
                tv_percent.setText("99");
                tv_con_status.setText(R.string.ap_connect_success);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_green));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                ll_status.setVisibility(View.GONE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(true);
                cb_step3.setChecked(true);

                //添加成功，回到列表
                EventUtil.sendEvent(new EventBean(110));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);

                break;
            }
            case 4: {
                // The timeout moves the phone off the AP the same way the success path does. It
                // then sets status to 100 to end the ticker and cancels any pending send retry,
                // and ll_status shows the choices handled by selectWifi and selectReticle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    EventUtil.sendEvent(new EventBean(124));

                } else {
                    wificonnect(wifiname, wifipsw);
                }
                status = 100;
                mHandler.removeMessages(3);
                tv_con_notice.setText(R.string.ap_connect_notice4);
                ll_status.setVisibility(View.VISIBLE);
                cb_step1.setChecked(false);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);

                isCont = false;
                Log.i("==>", "==当前wifi22222222222222222222=" + SSID);
                if (SSID.contains(did)) {

                }
                break;
            }
            default:
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    public void selectWifi(View view) {
        // Event 125 also closes ApConfigActivity, so both screens are left.
        EventUtil.sendEvent(new EventBean(125));
        finish();
    }

    public void selectReticle(View view) {
        // Event 110 closes ApConfigActivity as well.
        EventUtil.sendEvent(new EventBean(110));
        finish();
    }

    // 监听设备返回的局域网did
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String did_str = b.getString("did_str");
                Log.i("==>", "====================配网11111111111111====" + did_str);
                if (did_str != null) {
                    // A did_str containing the truncated did means the device is on the local
                    // network; isDone keeps step 3 from running twice.
                    if (did_str.contains(did)) {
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
