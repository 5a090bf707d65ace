/*
 * Shows and edits one camera's settings. initData lays out seven rows in the order of the index
 * constants and asks the SDK for system info. Replies to that and to later requests arrive as JSON
 * strings in setMessage, which branches on the cmd field and redraws single rows through
 * adapter.updataView. Until a successful getsysteminfo reply sets systemInfoBean, switch changes
 * and storage navigation send nothing. Public methods handle switch changes, volume, the offline
 * check and opening sub-screens, and a layout listener renames the device when the soft keyboard
 * closes.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlbeLio.AiPNDataCenter;
import com.Engine.nsEngine.Key;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.DevTopicManager;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.DeviceSetAdapter;
import com.sytalia.gzcamera.Bean.CameraSetBean;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.DevSystemInfoBean;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.SdCardBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.MenuItemWidget;
import com.sytalia.gzcamera.db.DeviceDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备设置
 */
public class DeviceSetActivity extends BaseActivity implements MenuItemWidget.OnMenuClickListener,
        OnItemClickListener, MessageCallBack, LogCallBack, DeviceSetAdapter.Host {

    /**
     * Row indexes into deviceSetData and the adapter; they must stay in the same order as the rows
     * added in initData.
     */
    public static final int CARD_STORAGE = 0;// 存储卡
    public static final int WIFI_SET = 1; // wifi设置
    public static final int FRAME_REVOLVE = 2; // 画面旋转
    public static final int NOTICE_PUSH = 3; // 推送通知
    public static final int PIR = 4; // 移动侦测
    public static final int TIME_ZONE = 5;//时区
    public static final int DEVICE_INFO = 6;//设备信息

    /**
     * Set only by toCardStorageActivity and cleared by the getsdcardparam reply, so only a query
     * the user started opens the storage screen, while a query started by event 117 just refreshes
     * sdCardBean.
     */
    private boolean toCard = false;// 是否是跳转到存储卡页面的
    /**
     * Filled from the system info reply; toWifiListActivity does nothing while it is still null.
     */
    private String ssid;
    /**
     * Null until the first successful getsysteminfo reply; onCheckedChanged and
     * toCardStorageActivity return early while it is null.
     */
    private DevSystemInfoBean systemInfoBean;
    private String TAG = "CameraSetActivity";
    private ListView setListView;
    private List<CameraSetBean> deviceSetData;// 用来显示摄像头设置界面数据的池子
    private DeviceSetAdapter adapter;
    private TextView textViiew1;// 标题
    private RelativeLayout deviceInfoLayout;// 设备信息部分
    private String cameraid;
    private EditText cameraName;// 摄像头名称
    private TextView cameraID;// 摄像头id
    private TextView tv_offline_device;// 当前摄像头离线时的标识
    private SdCardBean sdCardBean;
    /**
     * Last known name, taken from system info or from a setdeviceinfo reply; the keyboard listener
     * skips renaming while the field still equals it.
     */
    private String cName; //从服务器获取的名字
    /**
     * 0 shows the offline label; defaults to 1 when the extra is missing.
     */
    private int isline;
    /**
     * True from the layout pass that sees the keyboard open until the pass that sees it close, so
     * a rename is sent only after the keyboard has actually been shown.
     */
    boolean keyboard = false;// 软键盘是否弹出过

    @Override
    public int getLayoutResID() {
        return R.layout.activity_camera_set_layout;
    }

    @Override
    public void initView() {
        textViiew1 = (TextView) findView(R.id.textView1);
        setListView = (ListView) findView(R.id.lv_camera_set);
        tv_offline_device = (TextView) findView(R.id.tv_offline_device);
        deviceInfoLayout = (RelativeLayout) findView(R.id.deviceInfoLayout);
        cameraName = (EditText) findView(R.id.cameraName);
        cameraID = (TextView) findView(R.id.cameraID);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            cameraid = getIntent().getStringExtra("cameraid");
            isline = getIntent().getIntExtra("isline",1);
        }
        textViiew1.setText(R.string.dev_setting);

        // Seven rows in the order of the index constants; each right-hand text starts empty and is
        // filled when the system info reply arrives.
        deviceSetData = new ArrayList<CameraSetBean>();
        deviceSetData.add(new CameraSetBean(1, getString(R.string.card_storage_text), ""));
        deviceSetData.add(new CameraSetBean(1, getString(R.string.wifi_set), "", true));
        deviceSetData.add(new CameraSetBean(2, getString(R.string.frame_revolve_text), ""));
        deviceSetData.add(new CameraSetBean(2, getString(R.string.notice_push_text), "", true));
        deviceSetData.add(new CameraSetBean(1, getString(R.string.motion_detection_pir), "", true));
        deviceSetData.add(new CameraSetBean(1, getString(R.string.time_zone_text), "", true));
        deviceSetData.add(new CameraSetBean(1, getString(R.string.device_info_text), "", true));

        adapter = new DeviceSetAdapter(DeviceSetActivity.this, deviceSetData);
        setListView.setAdapter(adapter);

        // 如果当前摄像头离线，显示设备离线的标识
        if (isline == 0) {
            tv_offline_device.setVisibility(View.VISIBLE);
        }

        // Only sends the request; the row values and the name field are filled later in
        // setMessage.
        getData();
        cameraID.setText(cameraid);
    }

    @Override
    public void initListener() {
        // 监听软键盘有无的变化
        deviceInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                deviceInfoLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = deviceInfoLayout.getRootView().getHeight();
                // Height hidden below the visible frame; more than 200 px counts as the keyboard
                // being open. For example, a 1920 px root with a visible bottom of 1100 gives 820,
                // which is open, and a bottom of 1920 gives 0, which is closed.
                int heightDifference = screenHeight - r.bottom;
                // Only a change of the keyboard is handled: setCompoundDrawables requests another layout,
                // so doing it on every pass would re-run this listener on every frame.
                if ((heightDifference > 200) == keyboard) return;
                if (heightDifference > 200) {
                    keyboard = true;
                    /**弹出软键盘时，使输入框获取焦点光标起作用*/
                    cameraName.requestFocus();
                    // Hides the edit icon while typing; the else branch puts it back.
                    cameraName.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_set_name);
                    // setCompoundDrawables draws nothing without bounds, so the drawable is first
                    // sized to its minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cameraName.setCompoundDrawables(null, null, drawable, null);
                    // 清除获取焦点光标
                    cameraName.clearFocus();

                    // 更新摄像头名称到db和服务器
                    if (!keyboard) return;
                    // Only a non-empty name that differs from cName is sent; the setdeviceinfo
                    // reply in setMessage dismisses the dialog and stores the new name.
                    String name = cameraName.getText().toString();
                    if (!TextUtils.isEmpty(name) && !name.equals(cName)) {
                        // 重命名摄像头
                        ProgressDialogUitls.showDarkProgressDialog(context);
                        GzUtils.deviceSetNickName(cameraid, name);
                    }
                    // Cleared after the rename attempt, so the next close only acts after another
                    // open.
                    keyboard = false;
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a network connection no request is sent here; onResume still registers the
        // callbacks.
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            return;
        }
        // Callbacks are set before the request so that its reply is routed to setMessage.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);

        GzUtils.deviceGetSystemInfo(cameraid);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity again as the message and log receiver every time it comes back
        // to the foreground.
        setCallBack();

    }

    public void onEventMainThread(EventBean event) {
        // Event 111 asks for the time zone and event 117 for SD info again, after resetting the
        // callbacks so that the replies land in setMessage; event 115 closes the screen.
        if (event.getMsg() == 111) {
            setCallBack();
            GzUtils.deviceGetTimeZone(cameraid);
        } else if (event.getMsg()==117) {
            setCallBack();
            GzUtils.deviceGetSDInfo(cameraid);
        } else if(event.getMsg()==115) {
            DeviceSetActivity.this.finish();
        }
    }

    private void setCallBack() {
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
    }

    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and goes through toBack, which finishes with RESULT_OK and
        // no extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toBack() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loginOut() {
    }

    /**
     * 删除摄像头
     */
    public void deleteDevice(View v) {
        // The dialog reports the chosen button to onItemClick, which treats position 0, the single
        // confirm button, as the delete request.
        new AlertView(getString(R.string.prompt), getString(R.string.remove_the_dev),
                getString(R.string.cancel), new String[]{getString(R.string.confirm)}, null,
                DeviceSetActivity.this, AlertView.Style.Alert, this).setCancelable(true).show();
    }

    /**
     * 设备共享
     */
    public void share(View v) {
        // Passes whatever is typed in the name field at this moment, even if it has not been saved
        // yet.
        String deviceName = cameraName.getText().toString();
        Intent intent = new Intent(context, DeviceShareActivity.class);
        intent.putExtra("deviceId", cameraid);
        intent.putExtra("deviceName", deviceName);
        IntentUtils.startActivity(context, intent);
    }

    @Override
    public void onItemClick(Object o, int position) {
        switch (position) {
            case 0:
                // Deleting needs the network; the unbindcamera reply in setMessage dismisses the
                // dialog this step shows.
                if (!Utils.netWorkIsAvailable(context)) {
                    Utils.showToast(context, getText(R.string.network_error));
                    return;
                }
                // 删除摄像头
                ProgressDialogUitls.showDarkProgressDialog(DeviceSetActivity.this);
                GzUtils.accountDeleteDevice(cameraid);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMenuClick(View v) {

    }

    public void onCheckedChanged(int position, Boolean arg1) {
        // The new switch state is stored as "1" or "0" in the row before any check, so
        // deviceSetData keeps the user's choice even when no request is sent because system info
        // has not arrived yet.
        CameraSetBean bean = deviceSetData.get(position);
        bean.setRightText(arg1 ? "1" : "0");
        deviceSetData.set(position, bean);
        if (deviceSetData == null) {
            return;
        }

        if (systemInfoBean == null) {
            return;
        }

        // Position 2 is FRAME_REVOLVE: "1" means mirror true and "0" means false, so switching it
        // on sends deviceSetFlip(id, true).
        if (2 == position) {// 画面
            ProgressDialogUitls.showDarkProgressDialog(this);
            boolean mirror = Integer.parseInt(deviceSetData.get(FRAME_REVOLVE).getRightText()) == 1 ? true : false;
            GzUtils.deviceSetFlip(cameraid, mirror);

        } else if (position == NOTICE_PUSH) {//推送通知
            // The push choice is saved to the local database first; the push subscription is
            // switched on or off only when a non-empty push key exists for this device.
            DeviceDao deviceDao = new DeviceDao(this);
            deviceDao.updatePush(cameraid, Integer.parseInt(deviceSetData.get(NOTICE_PUSH).getRightText()));

            String subscribKey = Key.getWebRtcNS().gzPushKey(cameraid);
            if (!TextUtils.isEmpty(subscribKey)) {
                AiPNDataCenter.getInstance().aipnSDK.
                        enableSubscrib(Integer.parseInt(deviceSetData.get(NOTICE_PUSH).getRightText()) == 1 ? true : false, cameraid, subscribKey, 0);
                Log.i("==>", "==订阅中subscribKey222222222222=" + subscribKey);
            }

        }
    }

    public void onSeekBarChanged(int max) {
        Log.i("SetVolumnReq", "==SetVolumnReq" + max);
        try {
            // The volume value is sent straight to the device, and any exception is only printed.
            GzUtils.deviceSetVolume(cameraid, max);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回键
                toBack();
                break;

        }
    }
    /**
     * boolean 开启toast提示
     */
    public boolean toastShow() {
        // Returns false and shows a toast while the offline label is visible, so an action can be
        // blocked for an offline device.
        if (tv_offline_device.getVisibility() == View.VISIBLE) {
            ToastUtil.show(context, R.string.offline_and_unavailable);
            return false;
        } else {
            return true;
        }
    }
    /**
     * 跳转到设备信息页面
     */
    public void toDevInfoActivity() {
        Intent intent = new Intent(this, DevInfoActivity.class);
        intent.putExtra("cameraid", cameraid);
        intent.putExtra("net", ssid);
        intent.putExtra("deviceType", 1);
        IntentUtils.startActivity(this, intent);
    }

    /**
     * 跳转存储卡页面
     */
    public void toCardStorageActivity() {
        // Does not open the storage screen itself: it sets toCard and asks for SD info, and the
        // getsdcardparam reply in setMessage opens the storage screen.
        if (systemInfoBean == null) {
            return;
        }
        toCard = true;
        GzUtils.deviceGetSDInfo(cameraid);

    }

    /**
     * 跳转wifi设置页面
     */
    public void toWifiListActivity() {
        // Waits for the system info reply, which supplies the current SSID.
        if (ssid == null) return;
        Intent intent = new Intent(this, WifiListActivity.class);
        intent.putExtra("wifi_name", ssid);
        intent.putExtra("deviceId", cameraid);
        intent.putExtra("devicemodel", 1);
        IntentUtils.startActivity(this, intent);
    }

    /**
     * 跳转时区界面
     */
    public void toCountryActivity() {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("cameraid", cameraid);
        IntentUtils.startActivity(this, intent);
    }

    /**
     * 跳转到移动侦测界面
     */
    public void toPIRActivity() {
        Intent intent = new Intent(this, PIRActivity.class);
        intent.putExtra("cameraid", cameraid);
        IntentUtils.startActivity(this, intent);
    }

    @Override
    public void setMessage(String msgStr) {
        // Fields missing from the reply stay as empty strings, so no cmd branch matches. A parse
        // or cast error is caught and printed, and the rest of that reply is skipped.
        try {
            JSONObject jsonStr = new JSONObject(msgStr);
            String msgid = "";
            if (jsonStr.has("msgid")) {
                msgid = jsonStr.get("msgid") + "";
            }
            String statuscode = "";
            if (jsonStr.has("statuscode")) {
                statuscode = jsonStr.get("statuscode") + "";
            }
            String data = "";
            if (jsonStr.has("data")) {
                data = jsonStr.get("data") + "";
            }
            String cmd = "";
            if (jsonStr.has("cmd")) {
                cmd = jsonStr.get("cmd") + "";
            }

            if ("unbindcamera".equals(cmd)) {// 解绑设备
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                // Only status "200" counts as success: event 104 is broadcast, the device is
                // deleted from the local database and the screen closes.
                if ("200".equals(statuscode)) {

                    EventUtil.sendEvent(new EventBean(104));

                    new DeviceDao(DeviceSetActivity.this.getApplication()).delete(cameraid);
                    finish();
                } else {
                    showToast(getText(R.string.request_error));
                }
            } else if ("login".equals(cmd)) {
                if ("200".equals(statuscode)) {
                    // A successful login only shows a toast and leaves the progress dialog up; a
                    // failure dismisses it.
                    showToast(getText(R.string.ap_connect_cb_1));
                } else {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    showToast(getText(R.string.connect_device_fail));
                }
            } else if ("getsdcardparam".equals(cmd)) {
                if ("200".equals(statuscode) && !TextUtils.isEmpty(data)) {
                    sdCardBean = (SdCardBean) Utils.getGsonObjectbean(data, SdCardBean.class);
                    int freespace = sdCardBean.getFreespace();
                    int totalspace = sdCardBean.getTotalspace();
                    // Both sizes are divided by 1024 with integer division before the bean is
                    // passed on, so 5000 becomes 4.
                    freespace = freespace / 1024;
                    totalspace = totalspace / 1024;
                    freespace = Math.round(freespace);
                    totalspace = Math.round(totalspace);
                    sdCardBean.setFreespace((int) freespace);
                    sdCardBean.setTotalspace((int) totalspace);

                    if (toCard) {
                        toCard = false;
                        Intent intent = new Intent(this, CardStorageActivity.class);
                        intent.putExtra("sdCardBean", sdCardBean);
                        intent.putExtra("cameraid", cameraid);
                        IntentUtils.startActivity(this, intent);
                    }
                }
            } else if ("getsysteminfo".equals(cmd)) {
                if ("200".equals(statuscode) && !TextUtils.isEmpty(data)) {
                    // One reply refreshes the time zone, flip, card, Wi-Fi and push rows and the
                    // device name.
                    systemInfoBean = (DevSystemInfoBean) Utils.getGsonObjectbean(data, DevSystemInfoBean.class);
                    // 摄像头系统信息
                    String country = "GMT"+systemInfoBean.getTimezone();//国家
                    adapter.updataView(TIME_ZONE, setListView, new CameraSetBean(1, getResources().getString(R.string.time_zone_text), country,true));
                    // 画面旋转 0是function关闭，1是开启
                    adapter.updataView(FRAME_REVOLVE, setListView,
                            new CameraSetBean(2, getResources().getString(R.string.frame_revolve_text), "" + systemInfoBean.getMirror()));

                    // 拿到sd卡信息
                    int sdstatus = systemInfoBean.getSdstatus();//sd状态⓵正常⓶未插入⓷格式化中⓸读写错误
                    int residuebytel = systemInfoBean.getFreespace();//剩余空间
                    // Free space is divided by 1024 and shown in MB, or divided again and shown in
                    // G when above 1024. For example, 3,145,728 gives 3072 and then "3 G", while
                    // 524,288 gives "512 MB".
                    int residuebyte = Math.round(residuebytel/1024);
                    String text = getString(R.string.no_sd_card);
                    String size = " ";//容量
                    // Only status 1 shows the free space and status 3 the formatting text; any
                    // other status keeps the no-card text.
                    if (sdstatus == 1) {// 已加载且有数据
                        if (residuebyte > 1024) {
                            size = Math.round(residuebyte / 1024) + " G";
                        } else {
                            size = residuebyte + " MB";
                        }
                        text = getString(R.string.residue) + " " + size;
                    }else if (sdstatus == 3) {
                        text = getString(R.string.Formatting);
                    }
                    // 存储卡
                    adapter.updataView(CARD_STORAGE, setListView, new CameraSetBean(1,
                            getResources().getString(R.string.card_storage), text));


                    // Kept for toWifiListActivity and toDevInfoActivity.
                    ssid = systemInfoBean.getSsid();
                    // wifi
                    adapter.updataView(WIFI_SET, setListView, new CameraSetBean(1, getResources().getString(R.string.wifi_set), ssid, true));
                    /****************** 同步服务器设备名称 ********************/
                    String deviceName = systemInfoBean.getName();
                    // 记录发现的sn服务器上获取的名字
                    cName = deviceName;
                    // 设置到设备设置页面的设备名称栏
                    cameraName.setText(deviceName);

                    // 更新DB
                    DeviceDao deviceDao = new DeviceDao(context);
                    deviceDao.updateName(cameraid, deviceName);

                    Camerainfolist cameralistbean = new Camerainfolist();
                    cameralistbean.setCameraid(cameraid);
                    cameralistbean.setIsline(1);
                    cameralistbean.setCameraname(deviceName);

                    EventUtil.sendEvent(new EventBean(114, cameraid, deviceName));
                    DevTopicManager.getInstance().getDevice(cameraid).setName(deviceName);

                    // findById must return a stored record for this id; its saved push flag sets
                    // the push row.
                    int push = deviceDao.findById(cameraid).getPush();
                    adapter.updataView(NOTICE_PUSH, setListView, new CameraSetBean(2,
                            getResources().getString(R.string.notice_push_text), "" + push, true));

                }
            } else if ("setalarmparam".equals(cmd)) {//告警
                // These set replies all go through showStatus, which dismisses the dialog and
                // shows a success or failure toast depending on the status.
                showStatus(statuscode);
            } else if ("setimagparam".equals(cmd)) {//返回设置镜像结果
                showStatus(statuscode);
            } else if ("setrecordparam".equals(cmd)) {//返回设置视频录像参数结果
                showStatus(statuscode);
            } else if ("setmotiondetectparam".equals(cmd)) {//返回设置视频动态监测结果
                showStatus(statuscode);
            } else if ("setdeviceinfo".equals(cmd)) {// 更新设备信息
                showStatus(statuscode);
                // The name is taken from the field, not from the reply, and is saved to cName, the
                // database and event 114 whatever the status is.
                cName = cameraName.getText().toString();
                new DeviceDao(context).updateName(cameraid, cName);
                EventUtil.sendEvent(new EventBean(114, cameraid, cName));

            } else if ("setaudiooutvol".equals(cmd)) {//返回摄像头音量设置结果
            } else if ("getbatteryinfo".equals(cmd)) {//返回电量状态主动返回
                if ("200".equals(statuscode) && !TextUtils.isEmpty(data)) {
                    JSONObject datajson = new JSONObject(data);
                    // Both values are cast to int, so the reply must carry them as JSON integers;
                    // event 123 passes them on as strings together with the msgid.
                    int batvalue = (int) datajson.get("batvalue");
                    int batstate = (int) datajson.get("batstate");

                    EventUtil.sendEvent(new EventBean(123, msgid, "" + batvalue, "" + batstate));
                }
            } else if ("getcurrenttime".equals(cmd)) {
                if ("200".equals(statuscode) && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(data)) {
                    JSONObject datajson = new JSONObject(data);
                    // The timezone must be a JSON string because of the cast; it is appended to
                    // "GMT" and replaces the time zone row.
                    String timezone = "GMT"+(String) datajson.get("timezone");
                    adapter.updataView(TIME_ZONE, setListView, new CameraSetBean(1, getResources().getString(R.string.time_zone_text), timezone,true));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch dismisses the progress dialog before the result toast is shown.
     */
    private void showStatus(String statuscode){
        ProgressDialogUitls.dismissDarkProgressDialog(this);
        if ("200".equals(statuscode)) {
            showToast(getText(R.string.set_alarm_param_succeed));
        } else {
            showToast(getText(R.string.set_alarm_param_fail));
        }
    }

    @Override
    public void setMsg(String msg) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loginOut();
    }

    // 返回到上一界面
    @Override
    public void back(View v) {
        loginOut();
        super.back(v);
    }
}
