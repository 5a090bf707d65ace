/*
 * Device list screen: it first shows devices cached in the local DeviceDao table, then asks the
 * GzUtils SDK for the account's camera list and merges the reply into devicesData, the same list
 * the DeviceAdapter draws. SDK replies reach setMessage keyed by msgid or cmd, per-device data and
 * online state arrive through the DeviceCallBack in getCameraList, and other screens talk to it
 * with numbered EventBean posts handled in onEventMainThread. After a normal list load it rewrites
 * the local table, then AddTask subscribes push-enabled devices and chains the testLogin requests,
 * with KafkaTask storing any alarms returned. After a pull-to-refresh it queries device info
 * through GetElectricity instead. The isDevLogin and isRefresh flags choose which of these paths
 * runs, and the static device counts detect list size changes between loads.
 */
package com.sytalia.gzcamera.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AlbeLio.AiPNDataCenter;
import com.Engine.nsEngine.Key;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.DeviceCallBack;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Activity.LoginActivity;
import com.sytalia.gzcamera.Adapter.DeviceAdapter;
import com.sytalia.gzcamera.Bean.BatteryInfo;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.Data;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.KafkaBean;
import com.sytalia.gzcamera.Bean.NickDataBean;
import com.sytalia.gzcamera.Bean.Value;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.NetworkReceiver;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.SharePreUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;
import com.sytalia.gzcamera.kafka.testLogin01;
import com.sytalia.gzcamera.kafka.testLogin1;
import com.sytalia.gzcamera.kafka.testLogin2;
import com.sytalia.gzcamera.kafka.testLogin3;
import com.sytalia.gzcamera.zxing.activity.CaptureActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 主页1
 * 设备列表
 */
public class MainFragment1 extends Fragment implements View.OnClickListener, MessageCallBack, LogCallBack {

    /**
     * Also used as the boolean extra key on the LoginActivity intent when the account is reported
     * signed in elsewhere.
     */
    public static final String TAG = "MainFragment1";
    private ImageView btn_adddev;
    private ImageView addDeviceBtn_center;//添加设备

    private Activity context;

    /**
     * DeviceAdapter is built over this same list, so it is changed in place (clear, addAll,
     * setters) instead of replaced, and rows are found in it by camera id.
     */
    public List<Camerainfolist> devicesData = new ArrayList<>();
    private ListView devicesListView;
    private DeviceAdapter deviceAdapter;
    private ImageView iv_dev_list;
    private RelativeLayout no_network, rl_add_device, rl_all_dev;
    /**
     * isVisible follows onResume and onPause so network events only toggle the views while shown;
     * isDevLogin is false from devLogin until an accountLogin reply with status 200, and
     * pull-to-refresh logs in again while it is false.
     */
    private boolean isVisible = true, isDevLogin = true;

    private View contentView;
    /**
     * Static id passed to every testLogin request; holds ANDROID_ID or, when that is null, the
     * current time in milliseconds as text.
     */
    public static String fef;
    /**
     * Built by AddTask on a background thread and read in its onPostExecute; each run replaces the
     * list.
     */
    private List<String> topics;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True except during a pull-to-refresh: onRefresh sets it false and the delayed runnable sets
     * it back, and it decides whether a GetCameraList reply redraws at once and subscribes, or
     * waits and queries devices instead.
     */
    private boolean isRefresh = true;
    private boolean batvalueDev = false;
    private NetworkReceiver networkReceiver;
    /**
     * Static, so they outlive the fragment: firstDevListSize is the count after the latest
     * GetCameraList reply, lastDevListSize the count last announced with event 120.
     */
    private static int firstDevListSize, lastDevListSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_main_fragment1, container, false);

        // Registered before any request is sent so events posted in reply reach onEventMainThread;
        // undone in onDestroyView.
        EventUtil.register(this);

        context = getActivity();

        // init must run first because it finds the views and creates deviceAdapter, which initData
        // and every callback use.
        init();
        initData();//获取设备列表

        // Apps targeting Android 7.0 and later don't receive CONNECTIVITY_ACTION through a
        // manifest receiver, so it is registered at runtime here and released in onDestroyView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0 监听网络
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkReceiver();
            getActivity().registerReceiver(networkReceiver, filter);
        }

        String androidID = Settings.System.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidID != null) {
            fef = androidID;
        } else {
            fef = System.currentTimeMillis() + "";
        }

        return contentView;
    }

    private void getCameraList() {


        // Points the SDK's message and log callbacks at this fragment so replies land in
        // setMessage and setMsg below.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        //获取登录信息
        GzUtils.accountGetDeviceList(new DeviceCallBack() {
            @Override
            public void setMessage(String json) {
                // Each call carries one device as JSON; it only refreshes fields of a row already
                // in devicesData, matched by camera id, and never adds a row.
                Camerainfolist gsonObjectbean = (Camerainfolist) Utils.getGsonObjectbean(json, Camerainfolist.class);
                String cameraid = gsonObjectbean.getCameraid();
                updateDevItem(cameraid, 0, gsonObjectbean);
            }

            @Override
            public void setState(String cameraid, String state) {
                Log.i("==>", "=====设备状态：=" + cameraid + "===" + state);
                // State "-1" marks the row offline with its cached picture and posts event 112;
                // "1" posts event 116 and asks the device for info unless its model is 1; any
                // other value is ignored.
                if (state.equals("-1")) {//1:在线   -1：离线
                    updateDevItem(cameraid, 1, state);
                    EventUtil.sendEvent(new EventBean(112, cameraid));
                } else if (state.equals("1")) {//设备从离线到在线
                    //设备变更为在线
                    EventUtil.sendEvent(new EventBean(116, cameraid));
                    for (Camerainfolist data : devicesData) {
                        if (data.getCameraid().equals(cameraid)) {
                            if (data.getDevicemodel() == 1) {
                                // Returning ends this callback, so a model-1 device gets no
                                // deviceGetInfo2 request.
                                return;
                            }
                            //----------查询电量----------------
                            GzUtils.deviceGetInfo2(cameraid);
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Binds views and listeners, sets up pull-to-refresh, and fills devicesData from the local
     * table so the last known list shows before any network reply.
     */
    public void init() {
        btn_adddev = (ImageView) contentView.findViewById(R.id.btn_adddev);
        no_network = (RelativeLayout) contentView.findViewById(R.id.no_network);
        rl_all_dev = (RelativeLayout) contentView.findViewById(R.id.rl_all_dev);
        iv_dev_list = (ImageView) contentView.findViewById(R.id.iv_dev_list);
        addDeviceBtn_center = (ImageView) contentView.findViewById(R.id.addDeviceBtn_center);
        rl_add_device = (RelativeLayout) contentView.findViewById(R.id.rl_add_device);

        btn_adddev.setOnClickListener(this);
        no_network.setOnClickListener(this);
        addDeviceBtn_center.setOnClickListener(this);
        iv_dev_list.setOnClickListener(this);

        no_network.setVisibility(View.INVISIBLE);//INVISIBLE VISIBLE

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Taken before the reload, so the wait below is based on the list shown when the
                // refresh began.
                int size = devicesData.size();
                // With this false the GetCameraList reply neither redraws at once nor
                // resubscribes; it queries device info, and the runnable below redraws when the
                // wait ends.
                isRefresh = false;
                //---------设备列表---------------

                if (isDevLogin) {
                    initData();
                } else {
                    devLogin();
                }

                // The spinner stops after a fixed wait, not on a reply: 3000 ms for up to three
                // devices, otherwise 3000 plus 200 per device, so 5 devices wait 4000 ms. Only if
                // the spinner is still showing does it redraw and set isRefresh back to true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                            deviceAdapter.notifyDataSetChanged();
                            isRefresh = true;
                        }
                    }
                }, size > 3 ? 3000 + size * 200 : 3000);

            }
        });

        devicesListView = (ListView) contentView.findViewById(R.id.devicesListView);
        // deviceType is stored as text and read with Integer.parseInt, so a non-numeric value in
        // the table throws here.
        DeviceDao dao = new DeviceDao(getActivity());
        final List<DeviceInfo> data = dao.findAll();
        for (DeviceInfo deviceInfo : data) {
            Camerainfolist camerainfolist = new Camerainfolist();
            camerainfolist.setCameraid(deviceInfo.getDeviceId());
            camerainfolist.setCameraname(deviceInfo.getDeviceName());
            camerainfolist.setPush(deviceInfo.getPush());
            camerainfolist.setDevicemodel(Integer.parseInt(deviceInfo.getDeviceType()));
            devicesData.add(camerainfolist);
        }

        deviceAdapter = new DeviceAdapter(context, devicesData);
        devicesListView.setAdapter(deviceAdapter);
        // rl_add_device is shown in place of the list whenever devicesData is empty.
        devicesListView.setEmptyView(rl_add_device);
        //切换设备列表 和报警消息列表
        Boolean devListSwitch = (Boolean) SharePreUtil.getBoolean(context, "dev_switch_set", false);
        deviceAdapter.setSwitch(devListSwitch);
        iv_dev_list.setImageResource(devListSwitch ? R.mipmap.ic_dev_list : R.mipmap.ic__dev_list);

    }

    /**
     * 根据设备ID，遍历条目，找到对应的设备条目，更新
     *
     * @param deviceId
     * @param mClass
     * @param dataObject
     */
    private void updateDevItem(String deviceId, int mClass, Object dataObject) {

        // Only the first row whose camera id equals deviceId is changed and redrawn through
        // updataView; with no match nothing happens. mClass picks the fields: 0 copies picture,
        // caution and online state from a Camerainfolist or battery values from a BatteryInfo, 1
        // marks offline, 2 sets caution from a Boolean, 3 sets the name from a String. A payload
        // of another type leaves the item as it was, yet the row is still redrawn.
        for (int i = 0; i < devicesData.size(); i++) {

            if (devicesData.get(i).getCameraid().equals(deviceId)) {

                Camerainfolist item = devicesData.get(i);

                if (mClass == 0) {//更新 设备数据 或 电量

                    if (dataObject instanceof Camerainfolist) {

                        Camerainfolist dataBean = (Camerainfolist) dataObject;

                        item.setPicturepath(dataBean.getPicturepath());//图片
                        item.setCaution(dataBean.isCaution());//是否开启布防
                        item.setIsline(dataBean.getIsline());//0:离线  1在线

                    } else if (dataObject instanceof BatteryInfo) {

                        BatteryInfo batteryInfo = (BatteryInfo) dataObject;
                        item.setBatvalue(batteryInfo.getBatvalue());
                        item.setBatstate(batteryInfo.getBatstate());

                    }

                } else if (mClass == 1) {//更新 设备离线
                    // An offline row shows the picture file named after the device, so id ABC
                    // gives Path_pic, a separator, then ABC.jpg.
                    item.setPicturepath(Manager.Path_pic + File.separator + deviceId + ".jpg");
                    item.setIsline(0);//设备离线

                } else if (mClass == 2) {//更新 设备布防状态

                    if (dataObject instanceof Boolean) {
                        boolean bu = (boolean) dataObject;
                        item.setCaution(bu);
                    }
                } else if (mClass == 3) {//更新 设备名称

                    if (dataObject instanceof String) {
                        item.setCameraname((String) dataObject);
                    }

                }

                deviceAdapter.updataView(i, devicesListView, item);

                break;
            }
        }

    }

    /**
     * Logs in again with the username and password cached in GzApplication; isDevLogin stays false
     * until setMessage sees accountLogin with status 200. When offline it shows the no-network
     * view and leaves isDevLogin unchanged.
     */
    private void devLogin() {
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            no_network.setVisibility(View.VISIBLE);
            rl_all_dev.setVisibility(View.INVISIBLE);
            return;
        }

        isDevLogin = false;
        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);
        GzApplication gzApplication = GzApplication.getInstance();

        String username = gzApplication.getUsername();
        String password = gzApplication.getPassword();
        GzUtils.accountLogin(username, password);
    }

    /**
     * Offline, it shows the no-network view and stops; online, it shows the list area and requests
     * the camera list, unless isFastDouble returns true, in which case no request is sent.
     */
    private void initData() {
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            no_network.setVisibility(View.VISIBLE);
            rl_all_dev.setVisibility(View.INVISIBLE);
            return;
        }
        no_network.setVisibility(View.GONE);
        rl_all_dev.setVisibility(View.VISIBLE);
        if (ProgressDialogUitls.isFastDouble()) {
            return;
        }

        getCameraList();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Registers this fragment again each time it comes to the foreground, so if another screen
        // set its own callbacks meanwhile, replies are routed here again.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);


    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * 订阅基本信息：主题，和必要信息
     */
    public void subscribeBasicInfo() {
        // The table read and subscription calls run in AddTask, off the main thread.
        new AddTask().execute();
    }

    /**
     * 订阅主题，成功后拉取报警消息
     *
     * @param topics
     */
    private void getNotcie(List<String> topics) {
        // Each of the three requests starts only from the previous one's success: subscribe the
        // topics, fetch alarms, then a last call whose result is ignored. An error is only logged
        // and ends the chain at that step.
        new testLogin01(fef, topics).excute(new testLogin01.Callback() {
            @Override
            public void onError(Exception exception) {
                Log.i("==>", "订阅失败" + exception.toString());
            }

            @Override
            public void onSucess(String success) {
                Log.i("==>", "订阅成功");
                //拉取报警消息
                new testLogin2(fef).excute(new testLogin2.Callback() {
                    @Override
                    public void onError(Exception exception) {
                        Log.i("==>", "=========================kafka222222222=" + exception.toString());
                    }

                    @Override
                    public void onSucess(String success) {
                        // An empty reply or a literal "[]" means no alarms; otherwise the JSON
                        // array text is parsed and stored by KafkaTask. The last request runs in
                        // both cases.
                        if (!TextUtils.isEmpty(success) && !success.equals("[]")) {
                            new KafkaTask().execute(success);
                        }
                        new testLogin3(fef).excute(new testLogin3.Callback() {
                            @Override
                            public void onError(Exception exception) {
                                Log.i("==>", "=========================kafka3333333333333333333=" + exception.toString());
                            }

                            @Override
                            public void onSucess(String s) {
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * 访问设备获取电量
     *
     * @param deviceId
     */
    public void AccessElectricity(String deviceId) {
        // An empty id queries every listed device; a non-empty id queries only that one.
        new GetElectricity(deviceId).execute();
    }

    @Override
    public void onClick(View v) {

        // no_network retries the load, both add buttons open the QR scanner activity, and
        // iv_dev_list toggles the adapter mode.
        switch (v.getId()) {
            case R.id.no_network://断网重试
                initData();
                break;

            case R.id.addDeviceBtn_center://添加设备
            case R.id.btn_adddev:
                startActivity(new Intent(context, CaptureActivity.class));
                break;

            case R.id.iv_dev_list://切换设备列表 和报警消息
                switchDev();
                break;
        }
    }

    private void switchDev() {

        Boolean devListSwitch = (Boolean) SharePreUtil.getBoolean(context, "dev_switch_set", false);
        // The icon is picked from the old value with the images swapped relative to init, so it
        // matches the new value; the flag is saved so init restores the same mode next time.
        iv_dev_list.setImageResource(devListSwitch ? R.mipmap.ic__dev_list : R.mipmap.ic_dev_list);
        deviceAdapter.setSwitch(!devListSwitch);
        deviceAdapter.notifyDataSetChanged();
        SharePreUtil.saveBoolean(context, "dev_switch_set", !devListSwitch);
    }

    @Override
    public void setMessage(final String json) {

        Log.i("==>", "=f1=setMessage==" + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys become empty strings, so a message without msgid or cmd matches no
            // branch; values are turned into text with + "", so a numeric 200 still equals "200".
            String msgid = jsonObject.has("msgid") ? jsonObject.get("msgid") + "" : "";
            String statuscode = jsonObject.has("statuscode") ? jsonObject.get("statuscode") + "" : "";
            String data = jsonObject.has("data") ? jsonObject.get("data") + "" : "";
            String cmd = jsonObject.has("cmd") ? jsonObject.get("cmd") + "" : "";

            // msgid branches are tested before cmd branches, so a message whose msgid matches an
            // earlier branch never reaches the cmd checks.
            if ("accountLogin".equals(msgid)) {//登录
                if ("200".equals(statuscode)) {
                    isDevLogin = true;
                    initData();
                }

            } else if ("GetCameraList".equals(msgid)) {//设备列表

                if ("200".equals(statuscode)) {

                    no_network.setVisibility(View.INVISIBLE);
                    DeviceDao dao = new DeviceDao(context);
                    //有设备
                    if (!TextUtils.isEmpty(data)) {
                        // Server entries take the locally stored name, push flag and new-message
                        // flag wherever a stored id matches.
                        Data data1 = (Data) Utils.getGsonObjectbean(
                                data, Data.class);
                        //有昵称的设备列表
                        List<Camerainfolist> camerainfoList = data1.getCamerainfolist();
                        //数据库中原添加过的
                        final List<DeviceInfo> deviceInfos = dao.findAll();
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            String deviceId = deviceInfo.getDeviceId();
                            for (Camerainfolist devices1 : camerainfoList) {
                                String deviceId1 = devices1.getCameraid();
                                // Ids longer than 17 characters are cut to their first 17 before
                                // comparing, so a 20-character id matches a stored 17-character
                                // one; the same cut is used when saving below.
                                if (deviceId1.length() > 17) {
                                    deviceId1 = deviceId1.substring(0, 17);
                                }
                                //与数据库重合的项
                                if (deviceId1.equals(deviceId)) {
                                    devices1.setCameraname(deviceInfo.getDeviceName());//更新设备名称
                                    devices1.setPush(deviceInfo.getPush());//是否订阅
                                    devices1.setNewMessage(deviceInfo.getNewMessage());//更新新消息

                                }
                            }

                        }

                        //更新ui 刷新列表
                        devicesData.clear();
                        // The list is filled in place so the adapter holding it sees the server
                        // list; during a pull-to-refresh the redraw waits for the delayed
                        // runnable.
                        devicesData.addAll(camerainfoList);
                        if (isRefresh) {
                            deviceAdapter.notifyDataSetChanged();
                        }

                        //清空数据库
                        dao.deleteAll();
                        boolean newMsg = false;
                        for (Camerainfolist devices : camerainfoList) {
                            String cameraId = devices.getCameraid();// 设备号
                            if (cameraId.length() > 17) {
                                cameraId = cameraId.substring(0, 17);
                            }
                            //当前用户的设备
                            int push = 0;
                            // push is kept only for devices with own equal to 1; the rest are
                            // saved with push 0, so AddTask never subscribes them.
                            if (devices.getOwn() == 1) {
                                push = devices.getPush();//是否开启消息推送
                            }

                            String name = TextUtils.isEmpty(devices.getCameraname()) ? cameraId : devices.getCameraname();//昵称
                            //添加到数据库
                            dao.add(GzApplication.getInstance().getUsername(), cameraId, name, "admin", devices.getDevicemodel() + "", push, devices.getNewMessage());

                            //消息列表显示红点
                            if (devices.getNewMessage() == 1) {
                                // Any device with newMessage 1 makes a single event 118 go out
                                // after the loop.
                                newMsg = true;
                            }

                        }
                        if (newMsg) {//有消息就发送通知
                            EventUtil.sendEvent(new EventBean(118));
                        }

                        firstDevListSize = devicesData.size();
                        // A refresh queries info for all devices; a normal load subscribes push
                        // topics instead.
                        if (!isRefresh) {
                            AccessElectricity("");//查询设备电量
                        } else {
                            subscribeBasicInfo();//订阅设备主题，用于推送消息
                        }

                        //界面无设备，清空列表和删除数据库
                    } else {
                        // An empty data field means no devices: the rows, the table and the stored
                        // count are all cleared.
                        devicesData.clear();
                        deviceAdapter.notifyDataSetChanged();
                        dao.deleteAll();
                        firstDevListSize = 0;
                    }
                    //设备数量变化，更新界面
                    if (firstDevListSize != lastDevListSize) {
                        lastDevListSize = firstDevListSize;
                        EventUtil.sendEvent(new EventBean(120));
                    }


                }

            } else if ("unbindcamera".equals(msgid)) {//删除设备
                if ("200".equals(statuscode)) {
                    ToastUtil.show(context, R.string.delete_success);
                    EventUtil.sendEvent(new EventBean(104));
                } else {
                    ToastUtil.show(context, R.string.delete_fail);
                }

            } else if ("shareuserunbindcamera".equals(msgid)) {//删除别人分享的设备
                if ("200".equals(statuscode)) {
                    ToastUtil.show(context, R.string.delete_success);
                    EventUtil.sendEvent(new EventBean(104));
                } else {
                    ToastUtil.show(context, R.string.delete_fail);
                }


            } else if ("notifyoffline".equals(cmd)) {//其他端登录
                // Acts only while isDevLogin is true, so it is ignored during a login started by
                // devLogin. It clears the cached credentials and opens LoginActivity in a new,
                // cleared task with TAG set to true.
                if ("200".equals(statuscode) && isDevLogin) {
                    Intent mIntent = new Intent(context, LoginActivity.class);
                    mIntent.putExtra(TAG, true);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    //清空用户名和密码信息
                    GzApplication.getInstance().saveUsername("");
                    GzApplication.getInstance().savePassword("");
                    startActivity(mIntent);
                }

            } else if ("setmotiondetectparam".equals(msgid)) {//设备布防

                // statuscode is read straight from the object here, so a reply without it throws
                // and is dropped by the catch below.
                if ("200".equals("" + jsonObject.get("statuscode"))) {
                    Utils.showToast(getActivity(), getText(R.string.set_alarm_param_succeed));
                }

            } else if ("getuserinfo".equals(msgid)) {//获取用户信息
                if ("200".equals(statuscode)) {
                    if (TextUtils.isEmpty(data)) return;

                    // The nickname is always saved and the avatar only when non-empty, then event
                    // 101 is posted.
                    NickDataBean nickDataBean = (NickDataBean) Utils.getGsonObjectbean(data, NickDataBean.class);
                    //保存昵称到缓存
                    GzApplication.getInstance().saveNickname(nickDataBean.getNickname());

                    String customimage = nickDataBean.getCustomimage();
                    //保存头像到缓存
                    if (!TextUtils.isEmpty(customimage))
                        GzApplication.getInstance().saveUserHead(customimage);
                    //更新侧边头像头像
                    EventUtil.sendEvent(new EventBean(101));
                }

            } else if ("LoginOutReq".equals(msgid)) {//退出登录
                //销毁进度框
                ProgressDialogUitls.dismissDarkProgressDialog(getActivity());
                // The progress dialog closes whatever the status. On 200 the cached credentials
                // are cleared only when cb_remember is false (default true), while the nickname
                // and the device table are always cleared before returning to LoginActivity.
                if ("200".equals(statuscode)) {
                    ToastUtil.show(getActivity(), getActivity().getText(R.string.sign_out));
                    boolean cb_remember = (boolean) SharePreUtil.getBoolean(getActivity(), "cb_remember", true);
                    if (!cb_remember) {//不记住密码
                        GzApplication.getInstance().saveUsername("");
                        GzApplication.getInstance().savePassword("");
                    }
                    GzApplication.getInstance().saveNickname("");
                    //清空设备列表
                    DeviceDao dao = new DeviceDao(getActivity());
                    dao.deleteAll();

                    //跳转到登录
                    IntentUtils.startActivity(getActivity(), LoginActivity.class);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                }

            } else if ("getbatteryinfo".equals(cmd)) {  //ptz电量

                // msgid goes out with the values in event 123; data must hold integer batvalue and
                // batstate, since the (int) casts throw on other types and the catch drops the
                // message.
                if ("200".equals("" + jsonObject.get("statuscode"))) {
                    if (TextUtils.isEmpty(data)) return;
                    batvalueDev = true;
                    JSONObject jsonObject1 = new JSONObject(data);
                    int batvalue = (int) jsonObject1.get("batvalue");
                    int batstate = (int) jsonObject1.get("batstate");
                    Log.i("==>", "==========batvalue+batstate=msgid=" + msgid + "==+==" + batvalue + "==+==" + batstate);
                    EventUtil.sendEvent(new EventBean(123, msgid, batvalue + "", batstate + ""));//发送到设备详情
                }

            } else if ("getdevicecab".equals(cmd)) {  //获取动力电源电量

                if ("200".equals("" + jsonObject.get("statuscode"))) {
                    if (TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject1 = new JSONObject(data);
                    int levelPtz = (int) jsonObject1.get("levelPtz");
                    int verPtz = (int) jsonObject1.get("verPtz");
                    // msgid is matched against camera ids; the row's values change but it is only
                    // redrawn at the adapter's next refresh.
                    for (int i = 0; i < devicesData.size(); i++) {
                        if (devicesData.get(i).getCameraid().equals(msgid)) {
                            Camerainfolist camerainfolist = devicesData.get(i);
                            camerainfolist.setLevelPtz(levelPtz);
                            camerainfolist.setVerPtz(verPtz);
                            break;
                        }
                    }
                }

            } else if ("getdeviceinfo".equals(cmd)) {  //获取设备信息

                if ("200".equals("" + jsonObject.get("statuscode"))) {
                    if (TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject1 = new JSONObject(data);
                    // The model text sets the type by substring in either case: G7 gives 0, W1
                    // gives 2, K6 gives 3, anything else also gives 0, so "w1-cam" gives 2.
                    String tag = "" + jsonObject1.get("model");
                    int deviceType = 0;
                    if (tag.contains("G7") || tag.contains("g7")) {
                        deviceType = 0;
                    } else if (tag.contains("W1") || tag.contains("w1")) {
                        deviceType = 2;
                    } else if (tag.contains("K6") || tag.contains("k6")) {
                        deviceType = 3;
                    }

                    // Sets devicemodel on the first row whose id equals msgid; values from here
                    // are 0, 2 or 3, never the model 1 that GetElectricity and the online callback
                    // skip.
                    for (int i = 0; i < devicesData.size(); i++) {
                        if (devicesData.get(i).getCameraid().equals(msgid)) {
                            devicesData.get(i).setDevicemodel(deviceType);
                            break;
                        }
                    }
                }

            }

        } catch (
                Exception e) {
            // A JSON or cast failure in any branch ends here, and the message is dropped after its
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(final String json) {
        if (json.equals("connect failed")) {

        } else if (json.contains("timeout")) {

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventUtil.unregister(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the try; below Android 7.0 networkReceiver stays null and nothing is
        // unregistered.
        try {

            if (networkReceiver != null)
                getActivity().unregisterReceiver(networkReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles EventBean posts routed through EventUtil: 102 and 103 switch the network views only
     * while resumed, with 103 true reloading the list; 104 requests the list again; 113 and 114
     * patch a row's caution or name; 122 is passed on as 121 only if that device's row is online.
     */
    public void onEventMainThread(EventBean bean) {
        int msg = bean.getMsg();
        switch (msg) {

            case 102:

                if (isVisible) {
                    no_network.setVisibility(View.VISIBLE);
                    rl_all_dev.setVisibility(View.INVISIBLE);
                }

                break;

            case 104:
                getCameraList();
                break;
            case 114://更新设备名称
                String msg2 = bean.getMsg2();
                updateDevItem(bean.getMsgDid(), 3, msg2);
                break;
            case 113://更新设备布防
                updateDevItem(bean.getMsgDid(), 2, bean.getMsgBoolean());
                break;
            case 122://设备在线时才转发
                String deviceId = bean.getMsg2();
                for (Camerainfolist data : devicesData) {
                    if (data.getCameraid().equals(deviceId)) {
                        // Only the first row with that id is checked; an unknown id sends nothing.
                        if (data.getIsline() == 1) {
                            EventUtil.sendEvent(new EventBean(121, deviceId));
                        }
                        break;
                    }
                }
                break;
            case 103:
                if (isVisible) {
                    if (bean.getMsgBoolean()) {
                        initData();
                    } else {
                        no_network.setVisibility(View.VISIBLE);
                        rl_all_dev.setVisibility(View.INVISIBLE);
                    }
                }
                break;

        }
    }


    /**
     * 订阅数据
     */
    private class AddTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Reads the table that the GetCameraList reply just rebuilt; only rows with push 1
            // become topics.
            DeviceDao dao = new DeviceDao(context);
            List<DeviceInfo> data1 = dao.findAll();
            topics = new ArrayList<>();
            for (DeviceInfo deviceInfo : data1) {
                if (deviceInfo.getPush() == 1) {
                    String deviceid = deviceInfo.getDeviceId();
                    // A device whose push key comes back empty is still added to topics but is not
                    // subscribed through AiPNDataCenter.
                    String gzPushKey = Key.getWebRtcNS().gzPushKey(deviceid);
                    if (!TextUtils.isEmpty(gzPushKey)) {
                        //订阅
                        AiPNDataCenter.getInstance().aipnSDK.enableSubscrib(deviceInfo.getPush() == 1, deviceid, gzPushKey, 0);
                        Log.i("==>", "==订阅中subscribKey=" + deviceid);
                    }
                    topics.add(deviceInfo.getDeviceId());
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Log.i("==>", "====订阅完成==");
            // With no push-enabled devices the testLogin chain is not started.
            if (topics.size() > 0) {
                new testLogin1(fef).excute(new testLogin1.Callback() {
                    @Override
                    public void onError(Exception exception) {
                        Log.i("==>", "=========================kafka11111=" + exception.toString());
                    }

                    @Override
                    public void onSucess(String success) {
                        // Passes the topics built in doInBackground on to getNotcie.
                        getNotcie(topics);
                    }
                });

            }

        }
    }

    /**
     * 向设备查询信息（电量）
     */
    private class GetElectricity extends AsyncTask<String, String, Boolean> {
        private String cameraId;

        GetElectricity(String cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // With an id, the loop breaks at the first matching row whether or not it was queried,
            // and a model-1 row gets no request; without one, every row except model 1 gets a
            // deviceGetInfo2 call.
            if (!TextUtils.isEmpty(cameraId)) {//指定设备
                for (Camerainfolist data : devicesData) {
                    if (data.getCameraid().equals(cameraId)) {
                        if (data.getDevicemodel() == 1) {
                            break;
                        }
                    GzUtils.deviceGetInfo2(data.getCameraid());
                    break;
                    }
                }
            } else {//设备列表全部查询
                for (Camerainfolist data : devicesData) {
                    if (data.getDevicemodel() == 1) {
                        continue;
                    }
                        GzUtils.deviceGetInfo2(data.getCameraid());
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Log.i("==>", "====获取电量完成==");

        }
    }

    /**
     * 解析kafka报警消息并存入数据库
     */
    private class KafkaTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // params[0] must be JSON array text; each element is parsed on its own and a null
                // bean is skipped.
                String success = params[0];
                org.json.JSONArray jsonArray = new org.json.JSONArray(success);
                for (int i = 0; i < jsonArray.length(); i++) {
                    KafkaBean kafkaBean = (KafkaBean) Utils.getGsonObjectbean(jsonArray.getString(i), KafkaBean.class);
                    if (kafkaBean != null) {
                        Value value = kafkaBean.getValue();
                        String deviceid = value.getDeviceid();
                        // Strips "-", "T", "Z" and ":" so an ISO-style timestamp becomes 14 digits
                        // matching yyyyMMddHHmmss. The pattern is parsed in UTC when the timestamp
                        // ends with Z, otherwise in the device's default time zone.
                        String alarmtime = value.getAlarmtime().replace("-", "").replace("T", "").replace("Z", "").replace(":", "");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        if (value.getAlarmtime().endsWith("Z")) {
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        }
                        // The try covers the whole loop, so a parse failure on one element stops
                        // all later elements, while rows already added stay in the table.
                        long time = sdf.parse(alarmtime).getTime();
                        int type = 2;//消息大类
                        int techtype = 1;//消息小类
                        // alarmtype sets the two stored categories as type/techtype: 1 gives 1/1,
                        // 16 gives 2/1, 32 gives 2/2, 65 gives 3/1, 67 gives 3/2, and any other
                        // value gives 4/1.
                        switch (value.getAlarmtype()) {
                            case 1:
                                type = 1;
                                techtype = 1;
                                break;
                            case 16:
                                type = 2;
                                techtype = 1;
                                break;
                            case 32:
                                type = 2;
                                techtype = 2;
                                break;
                            case 65:
                                type = 3;
                                techtype = 1;
                                break;
                            case 67:
                                type = 3;
                                techtype = 2;
                                break;
                            default:
                                type = 4;
                                techtype = 1;
                                break;
                        }
                        DeviceDao dao = new DeviceDao(getContext());
                        // Each alarm opens its own DeviceDao and is stored with the device id, the
                        // epoch milliseconds parsed above and the two categories.
                        dao.addNotice(deviceid, time, type, techtype, "null");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.i("==>", "====kafka完成==");
        }
    }
}
