/*
 * Builds the settings screen for one camera. It lays out a fixed list of setting rows, asks the
 * device through GzUtils for its current values, and fills each row as replies reach setMessage,
 * which is registered as the message callback along with the log callback. Replies are told apart
 * by their "cmd" field and kept in bean fields, and later actions wait on those fields: toggles,
 * the detection-time screen, the WiFi screen and the memory-card screen do nothing until the
 * matching reply has arrived. Changes made in CameraSetAdapter come back through the Host methods
 * and are sent to the device under a progress dialog, and the matching "set..." replies close the
 * dialog and show a toast. EventBus events either re-request time-zone or memory-card data or
 * close the screen.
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
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.CameraSetAdapter;
import com.sytalia.gzcamera.Bean.AlarmParamBean;
import com.sytalia.gzcamera.Bean.CameraInfoBean;
import com.sytalia.gzcamera.Bean.CameraSetBean;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.ImagParamBean;
import com.sytalia.gzcamera.Bean.MotiondetectParamBean;
import com.sytalia.gzcamera.Bean.RecordPlanBean;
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

public class CameraSetActivity extends BaseActivity implements MenuItemWidget.OnMenuClickListener,OnItemClickListener, MessageCallBack ,LogCallBack, CameraSetAdapter.Host {

    private TextView textViiew1;
    private ListView setListView;
    private TextView tv_offline_device;
    /**
     * Device id from the launching intent. Every GzUtils request, DeviceDao update and started
     * screen is keyed by it.
     */
    private String cameraid;
    /**
     * Online flag from the intent, with a default of 1. A value of 0 shows the offline label,
     * which toastShow then checks.
     */
    private int isline;

    private String TAG="CameraSetActivity";

    private CameraSetAdapter adapter;
    private List<CameraSetBean> deviceSetData;
    /**
     * Cloud-storage text built from the getcamerainfo reply and passed to CloudStorageActivity as
     * "remaining_days". It stays empty until that reply succeeds.
     */
    private String payeffecttime="";
    private int devicemodel=0;
    /**
     * Last successful memory-card reply, with its free and total space already divided by 1024.
     * toCardStorageActivity does nothing while this is null.
     */
    private SdCardBean sdCardBean;
    /**
     * Set by toCardStorageActivity so that the next successful getsdcardparam reply opens
     * CardStorageActivity. It is cleared only when that happens, so it stays set while replies
     * fail.
     */
    private boolean toCard=false;
    /**
     * Network name from the getwifiinfo reply. It is null until then, and while it is null
     * toWifiListActivity does nothing.
     */
    private String ssid;
    /**
     * Filled by the getmotiondetectparam reply. The motion switch and the detection-time screen do
     * nothing without it.
     */
    private MotiondetectParamBean motiondetectBean;
    private ImagParamBean imagParamBean;
    private AlarmParamBean alarmParamBean;
    /**
     * Model from the intent, with a default of 0. Values 2 and 3 change some row types and the set
     * of requests in getData, and any other value takes the default path.
     */
    private int model=0;
    private RecordPlanBean recordPlanBean;
    /**
     * Name last known to match the device, set from the getdeviceinfo reply and after
     * setdeviceinfo. The keyboard listener sends a rename only when the edited text differs from
     * it.
     */
    private String cName;
    private RelativeLayout deviceInfoLayout;
    private EditText cameraName;
    private TextView cameraID;
    /**
     * True while the soft keyboard counts as open, so the layout listener acts only when the
     * keyboard opens or closes.
     */
    boolean keyboard = false;

    // 列表中各设置项的位置
    public static final int WIFI_SET = 1;
    public static final int FRAME_REVOLVE = 2;
    public static final int NOTICE_PUSH = 3;
    public static final int SD_RECORD = 4;
    public static final int TRACE_WATCH = 5;
    public static final int AUDIO_ALARM = 6;
    public static final int MOTION_DETECTION = 8;
    public static final int VOL = 7;
    public static final int CARD_STORAGE = 0;
    public static final int TIME_ZONE = 9;
    public static final int DEVICE_INFO = 10;
    public static final int SELECT_SERVER = 11;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_camera_set_layout;
    }

    @Override
    public void initView() {
        textViiew1=(TextView)findView(R.id.textView1);
        setListView=(ListView)findView(R.id.lv_camera_set);
        tv_offline_device=(TextView)findView(R.id.tv_offline_device);
        deviceInfoLayout = (RelativeLayout) findView(R.id.deviceInfoLayout);
        cameraName = (EditText) findView(R.id.cameraName);
        cameraID = (TextView) findView(R.id.cameraID);
    }

    @Override
    public void initData() {
        // Missing extras fall back to isline 1 (online), devicemodel 0 and model 0. Without an
        // intent, cameraid stays null.
        if(getIntent()!=null){
            cameraid=getIntent().getStringExtra("cameraid");
            isline=getIntent().getIntExtra("isline",1);
            devicemodel=getIntent().getIntExtra("devicemodel",0);
            model=getIntent().getIntExtra("model",0);
        }
        textViiew1.setText(R.string.dev_setting);

        deviceSetData= new ArrayList<CameraSetBean>();
        // Row order here defines the list positions used by the constants above: card storage 0,
        // WiFi 1, flip 2, push 3, SD record 4, tracking 5, audio alarm 6, volume 7, motion
        // detection 8, time zone 9, device info 10, server address 11.
        deviceSetData.add(new CameraSetBean(1,getString(R.string.card_storage_text),""));
        deviceSetData.add(new CameraSetBean(1,getString(R.string.wifi_set),"",true));
        deviceSetData.add(new CameraSetBean(2,getString(R.string.frame_revolve_text),""));
        deviceSetData.add(new CameraSetBean(2,getString(R.string.notice_push_text),""));
        deviceSetData.add(new CameraSetBean(2,getString(R.string.sd_playliving_record_text),""));

        // Every branch adds exactly three rows, so the list always has twelve rows and the
        // position constants stay valid. Models 2 and 3 give the tracking and audio-alarm rows
        // type 5 instead of 2, and model 2 also gives the volume row type 5.
        if (model==2)
        {
            deviceSetData.add(new CameraSetBean(5,getString(R.string.trace_watch_text),""));
            deviceSetData.add(new CameraSetBean(5,getString(R.string.audio_alarm_text),""));
            deviceSetData.add(new CameraSetBean(5,0));
        }
        else if (model==3)
        {
            deviceSetData.add(new CameraSetBean(5,getString(R.string.trace_watch_text),""));
            deviceSetData.add(new CameraSetBean(5,getString(R.string.audio_alarm_text),""));
            deviceSetData.add(new CameraSetBean(3,0));
        }else
            {
                deviceSetData.add(new CameraSetBean(2,getString(R.string.trace_watch_text),""));
                deviceSetData.add(new CameraSetBean(2,getString(R.string.audio_alarm_text),""));
                deviceSetData.add(new CameraSetBean(3,0));
            }

        deviceSetData.add(new CameraSetBean(1,getString(R.string.motion_detection),"",true));
        deviceSetData.add(new CameraSetBean(1,getString(R.string.time_zone_text),"",true));
        deviceSetData.add(new CameraSetBean(1,getString(R.string.device_info_text),"",true));
        deviceSetData.add(new CameraSetBean(1,getString(R.string.select_server_address),"",true));

        adapter=new CameraSetAdapter(this,deviceSetData);
        setListView.setAdapter(adapter);
        // Only an explicit 0 shows the offline label; any other value, including the default,
        // leaves it hidden.
        if (isline==0){
            tv_offline_device.setVisibility(View.VISIBLE);
        }
        // getData only sends requests. The rows keep their blank right text until the matching
        // replies reach setMessage.
        getData();
        cameraID.setText(cameraid);

    }

    @Override
    public void initListener() {
        deviceInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root height minus the bottom of the visible frame gives the screen height
                // covered by the keyboard. For example, a root of 1920 and a visible bottom of
                // 1100 give 820, which is above the 200-pixel threshold, so the keyboard counts as
                // open.
                Rect r = new Rect();
                deviceInfoLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = deviceInfoLayout.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // Only a change of the keyboard is handled: setCompoundDrawables requests another layout,
                // so doing it on every pass would re-run this listener on every frame.
                if ((heightDifference > 200) == keyboard) return;

                // 软键盘弹出
                if (heightDifference > 200) {
                    keyboard = true;
                    // Focus goes to the name field and its edit icon is removed while the user
                    // types.
                    cameraName.requestFocus();
                    cameraName.setCompoundDrawables(null,null,null,null);

                }else {
                    // This branch is reached only when the keyboard was open and has now closed,
                    // because the guard above returns in every other case. The icon gets explicit
                    // bounds because setCompoundDrawables draws with the bounds already set on the
                    // drawable.
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_set_name);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cameraName.setCompoundDrawables(null,null,drawable,null);
                    cameraName.clearFocus();
                    if (!keyboard)
                        return;
                    String name = cameraName.getText().toString();
                    // Empty names and unchanged names are not sent. The setdeviceinfo reply later
                    // closes the dialog and records the text as the new name.
                    if (!TextUtils.isEmpty(name) && !name.equals(cName)) {
                        ProgressDialogUitls.showDarkProgressDialog(context);
                        GzUtils.deviceSetNickName(cameraid, name);
                    }
                    keyboard = false;
                }
            }
        });
    }

    /**
     * 获取设备信息
     */
    private void getData() {
        // With no network, nothing is requested and getData registers no callbacks.
        if(!Utils.netWorkIsAvailable(context)){
            Utils.showToast(context,getText(R.string.network_error));
            return;
        }
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        // The default model asks for all nine values. Model 3 skips the alarm info, and model 2
        // skips both the alarm info and the volume.
        if (model==2)
        {
            GzUtils.deviceGetInfo2(cameraid);
            GzUtils.deviceGetRecordSwitch(cameraid);
            GzUtils.deviceGetMotionDecetion(cameraid);
            GzUtils.deviceGetFlip(cameraid);
            GzUtils.deviceGetSDInfo(cameraid);
            GzUtils.deviceGetTimeZone(cameraid);
            GzUtils.deviceGetWiFiInfo(cameraid);
        }
        else if (model==3)
        {
            GzUtils.deviceGetInfo2(cameraid);
            GzUtils.deviceGetRecordSwitch(cameraid);
            GzUtils.deviceGetMotionDecetion(cameraid);
            GzUtils.deviceGetVolume(cameraid);
            GzUtils.deviceGetFlip(cameraid);
            GzUtils.deviceGetSDInfo(cameraid);
            GzUtils.deviceGetTimeZone(cameraid);
            GzUtils.deviceGetWiFiInfo(cameraid);
        }
        else{
            GzUtils.deviceGetInfo2(cameraid);
            GzUtils.deviceGetRecordSwitch(cameraid);
            GzUtils.deviceGetAlarmInfo(cameraid);
            GzUtils.deviceGetMotionDecetion(cameraid);
            GzUtils.deviceGetVolume(cameraid);
            GzUtils.deviceGetFlip(cameraid);
            GzUtils.deviceGetSDInfo(cameraid);
            GzUtils.deviceGetTimeZone(cameraid);
            GzUtils.deviceGetWiFiInfo(cameraid);
        }

    }

    @Override
    public void onMenuClick(View view) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks are registered again whenever this screen returns to the foreground, for
        // example after a screen opened from here is closed.
        setCallBack();
    }

    /**
     * 处理eventBus接收的通知
     * @param event
     */
    public void onEventMainThread(EventBean event) {
        // Event 111 re-requests the time zone and 117 re-requests the memory card, both after
        // pointing the callbacks back here so the reply reaches setMessage. Event 115 closes the
        // screen.
        if(event.getMsg() == 111){ // 重新拉取时间区信息
            setCallBack();
            GzUtils.deviceGetTimeZone(cameraid);
        }else if(event.getMsg() == 117){ // 重新拉取内存卡信息
            setCallBack();
            GzUtils.deviceGetSDInfo(cameraid);
        }else if(event.getMsg() == 115){
            finish();
        }
    }

    /**
     * The callbacks are set through static GzUtils setters, so a screen started from here can
     * replace them. This points them back at this activity.
     */
    private void setCallBack() {
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through toBack, so the caller receives RESULT_OK
        // instead of the default cancelled result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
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

    public void deleteDevice(View view) {
        // Confirmation dialog with a single confirm button. This activity is its item listener, so
        // a tap on confirm arrives in onItemClick.
        new AlertView(getString(R.string.prompt), getString(R.string.remove_the_dev),
                getString(R.string.cancel), new String[]{getString(R.string.confirm)}, null, this,
                AlertView.Style.Alert, this).setCancelable(true)
                .show();
    }

    public void share(View view) {
        // The share screen gets the name currently in the edit field, which may not have been
        // saved to the device yet.
        String name = cameraName.getText().toString();
        Intent intent = new Intent(context, DeviceShareActivity.class);
        intent.putExtra("deviceId",cameraid);
        intent.putExtra("deviceName",name);
        IntentUtils.startActivity(context,intent);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the confirm button, the only entry in the array deleteDevice passes. The
        // unbindcamera reply in setMessage then finishes the removal.
        switch (position) {
            case 0:
                if(!Utils.netWorkIsAvailable(context)){
                    Utils.showToast(context,getText(R.string.network_error));
                    return;
                }
                ProgressDialogUitls.showDarkProgressDialog(this);
                GzUtils.accountDeleteDevice(cameraid);
                break;
        }
    }

    public void onCheckedChanged(int position, Boolean data) {
        // The switch state is stored as "1" or "0" in the row's right text, and the branches below
        // read it back with Integer.parseInt from the same row.
        CameraSetBean bean = deviceSetData.get(position);
        bean.setRightText(data ? "1":"0");
        deviceSetData.set(position,bean);

        // The row's text is written before this guard, so a toggle stays shown as changed even
        // when nothing is sent because the image parameters have not arrived yet; every toggle
        // except frame revolve also waits for the alarm parameters, which only the default model
        // is asked for.
        if(deviceSetData == null||imagParamBean==null) return;
        if(FRAME_REVOLVE==position){
            ProgressDialogUitls.showDarkProgressDialog(this);
            // Flip sends true when row 2 reads "1" and false otherwise.
            GzUtils.deviceSetFlip(cameraid,Integer.parseInt(deviceSetData.get(2).getRightText())==1?true:false);
        }else if(alarmParamBean!=null || model==2 || model==3){
            // Push involves no device request and no progress dialog. The flag is saved in
            // DeviceDao, which is also where the getalarmparam reply reads the push row's value
            // from, and the subscription changes only when gzPushKey returns a non-empty key.
            if(position==NOTICE_PUSH){
                DeviceDao deviceDao = new DeviceDao(this);
                deviceDao.updatePush(cameraid,Integer.parseInt(deviceSetData.get(3).getRightText()));
                String subscribKey = Key.getWebRtcNS().gzPushKey(cameraid);
                if(!TextUtils.isEmpty(subscribKey)){
                    int enable =Integer.parseInt(deviceSetData.get(3).getRightText());
                    AiPNDataCenter.getInstance().aipnSDK.enableSubscrib(enable==1?true:false,cameraid,subscribKey,0);
                    Log.i("==>","==订阅中subscribKey222222222222="+subscribKey);
                }
            }else if(position==SD_RECORD){
                ProgressDialogUitls.showDarkProgressDialog(this);
                // Recording on sends the period "000000" to "235900" with the all-ones "1111111"
                // string. Recording off sends the all-zero strings.
                if(Integer.parseInt(deviceSetData.get(4).getRightText())==1){
                    //录像
                    GzUtils.deviceSetRecordPeriod(cameraid,"000000","235900","1111111");
                }else {
                    // 不录像
                    GzUtils.deviceSetRecordPeriod(cameraid,"000000","000000","0000000");

                }
            }else if(position==TRACE_WATCH){
                ProgressDialogUitls.showDarkProgressDialog(this);
                GzUtils.deviceSetMoblieTrackingEnable(cameraid,Integer.parseInt(deviceSetData.get(5).getRightText())==1?true:false);
            }
            else if(position==AUDIO_ALARM){
                ProgressDialogUitls.showDarkProgressDialog(this);
                GzUtils.deviceSetAlarmAudioEnable(cameraid,Integer.parseInt(deviceSetData.get(6).getRightText())==1?true:false);
            }

        }
    }

    public void onCheckedChanged(Boolean data) {
        // This does nothing until the motion parameters have arrived. It updates the cached bean,
        // so toDetectionTimeActivity passes the new state, and posts event 113 with the camera id
        // and the new value.
        if (motiondetectBean !=null){
            ProgressDialogUitls.showDarkProgressDialog(this);
            motiondetectBean.setEnabled(data?1:0);
            GzUtils.deviceSetMotionDecetionEnable(cameraid,motiondetectBean.getEnabled()==1?true:false);
            EventUtil.sendEvent(new EventBean(113, cameraid,data));
            Log.i("==>","===设置侦测时间="+data);
        }
    }

    public void onSeekBarChanged(int pro) {
        Log.i("SetVolumnReq","==SetVolumnReq"+pro);
        // Volume changes show no progress dialog, and the setaudiooutvol reply is ignored, so no
        // confirmation appears. Exceptions from the call are only printed.
        try {
            GzUtils.deviceSetVolume(cameraid,pro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                toBack();
                break;
        }
    }


    private void loginOut() {
    }

    @Override
    public void back(View view) {
        loginOut();
        super.back(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loginOut();
    }

    public boolean toastShow() {
        // Returns false and shows a toast while the offline label is visible, which happens only
        // when the intent gave isline 0.
        if(tv_offline_device.getVisibility()==View.VISIBLE){
            ToastUtil.show(context,R.string.offline_and_unavailable);
            return false;
        }
        return true;
    }

    public void toDevInfoActivity() {
        Intent intentInfo = new Intent(this, DevInfoActivity.class);
        intentInfo.putExtra("cameraid",cameraid);
        // ssid may still be null here if the WiFi reply has not arrived.
        intentInfo.putExtra("net",ssid);
        intentInfo.putExtra("deviceType",0);
        IntentUtils.startActivity(this,intentInfo);
    }

    public void toSelectIpActivity() {

        Intent intent = new Intent(this, SelectIpActivity.class);
        intent.putExtra("cameraid",cameraid);
        intent.putExtra("type",2);
        IntentUtils.startActivity(this,intent);
    }

    public void toCloudStorageActivity() {
        Intent intent = new Intent(this, CloudStorageActivity.class);
        intent.putExtra("cameraid",cameraid);
        // Passes the empty string when getcamerainfo has not succeeded.
        intent.putExtra("remaining_days",payeffecttime);
        IntentUtils.startActivity(this,intent);
    }

    public void toDetectionTimeActivity() {
        // A request_error toast is shown when the motion reply has not arrived or did not succeed.
        if (motiondetectBean==null){
            showToast(getText(R.string.request_error));
            return;
        }
        Intent intent=new Intent(this, DetectionTimeActivity.class);
        intent.putExtra("motiondetectBean",motiondetectBean);
        intent.putExtra("cameraid",cameraid);
        IntentUtils.startActivity(this,intent);
    }

    public void  toCardStorageActivity() { //进入内存卡
        // Nothing happens until a first memory-card reply has succeeded. After that the card data
        // is requested again, and the screen opens with fresh values from the getsdcardparam
        // branch.
        if(sdCardBean == null){
            return;
        }
        toCard=true;
        GzUtils.deviceGetSDInfo(cameraid);

    }

    public void toWifiListActivity() // 进入WiFi设置
    {
      // Nothing happens until the WiFi reply has supplied a name. The "devicemodel" extra is
      // always sent as 0.
      if(ssid == null){
          return;
      }
        Intent intent = new Intent(this, WifiListActivity.class);
        intent.putExtra("wifi_name", ssid);
        intent.putExtra("deviceId",cameraid);
        intent.putExtra("devicemodel",0);
        IntentUtils.startActivity(this,intent);
    }

    public void toCountryActivity() {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("cameraid",cameraid);
        IntentUtils.startActivity(this,intent);
    }

    public void toPIRActivity() {
        Intent intentInfo = new Intent(this, PIRActivity.class);
        intentInfo.putExtra("cameraid",cameraid);
        IntentUtils.startActivity(this,intentInfo);
    }

    @Override
    public void setMessage(String s) {
        // Each reply is a JSON object with optional "cmd", "statuscode" and "data" fields, and a
        // missing field becomes an empty string, so a reply without cmd matches no branch. Status
        // is compared as the string "200". Parse and cast failures in any branch are caught at the
        // end and only printed, which leaves the rows unchanged.
        try {
            JSONObject jsonObject=new JSONObject(s);
            String cmd=jsonObject.has("cmd") ? jsonObject.get("cmd")+"" :"";
            String statuscode= jsonObject.has("statuscode") ? jsonObject.get("statuscode")+"":"";
            String data=jsonObject.has("data") ? jsonObject.get("data")+"":"";

            if ("getcamerainfo".equals(cmd)){ // 获取设备信息
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                if ("200".equals(statuscode)){
                    CameraInfoBean cameraInfoBean = (CameraInfoBean) Utils.getGsonObjectbean(data,CameraInfoBean.class);
                    int payeffecttime = cameraInfoBean.getPayeffecttime();

                    // A value of 0 shows the expired text. Any other value is shown after the
                    // cloud-expiry label, formatted by Utils.getDateFormUTCSec.
                    if (payeffecttime==0) {
                        this.payeffecttime=getResources().getString(R.string.expired);
                    }else {
                        this.payeffecttime=getResources().getString(R.string.cloud_expired_time)+" "+ Utils.getDateFormUTCSec(payeffecttime);
                    }

                }
            }else if ("unbindcamera".equals(cmd)){ //删除摄像机
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                // On success, event 104 is posted, the local record is deleted and the screen
                // closes. On failure, the screen stays open with a toast.
                if ("200".equals(statuscode)){
                    EventUtil.sendEvent(new EventBean(104));
                    DeviceDao deviceDao = new DeviceDao(this.getApplication());
                    deviceDao.delete(cameraid);
                    finish();
                }else{
                    showToast(getText(R.string.request_error));
                }
            }else if ("login".equals(cmd)){ //设备登录
                // A successful login only shows a toast and leaves any progress dialog open; a
                // failed login closes the dialog.
                if ("200".equals(statuscode))
                {
                    showToast(getText(R.string.ap_connect_cb_1));
                }else
                {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    showToast(getText(R.string.connect_device_fail));
                }
            }else if ("getalarmparam".equals(cmd)){ //告警参数配置 getalarmparam
                if ("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    alarmParamBean = (AlarmParamBean) Utils.getGsonObjectbean(data,AlarmParamBean.class);
                    DeviceDao deviceDao = new DeviceDao(this);
                    // The push row takes its value from the local DeviceDao record, not from the
                    // device. The tracking and audio rows take the bean values as text, so 1
                    // becomes "1", which onCheckedChanged later parses.
                    int i = deviceDao.findById(cameraid).getPush();
                    adapter.updataView(NOTICE_PUSH,setListView,new CameraSetBean(2,getResources().getString(R.string.notice_push_text),i+""));
                    adapter.updataView(TRACE_WATCH,setListView,new CameraSetBean(2,getResources().getString(R.string.trace_watch_text),
                            alarmParamBean.getAutotrackingenabled()+""));
                    adapter.updataView(AUDIO_ALARM,setListView,new CameraSetBean(2,getResources().getString(R.string.audio_alarm_text),
                            alarmParamBean.getAlarmaudiooutenabled()+""));
                }else{
                    showToast(getText(R.string.get_alarm_param_fail));
                }
            }else if ("getrecordparam".equals(cmd)){ //获取录像计划

                    if ("200".equals(statuscode)){
                        if(TextUtils.isEmpty(data)) return;
                        recordPlanBean = (RecordPlanBean) Utils.getGsonObjectbean(data,RecordPlanBean.class);
                        // The SD-record row shows the reply's alldayenabled value.
                        adapter.updataView(SD_RECORD,setListView,new CameraSetBean(2,getResources().getString(R.string.sd_playliving_record_text),
                                recordPlanBean.getTime().getAlldayenabled()+""));
                }
            }else if ("getmotiondetectparam".equals(cmd)){ //获取侦测参数
                if ("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    motiondetectBean = (MotiondetectParamBean) Utils.getGsonObjectbean(data,MotiondetectParamBean.class);
                    int motiondetectenabled=motiondetectBean.getEnabled();
                    // The row title becomes the look_after_house_text label, with empty right
                    // text.
                    adapter.updataView(MOTION_DETECTION,setListView,new CameraSetBean(1,getResources().getString(R.string.look_after_house_text),"",true));
                }else{
                    showToast(getText(R.string.get_motiondetect_param_fail));
                }
            }else if ("getaudiooutvol".equals(cmd)){ //获取输出音量getaudiooutvol
                if ("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    JSONObject object = new JSONObject(data);
                    // "vol" must be a JSON integer. Any other type makes the cast throw, and the
                    // outer catch only prints the error.
                    int progress = (int) object.get("vol");
                    adapter.updataView(VOL,setListView,new CameraSetBean(3,progress));
                }else{
                    showToast(getText(R.string.get_audio_outvol_fail));
                }
            }else if ("getimagparam".equals(cmd)){ //获取图像参数
                if ("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    imagParamBean = (ImagParamBean) Utils.getGsonObjectbean(data,ImagParamBean.class);
                    adapter.updataView(FRAME_REVOLVE,setListView,
                            new CameraSetBean(2,getResources().getString(R.string.frame_revolve_text),imagParamBean.getMirror()+""));
                }else{
                    showToast(getText(R.string.get_imag_param_fail));
                }
            }else if ("getdeviceinfo".equals(cmd)){
                if ("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    String data2=""+jsonObject.get("data");
                    JSONObject jsData=new JSONObject(data2);
                    // The name from the reply becomes cName, fills the edit field, updates the
                    // local record and is posted as event 114.
                    String name=""+jsData.get("name");
                    cName = name;
                    cameraName.setText(name);
                    DeviceDao deviceDao =new DeviceDao(context); //进行本地数据的更新
                    deviceDao.updateName(cameraid,name);
                    Camerainfolist device = new Camerainfolist();
                    device.setCameraid(cameraid);
                    device.setIsline(1);
                    device.setCameraname(name);
                    EventUtil.sendEvent(new EventBean(114, cameraid,name));
                }else{
                    showToast(getText(R.string.get_osd_param_fail));
                }
            }else if ("getsdcardparam".equals(cmd)){  //获取内存卡
                if ("200".equals(statuscode)){
                if(TextUtils.isEmpty(data)) return;
                SdCardBean bean=(SdCardBean)Utils.getGsonObjectbean(data,SdCardBean.class);
                sdCardBean=bean;
                int sdstatus = bean.getSdstatus();
                int freemb = bean.getFreespace();
                int totalmb = bean.getTotalspace();

                // Both sizes are divided by 1024 with integer division, and the bean keeps the
                // divided values, so CardStorageActivity receives them too. For example, free
                // 3,145,728 becomes 3072, which is above 1024, so the row shows "3 G"; free
                // 500,000 becomes 488 and shows "488 MB". Math.round leaves these whole values
                // unchanged.
                freemb=freemb/1024;
                totalmb=totalmb/1024;

                freemb=Math.round(freemb);
                totalmb=Math.round(totalmb);
                String message="";
                sdCardBean.setFreespace(freemb);
                sdCardBean.setTotalspace(totalmb);
                // Status 1 shows the remaining space, status 3 shows the formatting text, and any
                // other status shows the no-card text.
                if (sdstatus==1){
                    if (freemb > 1024) {
                        message =""+ Math.round(freemb/1024)+" G";
                    } else {
                        message =""+ freemb+" MB";
                    }
                    message = getString(R.string.residue)+" "+message;
                }else if (sdstatus==3){
                    message=getString(R.string.Formatting);
                }
                else {
                    message=getString(R.string.no_sd_card);
                }
                adapter.updataView(CARD_STORAGE,setListView,
                        new CameraSetBean(1,getResources().getString(R.string.card_storage),message));
                if(toCard) {   // 如果进入内存卡的
                    toCard=false;
                    Intent intent = new Intent(this, CardStorageActivity.class);
                    intent.putExtra("sdCardBean", sdCardBean);
                    intent.putExtra("cameraid", cameraid);
                    IntentUtils.startActivity(this, intent);
                }
                }
            }else if ("getcurrenttime".equals(cmd)){ // 获取时间区
                if ("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject2 = new JSONObject(data);
                    // "timezone" must be a JSON string, and it is shown after the "GMT" prefix.
                    String timezone=(String) jsonObject2.get("timezone");
                    adapter.updataView(TIME_ZONE,setListView,
                            new CameraSetBean(1,getResources().getString(R.string.time_zone_text),"GMT"+timezone,true));
                }
            }else if("getwifiinfo".equals(cmd)){ // 获取WiFi信息
                if("200".equals(statuscode)){
                    if(TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject1=new JSONObject(data);
                    // "ssid" must be a JSON string. It is stored for the WiFi screen and shown on
                    // row 1.
                    this.ssid =(String) jsonObject1.get("ssid");
                    adapter.updataView(WIFI_SET,setListView,new CameraSetBean(1,getResources().getString(R.string.wifi_set),this.ssid,true));
                }
            }
            else if ("setalarmparam".equals(cmd)){
                // All four set replies share showStatus, so they all use the alarm-parameter
                // success and failure texts.
                showStatus(statuscode);
            }else if ("setimagparam".equals(cmd)){
                showStatus(statuscode);
            }else if ("setrecordparam".equals(cmd)){
                showStatus(statuscode);
            }else if ("setmotiondetectparam".equals(cmd)){
                showStatus(statuscode);
            }else if ("setdeviceinfo".equals(cmd)){ //进行本地数据的更新
                // The new name is taken from the edit field, not from the reply. It is saved
                // locally and posted as event 114 whatever the status code.
                showStatus(statuscode);
                String name = cameraName.getText().toString();
                cName = name;
                DeviceDao deviceDao =new DeviceDao(context);
                deviceDao.updateName(cameraid,name);
                EventUtil.sendEvent(new EventBean(114, cameraid,name));
            }
            else if ("setaudiooutvol".equals(cmd)){
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showStatus(String statuscode) {
        // Closes the progress dialog opened before the request, then shows a toast for "200" or
        // for any other status.
        ProgressDialogUitls.dismissDarkProgressDialog(this);
        if ("200".equals(statuscode)){
            showToast( getText(R.string.set_alarm_param_succeed));
        }else{
            showToast( getText(R.string.set_alarm_param_fail));
        }
    }

    @Override
    public void setMsg(String s) {

    }

}
