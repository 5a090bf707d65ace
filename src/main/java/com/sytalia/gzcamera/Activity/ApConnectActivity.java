/*
 * Connects a device to a home Wi-Fi network by first joining the device's open hotspot, named
 * "0A-" plus the device id, then sending the home network name and password to the device through
 * the SDK and waiting for the device to report back. A background thread advances a progress
 * counter once a second and posts to mHandler, whose messages refresh the percentage, show the
 * timeout screen and send or resend the credentials. Wi-Fi broadcasts reach setWifiState, which
 * moves to step 1 once the phone is on the hotspot; a successful send moves to step 2; a UDP
 * broadcast or an event bus message naming the device ends in step 3 and closes the screen. The
 * flags isLinked, isCont and isDone keep each step from firing twice, and status reaching 100
 * stops both the thread and the retries.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class ApConnectActivity extends Activity {
    private Button button;
    private ProgressBar progressBar;
    private ImageView img_center;
    private CheckBox cb_step1;
    private CheckBox cb_step2;
    private CheckBox cb_step3;
    private LinearLayout ll_status;
    private LinearLayout ll_text_center;

    private TextView tv_con_notice;
    private TextView tv_con_status, tv_percent;
    private String Tag = "ApConnectActivity";
    private String wifiname = "";
    private String wifipsw = "";

    private String did = "";

    private MyReceiver receiver = null;

    /**
     * Starts true and is cleared once the device has reported, which stops MyReceiver and
     * onEventMainThread from finishing twice and stops the handler from showing a timeout at 100.
     */
    boolean isDone = true;//UDP是否绑定成功
    boolean isCont = false;//判断是否开始配网
    /**
     * 进入配网界面是否需要连接热点
     */
    private boolean isLinked = true;

    /**
     * WiFi 操作管理类
     */
    private WifiManager mWifiManager;
    /**
     * 监听 Wi-Fi 状态的BroadcastReceiver
     */
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;

    /**
     * 热点名字
     */
    private String ssid = "";
    /**
     * Unquoted hotspot name passed to wificonnect, while ssid keeps the quoted form that
     * setWifiState compares against.
     */
    private String ssid2 = "";

    /**
     * 记录时间
     */
    private int status = 0;
    /**
     * 用来记录假如一直停留在当前界面，超过的时间
     * 超时功能，超过40之后界面显示超时
     */
    private int status2 = 0;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 当前链接的WiFi
     */
    private String SSID = "";

    /**
     * Value getWifiSSID treats the same as an empty name before trying its next source, and the
     * value getSSIDByNetworkId returns when nothing matches.
     */
    private static final String WIFISSID_UNKNOW = "<unknown ssid>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_connect);

        EventUtil.register(this);

        // The extras must carry "did", since its length is read below without a null check.
        did = getIntent().getStringExtra("did");
        wifiname = getIntent().getStringExtra("wifiname");
        wifipsw = getIntent().getStringExtra("wifipsw");
        // Both names use the full id before the truncation below, so for did "ABC" ssid becomes
        // "\"0A-ABC\"" and ssid2 becomes "0A-ABC".
        ssid = "\"0A-" + did + "\"";
        ssid2 = "0A-" + did;

        initView();

        // From here on did holds at most Manager.IDLENTH characters, so the later checks against
        // device reports and the current SSID use this shorter prefix.
        if (did.length() > Manager.IDLENTH) {
            did = did.substring(0, Manager.IDLENTH);
        }
        // The UDP service broadcasts the action registered below, and MyReceiver reads the
        // "did_str" extra from it.
        startService(new Intent(ApConnectActivity.this, UdpReceiverService.class));
        receiver = new MyReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("com.sytalia.gzcamera.Utils.UdpReceiverService");
        registerReceiver(receiver, f);

        //wifi连接改变监听
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { // 监听 WIFI 状态
                    // 获取当前 WIFI 状态
                    int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    if (wifistate != WifiManager.WIFI_STATE_ENABLED) {
                        Toast.makeText(ApConnectActivity.this, R.string.ap_config_no_wifi, Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) { //监听网卡的链接状态
                    // When the extra is absent the fallback value is only logged and never equals
                    // ERROR_AUTHENTICATING.
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    Log.e("wifidemo", did + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                        Log.e("wifidemo", did + "onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//监听网络的连接状态
                    NetworkInfo info = intent.getParcelableExtra
                            (WifiManager.EXTRA_NETWORK_INFO);
                    // Only this branch drives the flow; the other two branches show a toast or
                    // write to the log.
                    NetworkInfo.DetailedState state = info.getDetailedState();
                    setWifiState(state);
                }
            }
        };

        mWifiConnectIntentFilter = new IntentFilter();
        mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // 监听wifi网络连接状态
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION); // 监听wifi连接状态广播,是否连接了一个有效路由
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // 监听wifi打开与否的状态
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);

        // Runs after both receivers are registered, so the CONNECTED broadcast caused by joining
        // the hotspot reaches setWifiState.
        doPos();
    }

    /**
     * Resets the UI to step 0, asks the system to join the device hotspot and starts the
     * one-second progress thread.
     */
    private void doPos() {
        setStepUI(0);
        //连接设备热点
        wificonnect(ssid2);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // status is the shown percentage and status2 counts seconds toward the timeout.
                // With no progress, status2 reaches 41 after about 41 seconds, so message 2 is
                // posted and the loop ends. Steps 1 and 2 each take 20 from status2, giving 20
                // more seconds per step, and setStepUI(4) or onDestroy set status to 100, which
                // ends the loop at its next check.
                while (status < 100) {
                    doWork();
                    status++;
                    status2++;
                    if (status2 > 40) {
                        mHandler.sendEmptyMessage(2);
                        break;
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private void wificonnect(String name) {
        // The hotspot is opened as a network with no password.
        WifiConfiguration wc = WifiSupport.createWifiConfig(name, null, WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
        WifiSupport.addNetWork(wc, this);
    }

    private void wificonnect(String name, String psw) {
        // Joins the home network with WPA using the credentials from the intent; only the
        // pre-Lollipop path in connect calls this.
        WifiConfiguration wc = WifiSupport.createWifiConfig(name, psw, WifiSupport.WifiCipherType.WIFICIPHER_WPA);
        WifiSupport.addNetWork(wc, this);
    }

    private void wifidisconnect(String name) {
        WifiConfiguration wc = WifiSupport.createWifiConfig(name, null, WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
        WifiSupport.removeNetWork(wc, this);
    }

    //Wifi状态改变时调用
    public void setWifiState(NetworkInfo.DetailedState state) {
        // Every CONNECTED broadcast refreshes SSID, which the send callback and onEventMainThread
        // later read to tell whether the phone is still on the hotspot.
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            SSID = getWifiSSID(this);
            // Adds quotes so the value matches ssid, which holds the quoted hotspot name.
            SSID = "\"" + SSID + "\"";
            Log.i("==>", "=========================getSSID()=" + SSID);
            // isLinked makes only the first connection to the hotspot advance to step 1 and
            // schedule the send.
            if (ssid.equals(SSID) && isLinked) {
                isLinked = false;
                setStepUI(1);
                //1S后发送WiFi信息给设备
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        }

    }

    /**
     * 获取当前连接WiFi名称
     */
    public String getWifiSSID(Context context) {
        // Tries three sources in turn: the WifiInfo name, then the active network's extra info,
        // then a lookup of the current network id in the saved configurations.
        String strSsid = null;
        WifiManager wifiMgr = null;
        wifiMgr = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (null != wifiInfo) {
            strSsid = wifiInfo.getSSID();
        }
        if (strSsid != null) {
            strSsid = strSsid.trim();
        }
        if (!TextUtils.isEmpty(strSsid)) {
            // Strips one pair of surrounding quotes, so "\"0A-ABC\"" becomes 0A-ABC.
            if (strSsid.charAt(0) == '"' && strSsid.charAt(strSsid.length() - 1) == '"') {
                strSsid = strSsid.substring(1, strSsid.length() - 1);
            }
        }
        if (TextUtils.isEmpty(strSsid) || WIFISSID_UNKNOW.equalsIgnoreCase(strSsid.trim())) {
            //从当前网络信息中获取ssid
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getExtraInfo() != null) {
                    // Removes every quote in the extra info rather than only the outer pair.
                    strSsid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        if (TextUtils.isEmpty(strSsid) || WIFISSID_UNKNOW.equalsIgnoreCase(strSsid.trim())) {
            // May still return WIFISSID_UNKNOW when no saved configuration matches.
            return getSSIDByNetworkId(context);
        }
        return strSsid;
    }

    // 获取当前的网络信息
    public NetworkInfo getNetworkInfo(Context context) {
        // Returns null when the service is missing, there is no active network, or the lookup
        // throws.
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                networkInfo = connectivity.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo;
    }

    private String getSSIDByNetworkId(Context context) {
        WifiManager wifiManager = null;
        wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        String ssid = WIFISSID_UNKNOW;
        // Compares the network id of the current connection with each saved configuration and
        // keeps the first match.
        if (mWifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            int networkId = connectionInfo.getNetworkId();
            List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : existingConfigs) {
                if (config.networkId == networkId) {
                    // config.SSID is quoted; setWifiState adds the quotes itself.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 发送WiFi信息给设备
     */
    private void connect() {

        // Sends the home credentials to the device named by did; the callbacks decide between
        // retrying and moving to step 2.
        GzUtils.deviceSetWiFiInfo(did, wifiname, wifipsw, new DevSetWiFi.Callback() {
            @Override
            public void onError(Exception e) {
                // On error the send is retried 5 seconds later through message 3, and this repeats
                // until status reaches 100 or setStepUI(4) removes the pending message.
                if (status < 100) {
                    mHandler.sendEmptyMessageDelayed(3, 5000);
                }
            }

            @Override
            public void onSucess(String msg) {
                Log.i("==>", "=============================onSucess=" + msg);
                // Only this exact reply string, before the timeout, counts as success; any other
                // message leaves the flow waiting and does not retry.
                if ("send password sucess".equals(msg) && status < 100) {
                    // isCont lets onEventMainThread accept a device report and lets the handler
                    // show a timeout when the count reaches 100 with no report.
                    isCont = true;
                    setStepUI(2);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After one second, if the phone is still on the device hotspot, newer
                            // systems raise event 124 for a listener elsewhere, and older systems
                            // join the home network directly.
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
        // Setting 100 ends the progress loop at its next check and makes the send callbacks skip
        // their retries and step changes.
        status = 100;
        // Drops pending progress, timeout and send messages so none runs on the destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        if (mWifiConnectBroadcastReceiver != null) {
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        }
        EventUtil.unregister(this);
        stopService(new Intent(ApConnectActivity.this, UdpReceiverService.class));
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    /**
     * Runs on the main thread: message 1 shows the count, 2 shows the timeout screen and 3 sends
     * the credentials.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tv_percent.setText(status + "");
                // When the count reaches 100 after the credentials were sent but before any device
                // report (isDone still true), the screen shows a timeout. If step 3 already
                // cleared isDone, nothing happens here.
                if (status == 100) {
                    //动画完成需要检查热点是否切换了,
                    if(isCont && isDone){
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
     * UDP回调
     */
    public void onEventMainThread(EventBean info) {
        // Accepts event 116 only when its second field equals the trimmed did and the credentials
        // have already been sent.
        if (info.getMsg() == 116) {
            if (info.getMsg2().equals(did) && isCont) {
                Log.i("==>", "==当前wifi=" + SSID);
                // Counts as success only when SSID is known and no longer names the device
                // hotspot, meaning the phone has left the hotspot.
                if (!TextUtils.isEmpty(SSID) && !SSID.contains(did)) {
                    Log.i("==>", "==当21423523523523523525235235=" + SSID);
                    // Clearing isDone stops MyReceiver from repeating step 3 and stops the
                    // handler's timeout check at 100.
                    isDone = false;
                    setStepUI(3);
                }
            }
        }
    }


    private void doWork() {
        try {
            // An interrupt is only logged, so the loop continues and the next tick comes early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    //0 切换wifi过程   1 连接到热点设备   2 正在发送wifi信息让设备连接  3 wifi连接成功  4超时  5绑定失败
    void setStepUI(int pos) {
        // Each case sets the full state of the shared views, so cases can be applied in any order;
        // cases 1 to 4 also move status, and cases 1 and 2 extend the timeout.
        switch (pos) {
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
            case 1:
                img_center.setImageResource(R.mipmap.img_ap_success);
                img_center.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_text_center.setVisibility(View.VISIBLE);
                // Jumping to 35 and taking 20 from status2 gives 20 more seconds before the
                // timeout.
                status = 35;
                status2 -= 20;
                tv_percent.setText("35");
                tv_con_status.setText(R.string.ap_connect_ing);
                tv_con_status.setTextColor(getResources().getColor(R.color.text_notice));
                tv_con_notice.setText(R.string.ap_connect_notice1);
                button.setVisibility(View.GONE);
                ll_status.setVisibility(View.VISIBLE);
                cb_step1.setChecked(true);
                cb_step2.setChecked(false);
                cb_step3.setChecked(false);
                break;
            case 2:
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
                // At 99 the progress thread makes one more tick to 100 and stops; the handler then
                // skips the timeout because isDone is already false.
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
                // Raises event 110 for a listener elsewhere, then closes the screen after 1.5
                // seconds so step 3 stays visible.
                EventUtil.sendEvent(new EventBean(110));

                new Handler().postDelayed(new Runnable() {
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
                // Forcing 100 ends the progress loop and blocks further send retries, and
                // removeMessages cancels any retry already queued.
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
                // With isCont false, a late device report can no longer reach step 3 through
                // onEventMainThread.
                isCont = false;
                Log.i("==>", "==当前wifi22222222222222222222=" + SSID);
                if (SSID.contains(did)) {

                }
                break;
            case 5:
                img_center.setImageResource(R.mipmap.img_ap_timeout);
                img_center.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ll_text_center.setVisibility(View.GONE);
                // Unlike case 4, this case leaves status, isCont and any queued retries unchanged.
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
     * Handles broadcasts from UdpReceiverService on the main thread and finishes the flow when the
     * reported id contains the trimmed did.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String _did = bundle.getString("did_str");
                Log.i("==>", "====================配网1111111111111111====" + _did);
                // Uses contains rather than equals because did may have been cut to
                // Manager.IDLENTH characters while the reported string can be longer.
                if (_did != null && _did.contains(did) && isDone) {
                    isDone = false;
                    setStepUI(3);
                }

            }

        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Resets the flow's counters and flags, closes this screen and raises event 126 for a listener
     * elsewhere.
     */
    public void reConnect(View view) {
        isCont = false;
        status = 0;
        status2 = 0;
        isDone = true;
        finish();
        EventUtil.sendEvent(new EventBean(126));
    }
}
