/*
 * Exposes the camera SDK as static calls on top of the inherited GzManager, and sends each request
 * down one of three paths. Account, server and older device requests go through MqttRequest under
 * a fixed string key; their callback overloads store a MessageCallBack in MessageManager under
 * that same key. Newer device commands go through CmdRequest, and their callbacks are stored in
 * CmdMessageManager before the send. Live view, SD replay, cloud playback, talk-back, snapshots
 * and local recording act on DeviceBean objects kept in P2pDevManager, and these calls return -1,
 * an empty path or nothing when no bean exists for the id. Beans are created by
 * accountGetDeviceList through deviceLoginP2p, whose message handler reads the shared static
 * callbacks, so those callbacks must be set before the matching replies arrive or the replies are
 * dropped.
 */
package com.example.gzsdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

import com.example.gzsdk.audio.TalkLoud;
import com.example.gzsdk.audio.TalkMic;
import com.example.gzsdk.bean.CmdDataBean;
import com.example.gzsdk.bean.DateContainer;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.bean.ImageShotBean;
import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.http.DevLogin;
import com.example.gzsdk.http.DevSetWiFi;
import com.example.gzsdk.mqtt.BeanCallBack;
import com.example.gzsdk.mqtt.CmdMessageUtil;
import com.example.gzsdk.mqtt.CmdRequest;
import com.example.gzsdk.mqtt.DevCallBack;
import com.example.gzsdk.mqtt.DevTimeCallBack;
import com.example.gzsdk.mqtt.DevTopicManager;
import com.example.gzsdk.mqtt.DeviceCallBack;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.mqtt.MqttRequest;
import com.example.gzsdk.mqtt.NetCoreCallBack;
import com.example.gzsdk.mqtt.RecCallBack;
import com.example.gzsdk.utils.CmdMessageManager;
import com.example.gzsdk.utils.GzManager;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.MessageManager;
import com.example.gzsdk.utils.Mp4Muxer;
import com.example.gzsdk.utils.P2pDevManager;
import com.example.gzsdk.video.VideoPlayer;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Utils.MainHandler;
import com.sytalia.gzcamera.Utils.NoticeUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.inewcam.ieaglecam.gzcloud.CloudCallBack;
import com.inewcam.ieaglecam.gzcloud.CloudService;
import com.inewcam.ieaglecam.gzcloud.CloudTimeBack;
import com.inewcam.ieaglecam.gzcloud.G711Engine;
import com.inewcam.ieaglecam.gzcloud.Storage;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关于SDK的所有工具类
 */
public class GzUtils extends GzManager {

    //保留回调
    public static MessageCallBack messageCallBack;
    //设备
    private static DeviceCallBack deviceCallBack;

    /**
     * Storage account name passed to getAzureAVStream by both cloud playback methods.
     * deviceGetCloudTimeIndex declares a local with the same name and value, which shadows this
     * field inside that method.
     */
    private static final String accountname = "camstorage";

    //云存储主机
    private static final String hostname ="camstorage.blob.core.example";

    /**
     * Paired with hostname only in the getAzureAVStream calls. The blob listing in
     * deviceGetCloudTimeIndex builds an https connection string instead and never reads this port.
     */
    private static final int port = 80;//远程服务器的PORT

    /**
     * Direction codes accepted by both devicePTZControl overloads, which compare them with equals
     * and map them to "left", "right", "up" and "down". Any other string, null included, gives an
     * empty direction that is still sent.
     */
    public static final String CONTROL_LEFT = "2";
    public static final String CONTROL_RIGHT = "4";
    public static final String CONTROL_UP = "6";
    public static final String CONTROL_DOWN = "8";

    /**
     * Stream quality levels offered to callers. deviceChangeLiveStream passes its int type
     * straight to the DeviceBean and does not check it against these three values.
     */
    public static final int DEFINITION_HD = 1;//高清
    public static final int DEFINITION_SD = 2;//标清
    public static final int DEFINITION_MD = 3;//低清



    public enum ControlStatus {
        INITIAL,
        CONNECTING,
        CONNECTED
    }

    /**
     * Forwards to the inherited initGz2. releaseGz, startMqtt and stopMqtt below follow the same
     * pattern and add no logic of their own; each calls the inherited method whose name ends in 2.
     */
    public static void initGz(Context context, String appKey,int loginMode){
        initGz2(context,appKey,loginMode);
    }

    public static void releaseGz(){
        releaseGz2();
    }

    public static void startMqtt(Context context,String deviceId,int loginMode){
        startMqtt2(context,deviceId,loginMode);
    }

    public static void stopMqtt(){
        stopMqtt2();
    }

    /**
     * 初始化SDK后使用，requestCode请求命令，description提示消息，status状态
     * @param callBack
     */
    public static void setMessageCallBack(MessageCallBack callBack){
        // The callback goes to the inherited manager and is also kept in the static
        // messageCallBack. The P2P handler built in deviceLoginP2p reads that field for every
        // new-style (what == 1218) device reply, so passing null stops those global forwards,
        // including the record-name results.
        setMessageCallBack2(callBack);
        messageCallBack = callBack;
    }

    /**
     * 日志回调
     * @param callBack
     */
    public static void setLogCallBack(LogCallBack callBack){
        // Only forwards to the inherited setter; no copy of the log callback is kept in this
        // class.
        setLogCallBack2(callBack);
    }

    /**
     * 获取 手机号、验证码
     *
     * @param phoneNum
     * @param code
     * @param type
     */
    public static void accountGetVerifyCode(String phoneNum, String code, int type) {
        // Both verify-code overloads forward unchanged, and so do both accountSetPassword
        // overloads; type is passed through without interpretation here.
        accountGetVerifyCode2(phoneNum,code,type);
    }
    public static void accountGetVerifyCode(String phoneNum, String code, int type, MessageCallBack callBack){
        accountGetVerifyCode2(phoneNum,code,type,callBack);
    }

    /**
     * 注册 手机号、验证码、密码
     *
     * @param phoneNum
     * @param code
     * @param password
     */
    public static void accountSetPassword(String phoneNum, String code, int type, String password) throws Exception {
        accountSetPassword2(phoneNum,code,type,password);
    }

    public static void accountSetPassword(String phoneNum, String code, int type, String password,MessageCallBack callBack) throws Exception {
        accountSetPassword2(phoneNum,code,type,password,callBack);
    }

    /**
     * 获取接入服务器列表
     */
    public static void getLinkPointList2(){
        // This public no-argument method calls the inherited getLinkPointList3. The
        // getLinkPointList() overload below reaches the same place one call later.
        getLinkPointList3();
    }
    /**
     * 获取接入服务器列表
     */
    public static void getLinkPointList(){
        // Calls getLinkPointList2() above, which calls getLinkPointList3, so both no-argument
        // variants send the same request.
        getLinkPointList2();
    }

    /**
     * 获取接入节点
     */
    public static void getLinkPoint(String deviceID){
        // Forwards the device id to the inherited getLinkPoint2 with no local checks.
        getLinkPoint2(deviceID);
    }

    /**
     * 根据用户ID获取接入服务器列表
     *
     * @param callBack
     */
    public static void getLinkPointList(MessageCallBack callBack) {
        // This overload goes directly to the inherited getLinkPointList2(MessageCallBack), not
        // through the no-argument static methods above, so only this path carries a callback.
        getLinkPointList2(callBack);
    }

    /**
     * 设置用户拥有的设备类型
     *
     * @param Devicemodel
     */
    public static void setdevicemodel(String Devicemodel) throws Exception {
        // Device model string passed through as given; any exception raised by the inherited call
        // propagates to the caller through the throws clause.
        setdevicemodel2(Devicemodel);
    }

    /**
     * 设置用户拥有的设备类型
     *
     * @param Devicemodel
     * @param callBack
     */
    public static void setdevicemodel(String Devicemodel,MessageCallBack callBack) throws Exception {
        setdevicemodel2(Devicemodel,callBack);
    }


    /**
     * 根据平台从服务器列表中获取最优服务器地址
     */
    private static void getoptimalnode() {
        // The literal "getoptimalnode" is the request identifier given to MqttRequest. The
        // callback overload below reuses it as the lookup key in MessageManager.
        String data = "getoptimalnode";
        MqttRequest.getoptimalnode(data);
    }

    /**
     * 根据平台从服务器列表中获取最优服务器地址
     *
     * @param callBack
     */
    private static void getoptimalnode(MessageCallBack callBack) {
        String data = "getoptimalnode";
        // Sends first and then registers the callback under the same key as the request. Every
        // MQTT callback overload in this class keeps that send-then-register order.
        MqttRequest.getoptimalnode(data);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 用于根据用户ID与接入点ID更换接入服务器
     *
     * @param uuid         唯一标识符
     * @param LingPoint_ID 接入点编号
     * @param LinkPoint_Name 接入点名称
     */
    public static void setmodifylinkpoint(String uuid, String LingPoint_ID, String LinkPoint_Name) {
        String data = "modifylinkpoint";
        // The three arguments go out in the order uuid, link point id, link point name under the
        // key "modifylinkpoint"; nothing is validated locally.
        MqttRequest.setmodifylinkpoint(data,uuid,LingPoint_ID,LinkPoint_Name);
    }

    /**
     * 用于根据用户ID与接入点ID更换接入服务器
     *
     * @param uuid         唯一标识符
     * @param LingPoint_ID 接入点编号
     * @param LinkPoint_Name 接入点名称
     * @param callBack
     */
    public static void setmodifylinkpoint(String uuid, String LingPoint_ID, String LinkPoint_Name, MessageCallBack callBack) {
        String data = "modifylinkpoint";
        // Same send as the overload above, then the callback is stored under "modifylinkpoint" to
        // be matched with the reply.
        MqttRequest.setmodifylinkpoint(data,uuid,LingPoint_ID,LinkPoint_Name);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 用户的登录操作
     *
     * @param account
     * @param password
     */
    public static void accountLogin(String account, String password) {
        String data = "accountLogin";
        // Uses MqttRequest.connectLogin with the key "accountLogin". The credentials are not
        // length-checked here, unlike accountChangePassword.
        MqttRequest.connectLogin(data,account,password);
    }

    /**
     * 用户的登录操作
     *
     * @param account
     * @param password
     * @param callBack
     */
    public static void accountLogin(String account, String password, MessageCallBack callBack) {
        String data = "accountLogin";
        // Callback stored under "accountLogin" after the login request has been handed to
        // MqttRequest.
        MqttRequest.connectLogin(data,account,password);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 退出账号
     */
    public static void accountLogout() {
        String data = "LoginOutReq";
        // Logout is keyed "LoginOutReq". The P2P devices and topic state created by
        // accountGetDeviceList are not cleared here.
        MqttRequest.loginoutmainserver(data);
    }

    /**
     * 退出账号
     *
     * @param callBack
     */
    public static void accountLogout(MessageCallBack callBack) {
        String data = "LoginOutReq";
        // Same logout request as above; the callback is stored under "LoginOutReq".
        MqttRequest.loginoutmainserver(data);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 更换账号
     *
     * @param oldaccount 更换前的账号
     * @param newaccount 更换后的账号
     * @param validcode  验证码
     */
    public static void accountChangeAccount(String oldaccount, String newaccount, String validcode) {
        String data = "modifyuserbindemail";
        // Sends old account, new account and verification code under the key
        // "modifyuserbindemail"; no local validation.
        MqttRequest.setUserChangeAccount(data,oldaccount,newaccount,validcode);
    }

    /**
     * 更换账号
     *
     * @param oldaccount 更换前的账号
     * @param newaccount 更换后的账号
     * @param validcode  验证码
     * @param callBack
     */
    public static void accountChangeAccount(String oldaccount, String newaccount, String validcode, MessageCallBack callBack) {
        String data = "modifyuserbindemail";
        // The callback is stored under "modifyuserbindemail", the same key the request uses.
        MqttRequest.setUserChangeAccount(data,oldaccount,newaccount,validcode);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 更改密码
     *
     * @param oldpassword 原来的密码
     * @param newpassword 更换后的密码
     */
    public static void accountChangePassword(String oldpassword, String newpassword) throws Exception {
        // Both passwords are checked before anything is sent: a length above 16 UTF-16 chars
        // throws. For example, an 8-char old password with a 17-char new one still throws. A null
        // password fails with a NullPointerException from length().
        if (newpassword.length() > 16 || oldpassword.length() > 16) {
            throw new Exception("Password length cannot be greater than 16");
        }
        String data = "changeuserpassword";
        MqttRequest.modifyusrpasswd(data,oldpassword,newpassword);
    }

    /**
     * 更改密码
     *
     * @param oldpassword 原来的密码
     * @param newpassword 更换后的密码
     * @param callBack
     */
    public static void accountChangePassword(String oldpassword, String newpassword, MessageCallBack callBack) throws Exception {
        // Same 16-char rule as the overload above. When it throws, the callback is never
        // registered, so it will not fire for that attempt.
        if (newpassword.length() > 16 || oldpassword.length() > 16) {
            throw new Exception("Password length cannot be greater than 16");
        }
        String data = "changeuserpassword";
        MqttRequest.modifyusrpasswd(data,oldpassword,newpassword);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 无关于用户的唤醒设备的操作
     * @param deviceID 设备ID
     */
    private static void batterydevicewakeupnouser(String deviceID ){
        // Wake-up request keyed "batterydevicewakeup" with only the device id; it does not depend
        // on an account login inside this class.
        String data = "batterydevicewakeup";
        MqttRequest.batterydevicewakeupnouser(data,deviceID);
    }

    /**
     * 获取用户的头像和昵称
     */
    public static void getUserinfo() {
        // Request keyed "getuserinfo"; the reply is delivered only through the inherited or global
        // callbacks unless the overload below is used.
        String data = "getuserinfo";
        MqttRequest.getuserinfo(data);
    }

    /**
     * 获取用户的头像和昵称
     * @param callBack
     */
    public static void getUserinfo(MessageCallBack callBack) {
        String data = "getuserinfo";
        // Callback stored under "getuserinfo" after the request is sent.
        MqttRequest.getuserinfo(data);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 设置用户信息，用户修改用户昵称功能
     *
     * @param nick 新昵称
     */
    public static void setUserinfo(String nick) {
        String data = "setuserinfo";
        // Sends the nickname under "setuserinfo"; no length or emptiness check here.
        MqttRequest.setuserinfo(data,nick);
    }

    public static void setuserhead(String base64Icon) {
        // Expects the avatar already encoded as a Base64 string; this method does no encoding or
        // size check.
        String data = "setuserhead";
        MqttRequest.setuserhead(data,base64Icon);
    }

    /**
     * 设置用户信息，用户修改用户昵称功能
     *
     * @param nick     新昵称
     * @param callBack
     */
    public static void setUserinfo(String nick, MessageCallBack callBack) {
        String data = "setuserinfo";
        // Callback stored under "setuserinfo" once the nickname request has been sent.
        MqttRequest.setuserinfo(data,nick);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 设置用户头像功能
     *
     * @param base64Icon
     * @param callBack
     */
    public static void setuserhead(String base64Icon, MessageCallBack callBack) {
        String data = "setuserhead";
        // Callback stored under "setuserhead" once the Base64 avatar has been sent.
        MqttRequest.setuserhead(data,base64Icon);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 获取此用户下的所有的设备IDs
     *
     * @param callBack
     */
    public static void accountGetDeviceList(DeviceCallBack callBack) {
        // The device callback is static and overwritten by each call. The P2P callbacks created by
        // loginP2p for every device report to whichever DeviceCallBack was set most recently.
        deviceCallBack = callBack;
        String data = "GetCameraList";
        // The BeanCallBack result is cast unchecked to List<Camerainfolist>. A null result would
        // throw a NullPointerException at size(), and an element of another type would throw a
        // ClassCastException inside the loop.
        MqttRequest.getcamerainfolistfromuser(data, new BeanCallBack() {
            @Override
            public void setMsg(Object t) {
                List<Camerainfolist> camerainfolists = (List<Camerainfolist>) t;
                if (camerainfolists.size() > 0) {
                    //循环设置每个设备状态
                    List<String> arrayList = new ArrayList<>();
                    for (Camerainfolist camerainfolist : camerainfolists) {
                        String deviceID = camerainfolist.getCameraid();
                        // For each camera, the P2P login runs first because it creates the
                        // DeviceBean and registers it in P2pDevManager. The getDevice lookup a few
                        // lines down therefore finds a bean even for an id seen for the first
                        // time.
                        loginP2p(deviceID);

                        // MQTT device login is skipped when a TopicBean with both a subscribe
                        // topic and a session id already exists, so repeated list refreshes do not
                        // reconnect devices that are already logged in.
                        loginMqtt(deviceID,camerainfolist.getDevicemodel());
                        arrayList.add(deviceID);
                        // Only cameras whose devicemodel differs from 1 get an explicit connect on
                        // their DeviceBean; model 1 cameras rely on the logins above alone.
                        if (camerainfolist.getDevicemodel() != 1){
                            DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceID);
                            if (deviceBean != null){
                                deviceBean.connect();
                            }
                        }
                    }
                } else {
                    // An empty list tears down all P2P devices, heartbeat threads and topic beans.
                    // Devices from an earlier response therefore do not linger after the account
                    // reports no cameras.
                    P2pDevManager.getInstance().clearDeviceList();
                    DevTopicManager.getInstance().clearHeartThread();
                    DevTopicManager.getInstance().clearTopicBeans();
                }
            }
        });
    }

    /**
     * 获取此用户下的所有的设备IDs
     *
     * @param callBack
     */
    public static void accountGetDeviceList(DeviceCallBack callBack, MessageCallBack msgCallBack) {
        // Same per-device login sequence as the overload above; in addition, msgCallBack is stored
        // under "GetCameraList" after the request is sent.
        deviceCallBack = callBack;
        String data = "GetCameraList";
        MqttRequest.getcamerainfolistfromuser(data, new BeanCallBack() {
            @Override
            public void setMsg(Object t) {
                List<Camerainfolist> camerainfolists = (List<Camerainfolist>) t;
                if (camerainfolists.size() > 0) {
                    //循环设置每个设备状态
                    for (Camerainfolist camerainfolist : camerainfolists) {
                        String deviceID = camerainfolist.getCameraid();
                        loginP2p(deviceID);

                        loginMqtt(deviceID,camerainfolist.getDevicemodel());
                        if (camerainfolist.getDevicemodel() != 1){
                            DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceID);
                            if (deviceBean != null){
                                deviceBean.connect();
                            }
                        }
                    }
                } else {
                    // As above, an empty camera list clears the P2P device list and the topic
                    // manager's heartbeat threads and beans.
                    P2pDevManager.getInstance().clearDeviceList();
                    DevTopicManager.getInstance().clearHeartThread();
                    DevTopicManager.getInstance().clearTopicBeans();
                }
            }
        });
        // Registered after getcamerainfolistfromuser returns, under the same key that was passed
        // to it.
        MessageManager.getInstance().addMessageCallBack(data, msgCallBack);
    }
    private static void loginMqtt(String deviceID,int deviceModel){
        // Logs the device in over MQTT when no TopicBean exists, or when its subscribe topic or
        // session id is empty. For example, a bean with a topic but an empty session id triggers a
        // new deviceLogin, and deviceLogin first removes the device's heartbeat thread.
        TopicBean topicBean = DevTopicManager.getInstance().getDevice(deviceID);
        if (topicBean == null){
            deviceLogin(deviceID,"<device-password>",deviceModel);
        }else {
            if (TextUtils.isEmpty(topicBean.getSubscibeTopic()) || TextUtils.isEmpty(topicBean.getSessionid())){
                deviceLogin(deviceID,"<device-password>",deviceModel);
            }
        }
    }
    private static void loginP2p(String deviceID){
        // The DevCallBack given here is used only when deviceLoginP2p creates a new bean; it turns
        // picture-refresh messages (what == 68) into Camerainfolist JSON for deviceCallBack.
        deviceLoginP2p(deviceID, "<device-password>", new DevCallBack() {
            @Override
            public void setMsg(String msg,String type,String msgId) {
                Camerainfolist camerainfolist = new Camerainfolist();
                camerainfolist.setCameraid(msg);
                // The preview path is built from the camera id as Manager.Path_pic + separator +
                // id + ".jpg", so each camera's preview path is tied to its id.
                camerainfolist.setPicturepath(Manager.Path_pic + File.separator + camerainfolist.getCameraid() + ".jpg");
                // type carries message.arg1 as text; a non-numeric value would throw a
                // NumberFormatException here. State 3 sets caution and reports online as 1: "3"
                // gives caution true and isline 1, while "0" gives caution false and isline 0.
                int state = Integer.parseInt(type);
                camerainfolist.setCaution(state == 3);
                camerainfolist.setIsline(state == 3 ? 1 : Integer.parseInt(type));
                // If no DeviceCallBack has been set, the status update is built but dropped.
                if (deviceCallBack != null) {
                    String resultJson = Utils.getObjectString(camerainfolist);
                    deviceCallBack.setMessage(resultJson);
                }
            }
        });
    }

    /**
     * 绑定账号请求获取认证ID
     * 在此操作之前一定要已经连接
     *
     * @param uuid
     */
    public static void accountAddDevice(String uuid) {
        String data = "bindcamera";
        // The uuid is cut to its first 17 chars and then converted by Utils.getCameraId before
        // sending; a 20-char uuid keeps chars 0 to 16. The callback overload below sends the
        // truncated uuid without getCameraId.
        String camId = Utils.getCameraId(uuid.length() > 17 ? uuid.substring(0, 17) : uuid);
        MqttRequest.bindcamera(data,camId);
    }

    /**
     * 绑定账号请求获取认证ID
     * 在此操作之前一定要已经连接
     *
     * @param uuid
     * @param PassResponse 未使用
     * @param callBack
     */
    public static void accountAddDevice(final String uuid, String PassResponse, final MessageCallBack callBack) {
        String data = "bindcamera";
        // PassResponse is not read. The truncated id goes to bindcamera as is, and the callback
        // waits under "bindcamera".
        String camId = uuid.length() > 17 ? uuid.substring(0, 17) : uuid;
        MqttRequest.bindcamera(data,camId);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    public static void accountAddDevice2(String uuid) {
        // Same 17-char truncation as accountAddDevice, but the request uses the "addcamera" key
        // and MqttRequest.addcamera.
        String data = "addcamera";
        String camId = uuid.length() > 17 ? uuid.substring(0, 17) : uuid;
        MqttRequest.addcamera(data,camId);
    }

    public static void accountAddDevice2(String uuid, final MessageCallBack callBack) {
        // Truncates the same way, sends "addcamera", then stores the callback under that key.
        String data = "addcamera";
        String camId = uuid.length() > 17 ? uuid.substring(0, 17) : uuid;
        MqttRequest.addcamera(data,camId);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 解除绑定了的设备，不能管理了
     *
     * @param uuid
     */
    public static void accountDeleteDevice(String uuid) {
        String data = "unbindcamera";
        // Unbinding sends the uuid as given, without the 17-char truncation used when adding.
        MqttRequest.unbindcamera(data,uuid);
    }

    /**
     * 解除绑定了的设备，不能管理了
     *
     * @param uuid
     * @param callBack
     */
    public static void accountDeleteDevice(String uuid, MessageCallBack callBack) {
        String data = "unbindcamera";
        // Callback stored under "unbindcamera" after the request is sent.
        MqttRequest.unbindcamera(data,uuid);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 分享设备
     *
     * @param devId
     * @param email
     */
    public static void accountShareDevice(String devId, String email) {
        String data = "DeviceShare";
        // Sends device id and email under "DeviceShare"; the email format is not checked locally.
        MqttRequest.sharedevice(data,devId,email);
    }

    /**
     * 分享设备
     *
     * @param devId
     * @param email
     * @param callBack
     */
    public static void accountShareDevice(String devId, String email, MessageCallBack callBack) {
        String data = "DeviceShare";
        // Callback stored under "DeviceShare" after sending.
        MqttRequest.sharedevice(data,devId,email);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 取消分享设备
     *
     * @param devId
     * @param email
     */
    public static void accountUnshareDevice(String devId, String email) {
        String data = "DelDeviceShare";
        // Removes a share by device id and email under "DelDeviceShare".
        MqttRequest.deldevshareuser(data,devId,email);
    }

    /**
     * 取消分享设备
     *
     * @param devId
     * @param email
     * @param callBack
     */
    public static void accountUnshareDevice(String devId, String email, MessageCallBack callBack) {
        String data = "DelDeviceShare";
        // Callback stored under "DelDeviceShare" after sending.
        MqttRequest.deldevshareuser(data,devId,email);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    public static void accountGetShareList(String devId) {
        // Asks for the share user list of one device under "GetDevShareUserList".
        String data = "GetDevShareUserList";
        MqttRequest.getdevshareuserlist(data, devId);
    }

    public static void accountGetShareList(String devId, MessageCallBack callBack) {
        String data = "GetDevShareUserList";
        MqttRequest.getdevshareuserlist(data, devId);
        // Callback stored under "GetDevShareUserList".
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    public static void accountRemoveSharedDevice(String deviceId, String account, MessageCallBack callBack) {
        // Key "shareuserunbindcamera" removes a device from a shared account; the callback waits
        // under that key.
        String data = "shareuserunbindcamera";
        MqttRequest.shareuserunbindcamera(data,deviceId,account);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    public static void accountRemoveSharedDevice(String deviceId, String account) {
        // Same request as the overload above, with no callback registered.
        String data = "shareuserunbindcamera";
        MqttRequest.shareuserunbindcamera(data,deviceId,account);
    }

    private static void accountGetPushMessageTag(String appName){
        // Only a non-empty name replaces NoticeUtil.gAPP_Name; null or "" keeps whatever value was
        // there before.
        if (!TextUtils.isEmpty(appName)){
            NoticeUtil.gAPP_Name = appName;
        }
    }

    /**
     * 用户订阅推送
     * subscPN 为 true 时订阅，false 时取消订阅
     * */
    private static void accountSubscribePush(Context context,String account,boolean subscPN,LogCallBack callBack){
        // A null context makes this a no-op and the LogCallBack is never invoked. Otherwise
        // subscPN picks subscribe or unsubscribe, and both use NoticeUtil.DPS_token.
        if (context != null){
            if (subscPN){
                NoticeUtil.getInstance(context,account).WiPN_Subscribe(account,NoticeUtil.DPS_token,callBack);
            }else {
                NoticeUtil.getInstance(context,account).WiPN_UnSubscribe(account,NoticeUtil.DPS_token,callBack);
            }
        }
    }
    private static native int accountGetPushStatus(String appName);

    private static native int accountGetPushMessageList(String appName);



    /**
     * 登录设备
     *
     * @param deviceId
     * @param password
     */
    private static void deviceLogin(String deviceId, String password, int devicemodule) {
        // The device's heartbeat thread is removed before connecting, so each login starts without
        // a heartbeat entry for that id.
        DevTopicManager.getInstance().removeHeartThread(deviceId);
        MqttRequest.connect(deviceId,password,devicemodule);
    }

    private static void deviceLogout(String deviceId) {
        // The loginout request takes no device id. The only per-device step is this getPushTopic
        // check, and when it returns false nothing is sent.
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "loginout";
            MqttRequest.loginout(data);
        }

    }

    public static void deviceGetInfo(String deviceId) {
        String data = "getcamerainfo";
        // Older MQTT path, keyed "getcamerainfo", which carries the device id in the request
        // itself.
        MqttRequest.getcamerainfo(data,deviceId);
    }

    public static void deviceGetInfo(String deviceId, MessageCallBack callBack) {
        String data = "getcamerainfo";
        // Callback stored in MessageManager under "getcamerainfo".
        MqttRequest.getcamerainfo(data,deviceId);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    public static void deviceGetInfo2(String deviceId) {
        // Newer command path. The reply comes back as a what == 1218 message in the handler from
        // deviceLoginP2p and is routed by its "cmd" field.
        CmdRequest.getdeviceinfo(deviceId);
    }

    public static void deviceGetInfo2(String deviceId, MessageCallBack callBack) {
        String data = "getdeviceinfo";
        // Stored in CmdMessageManager before sending; it fires when a reply's cmd field equals
        // "getdeviceinfo".
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getdeviceinfo(deviceId);
    }

    public static void deviceGetWiFiList(String deviceId) {
        // Asks the device to scan for WiFi networks; results arrive as a 1218 command reply.
        CmdRequest.scanwifi(deviceId);
    }

    public static void deviceGetWiFiList(String deviceId, MessageCallBack callBack) {
        String data = "scanwifi";
        // Callback found through CmdMessageManager when a reply's cmd equals "scanwifi".
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.scanwifi(deviceId);
    }

    public static void deviceGetNetworkInfo(String deviceId) {
        CmdRequest.getnetworkinfo(deviceId);
    }

    public static void deviceGetNetworkInfo(String deviceId, MessageCallBack callBack) {
        // Key "getnetworkinfo" matches both the request and the expected reply cmd.
        String data = "getnetworkinfo";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getnetworkinfo(deviceId);
    }
    public static void deviceGetCapability(String deviceId) {
        CmdRequest.getcameracab(deviceId);
    }

    public static void deviceGetCapability(String deviceId, MessageCallBack callBack) {
        // The request is getcameracab but the key is "DevCapability", so this callback fires only
        // when a reply's cmd field equals "DevCapability".
        String data = "DevCapability";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getcameracab(deviceId);
    }
    public static void deviceGetcab(String deviceId) {
        CmdRequest.getdevicecab(deviceId);
    }
    public static void deviceGetcab(String deviceId,MessageCallBack callBack) {
        // Key "getdevicecab" for the device capability query; registered before sending.
        String data = "getdevicecab";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getdevicecab(deviceId);
    }

    public static void deviceGetBatteryInfo(String deviceId) {
        CmdRequest.getbatteryinfo(deviceId);
    }

    public static void deviceGetBatteryInfo(String deviceId, MessageCallBack callBack) {
        // The key is "batteryinfo", not the request name getbatteryinfo, so replies must carry cmd
        // "batteryinfo" to reach this callback.
        String data = "batteryinfo";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getbatteryinfo(deviceId);
    }

    public static void deviceSetPassword(String deviceId, String oldpassword, String newpassword) throws Exception {
        // Only the new password is length-checked (max 16 chars); the old one is sent unchecked.
        // The device account name is always "admin".
        if (newpassword.length() > 16) {
            throw new Exception("Password length cannot be greater than 16");
        }
        String accountName = "admin";
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "modifyuserinfo";
            MqttRequest.modifyuserinfo(data, accountName, oldpassword, newpassword);
        }
    }

    public static void deviceSetPassword(String deviceId, String oldpassword, String newpassword, MessageCallBack callBack) throws Exception {
        if (newpassword.length() > 16) {
            throw new Exception("Password length cannot be greater than 16");
        }
        String accountName = "admin";
        // The request and the callback registration both sit inside the getPushTopic guard, so
        // when it returns false the callback is never stored and never fires.
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "modifyuserinfo";
            MqttRequest.modifyuserinfo(data, accountName, oldpassword, newpassword);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }

    public static void deviceSetHomePoint(String deviceId) {
        // Home point set through the MQTT path; nothing is sent unless getPushTopic succeeds for
        // this device.
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "setptzhomepoint";
            MqttRequest.setptzhomepoint(data);
        }
    }

    public static void deviceSetHomePoint(String deviceId, MessageCallBack callBack) {
        // Like deviceSetPassword, the callback is registered only when the guard passes.
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "setptzhomepoint";
            MqttRequest.setptzhomepoint(data);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }

    private static void deviceKeepalive(String deviceIds, String appName, String SubID, String UUID) {
        // Sends a keepalive for the given device ids along with the app name, subscription id and
        // UUID under "keepalive".
        String data = "keepalive";
        MqttRequest.deviceKeepalive(data, deviceIds, appName, SubID, UUID);
    }


    public static void deviceSetNickName(String deviceId, String nickname) {
        // The nickname travels in a setdeviceinfo command; there is no separate nickname command.
        CmdRequest.setdeviceinfo(deviceId,nickname);
    }

    public static void deviceSetNickName(String deviceId, String nickname, MessageCallBack callBack) {
        // Key "setdeviceinfo" is written inline rather than held in a local like the other
        // overloads.
        CmdMessageManager.getInstance().addMessageCallBack("setdeviceinfo",callBack);
        CmdRequest.setdeviceinfo(deviceId,nickname);
    }

    public static void deviceSetOSD(String deviceId, String OSDinfo) {
        // OSD text is passed through unchanged.
        CmdRequest.setosdparam(deviceId,OSDinfo);
    }
    public static void deviceSetOSD(String deviceId, String OSDinfo, MessageCallBack callBack) {
        // Callback stored under "setosdparam" before sending.
        String data = "setosdparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setosdparam(deviceId,OSDinfo);
    }
    public static void deviceGetOSD(String deviceId){
        CmdRequest.getosdparam(deviceId);
    }
    public static void deviceGetOSD(String deviceId,MessageCallBack callBack){
        // Callback stored under "getosdparam" before sending.
        String data = "getosdparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getosdparam(deviceId);
    }
    public static void deviceSetVolume(String deviceId, int value) throws Exception {
        // Only 1 to 31 inclusive is accepted: 31 is sent, while 0 or 32 throw before any request
        // is made.
        if (value <= 0 || value >= 32) {
            throw new Exception("The volume range error should be 1-31");
        }
        CmdRequest.setaudiooutvol(deviceId,value);
    }

    public static void deviceSetVolume(String deviceId, int value, MessageCallBack callBack) throws Exception {
        // Same range check as above. On failure the callback is never registered.
        if (value <= 0 || value >= 32) {
            throw new Exception("The volume range error should be 1-31");
        }
        String data = "setaudiooutvol";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setaudiooutvol(deviceId,value);
    }

    /**
     * 获取设备的音量
     *
     * @param deviceId
     */
    public static void deviceGetVolume(String deviceId) {
        // Asks for the audio output volume; the reply is delivered through the global
        // messageCallBack if set.
        CmdRequest.getaudiooutvol(deviceId);
    }

    /**
     * 获取设备的音量
     *
     * @param deviceId
     */
    public static void deviceGetVolume(String deviceId, MessageCallBack callBack) {
        String data = "getaudiooutvol";
        // Callback stored under "getaudiooutvol" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getaudiooutvol(deviceId);
    }

    /**
     * 设置设备翻转
     *
     * @param deviceId
     * @param value
     */
    public static void deviceSetFlip(String deviceId, boolean value) {
        // The boolean is sent as an int: true becomes 1 and false becomes 0. The other enable
        // setters below use the same conversion.
        int index = 0;
        if (value){
            index = 1;
        }
        CmdRequest.setimagparam(deviceId,index);
    }

    /**
     * 设置设备翻转
     *
     * @param deviceId
     * @param value
     * @param callBack
     */
    public static void deviceSetFlip(String deviceId, boolean value, MessageCallBack callBack) {
        int index = 0;
        if (value){
            index = 1;
        }
        String data = "setimagparam";
        // Callback stored under "setimagparam", then the 0/1 flip value is sent.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setimagparam(deviceId,index);
    }

    /**
     * 获取设备翻转
     *
     * @param deviceId
     */
    public static void deviceGetFlip(String deviceId) {
        CmdRequest.getimagparam(deviceId);
    }

    /**
     * 获取设备翻转
     *
     * @param deviceId
     */
    public static void deviceGetFlip(String deviceId, MessageCallBack callBack) {
        String data = "getimagparam";
        // Callback stored under "getimagparam" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getimagparam(deviceId);
    }

    /**
     * 设置手机热点，配置wifi
     *
     * @param ssid
     * @param password
     * @param callBack
     */
    public static void deviceSetWiFiInfo(String deviceId,String devicePassword, String ssid, String password, DevSetWiFi.Callback callBack) {
        // Logs in to the device with user "admin" and the given password. On success, the returned
        // cookie authorizes the WiFi settings call in devSetWiFi.
        new DevLogin("admin",devicePassword).excute(new DevLogin.Callback() {
            @Override
            public void onError(Exception e) {
                   // Any login failure is replaced with a fixed message, so the original exception
                   // does not reach the caller.
                   callBack.onError(new Exception("Connection to device network failed"));
            }

            @Override
            public void onSucess(String cookie) {
                devSetWiFi(cookie,deviceId,devicePassword,ssid,password,callBack);
            }
        });
    }

    /**
     * 设置手机热点，配置wifi
     */
    public static void deviceSetWiFiInfo(String deviceId, String ssid,String password,DevSetWiFi.Callback callBack) {
        // Same two-step flow as the overload above, but with the fixed device credentials; the
        // fixed password is also passed on to devSetWiFi.
        new DevLogin("<device-user>","<device-password>").excute(new DevLogin.Callback() {
            @Override
            public void onError(Exception e) {
                callBack.onError(new Exception("Connection to device network failed"));
            }

            @Override
            public void onSucess(String cookie) {
                devSetWiFi(cookie,deviceId,"<device-password>",ssid,password,callBack);
            }
        });
    }

    private static void devSetWiFi(String cookie,String deviceId, String devicePassword, String ssid,String password,DevSetWiFi.Callback callBack){
        // Sends the SSID and password with the login cookie; the outcome is reported through the
        // callback passed in.
        new DevSetWiFi(ssid,password,cookie).excute(new DevSetWiFi.Callback() {
            @Override
            public void onError(Exception e) {
                callBack.onSucess("send password sucess");
            }

            @Override
            public void onSucess(String s) {
                callBack.onSucess("send password sucess");
            }
        });
    }

    private static void connectDev(String deviceId, String devicePassword,DevSetWiFi.Callback callBack){
        new DeviceBean(new NetCoreCallBack() {
            @Override
            public void sendMessage(Message message) {
            }
        },deviceId,devicePassword,new DateContainer(),true);
    }

    public static void deviceGetWiFiInfo(String deviceId) {
        // Reads the current WiFi settings over the command path.
        CmdRequest.getwifiinfo(deviceId);
    }

    public static void deviceGetWiFiInfo(String deviceId, MessageCallBack callBack) {
        String data = "getwifiinfo";
        // Callback stored under "getwifiinfo" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getwifiinfo(deviceId);
    }


    /**
     * 设置手机热点，配置wifi
     *
     * @param ssid
     * @param password
     */
    public static void deviceSetWiFiInfo(String deviceId, String ssid, String password) {
        // Command-path WiFi change, unlike the HTTP login overloads above; no device login or
        // cookie is involved.
        CmdRequest.setwifiinfo(deviceId,ssid,password);
    }
    /**
     * 设置手机热点，配置wifi
     *
     * @param ssid
     * @param password
     * @param callBack
     */
    public static void deviceSetWiFiInfo(String deviceId, String ssid, String password, MessageCallBack callBack) {
        String data = "setwifiinfo";
        // Callback stored under "setwifiinfo", then SSID and password are sent.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setwifiinfo(deviceId,ssid,password);
    }

    public static void deviceSetTimeZone(String deviceId, String timezone, String ntp) {
         // Note the argument order: CmdRequest.setcurrenttime takes ntp before timezone, the
         // reverse of this method's parameters.
         CmdRequest.setcurrenttime(deviceId,ntp,timezone);
    }

    public static void deviceSetTimeZone(String deviceId, String timezone, String ntp, MessageCallBack callBack) {
        String data = "setcurrenttime";
        // Callback stored under "setcurrenttime"; the arguments are swapped as above.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setcurrenttime(deviceId,ntp,timezone);

    }

    public static void deviceGetTimeZone(String deviceId) {
        // Reads the device clock and zone settings.
        CmdRequest.getcurrenttime(deviceId);
    }

    public static void deviceGetTimeZone(String deviceId, MessageCallBack callBack) {
        String data = "getcurrenttime";
        // Callback stored under "getcurrenttime" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getcurrenttime(deviceId);
    }

    public static void deviceGetSystemInfo(String deviceId, MessageCallBack callBack) {
        String data = "getsysteminfo";
        // Callback stored under "getsysteminfo" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getsysteminfo(deviceId);
    }


    public static void deviceGetSystemInfo(String deviceId) {
        CmdRequest.getsysteminfo(deviceId);
    }

    /**
     * 获取移动侦测数据
     *
     * @param deviceId
     */
    public static void deviceGetMotionDecetion(String deviceId) {
        // Reads motion detection settings over the command path.
        CmdRequest.getmotiondetectparam(deviceId);
    }

    /**
     * 获取移动侦测数据
     *
     * @param deviceId
     */
    public static void deviceGetMotionDecetion(String deviceId, MessageCallBack callBack) {
        String data = "getmotiondetectparam";
        // Callback stored under "getmotiondetectparam" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getmotiondetectparam(deviceId);
    }

    /**
     * 获取录像存储开关
     *
     * @param deviceId
     */
    public static void deviceGetRecordSwitch(String deviceId) {
        // Reads the recording switch and schedule.
        CmdRequest.getrecordparam(deviceId);
    }

    /**
     * 获取录像存储开关
     *
     * @param deviceId
     */
    public static void deviceGetRecordSwitch(String deviceId, MessageCallBack callBack) {
        String data = "getrecordparam";
        // Callback stored under "getrecordparam" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getrecordparam(deviceId);
    }

    /**
     * 设置录像存储开关
     *
     * @param deviceId
     * @param bRecordEnable
     */
    public static void deviceSetRecordEnable(String deviceId, boolean bRecordEnable) {
        int index = 0;
        if (bRecordEnable){
            index = 1;
        }
        // Sends the recording switch as 0 or 1.
        CmdRequest.setrecordenable(deviceId,index);
    }

    /**
     * 设置录像存储开关
     *
     * @param deviceId
     * @param bRecordEnable
     * @param callBack
     */
    public static void deviceSetRecordEnable(String deviceId, boolean bRecordEnable, MessageCallBack callBack) {
        // Uses the key "setrecordparam", the same key as deviceSetRecordPeriod, so a reply to
        // either one reaches the callback stored under that key.
        String data = "setrecordparam";
        int index = 0;
        if (bRecordEnable){
            index = 1;
        }
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setrecordenable(deviceId,index);
    }

    /**
     * 设置录像存储时间段
     *
     * @param deviceId
     * @param starttime
     * @param endtime
     * @param recorddays 二进制字符串表示的星期
     */
    public static void deviceSetRecordPeriod(String deviceId, String starttime, String endtime, String recorddays) {
        // recorddays is parsed as base 2; for example "1111111" gives 127 and "0000011" gives 3.
        // Non-binary characters, or more than 31 significant bits, throw a NumberFormatException
        // before anything is sent.
        int DayOfWeek = Integer.parseInt(recorddays, 2);
        CmdRequest.setrecordparam(deviceId,starttime,endtime,DayOfWeek);
    }

    /**
     * 设置录像存储时间段
     *
     * @param deviceId
     * @param starttime
     * @param endtime
     * @param recorddays 二进制字符串表示的星期
     * @param callBack
     */
    public static void deviceSetRecordPeriod(String deviceId, String starttime, String endtime, String recorddays, MessageCallBack callBack) {
        String data = "setrecordparam";
        // The binary parse happens before registration, so a bad day string throws and leaves no
        // callback stored.
        int DayOfWeek = Integer.parseInt(recorddays, 2);
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setrecordparam(deviceId,starttime,endtime,DayOfWeek);
    }

    /**
     * 设置移动侦测开关
     *
     * @param deviceId
     * @param bEnable
     */
    public static void deviceSetMotionDecetionEnable(String deviceId, boolean bEnable) {
        int index = 0;
        if (bEnable){
            index = 1;
        }
        // Sends the motion detection switch as 0 or 1.
        CmdRequest.setmotiondetectenabled(deviceId,index);
    }

    /**
     * 设置移动侦测开关
     *
     * @param deviceId
     * @param bEnable
     * @param callBack
     */
    public static void deviceSetMotionDecetionEnable(String deviceId, boolean bEnable, MessageCallBack callBack) {
        // Key "setmotiondetectparam" is shared with deviceSetMotionDecetionPeriod.
        String data = "setmotiondetectparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        int index = 0;
        if (bEnable){
            index = 1;
        }
        CmdRequest.setmotiondetectenabled(deviceId,index);
    }

    private static void deviceSetPushalarmenabled(String deviceId, boolean bEnable) {
        int index = 0;
        if (bEnable){
            index = 1;
        }
        // Sends the push-alarm switch as 0 or 1.
        CmdRequest.setPushalarmenabled(deviceId,index);
    }
    private static void deviceSetPushalarmenabled(String deviceId, boolean bEnable, MessageCallBack callBack) {
        // Key "setalarmparam" is shared with the tracking, alarm-recording and alarm-audio setters
        // below.
        String data = "setalarmparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        int index = 0;
        if (bEnable){
            index = 1;
        }
        CmdRequest.setPushalarmenabled(deviceId,index);
    }

    /**
     * 设置告警侦测时间段
     *
     * @param deviceId
     * @param starttime
     * @param endtime
     * @param recorddays 二进制字符串表示的星期
     */
    public static void deviceSetMotionDecetionPeriod(String deviceId, String starttime, String endtime, String recorddays) {
        // Same binary day parsing as the recording period; for example "1000001" gives 65.
        int DayOfWeek = Integer.parseInt(recorddays, 2);
        CmdRequest.setmotiondetectparam(deviceId,starttime,endtime,DayOfWeek);
    }

    /**
     * 设置告警侦测时间段
     *
     * @param deviceId
     * @param starttime
     * @param endtime
     * @param recorddays 二进制字符串表示的星期
     * @param callBack
     */
    public static void deviceSetMotionDecetionPeriod(String deviceId, String starttime, String endtime, String recorddays, MessageCallBack callBack) {
        String data ="setmotiondetectparam";
        // A bad day string throws before the callback is registered.
        int DayOfWeek = Integer.parseInt(recorddays, 2);
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setmotiondetectparam(deviceId,starttime,endtime,DayOfWeek);
    }

    /**
     * 告警参数
     *
     * @param deviceId
     */
    public static void deviceGetAlarmInfo(String deviceId) {
        // Reads alarm parameters.
        CmdRequest.getalarmparam(deviceId);
    }

    /**
     * 告警参数
     *
     * @param deviceId
     */
    public static void deviceGetAlarmInfo(String deviceId, MessageCallBack callBack) {
        String data = "getalarmparam";
        // Callback stored under "getalarmparam" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getalarmparam(deviceId);
    }

    /**
     * 1、移动跟踪开关  moblitytracking：1=开启 0=关闭
     *
     * @param deviceId
     * @param moblitytracking
     */
    public static void deviceSetMoblieTrackingEnable(String deviceId, boolean moblitytracking) {
        int index = 0;
        if (moblitytracking){
            index = 1;
        }
        // Sends the auto-tracking switch as 0 or 1.
        CmdRequest.setAutotrackingenabled(deviceId,index);
    }

    /**
     * 1、移动跟踪开关  moblitytracking：1=开启 0=关闭
     *
     * @param deviceId
     * @param moblitytracking
     * @param callBack
     */
    public static void deviceSetMoblieTrackingEnable(String deviceId, boolean moblitytracking, MessageCallBack callBack) {
        // Four setters share the key "setalarmparam", so a reply to any of them is routed to
        // whatever callback is stored under that one key.
        String data = "setalarmparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        int index = 0;
        if (moblitytracking){
            index = 1;
        }
        CmdRequest.setAutotrackingenabled(deviceId,index);
    }

    /**
     * 2、告警录像开关  alarmrecorder: 1=开启 0=关闭
     *
     * @param deviceId
     * @param alarmrecorder
     */
    public static void deviceSetAlarmRecordingEnable(String deviceId, boolean alarmrecorder) {
        int index = 0;
        if (alarmrecorder){
            index = 1;
        }
        // Sends the alarm-recording switch as 0 or 1.
        CmdRequest.setAlarmrecordenabled(deviceId,index);
    }

    /**
     * 2、告警录像开关  alarmrecorder: 1=开启 0=关闭
     *
     * @param deviceId
     * @param alarmrecorder
     * @param callBack
     */
    public static void deviceSetAlarmRecordingEnable(String deviceId, boolean alarmrecorder, MessageCallBack callBack) {
        String data = "setalarmparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        int index = 0;
        if (alarmrecorder){
            index = 1;
        }
        CmdRequest.setAlarmrecordenabled(deviceId,index);
    }

    /**
     * 1、告警声音开关  audio: 1=开启 0=关闭
     *
     * @param deviceId
     * @param bsetaudio
     */
    public static void deviceSetAlarmAudioEnable(String deviceId, boolean bsetaudio) {
        int index = 0;
        if (bsetaudio){
            index = 1;
        }
        // Sends the alarm-audio switch as 0 or 1.
        CmdRequest.setAlarmaudiooutenabled(deviceId,index);
    }

    /**
     * 1、告警声音开关  audio: 1=开启 0=关闭
     *
     * @param deviceId
     * @param bsetaudio
     * @param callBack
     */
    public static void deviceSetAlarmAudioEnable(String deviceId, boolean bsetaudio, MessageCallBack callBack) {

        String data = "setalarmparam";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        int index = 0;
        if (bsetaudio){
            index = 1;
        }
        CmdRequest.setAlarmaudiooutenabled(deviceId,index);

    }

    /**
     * 7、获得SD卡信息
     *
     * @param deviceId
     */
    public static void deviceGetSDInfo(String deviceId) {
        // Reads SD card state.
        CmdRequest.getsdcardparam(deviceId);
    }
    public static void deviceGetPirsenSitivity(String deviceId) {
        // Reads PIR sensitivity; there is no callback overload, so replies reach only the global
        // messageCallBack.
        CmdRequest.getpirsensitivity(deviceId);
    }
    /**
     * 7、获得SD卡信息
     *
     * @param deviceId
     * @param callBack
     */
    public static void deviceGetSDInfo(String deviceId, MessageCallBack callBack) {
        String data = "getsdcardparam";
        // Callback stored under "getsdcardparam" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getsdcardparam(deviceId);
    }

    /**
     * 7、格式化SD卡信息
     *
     * @param deviceId
     */
    public static void deviceFormatSDCard(String deviceId) {
        // Starts an SD card format on the device; no confirmation step here.
        CmdRequest.setsdcardformat(deviceId);
    }

    /**
     * 7、格式化SD卡信息
     *
     * @param deviceId
     * @param callBack
     */
    public static void deviceFormatSDCard(String deviceId, MessageCallBack callBack) {
        String data = "setsdcardformat";
        // Callback stored under "setsdcardformat" before sending.
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setsdcardformat(deviceId);
    }

    /**
     * 按小时分段查询指定日期的录像文件名
     *
     * @param deviceId
     * @param query_date
     */
    public static void deviceGetSDRecordDateIndex(String deviceId, String query_date) {
        // Resets the collected record names, then sends 24 hour-long queries from the 23:00 slot
        // down to 00:00. A query_date D gives windows "D230000" to "D240000", then "D220000" to
        // "D230000", and so on. Replies with cmd "getrecordname" are collected by CmdMessageUtil
        // in the 1218 handler, but only while messageCallBack is set.
        CmdMessageUtil.inItRecordNames();
        String data = "getrecordname";

        CmdRequest.getrecordname(deviceId,data,query_date + "230000",query_date +"240000");
        CmdRequest.getrecordname(deviceId,data,query_date + "220000",query_date +"230000");
        CmdRequest.getrecordname(deviceId,data,query_date + "210000",query_date +"220000");
        CmdRequest.getrecordname(deviceId,data,query_date + "200000",query_date +"210000");
        CmdRequest.getrecordname(deviceId,data,query_date + "190000",query_date +"200000");
        CmdRequest.getrecordname(deviceId,data,query_date + "180000",query_date +"190000");
        CmdRequest.getrecordname(deviceId,data,query_date + "170000",query_date +"180000");
        CmdRequest.getrecordname(deviceId,data,query_date + "160000",query_date +"170000");
        CmdRequest.getrecordname(deviceId,data,query_date + "150000",query_date +"160000");
        CmdRequest.getrecordname(deviceId,data,query_date + "140000",query_date +"150000");
        CmdRequest.getrecordname(deviceId,data,query_date + "130000",query_date +"140000");
        CmdRequest.getrecordname(deviceId,data,query_date + "120000",query_date +"130000");
        CmdRequest.getrecordname(deviceId,data,query_date + "110000",query_date +"120000");
        CmdRequest.getrecordname(deviceId,data,query_date + "100000",query_date +"110000");
        CmdRequest.getrecordname(deviceId,data,query_date + "090000",query_date +"100000");
        CmdRequest.getrecordname(deviceId,data,query_date + "080000",query_date +"090000");
        CmdRequest.getrecordname(deviceId,data,query_date + "070000",query_date +"080000");
        CmdRequest.getrecordname(deviceId,data,query_date + "060000",query_date +"070000");
        CmdRequest.getrecordname(deviceId,data,query_date + "050000",query_date +"060000");
        CmdRequest.getrecordname(deviceId,data,query_date + "040000",query_date +"050000");
        CmdRequest.getrecordname(deviceId,data,query_date + "030000",query_date +"040000");
        CmdRequest.getrecordname(deviceId,data,query_date + "020000",query_date +"030000");
        CmdRequest.getrecordname(deviceId,data,query_date + "010000",query_date +"020000");
        CmdRequest.getrecordname(deviceId,data,query_date + "000000",query_date +"010000");

    }

    public static void deviceGetrecordinginfoIndex(String deviceId, String fileindex) {
        // Asks for details of one recording by its file index.
        CmdRequest.getrecordinginfo(deviceId,fileindex);
    }

    public static void deviceGetrecordinginfoIndex(String deviceId, String fileindex, MessageCallBack callBack) {
        // Callback stored under "getrecordinginfo" before sending.
        String data = "getrecordinginfo";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.getrecordinginfo(deviceId,fileindex);
    }

    /**
     * 根据时间段获取录像文件
     *
     * @param deviceId
     * @param starttime
     * @param endtime_duration
     */
    public static void deviceGetSDRecordTimeIndex(String deviceId, String starttime, String endtime_duration) {
        String data = "getrecordinfo";
        // Older MQTT query keyed "getrecordinfo"; it runs only when getPushTopic succeeds for the
        // device.
        if( MqttRequest.getPushTopic(deviceId)) {
            MqttRequest.getrecordname(data, starttime, endtime_duration);
        }
    }

    /**
     * 根据时间段获取录像文件
     *
     * @param deviceId
     * @param starttime
     * @param endtime_duration
     */
    public static void deviceGetSDRecordTimeIndex(String deviceId, String starttime, String endtime_duration, MessageCallBack callBack) {
        // Both the request and the callback registration depend on the getPushTopic guard.
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "getrecordinfo";
            MqttRequest.getrecordname(data, starttime, endtime_duration);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }
    private static  native int deviceGetSDRecordSwitch(String deviceId);

    private static native int deviceSetSDRecordEnable(String deviceId, boolean bRecordEnable);



    private static native int deviceGetCloudDateIndex(String appId);


    private static void deviceSubscribePush(String deviceId, boolean subscPN){
        // subscPN is not read; the only effect is the getPushTopic call for the device.
        MqttRequest.getPushTopic(deviceId);
    }

    private static native int deviceGetPushStatus(String appId);


    private static  void deviceLoginP2p(String account,String password,DevCallBack cb){
        // An existing bean is reused: when logged in (status 1) it refreshes through getUpHouse
        // and shoot, and otherwise it logs in again. cb is attached only when a new bean is built,
        // so an existing bean keeps the handler from its creation.
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(account);
        if (deviceBean != null){
            if (deviceBean.getLoginStatus() == 1){
                deviceBean.getUpHouse();
                deviceBean.shoot();
            }else {
                deviceBean.login();
            }
        }else {
            deviceBean = new DeviceBean(new NetCoreCallBack() {
                @Override
                public void sendMessage(Message message) {
                    int what = message.what;
                    // what 1 and -1 carry the login result; the device id string and "1" or "-1"
                    // go to the current deviceCallBack.
                    if (1 == what || -1 == what){//登录成功失败
                        if (deviceCallBack != null){
                            deviceCallBack.setState((String) message.obj,"" + message.what);
                        }
                    }else if (68 == what){//刷新图片
                        if (cb != null){
                            cb.setMsg(""+message.obj,""+message.arg1,"");
                        }
                    }else if (65535 == what){//时间格式
                        if (("" + message.obj).contains("\"")){
                            if (devCallBack2 != null){
                                devCallBack2.showTime("" + message.obj);
                            }
                        }else {
                            if (cloudTimeBack2 != null){
                                cloudTimeBack2.sendData("" + message.obj);
                            }
                        }
                    }else if (129 == what){//正在直播
                        // ""+obj turns a null obj into "null", which is not empty, so the
                        // live-start notice fires even when obj is null.
                        if (!TextUtils.isEmpty("" + message.obj)){
                            if (devCallBack2 != null){
                                devCallBack2.newVideoStart(1);
                            }
                        }
                    }else if (1218 == what){//新版设备返回
                            // obj must be a CmdDataBean. The JSON "cmd" field decides the route:
                            // "getrecordname" replies are accumulated by CmdMessageUtil, and every
                            // other cmd goes to the global messageCallBack and then to the
                            // callback stored under that cmd. Malformed JSON or a missing cmd
                            // drops the reply.
                            CmdDataBean bean = (CmdDataBean) message.obj;
                            String cmdData = bean.getCmdData();
                            try {
                                JSONObject object =  new JSONObject(cmdData);
                                if(object.has("cmd")){
                                    String cmd = "" + object.get("cmd");
                                    if(cmd.equals("getrecordname")){
                                        if(messageCallBack != null){
                                            CmdMessageUtil.setMessageCallBack(messageCallBack);
                                            CmdMessageUtil.isRecordName(cmd,cmdData);
                                        }
                                    }else {
                                        if(messageCallBack != null){
                                            messageCallBack.setMessage(cmdData);
                                        }
                                        MessageCallBack callBackMap =  CmdMessageManager.getInstance().getMessageCallBack(cmd);
                                        if (callBackMap != null){
                                            callBackMap.setMessage(bean.getCmdData());
                                        }
                                    }
                                }
                            } catch (JSONException e) {

                            }
                    }
                }
            },account, password,new DateContainer());
            // The new bean is registered so every later getDevice(account) lookup in this class
            // finds it.
            P2pDevManager.getInstance().addDevice(deviceBean);
        }
    }

    public static void deviceConnectP2p(String deviceId,boolean connect){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // connect is passed unchanged as the setPause argument.
        deviceBean.setPause(connect);
    }

    /**
     * 打开视频
     * @return 视频类型
     */
    public static int deviceStartPlay(String deviceId, final TextureView textureView) {
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        // Returns -1 without touching the view when the device is unknown; otherwise it returns
        // the live type that was requested.
        if (deviceBean == null) return -1;
        int type = deviceBean.getImageLiveType();
        deviceBean.getLiveVideo(type,1);
        NetCoreCallBack netCoreCallBack = deviceBean.getNetCoreCallBack();
        DateContainer dateContainer = deviceBean.getDateContainerr();
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        // The player shares the bean's DateContainer and NetCoreCallBack. Registering it as the
        // SurfaceTextureListener lets it react to later surface changes on the view.
        VideoPlayer videoPlayer = new VideoPlayer(surfaceTexture,dateContainer,netCoreCallBack,deviceId);
        textureView.setSurfaceTextureListener(videoPlayer);
        //2 为实时播放
        videoPlayer.startPlay(2);
        // TalkMic is created before TalkLoud because TalkLoud takes its audioSessionId. Replay and
        // cloud playback pass -1 instead.
        TalkMic talkMic = new TalkMic(deviceBean.getId());
        deviceBean.setTalkMic(talkMic);
        TalkLoud talkLoud = new TalkLoud(dateContainer,talkMic.audioSessionId);
        talkLoud.startPlay(2);
        deviceBean.setPlayer(videoPlayer);
        deviceBean.setTalkLoud(talkLoud);
        deviceBean.setTextureView(textureView);
        return type;
    }

    /**
     * 停止实时播放
     */
    public static void deviceStopPlay(String deviceId){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Stops the live feed first, then each media component that exists, then clears the shared
        // data container. The player, speaker and mic references stay set on the bean, unlike in
        // deviceStopReplay.
        deviceBean.stopLiveVideo();
        VideoPlayer player = deviceBean.getPlayer();
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        TalkMic talkMic = deviceBean.getTalkMic();
        if (player != null){
            player.stop();
        }
        if (talkLoud != null){
            talkLoud.stopPlay();
        }
        if (talkMic != null){
            talkMic.unInitRecorder();
        }
        deviceBean.clearDateContainer();
    }

    /**
     * 切换声音
     * @param open
     */
    public static void deviceVoice(String deviceId,boolean open){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Only toggles an existing TalkLoud; before deviceStartPlay this does nothing.
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        if (talkLoud != null){
            talkLoud.setPlayLoud(open);
        }
    }

    /**
     * 说话
     * @param talk
     */
    public static void deviceTalk(String deviceId,boolean talk){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Opening talk reuses the mic from deviceStartPlay when present, or creates one. Closing
        // stops it and clears the reference, so the next talk session builds a fresh TalkMic.
        if (talk){
            deviceBean.openTalk();
            TalkMic talkMic = deviceBean.getTalkMic();
            if (talkMic != null){
                talkMic.startRecord();
            }else {
                talkMic = new TalkMic(deviceBean.getId());
                talkMic.startRecord();
                deviceBean.setTalkMic(talkMic);
            }
        }else {
            deviceBean.closeTalk();
            TalkMic talkMic = deviceBean.getTalkMic();
            if (talkMic != null){
                talkMic.stopRecord();
                deviceBean.setTalkMic(null);
            }
        }

    }

    private static native int devicePlayStatus(String deviceId, String password);

    private static native int deviceReplayStatus(String deviceId);

    /**
     * 移动镜头
     * direction:2：LEFT，4：RIGHT，6：UP，8：DOWN
     * status 状态 true from DOWN false from UP
     */
    public static void devicePTZControl(String deviceId,String direction, boolean status){
        // status true sends "continuemove" and false sends "stop". For example ("6", true) sends
        // continuemove up, and ("8", false) sends stop with direction "down".
        String action = status ? "continuemove" : "stop";
        String direct = "";
        if (CONTROL_LEFT.equals(direction)){
            direct = "left";
        }else if (CONTROL_RIGHT.equals(direction)){
            direct = "right";
        }else if (CONTROL_UP.equals(direction)){
            direct = "up";
        }else if (CONTROL_DOWN.equals(direction)){
            direct = "down";
        }
        CmdRequest.setptzmove(deviceId,action,direct);
    }

    /**
     * 移动镜头
     * direction:2：LEFT，4：RIGHT，6：UP，8：DOWN
     * status 状态 true from DOWN false from UP
     * callBack
     */
    public static void devicePTZControl(String deviceId,  String direction, boolean status, MessageCallBack callBack){
        String direct = "";
        if (CONTROL_LEFT.equals(direction)){
            direct = "left";
        }else if (CONTROL_RIGHT.equals(direction)){
            direct = "right";
        }else if (CONTROL_UP.equals(direction)){
            direct = "up";
        }else if (CONTROL_DOWN.equals(direction)){
            direct = "down";
        }
        // Same direction mapping as the overload above; the callback is stored under "setptzmove"
        // before sending.
        String action = status ? "continuemove" : "stop";
        String data = "setptzmove";
        CmdMessageManager.getInstance().addMessageCallBack(data,callBack);
        CmdRequest.setptzmove(deviceId,action,direct);
    }

    /**
     * 视频切换
     *
     * @param type
     */
    public static void deviceChangeLiveStream(String deviceId, int type) {
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Requests the new stream and then stores the type, so a later deviceStartPlay asks for
        // the same type.
        deviceBean.getLiveVideo(type,1);
        deviceBean.setImageLiveType(type);
    }

    public static void deviceGetScreenshot(String deviceId,final DevCallBack cb){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Uses the TextureView stored by the last playback start. Replay and cloud stops set it to
        // null, and it is still passed to ImageShotBean.
        TextureView textureView = deviceBean.getTextureView();
        ImageShotBean imageShotBean = new ImageShotBean(textureView,deviceBean.getId());
        imageShotBean.getScreenHot(cb);
    }
    public static void deviceGetScreenshot(String deviceId){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        TextureView textureView = deviceBean.getTextureView();
        ImageShotBean imageShotBean = new ImageShotBean(textureView,deviceBean.getId());
        // Same capture with a null DevCallBack.
        imageShotBean.getScreenHot(null);
    }
    /**
     * 保存录像
     *
     * @param recode true为存录像
     */
    public static void deviceLocalVideo(String deviceId,boolean recode) {
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        VideoPlayer player = deviceBean.getPlayer();
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        // Nothing happens until playback has set a player. When the play type is 3, the player and
        // speaker each feed the per-device Mp4Muxer, and the muxer id is set before the muxer and
        // both feeds start. Any other play type lets the bean handle muxing itself.
        if (player == null) return;
        Mp4Muxer mp4Muxer = Mp4Muxer.getInstance(deviceBean.getId());
        //3 为回放
        if (player.getPlayType() == 3){
            if (recode){
                player.setMuxerDid(deviceBean.getId());
                talkLoud.setMuxerDid(deviceBean.getId());
                mp4Muxer.startMuxer();
                player.startMuxer();
                talkLoud.startMuxer();
            }else {
                player.stopMuxer();
                talkLoud.stopMuxer();
                mp4Muxer.stopMuxer();
            }
        }else {
            if (recode){
                deviceBean.setMuxer(mp4Muxer);
                deviceBean.startMuxer();
            }else {
                deviceBean.stopMuxer();
            }
        }
    }

    /**
     * Receives time strings that contain a double quote and live-start notices from the handler in
     * deviceLoginP2p; it is set by devicePlayTime and deviceReplayTime.
     */
    private static DevTimeCallBack devCallBack2;
    private static void devicePlayTime(String deviceId,DevTimeCallBack cb){//设备是否连接
        // The callback is stored only when the device exists; otherwise the previous devCallBack2
        // stays in place.
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        devCallBack2 = cb;
    }

    public static void deviceStartReplay(String deviceId,String yyyyMMddHHmmss,final TextureView textureView,final RecCallBack cb){
        Log.i("==>","======开始回放="+yyyyMMddHHmmss);
        //时间格式 yyyy-MM-dd-HH 或 yyyy-MM-dd-HH-mm-ss
        final DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // The text is split on "-": exactly 4 parts (yyyy-MM-dd-HH) or 6 parts
        // (yyyy-MM-dd-HH-mm-ss) are accepted. Any other count returns without calling cb.
        String[] date1 = yyyyMMddHHmmss.split("-");
        if (date1.length != 4 && date1.length != 6) return;
        String yyyy = date1[0];
        String mm = date1[1];
        String dd = date1[2];
        String tt = date1[3];
        String mmmm;
        String ttttt;
        if (date1.length == 4){
            tt = "00";
            mmmm = "00";
            ttttt = "00";
        }else {
            mmmm = date1[4];
            ttttt = date1[5];
        }
        deviceBean.getRecStart(yyyy, mm, dd, tt, mmmm, ttttt, new RecCallBack() {
            @Override
            public void back(String deviceId1, int cmd) {
                // Replies for other devices are ignored. The first reply with cmd 0 while not yet
                // replaying builds a mode-3 player and speaker; setRecPlay(true) stops later
                // replies from rebuilding them. Every matching reply is forwarded to cb.
                if (deviceId1.equals(deviceBean.getId())){
                    if (!deviceBean.isRecPlay() && cmd == 0){
                        NetCoreCallBack netCoreCallBack = deviceBean.getNetCoreCallBack();
                        DateContainer dateContainer = deviceBean.getDateContainerr();
                        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                        VideoPlayer videoPlayer = new VideoPlayer(surfaceTexture,dateContainer,netCoreCallBack, deviceId);
                        textureView.setSurfaceTextureListener(videoPlayer);
                        videoPlayer.startPlay(3);
                        TalkLoud talkLoud = new TalkLoud(dateContainer,-1);
                        talkLoud.startPlay(3);
                        deviceBean.setPlayer(videoPlayer);
                        deviceBean.setTalkLoud(talkLoud);
                        deviceBean.setTextureView(textureView);
                        deviceBean.setRecPlay(true);
                    }
                    cb.back(deviceId1, cmd);
                }
            }
        });
    }
    public static void deviceStopReplay(String deviceId){
        Log.i("==>","======停止回放");
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Clears the bean's DevCallBack, stops the remote replay, releases player and speaker, and
        // nulls their references. It then resets recPlay, so the next deviceStartReplay builds new
        // ones.
        deviceBean.setDevCallBack(null);
        deviceBean.getRecStop();
        VideoPlayer player = deviceBean.getPlayer();
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        if (player != null){
            player.stop();
        }
        if (talkLoud != null){
            talkLoud.stopPlay();
        }
        deviceBean.setTalkLoud(null);
        deviceBean.setPlayer(null);
        deviceBean.setTextureView(null);
        deviceBean.clearDateContainer();
        deviceBean.setRecPlay(false);
    }
    public static void deviceStopReplay(String deviceId,DevCallBack cb){
        Log.i("==>","==========================================停止回放");
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Same teardown as the overload above, except cb is installed on the bean instead of null.
        deviceBean.setDevCallBack(cb);
        deviceBean.getRecStop();
        VideoPlayer player = deviceBean.getPlayer();
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        if (player != null){
            player.stop();
        }
        if (talkLoud != null){
            talkLoud.stopPlay();
        }
        deviceBean.setTalkLoud(null);
        deviceBean.setPlayer(null);
        deviceBean.setTextureView(null);
        deviceBean.clearDateContainer();
        deviceBean.setRecPlay(false);
    }
    public static void devicePauseReplay(String deviceId) {
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Pauses the remote replay and sets bLive true on the player and speaker;
        // deviceContinueReplay sets it back to false.
        deviceBean.getRecPause();
        VideoPlayer player = deviceBean.getPlayer();
        if (player != null){
            player.setbLive(true);
        }
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        if (talkLoud != null){
            talkLoud.setbLive(true);
        }
    }
    public static void deviceContinueReplay(String deviceId){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // Resumes the remote replay and clears bLive on whichever media components exist.
        deviceBean.geRecContinue();
        VideoPlayer player = deviceBean.getPlayer();
        if (player != null){
            player.setbLive(false);
        }
        TalkLoud talkLoud = deviceBean.getTalkLoud();
        if (talkLoud != null){
            talkLoud.setbLive(false);
        }

    }
    public static void deviceReplayTime(String deviceId,DevTimeCallBack cb){//设备是否连接
        // Same as devicePlayTime: devCallBack2 changes only when the device exists.
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        devCallBack2 = cb;
    }

    public static String deviceGetSnapshoot(String deviceId){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        // Returns the preview path at once, before shoot finishes, or "" for an unknown device;
        // the file may not exist yet.
        String path = "";
        if (deviceBean != null){
            deviceBean.setDevCallBack(null);
            path = deviceBean.getPreviewPath();
            deviceBean.shoot();
        }
        return path;
    }

    public static String deviceGetSnapshoot(String deviceId,DevCallBack cb){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        String path = "";
        if (deviceBean != null){
            // Same as above, but cb is installed on the bean before the shot is requested.
            deviceBean.setDevCallBack(cb);
            path = deviceBean.getPreviewPath();
            deviceBean.shoot();
        }
        return path;
    }
    public static void deviceGetAlarmShortVideo(String deviceId,long cmdId){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        // Requests the short alarm clip for cmdId; the bean's DevCallBack is cleared first.
        if (deviceBean != null){
            deviceBean.setDevCallBack(null);
            deviceBean.alarmVideo(cmdId);
        }
    }
    public static void deviceGetAlarmShortVideo(String deviceId,long cmdId,DevCallBack cb){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean != null){
            // Installs cb on the bean before requesting the alarm clip.
            deviceBean.setDevCallBack(cb);
            deviceBean.alarmVideo(cmdId);
        }
    }


    /**
     * 云存获取云存案列表
     * 其它设备获取云存套餐
     *
     * @param uuid
     */
    public static void deviceGetCloudPayList(String uuid) {
        String data = "AccountGetPayInfoList";
        // Cloud plan list keyed "AccountGetPayInfoList".
        MqttRequest.getpayplaninfolist(data,uuid);
    }

    /**
     * 云存获取云存案列表
     * 其它设备获取云存套餐
     *
     * @param uuid
     */
    public static void deviceGetCloudPayList(String uuid, MessageCallBack callBack) {
        String data = "AccountGetPayInfoList";
        // Callback stored under "AccountGetPayInfoList".
        MqttRequest.getpayplaninfolist(data,uuid);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 云存生成订单
     *
     * @param uuid
     * @param id   订单ID
     */
    public static void deviceCreateOrder(String uuid, int id) {
        String data = "AccountCreateCloudOrder";
        // Creates an order for plan id on the uuid under "AccountCreateCloudOrder".
        MqttRequest.submitorder(data,uuid,id);
    }

    /**
     * 云存生成订单
     *
     * @param uuid
     * @param id
     * @param callBack
     */
    public static void deviceCreateOrder(String uuid, int id, MessageCallBack callBack) {
        String data = "AccountCreateCloudOrder";
        // Callback stored under "AccountCreateCloudOrder".
        MqttRequest.submitorder(data,uuid,id);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 获取云存订单列表
     *
     * @param uuid
     */
    public static void deviceGetOrderList(String uuid) {
        String data = "AccountGetCloudOrderList";
        // Order list keyed "AccountGetCloudOrderList".
        MqttRequest.getorderlist(data,uuid);
    }

    /**
     * 获取云存订单列表
     *
     * @param uuid
     * @param callBack
     */
    public static void deviceGetOrderList(String uuid, MessageCallBack callBack) {
        String data = "AccountGetCloudOrderList";
        // Callback stored under "AccountGetCloudOrderList".
        MqttRequest.getorderlist(data,uuid);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    /**
     * 获取云存订单情况
     *
     * @param uuid
     * @param custmId 订单ID
     */
    public static void deviceGetOrderDetail(String uuid, String custmId) {
        String data = "AccountGetCloudOrderDetail";
        // uuid is not sent; only the order id reaches getorderinfo.
        MqttRequest.getorderinfo(data,custmId);
    }

    /**
     * 获取云存订单情况
     *
     * @param uuid
     * @param custmId
     * @param callBack
     */
    public static void deviceGetOrderDetail(String uuid, String custmId, MessageCallBack callBack) {
        String data = "AccountGetCloudOrderDetail";
        // Callback stored under "AccountGetCloudOrderDetail"; uuid is again unused.
        MqttRequest.getorderinfo(data,custmId);
        MessageManager.getInstance().addMessageCallBack(data,callBack);
    }

    public static void devicePayStatus(String custmId) {
        // Subscribes to updates for the order id; there is no callback parameter.
        MqttRequest.subscribeOrderID(custmId);
    }


    private static  native int deviceScreenshot(String deviceId);

    private static  native int deviceGetSreenshot(String deviceId);

    /**
     * 获取云索引
     * @param uuid
     * @param starttime
     * @param apikey
     * @param useFlatBlobListing 是否平铺列出 blob
     */
    public static void deviceGetCloudTimeIndex(final String uuid, final String starttime, final String apikey,final boolean useFlatBlobListing, final CloudCallBack cloudCallBack) {
        // The key has its backslashes removed and is decoded with the uuid, then used in an https
        // connection string for account "camstorage". The container is "camera" plus uuid chars 5
        // to 10, so "ABCDE123456XYZ" gives "camera123456". A uuid shorter than 11 chars throws
        // here, and the outer catch reports it.
        Log.i("==>","====云索引获取");
        try {
            DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(uuid);
            if (deviceBean == null) return;
            CloudService cloudService = new CloudService();
            String newkey = apikey.replace("\\","");
            String str = "camstorage";
            String accountname = str;
            String temp = hostname;
            // The endpoint suffix is whatever remains of hostname after removing
            // "camstorage.blob.".
            String endpointsuffix = temp.replace(str + ".blob.","");
            String key = cloudService.decodeKey(newkey,uuid);
            String DefaultEndpointsProtocol = "https";
            String storageConnectionString = "DefaultEndpointsProtocol="+DefaultEndpointsProtocol+";AccountName="+accountname+";AccountKey="+key+";EndpointSuffix="+endpointsuffix;
            CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            final String containerName = "camera" + uuid.substring(5,11);
            G711Engine g711Engine = G711Engine.getG711Engine();
            g711Engine.initG711Engine();
            // A new Storage replaces any previous one on the bean, before the listing has even
            // run.
            Storage storage = new Storage(deviceBean,g711Engine,cloudService,containerName);
            deviceBean.setStorage(storage);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Results and errors from the worker thread are posted through
                        // MainHandler, so cloudCallBack runs on the main thread. Errors caught by
                        // the outer catch are reported on the calling thread instead.
                        if (blobClient == null){
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cloudCallBack != null){
                                        cloudCallBack.sendException("blobClient is null!");
                                    }
                                }
                            });
                            return;
                        }
                        String container = "camera" + uuid.substring(5,11);
                        CloudBlobContainer container1 = blobClient.getContainerReference(container);

                        int count = 0;
                        ArrayList<String> strings = new ArrayList<>();
                        // The search prefix is starttime followed by "-", so only blob names
                        // starting with that text are listed.
                        String starttime2 = starttime + "-";
                        Log.i("==>","start time:" + starttime2);
                        for (ListBlobItem listBlobItem : container1.listBlobs(starttime2,useFlatBlobListing)){
                            // Block blobs contribute their names. Other items, such as virtual
                            // directories returned when flat listing is off, contribute their full
                            // URI, so the list can mix both forms.
                            if (listBlobItem instanceof CloudBlockBlob){
                                final CloudBlockBlob blob = (CloudBlockBlob)listBlobItem;
                                Log.i("==>","id2:" + (++count) + "---" + blob.getName());
                                strings.add(blob.getName());
                            }else {
                                Log.i("==>","id1:" + (++count) + "---" + listBlobItem.getUri().toString());
                                strings.add(listBlobItem.getUri().toString());
                            }
                        }
                        final ArrayList<String> strings1 = strings;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudCallBack != null){
                                    cloudCallBack.sendData(strings1);
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudCallBack != null){
                                    cloudCallBack.sendException(e.getMessage());
                                }
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
            if (cloudCallBack != null){
                cloudCallBack.sendException(e.getMessage());
            }
        }

    }

    /**
     * Receives time strings without a double quote from the handler in deviceLoginP2p; it is set
     * by both cloud play methods and cleared by deviceStopCloudPlay.
     */
    private static CloudTimeBack cloudTimeBack2;
    public static void deviceStartCloudPlay(final String deviceId, final String fileindex, final String apiKey, final TextureView textureView, CloudTimeBack cloudTimeBack){
        final DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        cloudTimeBack2 = cloudTimeBack;
        // The player and speaker are built once per cloud session. Later calls while
        // getCloudPlay() is true only switch the file, through the thread below.
        if (!deviceBean.getCloudPlay()){
            DateContainer dateContainer = deviceBean.getDateContainerr();
            NetCoreCallBack netCoreCallBack = deviceBean.getNetCoreCallBack();
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            VideoPlayer videoPlayer = new VideoPlayer(surfaceTexture,dateContainer,netCoreCallBack,deviceId);
            textureView.setSurfaceTextureListener(videoPlayer);
            videoPlayer.startPlay(3);
            TalkLoud talkLoud = new TalkLoud(dateContainer,-1);
            talkLoud.startPlay(3);
            deviceBean.setPlayer(videoPlayer);
            deviceBean.setTalkLoud(talkLoud);
            deviceBean.setTextureView(textureView);
            deviceBean.setCloudPlay(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String containername = "camera" + deviceId.substring(5,11);
                    Log.i("==>","======开始云回放="+containername);
                    Storage storage = deviceBean.getStorage();
                    // If deviceGetCloudTimeIndex has not created a Storage, one is built here.
                    // Either way the time handler is attached.
                    if (storage == null){
                        CloudService cloudService = new CloudService();
                        G711Engine g711Engine = G711Engine.getG711Engine();
                        g711Engine.initG711Engine();
                        storage = new Storage(deviceBean,g711Engine,cloudService,containername);
                        storage.setHandler(cloudTimeBack);
                        deviceBean.setStorage(storage);
                    }else {
                        deviceBean.getStorage().setHandler(cloudTimeBack);
                    }
                    CloudService cloudService = storage.getCloudService();
                    String apiKey2 = cloudService.decodeKey(apiKey.replace("\\",""),deviceId);
                    Log.i("==>","======1=========================hostname="+hostname);
                    Log.i("==>","======1=========================port="+port);
                    Log.i("==>","======1=========================accountname="+accountname);
                    Log.i("==>","======1=========================containerName="+containername);
                    Log.i("==>","======1=========================blob="+fileindex);
                    // The current stream is closed and a 200 ms pause allowed before the new blob
                    // is opened on hostname:port with the decoded key. Failures are only printed,
                    // so the caller gets no error callback.
                    cloudService.closeAzureAVStream();
                    Thread.sleep(200);
                    cloudService.getAzureAVStream(hostname,port,apiKey2,accountname,containername,fileindex,deviceBean.getStorage());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }
    public static void deviceStartCloudListPlay(final String deviceId, final String fileindex, final ArrayList<String> list,final String apiKey,final TextureView textureView, CloudTimeBack cloudTimeBack){
        final DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        cloudTimeBack2 = cloudTimeBack;
        // Same once-per-session player setup as deviceStartCloudPlay.
        if (!deviceBean.getCloudPlay()){
            DateContainer dateContainer = deviceBean.getDateContainerr();
            NetCoreCallBack netCoreCallBack = deviceBean.getNetCoreCallBack();
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            VideoPlayer videoPlayer = new VideoPlayer(surfaceTexture,dateContainer,netCoreCallBack,deviceId);
            textureView.setSurfaceTextureListener(videoPlayer);
            videoPlayer.startPlay(3);
            TalkLoud talkLoud = new TalkLoud(dateContainer,-1);
            talkLoud.startPlay(3);
            deviceBean.setPlayer(videoPlayer);
            deviceBean.setTalkLoud(talkLoud);
            deviceBean.setTextureView(textureView);
            deviceBean.setCloudPlay(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String containername = "camera" + deviceId.substring(5,11);

                    Log.i("==>","======开始云回放2="+containername);

                    Storage storage = deviceBean.getStorage();
                    // As in deviceStartCloudPlay, but the download list is also set on the
                    // Storage.
                    if (storage == null){
                        CloudService cloudService = new CloudService();
                        G711Engine g711Engine = G711Engine.getG711Engine();
                        g711Engine.initG711Engine();
                        storage = new Storage(deviceBean,g711Engine,cloudService,containername);
                        storage.setHandler(cloudTimeBack);
                        storage.setDownLoadList(list);
                        deviceBean.setStorage(storage);
                    }else {
                        deviceBean.getStorage().setHandler(cloudTimeBack);
                        deviceBean.getStorage().setDownLoadList(list);
                    }
                    CloudService cloudService = storage.getCloudService();
                    String apiKey2 = cloudService.decodeKey(apiKey.replace("\\",""),deviceId);
                    Log.i("==>","======1=========================hostname="+hostname);
                    Log.i("==>","======1=========================port="+port);
                    Log.i("==>","======1=========================accountname="+accountname);
                    Log.i("==>","======1=========================containerName="+containername);
                    Log.i("==>","======1=========================blob="+fileindex);
                    // The key is decoded with the Storage's CloudService, while closing and
                    // opening use fresh CloudService instances.
                    CloudService cloudService1 = new CloudService();
                    cloudService1.closeAzureAVStream();
                    Thread.sleep(200);
                    CloudService cloudService2 = new CloudService();
                    cloudService2.getAzureAVStream(hostname,port,apiKey2,accountname,containername,fileindex,deviceBean.getStorage());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void deviceStopCloudPlay(String deviceId) {
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        // The close runs on a background thread. The finally block runs regardless: it stops
        // playback, clears the container, resets the cloud flag, drops the Storage and clears
        // cloudTimeBack2, so the next cloud play builds everything anew.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CloudService cloudService = new CloudService();
                    cloudService.closeAzureAVStream();
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            VideoPlayer player = deviceBean.getPlayer();
            TalkLoud talkLoud = deviceBean.getTalkLoud();
            if (player != null){
                player.stop();
            }
            if (talkLoud != null){
                talkLoud.stopPlay();
            }
            deviceBean.clearDateContainer();
            deviceBean.setCloudPlay(false);
            deviceBean.setStorage(null);
            cloudTimeBack2 = null;
        }
    }
    public static void deviceSetFileList(String deviceId,ArrayList<String> list){
        DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        if (deviceBean == null) return;
        Storage storage = deviceBean.getStorage();
        // The list is applied only when a Storage already exists; otherwise it is dropped.
        if (storage != null){
            storage.setDownLoadList(list);
        }
    }

    public static void deviceGetTemperatureInfo(String deviceId) {
        String data = "getiradinfo";
        // Temperature query keyed "getiradinfo", sent only when getPushTopic succeeds.
        if( MqttRequest.getPushTopic(deviceId)) {
            MqttRequest.getiradinfo(data);
        }
    }

    /**
     * 1、开关控制 irradswitch：1=开启 0=关闭
     * 2、设置参照模式：refmode
     * 3、测距值 distance：单位米
     * 4、警戒温度的最大阈值  hightemp：单位摄氏度
     * 5、警戒温度的最小阈值 lowtemp：单位摄氏度
     * 6、告警最大阈值 alertmax：单位摄氏度
     * 7、告警最小阈值 alertmin：单位摄氏度
     * 8、告警最大偏差 alertdeviation
     */
    public static void deviceGetTemperatureInfo(String deviceId, MessageCallBack callBack) {
        String data = "getiradinfo";
        // The callback is stored only when the guard passes.
        if( MqttRequest.getPushTopic(deviceId)) {
            MqttRequest.getiradinfo(data);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }

    /**
     * 1、开关控制 irradswitch：1=开启 0=关闭
     * 2、设置参照模式：refmode
     * 3、测距值 distance：单位米
     * 4、警戒温度的最大阈值  hightemp：单位摄氏度
     * 5、警戒温度的最小阈值 lowtemp：单位摄氏度
     * 6、告警最大阈值 alertmax：单位摄氏度
     * 7、告警最小阈值 alertmin：单位摄氏度
     * 8、告警最大偏差 alertdeviation
     *
     * @param deviceId
     * @param irradswitch
     * @param refmode
     * @param distance
     * @param hightemp
     * @param lowtemp
     * @param alertmax
     * @param alertmin
     * @param alertdeviation
     */
    public static void deviceSetTemperatureInfo(String deviceId, boolean irradswitch, int refmode, double distance, int hightemp, int lowtemp,
                                                int alertmax, int alertmin, int alertdeviation) {
        // All values are passed unchanged; there are no range checks on thresholds or distance
        // here.
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "setiradinfo";
            MqttRequest.setiradinfo(data, irradswitch, refmode, distance, hightemp, lowtemp, alertmax, alertmin, alertdeviation);
        }
    }

    /**
     * 1、开关控制 irradswitch：1=开启 0=关闭
     * 2、设置参照模式：refmode
     * 3、测距值 distance：单位米
     * 4、警戒温度的最大阈值  hightemp：单位摄氏度
     * 5、警戒温度的最小阈值 lowtemp：单位摄氏度
     * 6、告警最大阈值 alertmax：单位摄氏度
     * 7、告警最小阈值 alertmin：单位摄氏度
     * 8、告警最大偏差 alertdeviation
     *
     * @param deviceId
     * @param irradswitch
     * @param refmode
     * @param distance
     * @param hightemp
     * @param lowtemp
     * @param alertmax
     * @param alertmin
     * @param alertdeviation
     */
    public static void deviceSetTemperatureInfo(String deviceId, boolean irradswitch, int refmode, double distance, int hightemp, int lowtemp,
                                                int alertmax, int alertmin, int alertdeviation, MessageCallBack callBack) {
        if( MqttRequest.getPushTopic(deviceId)) {
            // The callback is stored under "setiradinfo" only when the guard passes.
            String data = "setiradinfo";
            MqttRequest.setiradinfo(data, irradswitch, refmode, distance, hightemp, lowtemp, alertmax, alertmin, alertdeviation);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }

    /**
     * wdrswitch 是否开启WDR
     *
     * @param deviceId
     */
    public static void deviceGetWDR(String deviceId){
        String data = "getwdrparam";
        // WDR read keyed "getwdrparam", behind the getPushTopic guard.
        if( MqttRequest.getPushTopic(deviceId)) {
            MqttRequest.getwdrparam(data);
        }
    }

    /**
     * wdrswitch 是否开启WDR
     * @param deviceId
     */

    public static void deviceGetWDR(String deviceId,MessageCallBack callBack){
        String data = "getwdrparam";
        if( MqttRequest.getPushTopic(deviceId)) {
            MqttRequest.getwdrparam(data);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }
    /**
     * wdrswitch 是否开启WDR
     * @param deviceId
     * @param wdrswitch
     */
    public static void deviceSetWDR(String deviceId,boolean wdrswitch){
        if( MqttRequest.getPushTopic(deviceId)) {
            String data = "setwdrparam";
            // true is sent as 1 and false as 0.
            MqttRequest.setwdrpar(data, wdrswitch ? 1 : 0);
        }
    }

    public static void deviceSetPirsenSitivity(String deviceId,int sensitivity){

        // The sensitivity value is passed without a range check and there is no callback overload.
        CmdRequest.setpirsensitivity(deviceId,sensitivity);
    }


    public static void deviceSetWDR(String deviceId,boolean wdrswitch,MessageCallBack callBack){
        if( MqttRequest.getPushTopic(deviceId)) {
            // Same 1/0 conversion as above; the callback is stored under "setwdrparam" only when
            // the guard passes.
            String data = "setwdrparam";
            MqttRequest.setwdrpar(data, wdrswitch ? 1 : 0);
            MessageManager.getInstance().addMessageCallBack(data, callBack);
        }
    }



}
