package com.example.gzsdk.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.MessageManager;
import com.example.gzsdk.utils.P2pDevManager;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.Data;
import com.sytalia.gzcamera.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so every method reads or writes the shared fields below. The most
 * recent connect, getPushTopic or login therefore decides which device the device-level MQTT
 * commands address, and calls for different devices or users all work on the same state.
 */
public class CmdRequest {
    /**
     * Connection used by every MQTT sender, set by init or initMQTT and null until then. The
     * callback setters, disconnect and uninit check it for null; most request builders do not.
     */
    private static Mqtt instance;
    /**
     * Session id of the selected device, copied from its TopicBean by getPushTopic; loginout
     * returns early while it is empty.
     */
    private static String sessionid;
    /**
     * User name for main-server requests, set by connectLogin(msgid, username, pw) or reloaded
     * from SharedPreferences by getUserTopic.
     */
    private static String userName;
    /**
     * Id of the selected device, sent as cameraid in device-level MQTT requests.
     */
    private static String cameraid;
    /**
     * Topic of the selected device, minimal/<did>/pullmsg when built by connect; sent as desttopic
     * in device requests.
     */
    private static String publishTopic;
    /**
     * Topic this client gets the selected device's replies on; cutOutDid reverses its format to
     * recover the device id.
     */
    private static String subscibeTopic;
    /**
     * Context kept by init for SharedPreferences access; initMQTT leaves it unset, so getUserTopic
     * and the main-server login callback rely on init having run.
     */
    private static Context mContext;
    /**
     * Main-server session id, stored by the loginmainserver callback and saved under the
     * preference key sessionid_user.
     */
    private static String sessionid_user;
    /**
     * Reply topic for main-server requests; it embeds a millisecond timestamp, so each newly built
     * value differs from the last.
     */
    private static String subscibeTopic_user;
    /**
     * Reply topic for registration-server requests; built once, reused by every registration flow,
     * and reset to null only by unRegistrationsubscribe.
     */
    private static String subscibeTopic_registration;

    /**
     * mainserver
     */
    private final static String publishTopic_user = "minimal/mainserver/pullmsg";

    /**
     * registerserver
     */
    private static final String publishTopic_registration = "minimal/registerserver/pullmsg";

    /**
     * Destination topic for alarm-server login and subscribe requests.
     */
    public static final String publishTopic_alarmserver = "minimal/alarmserver/consumer/pullmsg";
    /**
     * Alarm push topic of the current user, set by devbasicinfo2 before it calls loginbasicinfo;
     * empty until then.
     */
    public static String subscriber_alarmserver = "";

    public static Mqtt init(Context context , String host) {
        instance = Mqtt.getInstance(context, "tcp://" + host + ":1883");
        mContext = context;
        return instance;
    }
    public static Mqtt init(Context context , String host, int port) {
        instance = Mqtt.getInstance(context, "tcp://" + host + ":" + port);
        mContext = context;
        return instance;
    }
    /**
     * Creates the push, picture, record and screenshot folders named by Manager when they are
     * absent. mkdirs also creates missing parent folders, and an existing folder is left
     * untouched. It runs after Manager.username is set and Manager.refresh() is called, so the
     * paths are read after that refresh.
     */
    private static void createfiles(){
        File apppush = new File(Manager.Path_push);
        if(!apppush.exists()){
            apppush.mkdirs();
        }
        File apppic = new File(Manager.Path_pic);
        if(!apppic.exists()){
            apppic.mkdirs();
        }
        File apprecord = new File(Manager.Path_Record);
        if(!apprecord.exists()){
            apprecord.mkdirs();
        }
        File appShot = new File(Manager.file_shot);
        if(!appShot.exists()){
            appShot.mkdirs();
        }
    }

    /**
     * Disconnects with an empty topic, unlike disconnect, which passes the selected device's reply
     * topic; with a null instance nothing happens.
     */
    public static void uninit(){
        if (instance != null){
            instance.disConnect("");
        }
    }
    /**
     * Forwards to the Mqtt instance; called before init, the callback is dropped without notice,
     * so init must come first.
     */
    public static void setMessageCallBack(MessageCallBack messageCallBack){
        if (instance != null) {
            instance.setMessageCallBack(messageCallBack);
        }
    }

    /**
     * Same forwarding and null rule as setMessageCallBack, for the test callback.
     */
    public static void setMessageCallBackTest(MessageCallBack messageCallBack){
        if (instance != null) {
            instance.setMessageCallBackTest(messageCallBack);
        }
    }

    /**
     * Same forwarding and null rule, for the log callback.
     */
    public static void setLogCallBack(LogCallBack logCallBack){
        if (instance != null) {
            instance.setLogCallBack(logCallBack);
        }
    }

    /**
     * Makes device did the current target by copying its publish topic, subscribe topic and
     * session id into the static fields and setting cameraid. When DevTopicManager has no entry
     * for did, it returns false and the previous target stays selected.
     */
    public static boolean getPushTopic(String did){
        TopicBean topicBean = DevTopicManager.getInstance().getDevice(did);
        if (topicBean == null){
            return false;
        }
        publishTopic = topicBean.getPublishTopic();
        subscibeTopic = topicBean.getSubscibeTopic();
        sessionid = topicBean.getSessionid();
        cameraid = did;
        return true;
    }

    /**
     * Gathers the user topic, the registration topic and every registered device's subscribe topic
     * into one array, skipping the first two while they are null. For example, a logged-in user
     * with two registered devices and no registration topic yields three topics, user topic first.
     */
    static String[] getAllSubscibeTopic(){
        List<String> list = new ArrayList<>();
        if (subscibeTopic_user != null){
            list.add(subscibeTopic_user);
        }
        if (subscibeTopic_registration != null){
            list.add(subscibeTopic_registration);
        }

        List<TopicBean> deviceList = DevTopicManager.getInstance().getAllDevice();
        for (TopicBean topicBean: deviceList
             ) {
            list.add(topicBean.getSubscibeTopic());
        }
        String[] topics = list.toArray(new String[list.size()]);
        Log.i("==>","=================所有topic="+ Arrays.toString(topics));
        return topics;
    }

    /**
     * Derives both topics from did and subscribes only to the reply topic. No TopicBean is
     * recorded, so the registration callback and getPushTopic do not know this device.
     */
    public static void connect(String did){
        subscibeTopic = "minimal/GZJiJian_ANDROID_"+did+"/pullmsg";
        publishTopic = "minimal/"+did+"/pullmsg";
        String []topics = new String[]{subscibeTopic};
        instance.connect(topics);
    }
    /**
     * Records did with its password and model in DevTopicManager before subscribing, because the
     * registration callback looks the device up there. If did is already registered, addDevice
     * decides how the new bean is merged.
     */
    public static void connect(String did , String dev_pw , int deviceModel){
        subscibeTopic = "minimal/GZJiJian_ANDROID_"+did+"/pullmsg";
        publishTopic = "minimal/"+did+"/pullmsg";
        String []topics = new String[]{subscibeTopic};

        TopicBean topicBean = new TopicBean();
        topicBean.setDeviceId(did);
        topicBean.setPublishTopic(publishTopic);
        topicBean.setSubscibeTopic(subscibeTopic);
        topicBean.setDevicePw(dev_pw);
        topicBean.setDeviceModel(deviceModel);
        DevTopicManager.getInstance().addDevice(topicBean);

        // When the broker reports a topic, the device id is recovered from it and, only if that
        // device is registered, a device login follows; topics of unknown devices are ignored.
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
                String did = cutOutDid(topic);
                TopicBean topicBean1 = DevTopicManager.getInstance().getDevice(did);
                if (topicBean1 != null){
                    Log.i("==>", "==设备登入topic=" + topic +
                            "==did=" + topicBean1.getDeviceId() +
                            "==" + topicBean1.getSubscibeTopic());
                    toLogin(topicBean1.getDeviceId(), topicBean1.getDevicePw());
                }
            }

            @Override
            public void setMsg(String msg, String topic) { }
        });
        instance.connect(topics);
    }

    /**
     * Logs in only when getPushTopic finds the device, since login reads the static topics and
     * cameraid that getPushTopic sets. The username sent is fixed and only the password varies per
     * device.
     */
    private static void toLogin(String did, String pw){
        if (getPushTopic(did)){
            login("login", "gzroot@u", pw);
        }
    }

    /**
     * Disconnects using the selected device's reply topic, so only the device selected last is
     * named.
     */
    public static void disconnect(){
        if (instance != null){
            instance.disConnect(subscibeTopic);
        }
    }

    /**
     * Unsubscribes only the selected device's reply topic; other device topics stay subscribed.
     */
    public static void unsubscribe(){
        if (instance != null){
            instance.unsubscribe(subscibeTopic);
        }
    }

    /**
     * Removes the reply-topic prefix that connect builds and the /pullmsg suffix, so a topic made
     * by connect for device X gives back X. A string without those parts comes back unchanged, and
     * a null topic throws NullPointerException.
     */
    static String cutOutDid(String topic){
        String did = topic.replace("minimal/GZJiJian_ANDROID_","");
        did = did.replace("/pullmsg","");
        return did;
    }

    /**
     *   登录
     * @param msgid
     * @param username
     * @param pw
     */
    public static void login(String msgid , String username , String pw) {
        // Sends a device login through the main server, using the static topics and cameraid that
        // getPushTopic set. The login and heartbeat callbacks are installed before the message is
        // sent, so a reply cannot arrive before its handler exists.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", pw);
            json.put("cmd", "login");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            json.put("data", data);
            String src = json.toString();
            // org.json writes every slash as \/, which would change the topic strings in the
            // payload; this undoes only that escaping.
            src = src.replace("\\/", "/");

            // On a login reply, the session id is stored for the device named by the reply topic.
            // A battery device (model 1) gets one battery query; every other model gets a new
            // HeartThread, which is registered with DevTopicManager before it starts so that
            // relogin can later find it.
            instance.setLoginCallBack(new LoginCallBack() {
                @Override
                public void setSessionid(String sessionid, String topic , String subPushtopic) {
                    String did = cutOutDid(topic);
                    TopicBean topicBean = DevTopicManager.getInstance().getDevice(did);
                    if (topicBean != null){
                        DevTopicManager.getInstance().setDevSessionId(topicBean.getDeviceId(), sessionid, subPushtopic);
                        if (topicBean.getDeviceModel() == 1){  //电池设备在登入成功后立即获取一次状态
                            GzUtils.deviceGetBatteryInfo(did);
                        }else {
                            //开启心跳
                            HeartThread heartThread = new HeartThread(topicBean.getDeviceId(),
                                    sessionid, topic, topicBean.getPublishTopic());
                            DevTopicManager.getInstance().addHeartThread(heartThread);
                            heartThread.start();
                        }
                    }
                }
            });

            // A heartbeat message that carries a device topic triggers a relogin of that device
            // with isSend false, so this path does not call resendMessages.
            instance.setHeartCallBack(new HeartCallBack() {
                @Override
                public void setMsg(String msg) {
                    String did = cutOutDid(msg);
                    TopicBean topicBean = DevTopicManager.getInstance().getDevice(did);
                    if (topicBean != null){
                        Log.i("==>", "========重新登入设备信息=" + topicBean.getInfoString());
                        relogin("relogin", "gzroot@u", topicBean.getDevicePw(), topicBean.getSubscibeTopic()
                                ,topicBean.getPublishTopic(),topicBean.getDeviceId(),false, "");
                    }
                }
            });

            // The request goes to the main-server topic; the device topics travel only inside the
            // payload as desttopic and srctopic.
            instance.sendMessage(src, msgid, publishTopic_user, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a device in again with caller-supplied topics and camera id instead of the static
     * fields, so it does not change which device is selected.
     */
    public static void relogin(String msgid, String username, String pw, String srctopic, String desttopic, String camera, boolean isSend, String deviceId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", pw);
            json.put("cmd", "login");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", desttopic);
            json.put("srctopic", srctopic);
            json.put("cameraid", camera);
            json.put("data", data);
            String src = json.toString();
            src = src.replace("\\/", "/");

            // On the reply, the device's failure flag is cleared even if its TopicBean is gone.
            // The new session id is then stored and handed to the running heartbeat thread for
            // non-battery models. With isSend true, resendMessages is called with the new session
            // id.
            instance.setLoginCallBack(new LoginCallBack() {
                @Override
                public void setSessionid(String sessionid,String topic , String subPushtopic) {
                    String did = cutOutDid(topic);
                    TopicBean topicBean = DevTopicManager.getInstance().getDevice(did);
                    //重新登入后关闭失败状态
                    DevTopicManager.getInstance().setDevFailure(did, false);
                    if (topicBean != null){
                        DevTopicManager.getInstance().setDevSessionId(topicBean.getDeviceId(), sessionid, subPushtopic);
                        if (topicBean.getDeviceModel() != 1){
                            HeartThread heartThread = DevTopicManager.getInstance().getHeartThread(topicBean.getDeviceId());
                            if (heartThread != null){
                                heartThread.setSessionid(sessionid);
                            }
                        }
                        Log.i("==>", "==设备重新登入(403)setSessionid=" + sessionid);
                        if (isSend){
                            instance.resendMessages(publishTopic_user, sessionid);
                        }
                    }
                }
            });

            instance.sendMessage(src, msgid, publishTopic_user, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销
     * @param msgid
     */
    public static void loginout(String msgid) {
        // Logs the selected device out; it returns without sending while no device session id is
        // known, for example before any getPushTopic.
        try {
            if (TextUtils.isEmpty(sessionid)){
                return;
            }

            JSONObject json = new JSONObject();

            json.put("cmd", "loginout");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);

            String src = json.toString();
            // Removes every backslash in the serialized text, which includes the ones org.json
            // puts before each slash in the topic values.
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out any device by its explicit topics and session without touching the selected device.
     * The camera id is recovered from src_topic with cutOutDid, so src_topic must have the format
     * connect builds.
     */
    public static void loginout(String msgid,String src_topic,String sessionid,String desttopic) {
        try {
            if (TextUtils.isEmpty(sessionid)){
                return;
            }
            JSONObject json = new JSONObject();
            json.put("cmd", "loginout");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic",desttopic);
            json.put("srctopic",src_topic);
            json.put("cameraid", cutOutDid(src_topic));

            String src = json.toString();
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取报警参数
     * @param msgid
     */
    public static void getalarmparam(String msgid) {
        // Sends only cmd, method and msgid over the P2P path. sendCmd also uses msgid as the
        // device key in P2pDevManager, so msgid must be a device id registered there.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getalarmparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置声光报警
     * @param msgid
     * @param alarmaudiooutenabled
     * @param alarmrecordenabled
     * @param autotrackingenabled
     * @param pushalarmenabled
     */
    public static void setalarmparam(String msgid, int alarmaudiooutenabled, int alarmrecordenabled,
                                     int autotrackingenabled, int pushalarmenabled) {
        // Sends all four alarm switches together over MQTT with the selected device's session and
        // topics, unlike the single-switch setters below, which go through sendCmd.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setalarmparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("alarmaudiooutenabled", alarmaudiooutenabled);
            data.put("alarmrecordenabled", alarmrecordenabled);
            data.put("autotrackingenabled", autotrackingenabled);
            data.put("pushalarmenabled", pushalarmenabled);

            json.put("data", data);

            String src = json.toString();
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置推送报警
     * @param msgid
     * @param pushalarmenabled
     */
    public static void setPushalarmenabled(String msgid, int pushalarmenabled) {
        // Sends setalarmparam with only pushalarmenabled in data over the P2P path; the other
        // three switches are absent.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setalarmparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("pushalarmenabled", pushalarmenabled);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 报警录像开关
     * @param msgid
     * @param alarmrecordenabled
     */
    public static void setAlarmrecordenabled(String msgid, int alarmrecordenabled) {
        // Sends setalarmparam with only alarmrecordenabled in data; msgid again serves as the
        // P2pDevManager key.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setalarmparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("alarmrecordenabled", alarmrecordenabled);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 声光报警开关
     * @param msgid
     * @param alarmaudiooutenabled
     */
    public static void setAlarmaudiooutenabled(String msgid, int alarmaudiooutenabled) {
        // Sends setalarmparam with only alarmaudiooutenabled in data over the P2P path.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setalarmparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("alarmaudiooutenabled", alarmaudiooutenabled);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动跟踪开关
     * @param msgid
     * @param autotrackingenabled
     */
    public static void setAutotrackingenabled(String msgid, int autotrackingenabled) {
        // Sends setalarmparam with only autotrackingenabled in data over the P2P path.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setalarmparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("autotrackingenabled", autotrackingenabled);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态侦测
     * @param msgid
     */
    public static void getmotiondetectparam(String msgid) {
        // Request with no data object; the reply arrives through whatever handler the P2P device
        // uses.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getmotiondetectparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录像参数
     * @param msgid
     */
    public static void getrecordparam(String msgid) {
        // Same bare request shape as getmotiondetectparam, under the getrecordparam command.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getrecordparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setmotiondetectenabled(String msgid, int enabled) {
        // Sends only data.enabled for motion detection, with no time section, so the schedule is
        // not part of this request.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setmotiondetectparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("enabled", enabled);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置动态侦测参数
     * @param msgid
     * @param starttime
     * @param endtime
     * @param cycle
     */
    public static void setmotiondetectparam(String msgid, String starttime, String endtime, int cycle) {
        // Builds one time section that is always marked enabled. alldayenabled becomes 1 only for
        // the exact triple starttime "000000", endtime "235900" and cycle 127; for example endtime
        // "235959" with the same start and cycle gives 0.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setmotiondetectparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            JSONObject time = new JSONObject();
            JSONObject timesection = new JSONObject();
            timesection.put("starttime", starttime);
            timesection.put("endtime", endtime);
            timesection.put("cycle", cycle);
            timesection.put("enabled", 1);
            if ("000000".equals(starttime) && "235900".equals(endtime) && 127 == cycle){
                time.put("alldayenabled", 1);
            }else {
                time.put("alldayenabled", 0);
            }
            time.put("timesection",timesection);
            data.put("time", time);

            json.put("data", data);

            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setrecordenable(String msgid , int enable){
        // Toggles recording through a time section that carries only enabled, and always sends
        // alldayenabled 0 with no start, end or cycle.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setrecordparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            JSONObject time = new JSONObject();

            JSONObject timesection = new JSONObject();
            timesection.put("enabled",enable);

            time.put("alldayenabled", 0);
            time.put("timesection",timesection);
            data.put("time", time);
            json.put("data", data);
            String src = json.toString();

            sendCmd(msgid, src);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录像参数
     * @param msgid
     * @param starttime
     * @param endtime
     * @param cycle
     */
    public static void setrecordparam(String msgid, String starttime, String endtime, int cycle) {
        // Same time-section layout and all-day rule as setmotiondetectparam, under the
        // setrecordparam command.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setrecordparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            JSONObject time = new JSONObject();
            JSONObject timesection = new JSONObject();
            timesection.put("starttime", starttime);
            timesection.put("endtime", endtime);
            timesection.put("cycle", cycle);
            timesection.put("enabled", 1);
            if ("000000".equals(starttime) && "235900".equals(endtime) && 127 == cycle){
                time.put("alldayenabled", 1);
            }else {
                time.put("alldayenabled", 0);
            }
            time.put("timesection",timesection);
            data.put("time", time);

            json.put("data", data);

            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取音量
     * @param msgid
     */
    public static void getaudiooutvol(String msgid) {
        // Bare volume query over the P2P path, keyed by msgid like the other sendCmd callers.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getaudiooutvol");
            json.put("method", "request");
            json.put("msgid", msgid);

            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音量
     * @param msgid
     * @param vol
     */
    public static void setaudiooutvol(String msgid, int vol) {
        // vol is passed on as given; no range is checked here.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setaudiooutvol");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("vol", vol);
            json.put("data", data);

            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取宽动态
     * @param msgid
     */
    public static void getwdrparam(String msgid) {
        // Requests image parameters (command getimagparam) over MQTT for the selected device, with
        // its session id and topics.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getimagparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            String src = json.toString();
            src = src.replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置宽动态
     * @param msgid
     * @param wdr
     */
    public static void setwdrpar(String msgid, int wdr) {
        // Sends setimagparam with only the wdr field over MQTT to the selected device; other image
        // fields are not included.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setimagparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("wdr", wdr);
            json.put("data", data);
            String src = json.toString();
            src = src.replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动侦测敏感度
     * @param msgid
     * @param sensitivity
     */
    public static void setpirsensitivity(String msgid, int sensitivity) {
        // Puts the session and topic fields in the payload but delivers through sendCmd, so they
        // reach the P2P device as part of the JSON text.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setpirsensitivity");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("sensitivity", sensitivity);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 从設備获取图像参数
     * @param msgid
     */
    public static void getimagparam(String msgid) {
        // Does the same steps as sendCmd inline, but removes all backslashes instead of only the
        // \/ escapes. msgid must name a device registered in P2pDevManager, because getDevice's
        // result is used without a check.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getimagparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            src = src.replace("\\","");

            DeviceBean deviceBean =  P2pDevManager.getInstance().getDevice(msgid);
            deviceBean.getCmdData(deviceBean.getIndex(),src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 設置圖像参數
     * @param msgid
     * @param mirror_flip
     */
    public static void setimagparam(String msgid, int mirror_flip){
        // The single value is written to both mirror and flip, so this overload cannot set them
        // separately.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setimagparam");
            json.put("method", "request");
            json.put("msgid", msgid);

            JSONObject data = new JSONObject();
            data.put("mirror", mirror_flip);
            data.put("flip", mirror_flip);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 設置图像参数
     * @param msgid
     * @param mirror_flip
     * @param brightness
     * @param colorsaturation
     * @param contrast
     * @param hue
     */
    public static void setimagparam(String msgid, int mirror_flip, int brightness, int colorsaturation, int contrast, int hue) {
        // MQTT variant that also sets brightness, colorsaturation, contrast and hue; mirror and
        // flip again share one value.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setimagparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("mirror", mirror_flip);
            data.put("flip", mirror_flip);
            data.put("brightness", brightness);
            data.put("colorsaturation", colorsaturation);
            data.put("contrast", contrast);
            data.put("hue", hue);

            json.put("data", data);

            String src = json.toString();
            src = src.replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keepalive for an explicit device session and topics, used with values the caller already
     * holds. It returns quietly while instance is null.
     */
    public static void deviceKeepalive(String msgid, String sessionid, String srctopic, String desttopic, String cameraid) {
        try {
            if (instance == null){
                return;
            }
            JSONObject json = new JSONObject();
            json.put("cmd", "keepalive");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", desttopic);
            json.put("srctopic", srctopic);
            json.put("cameraid", cameraid);

            String src = json.toString();
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从設備获取OSD参数
     * @param msgid
     */
    public static void getosdparam(String msgid) {
        // Bare OSD query over the P2P path.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getosdparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scan the current list of routers
     * @param msgid
     */
    public static void scanwifi(String msgid) {
        // Asks the device to scan for wireless networks; the result comes back through the
        // device's reply path.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "scanwifi");
            json.put("method", "request");
            json.put("msgid", msgid);

            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the current wifi information
     * @param msgid
     */
    public static void getwifiinfo(String msgid) {
        // Bare query for the device's current wireless settings over the P2P path.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getwifiinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers a serialized command to the P2P device registered under did, after undoing
     * org.json's \/ escaping, and passes the device's own index to getCmdData. did must be
     * registered, since the result of getDevice is used without a check.
     */
    public static void sendCmd(String did, String src){
        src = src.replace("\\/", "/");
        DeviceBean deviceBean =  P2pDevManager.getInstance().getDevice(did);
        deviceBean.getCmdData(deviceBean.getIndex(),src);
    }

    /**
     * set Router information
     * @param msgid
     * @param ssid
     * @param password
     */
    public static void setwifiinfo(String msgid, String ssid, String password) {
        // ssid and password are written into data as given; org.json escapes quotes and control
        // characters when serializing.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setwifiinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("ssid", ssid);
            data.put("password", password);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new device name under data.name over the P2P path.
     */
    public static void setdeviceinfo(String msgid, String name) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setdeviceinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("name", name);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * name goes into data.channeltitle.text; no other OSD fields are sent.
     */
    public static void setosdparam(String msgid, String name) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setosdparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            JSONObject channeltitle = new JSONObject();
            channeltitle.put("text",name);
            data.put("channeltitle",channeltitle);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置设备家位置
     * @param msgid
     */
    public static void setptzhomepoint(String msgid) {
        // Sends setptzhomepoint over MQTT to the selected device with its session and topics and
        // no data.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setptzhomepoint");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            String src = json.toString();
            src = src.replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     * @param msgid
     * @param username
     * @param password
     * @param passwoldrd
     */
    public static void modifyuserinfo(final String msgid, final String username, final String password, final String passwoldrd) {
        // Two-step change. First a login is sent with password as the password and a payload msgid
        // fixed to changepw. When ChangDevPwCallBack reports a session, changeDevicePw sends
        // modifyuserinfo carrying passwoldrd under that session. The caller's msgid goes to
        // sendMessage here and is reused in the second step.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", password);
            json.put("cmd", "login");
            json.put("method", "request");
            json.put("msgid", "changepw");
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            json.put("data", data);
            String src = json.toString();
            src = src.replace("\\","");

            instance.setChangDevPwCallBack(new Sessionid.ChangDevPwCallBack() {
                @Override
                public void setSessionid(String sessionid, String topic) {
                    Log.i("==>", "=======修改用户信息 设备登入成功=sessionid="+sessionid+"++topic+"+topic);
                    // Goes on only when the device named by the reply topic is registered;
                    // otherwise the flow stops after the login.
                    String did = CmdRequest.cutOutDid(topic);
                    TopicBean topicBean1 = DevTopicManager.getInstance().getDevice(did);
                    if (topicBean1 != null){
                        changeDevicePw(msgid, username, passwoldrd, sessionid);
                    }
                }
            });
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the session id from the login reply rather than the static device session, together
     * with the selected device's topics and cameraid.
     */
    private static void changeDevicePw(String msgid, String username, String passwoldrd, String sessionid){
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "modifyuserinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", passwoldrd);
            json.put("data", data);
            String src = json.toString();
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SD卡参数
     * @param msgid
     */
    public static void getsdcardparam(String msgid) {
        // Bare SD card query over the P2P path.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getsdcardparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取移动侦测敏感度
     * @param msgid
     */
    public static void getpirsensitivity(String msgid) {
        // Bare sensitivity query, the read counterpart of setpirsensitivity, sent through sendCmd.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getpirsensitivity");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bare time query over the P2P path.
     */
    public static void getcurrenttime(String msgid) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getcurrenttime");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bare system-information query over the P2P path.
     */
    public static void getsysteminfo(String msgid) {
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getsysteminfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * time and timezone are sent as given under data.localtime and data.timezone, with no format
     * check.
     */
    public static void setcurrenttime(String msgid, String time, String timezone) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setcurrenttime");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("localtime", time);
            data.put("timezone", timezone);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过时间段获取录像文件名列表
     * @param msgid
     */
    public static void getrecordname(String did, String msgid, String starttime, String endtime) {
        // Takes the device id separately from msgid, so unlike most sendCmd callers msgid can be
        // any request id.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getrecordname");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("starttime", starttime);
            data.put("endtime", endtime);
            json.put("data", data);
            String src = json.toString();
            sendCmd(did, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 温感信息
     * @param msgid
     */
    public static void getiradinfo(String msgid){
        // Requests the temperature-sensor settings over MQTT from the selected device with its
        // session and topics.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getiradinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);

            String src = json.toString();
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes F = 1.8 × C + 32 and logs the result; for example 37 becomes 98.6.
     */
    private static double selsiusToFahrenheit(double tempZero){
        double c = 1.8*tempZero+32;
        Log.i("==>","c="+c);
        return c;
    }

    /**
     * Computes C = (F − 32) / 1.8, the inverse of selsiusToFahrenheit, and logs the result; for
     * example 100 becomes about 37.78.
     */
    private static double fahrenheitToCelsius(double tempZero){
        double c = (tempZero-32)/1.8;
        Log.i("==>","c1="+c);
        return c;
    }

    /**
     * 设置温感信息
     * @param msgid
     * isOpen 为 true 时按 tempdisplay 换算 alarmtemp 的温度单位
     */
    public static void setiradinfo(String msgid, boolean isOpen, int enable, double alarmtemp,
                                   int tempdrift, int tempcontrol, int osdenable, int tempdisplay, int maskenable) {
        // Packs alarm settings under data.alarmparam and control settings under data.ctrlparam,
        // puts osdenable and maskenable directly under data, and sends over MQTT to the selected
        // device.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "setiradinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);

            JSONObject data = new JSONObject();

            JSONObject alarmparam = new JSONObject();
            JSONObject ctrlparam = new JSONObject();

            alarmparam.put("enable", enable);
            // With isOpen true, tempdisplay 1 converts alarmtemp from Fahrenheit to Celsius and
            // any other value converts Celsius to Fahrenheit; for example tempdisplay 1 and
            // alarmtemp 100 send about 37.78. With isOpen false the value is sent unchanged.
            if (isOpen){
                if (tempdisplay == 1){
                    alarmtemp = fahrenheitToCelsius(alarmtemp);
                }else {
                    alarmtemp = selsiusToFahrenheit(alarmtemp);
                }
            }
            alarmparam.put("alarmtemp", alarmtemp);

            ctrlparam.put("tempdrift", tempdrift);
            ctrlparam.put("tempcontrol", tempcontrol);
            ctrlparam.put("tempdisplay", tempdisplay);

            data.put("alarmparam", alarmparam);
            data.put("ctrlparam", ctrlparam);
            data.put("osdenable", osdenable);
            data.put("maskenable", maskenable);
            json.put("data", data);
            String src = json.toString();
            src = src.replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get data list of record
     * @param msgid
     * @param date
     */
    public static void getrecordinginfo(String msgid, String date) {
        // data.method is always 1, and date is sent as data.time without a format check.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getrecordinginfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("method", 1);
            data.put("time", date);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SD卡格式化
     * @param msgid
     */
    public static void setsdcardformat(String msgid) {
        // Bare format command over the P2P path; it carries no confirmation field.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "setsdcardformat");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 云台控制
     * 转动摄像头
     * @param msgid
     * @param movecmd
     * @param direction
     */
    public static void setptzmove(String msgid,String movecmd,String direction) {
        // Only movecmd and direction vary; speedx 300 and posx and posy 100 are fixed in every
        // request.
        try {
            //准备发送的数据

            JSONObject json = new JSONObject();
            json.put("cmd", "setptzmove");
            json.put("method", "request");
            json.put("msgid", msgid);
            JSONObject data = new JSONObject();
            data.put("movecmd", movecmd);
            data.put("direction", direction);
            data.put("speedx", 300);
            data.put("posx", 100);
            data.put("posy",100);
            json.put("data", data);
            String src = json.toString();
            sendCmd(msgid,src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getnetworkinfo(String msgid) {

        // Bare network-information query over the P2P path.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getnetworkinfo");
            json.put("method", "request");
            json.put("msgid", msgid);

            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getdeviceinfo(String msgid) {

        // Bare device-information query over the P2P path.
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "getdeviceinfo");
            json.put("method", "request");
            json.put("msgid", msgid);

            String src = json.toString();
            sendCmd(msgid, src);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取摄像头属性
     * @param msgid
     */
    public static void getdevicecab(String msgid) {
        // Bare query for the device's properties, sent through sendCmd.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getdevicecab");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 电池属性
     * @param msgid
     */
    public static void getbatteryinfo(String msgid) {
        // Bare battery query over the P2P path; the login callback uses
        // GzUtils.deviceGetBatteryInfo for model 1 devices instead.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getbatteryinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 特性标识
     * @param msgid
     */
    public static void getcameracab(String msgid) {
        // Sends the command name DevCapability, not a name that matches this method.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "DevCapability");
            json.put("method", "request");
            json.put("msgid", msgid);

            String src = json.toString();
            sendCmd(msgid, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取编码能力
     * @param msgid
     */
    public static void getvideoencodecab(String msgid, int chn, int streamid) {
        // Sends over MQTT with the current session id but no topic or cameraid fields, and keeps
        // org.json's slash escaping.
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "getvideoencodecab");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            JSONObject data = new JSONObject();

            data.put("chn", chn);
            data.put("streamid", streamid);
            json.put("data", data);

            String src = json.toString();

            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取码流参数
     * @param msgid
     * @param chn
     * @param streamid
     */
    public static void getvideoencodeparam(String msgid, int chn, int streamid) {
        // MQTT request for one channel and stream, with the selected device's session, topics and
        // cameraid.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("cmd", "getvideoencodeparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);
            json.put("desttopic", publishTopic);
            json.put("srctopic", subscibeTopic);
            json.put("cameraid", cameraid);

            data.put("chn", chn);
            data.put("streamid", streamid);

            json.put("data", data);
            String src = json.toString();

            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置码流参数
     * @param msgid
     * @param chn
     * @param streamid
     */
    public static void setvideoencodeparam(String msgid, int chn, int streamid,
                                           int framerate, int goprange, int bitrate, int quality, String cvbrmode,
                                           String encoding, String h264profile, int width, int height) {
        // Sends flat encoder fields plus a nested resolution object. It passes publishTopic rather
        // than the main-server topic to sendMessage and carries no topic or cameraid fields in the
        // payload.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject resolution = new JSONObject();

            json.put("cmd", "setvideoencodeparam");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);

            data.put("chn", chn);
            data.put("streamid", streamid);

            data.put("framerate", framerate);
            data.put("goprange", goprange);
            data.put("bitrate", bitrate);
            data.put("quality", quality);
            data.put("cvbrmode", cvbrmode);
            data.put("encoding", encoding);
            data.put("h264profile", h264profile);

            resolution.put("width", width);
            resolution.put("height", height);

            data.put("resolution", resolution);

            json.put("data", data);

            String src = json.toString();
            instance.sendMessage(src, msgid, publishTopic);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one channel's RTMP settings, passing publishTopic to sendMessage like
     * setvideoencodeparam.
     */
    public static void getrtmpinfo(String msgid, int chn) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("cmd", "getrtmpinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);

            data.put("chn", chn);
            json.put("data", data);

            String src = json.toString();

            instance.sendMessage(src, msgid, publishTopic);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes backslashes after serializing, so servaddr and streamurl keep plain slashes in the
     * payload.
     */
    public static void setrtmpinfo(String msgid, int abrenable, int enable, int port, int chn, int streamid,
                                   String servaddr, String streamurl, String username, String password) {

        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            json.put("cmd", "setrtmpinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);

            data.put("abrenable", abrenable);
            data.put("enable", enable);
            data.put("port", port);
            data.put("chn", chn);
            data.put("streamid", streamid);
            data.put("servaddr", servaddr);
            data.put("streamurl", streamurl);
            data.put("username", username);
            data.put("password", password);

            json.put("data", data);

            String src = json.toString();
            src = src.replace("\\","");
            instance.sendMessage(src, msgid, publishTopic);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only cmd, msgid and the session id, passing publishTopic to sendMessage.
     */
    public static void getmqttserver(String msgid) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            json.put("cmd", "getmqttserver");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid);


            String src = json.toString();
            instance.sendMessage(src, msgid, publishTopic);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化 mainserver 连接
     * @param context
     * @param host
     * @return
     */
    public static Mqtt initMQTT(Context context , String host) {
        // Connects on port 1883 like init but does not store the Context, so init must still run
        // before anything reads SharedPreferences.
        instance =Mqtt.getInstance(context, "tcp://"+host+":1883");
        return instance;
    }

    /**
     * 连接用户topic
     * @param username
     */
    private static void connectLogin(String username) {
        // Builds a fresh user topic from username and the current time and subscribes, with no
        // callback and no login.
        String randomMsgid = "gzcamera"+System.currentTimeMillis();
        subscibeTopic_user = "minimal/"+username+"_"+ randomMsgid +"/pullmsg";
        final String[] topics = new String[]{subscibeTopic_user};
        instance.connect(topics);
    }

    /**
     * 连接,获得sessionid
     * @param username
     * @param pw
     */
    public static void connectLogin(String msgid , final String username , final String pw) {
        // Builds the user reply topic, so user1 at millisecond 12345 gives
        // minimal/user1_gzcamera12345/pullmsg, and subscribes. The main-server login is sent only
        // after the subscription for this exact topic succeeds, so the reply has a topic to arrive
        // on.
        String randomMsgid = "gzcamera"+System.currentTimeMillis();
        subscibeTopic_user = "minimal/"+username+"_"+ randomMsgid +"/pullmsg";
        final String[] topics = new String[]{subscibeTopic_user};
        userName = username;

        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
            }

            @Override
            public void setMsg(String msg, String topic) {
                if ("subscribe successful".equals(msg) && topic.equals(topics[0])){
                    loginmainserver(msgid, username, pw);
                }
            }
        });
        instance.connect(topics);
    }

    /**
     * Restores the user name and main-server session from SharedPreferences when either is empty,
     * so values saved by loginmainserver are reused on later calls; both default to empty strings.
     * It then builds a new user topic only if none exists yet, and needs mContext set by init.
     */
    private static void getUserTopic(){
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(sessionid_user)){
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            userName = settings.getString("sessionid_username", "");
            sessionid_user = settings.getString("sessionid_user", "");
        }

        if (TextUtils.isEmpty(subscibeTopic_user)){
            String randomMsgid = "gzcamera"+System.currentTimeMillis();
            subscibeTopic_user = "minimal/"+userName+"_"+ randomMsgid +"/pullmsg";
        }
    }

    /**
     * 取消mqtt注册
     */
    public static void disconnectLogin(){
        // Disconnects with the user reply topic; with a null instance nothing happens.
        if (instance != null){
            instance.disConnect(subscibeTopic_user);
        }
    }

    /**
     * Adopts subTopic as the user reply topic and subscribes to it; the success branch of its
     * callback does nothing.
     */
    public static void getMqttTest1 (String subTopic){
        final String[] topics = new String[]{subTopic};
        if (instance != null){
            subscibeTopic_user = subTopic;
            instance.setRegistrationCallBack(new RegistrationCallBack() {
                @Override
                public void setTopic(String topic) {

                }

                @Override
                public void setMsg(String msg, String topic) {
                    if ("subscribe successful".equals(msg) && topic.equals(topics[0])){

                    }
                }
            });
            instance.connect(topics);
        }
    }

    /**
     * Publishes msg as given to pubTopic with msgid test; any exception from sendMessage is
     * printed and not rethrown.
     */
    public static void getMqttTest2(String pubTopic, String msg){
        if (instance != null){
            try {
                instance.sendMessage(msg, "test" , pubTopic);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a user topic under the fixed name admin, subscribes, and asks for the link-point list
     * once that subscription succeeds.
     */
    public static void getlinkpointlist2(){
        String randomMsgid = "gzcamera"+System.currentTimeMillis();
        subscibeTopic_user = "minimal/admin_"+ randomMsgid +"/pullmsg";
        final String[] topics = new String[]{subscibeTopic_user};
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {

            }

            @Override
            public void setMsg(String msg, String topic) {
                if ("subscribe successful".equals(msg) && topic.equals(topics[0])){
                    getlinkpointlist("getlinkpointlist");
                }
            }
        });
        instance.connect(topics);
    }

    /**
     * 查询设备加入到主服务器的结点信息
     * @param msgid
     */
    public static void getlinkpoint(String msgid, String cameraid){
        // getUserTopic first makes sure a reply topic exists; these cluster queries carry no
        // session id.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getlinkpoint");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", cameraid);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有加入到集群的设备信息
     * @param msgid
     */
    public static void getlinkpointlist(String msgid){
        // Asks for all link points with no data; like getlinkpoint it sends no session id.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getlinkpointlist");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备加入集群 modelnum
     * @param msgid
     */
    public static void setlinkpoint(String msgid, String mainServerId, String cameraid, int modelnum){
        // Sends the join request and then, right away and without waiting for a reply,
        // setdevicemodel for the same camera with msgid setdevicemodel.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setlinkpoint");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("uuid", mainServerId);
            data.put("cameraid", cameraid);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);
            setdevicemodel("setdevicemodel", modelnum, cameraid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the model number for one camera to the main server; setlinkpoint is its only caller
     * here.
     */
    private static void setdevicemodel(String msgid, int deviceModel, String cameraid){
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setdevicemodel");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("model", deviceModel);
            data.put("cameraid", cameraid);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前集群中最优服务器节点
     * @param msgid
     */
    public static void getoptimalnode(String msgid){
        // Bare cluster query with the user reply topic and no session id.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getoptimalnode");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改设备所加入节点的信息
     * @param msgid
     */
    public static void setmodifylinkpoint(String msgid, String olduuid, String uuid, String cameraid){
        // Sends the command modifylinkpoint; olduuid and uuid are passed on as the caller gives
        // them.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifylinkpoint");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("olduuid", olduuid);
            data.put("uuid", uuid);
            data.put("cameraid", cameraid);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户登入
     * @param msgid
     * @param username
     * @param pw
     */
    public static void loginmainserver(String msgid , final String username , String pw) {
        // Does not call getUserTopic, so it depends on the user topic built by connectLogin. The
        // callback is installed before the request is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "loginmainserver");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", pw);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.setLoginCallBack(new LoginCallBack() {
                @Override
                public void setSessionid(final String sessionid, String topic, final String subpushtopic) {
                    Log.i("==>","========sessionid_user="+sessionid);
                    // Stores the session, sets Manager's username and refreshes Manager before
                    // creating folders. It then saves session and username with commit, which
                    // writes synchronously, so getUserTopic can restore them later.
                    sessionid_user = sessionid;
                    Manager.username = username;
                    Manager.refresh();
                    //创建文件夹
                    createfiles();

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("sessionid_user", sessionid_user);
                    editor.putString("sessionid_username", username);
                    editor.commit();
                }
            });
            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注销
     * @param msgid
     */
    public static void loginoutmainserver(String msgid) {
        // Sends the main-server session; the local session field and the saved preferences stay as
        // they are.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "loginoutmainserver");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getcamerainfolistfromuser(String msgid, final BeanCallBack beanCallBack) {
        // Installs a DevLoginCallBack before sending. Only replies with a data field are parsed,
        // through Gson into Data, and the camera list is passed to beanCallBack when it is
        // non-null.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getcamerainfolistfromuser");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.setDevLoginCallBack(new DevLoginCallBack() {
                @Override
                public void setMsg(String msg) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        if (json.has("data")){
                            Object obj = json.get("data");
                            // The data value is turned back into JSON text so Gson can map it to
                            // Data.
                            String str = obj+"";
                            Data sid = (Data)Utils.getGsonObjectbean(str, Data.class);
                            List<Camerainfolist> camerainfolist = sid.getCamerainfolist();
                            if (beanCallBack != null){
                                beanCallBack.setMsg(camerainfolist);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            instance.sendMessage(src, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒零流 -- 电池设备
     * @param msgid
     * @param cameraid
     **/
    public static void batterydevicewakeupnouser(String msgid, String cameraid) {
        // Uses the user session, and puts cameraid both at top level and as the single entry of
        // data.cameralist.
        getUserTopic();
        try {
            JSONObject json = new JSONObject();

            json.put("cmd", "batterydevicewakeup");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("desttopic", publishTopic_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            JSONArray cameralist = new JSONArray();
            JSONObject cameraObj = new JSONObject();
            cameraObj.put("cameraid", cameraid);
            cameralist.put(cameraObj);
            data.put("cameralist",cameralist);

            json.put("data", data);

            String src = json.toString();
            src = src.replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加设备
     * @param msgid
     * @param deviceID
     */
    public static void addcamera(String msgid, String deviceID) {
        // Adds deviceID under the user session; the user name is not part of data.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "addcamera");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void bindcamera(String msgid, String deviceID) {
        // Binds deviceID to the user name that getUserTopic loads or keeps.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "bindcamera");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            data.put("cameraid", deviceID);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void unbindcamera(String msgid, String deviceID) {
        // Unbinds deviceID from the current user name, with the same fields as bindcamera.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "unbindcamera");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            data.put("cameraid", deviceID);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getcamerainfo(String msgid, String deviceID) {
        // Asks the main server for one camera's information under the user session.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getcamerainfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getuserinfo(String msgid) {
        // Sends the command getuserinfofromusername with the stored user name.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getuserinfofromusername");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void setuserinfo(String msgid, String nickname) {
        // Sends setuserinfofromusername with the stored user name and the new nickname.
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setuserinfofromusername");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            data.put("nickname", nickname);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取推送
     * @param deviceID
     */
    private static void devbasicinfo(List<String> deviceID) {
        // Builds one push topic per device, so ids A and B give topic/A/pushmsg and
        // topic/B/pushmsg, and subscribes to all of them; an empty list subscribes an empty array.
        int size = deviceID.size();
        String [] strs = new String [size];
        for (int i = 0; i < size; i++) {
            String topic = "topic/"+deviceID.get(i)+"/pushmsg";
            Log.i("==>","========devbasicinfo===="+topic);
            strs[i] = topic;
        }
        if (instance != null){
            instance.subscribe(strs, true);
        }
    }


    /**
     * 获取推送
     * @param deviceID
     */
    private static void devbasicinfo2(final List<String> deviceID) {
        // Subscribes to each device's consumer push topic plus the user's alarm topic. It installs
        // the session callback before logging in to the alarm server, and that callback sends one
        // subscribe request per device with the session it receives.
        List<String> myArrList=new ArrayList<>();
        for (String did:deviceID
                ) {
            myArrList.add("minimal/"+did+"/consumer/pushmsg");
        }
        String alarmtopic = "minimal/"+userName+"/consumer/pushmsg";
        myArrList.add(alarmtopic);
        subscriber_alarmserver = alarmtopic;

        String [] strs = myArrList.toArray(new String [myArrList.size()]);
        if (instance != null){
            instance.subscribe(strs, true);

            instance.setSessionid(new Sessionid.LoginbasicinfoCallBack() {
                @Override
                public void setSessionid(String msg) {
                    for (String did:deviceID
                            ) {
                        getmsglist("subscribe", did, msg);
                    }
                }
            });
            loginbasicinfo("loginbasicinfo", subscriber_alarmserver);
        }
    }

    /**
     * 事件中心订阅报警事件登入
     * @param msgid
     * @param topic
     */
    private static void loginbasicinfo(String msgid, String topic) {
        // Sends a login with fixed credentials and the given topic to the alarm server;
        // devbasicinfo2 installs its session callback just before calling this.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "login");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("topic", topic);
            JSONObject data = new JSONObject();
            data.put("username", "admin");
            data.put("password", "admin");
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_alarmserver);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the alarm server to subscribe this session to one device's push messages, naming the
     * device both in the topic and in data.msginfo.
     */
    private static void getmsglist(String msgid, String deviceid, String sessionId) {
        JSONObject json = new JSONObject();
        try {
            String srctopic = "minimal/"+deviceid+"/consumer/pushmsg";
            json.put("cmd", "subscribe");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("topic", srctopic);
            json.put("sessionid", sessionId);
            JSONObject data = new JSONObject();
            JSONArray msginfo = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("deviceid", deviceid);
            msginfo.put(obj);
            data.put("msginfo", msginfo);
            json.put("data", data);

            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_alarmserver);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shares deviceID from the current user to touser, with permission and type always 1.
     */
    public static void sharedevice(String msgid, String deviceID , String touser) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "sharedevice");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            data.put("currentuser", userName);
            data.put("touser", touser);
            data.put("permission", 1);
            data.put("type", 1);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes touser from deviceID's share list, naming the current user as currentuser.
     */
    public static void deldevshareuser(String msgid, String deviceID , String touser) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deldevshareuser");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            data.put("currentuser", userName);
            data.put("touser", touser);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists the users deviceID is shared with, from the current user's view.
     */
    public static void getdevshareuserlist(String msgid, String deviceID) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getdevshareuserlist");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            data.put("currentuser", userName);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists devices shared between the current user and touser.
     */
    public static void getuserdevsharelist(String msgid, String touser) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getuserdevsharelist");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("touser", touser);
            data.put("currentuser", userName);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The shared user goes under shareusername, and no currentuser field is sent.
     */
    public static void shareuserunbindcamera(String msgid, String deviceID , String touser) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "shareuserunbindcamera");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            data.put("shareusername", touser);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends old and new passwords with the stored user name under the user session.
     */
    public static void modifyusrpasswd(String msgid, String oldpass, String newpass) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifyusrpasswd");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            data.put("oldpassword", oldpass);
            data.put("newpassword", newpass);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the payment plans of one camera under the user session.
     */
    public static void getpayplaninfolist(String msgid, String deviceID) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getpayplaninfolist");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("cameraid", deviceID);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits an order for deviceID with the stored user name; paytype is passed on as given.
     */
    public static void submitorder(String msgid, String deviceID , int paytype) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "submitorder");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            data.put("cameraid", deviceID);
            data.put("paytype", paytype);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists orders under the user session, either for the user or for one camera.
     */
    public static void getorderlist(String msgid, String deviceID) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getorderlist");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            // An empty deviceID lists orders by user name; any other value, including null, takes
            // the camera branch.
            if ("".equals(deviceID)){
                data.put("username", userName);
            }else {
                data.put("cameraid", deviceID);
            }
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends deviceID under data.username together with orderid.
     */
    public static void getorderinfo(String msgid, String deviceID, String orderid) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getorderinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", deviceID);
            data.put("orderid", orderid);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored user name for data.username together with orderid.
     */
    public static void getorderinfo(String msgid, String orderid) {
        getUserTopic();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getorderinfo");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("sessionid", sessionid_user);
            json.put("srctopic", subscibeTopic_user);
            json.put("desttopic", publishTopic_user);
            JSONObject data = new JSONObject();
            data.put("username", userName);
            data.put("orderid", orderid);
            json.put("data", data);

            String src = json.toString().replace("\\","");
            instance.sendMessage(src, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the order's own pull topic, so order 42 gives minimal/42/pullmsg; before init
     * nothing happens.
     */
    public static void subscribeOrderID(String orderid) {
        String topic = "minimal/"+orderid+"/pullmsg";
        final String[] topics = new String[]{topic};
        if (instance != null){
            instance.subscribe(topics, true);
        }
    }

    /**
     * 注册
     * @param type  0 == 注册， 1==忘记密码， 2==修改账户
     * @param countryCode
     * @param username
     */
    public static void connectRegistration(final int type, final String countryCode, final String username) {
        // Reuses an existing registration topic, so username shapes the topic only the first time.
        // The request for the chosen type is sent after that topic's subscription succeeds, and a
        // type other than 0, 1 or 2 sends nothing.
        if (subscibeTopic_registration == null){
            String randomMsgid = "gzcamera"+System.currentTimeMillis();
            subscibeTopic_registration = "minimal/"+username+"_"+ randomMsgid +"/pullmsg";
        }
        final String[] topics = new String[]{subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
            }

            @Override
            public void setMsg(String msg, String topic) {
                if ("subscribe successful".equals(msg) && topic.equals(topics[0])){
                    if (type == 0){
                        getregistrationcode("getRegisterCode", 0, countryCode, username);
                    }else if (type == 1){
                        getresetpasswordcode("getResetCode", 0, countryCode, username);
                    }else if (type == 2){
                        getupdateaccountcode("getupdateaccountcode", 0, countryCode, username);
                    }
                }
            }
        });
        instance.connect(topics);
    }

    /**
     * 注册
     * @param type  0 == 注册， 1==忘记密码， 2==修改账户
     * @param countryCode
     * @param username
     * @param callBack
     */
    public static void connectRegistration(final int type, final String countryCode, final String username, final MessageCallBack callBack) {
        // Same flow, but it also registers callBack with MessageManager under the msgid of the
        // request, right after the request is sent.
        if (subscibeTopic_registration == null){
            String randomMsgid = "gzcamera"+System.currentTimeMillis();
            subscibeTopic_registration = "minimal/"+username+"_"+ randomMsgid +"/pullmsg";
        }
        final String[] topics = new String[]{subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
            }

            @Override
            public void setMsg(String msg, String topic) {
                if ("subscribe successful".equals(msg) && topic.equals(topics[0])){
                    if (type == 0){
                        getregistrationcode("getRegisterCode", 0, countryCode, username);
                        MessageManager.getInstance().addMessageCallBack("getRegisterCode", callBack);
                    }else if (type == 1){
                        getresetpasswordcode("getResetCode", 0, countryCode, username);
                        MessageManager.getInstance().addMessageCallBack("getResetCode", callBack);
                    }else if (type == 2){
                        getupdateaccountcode("getupdateaccountcode", 0, countryCode, username);
                        MessageManager.getInstance().addMessageCallBack("getupdateaccountcode", callBack);
                    }
                }
            }
        });
        instance.connect(topics);
    }

    /**
     * 注册取消mqtt订阅
     */
    public static void unRegistrationsubscribe(){
        // Clears the topic even when instance is null, so the next registration flow builds a new
        // one.
        if (instance != null){
            instance.unsubscribe(subscibeTopic_registration);
        }
        subscibeTopic_registration = null;
    }

    /**
     * 验证码获取
     * @param method
     * @param countrycode 国别码
     * @param username
     */
    private static void getregistrationcode(String msgid, int method, String countrycode, String username) {
        JSONObject json = new JSONObject();
        try {
            // A username without @ always sends methods 1; one containing @ sends the caller's
            // value, which is 0 from connectRegistration.
            if (!username.contains("@")){
                method = 1;
            }
            json.put("cmd", "getregistrationcode");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic_registration);
            json.put("srctopic", subscibeTopic_registration);
            JSONObject data = new JSONObject();
            data.put("countrycode", countrycode);
            data.put("methods", method);
            data.put("username", username);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_registration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取重置密码验证码
     * @param method
     * @param countrycode 国别码
     * @param username
     */
    private static void getresetpasswordcode(String msgid, int method, String countrycode, String username) {
        JSONObject json = new JSONObject();
        try {
            // Same methods rule as getregistrationcode: no @ forces 1, otherwise the caller's
            // value is kept.
            if (!username.contains("@")){
                method = 1;
            }
            json.put("cmd", "getresetpasswordcode");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic_registration);
            json.put("srctopic", subscibeTopic_registration);
            JSONObject data = new JSONObject();
            data.put("countrycode", countrycode);
            data.put("methods", method);
            data.put("username", username);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_registration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改账户
     * @param method
     * @param countrycode 国别码
     * @param username
     */
    private static void getupdateaccountcode(String msgid, int method, String countrycode, String username) {
        JSONObject json = new JSONObject();
        try {
            // Same methods rule again: no @ forces 1, otherwise the caller's value is kept.
            if (!username.contains("@")){
                method = 1;
            }
            json.put("cmd", "getupdateaccountcode");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic_registration);
            json.put("srctopic", subscibeTopic_registration);
            JSONObject data = new JSONObject();
            data.put("countrycode", countrycode);
            data.put("methods", method);
            data.put("username", username);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_registration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same subscribe-then-send pattern; registration is sent with the code only after the reply
     * topic is confirmed.
     */
    public static void connectregistration(String msgid, final String username, final String pw,final String registrationcode) {
        if (subscibeTopic_registration == null){
            String randomMsgid = "gzcamera"+System.currentTimeMillis();
            subscibeTopic_registration = "minimal/"+username+"_"+ randomMsgid +"/pullmsg";
        }
        final String[] topics = new String[]{subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
            }

            @Override
            public void setMsg(String msg, String topic) {
                if ("subscribe successful".equals(msg) && topic.equals(topics[0])){
                    registration(msgid, username, pw, registrationcode);
                }
            }
        });
        instance.connect(topics);
    }

    /**
     * Sends username, password and code to the registration server, with the registration topic as
     * srctopic.
     */
    private static void registration(String msgid, String username, String password, String registrationcode) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "registration");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic_registration);
            json.put("srctopic", subscibeTopic_registration);
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", password);
            data.put("registrationcode", registrationcode);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_registration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same subscribe-then-send pattern, ending in resetpassword.
     */
    public static void connectresetpassword(String msgid, final String username, final String pw,final String verifycode) {
        if (subscibeTopic_registration == null){
            String randomMsgid = "gzcamera"+System.currentTimeMillis();
            subscibeTopic_registration = "minimal/"+username+"_"+ randomMsgid +"/pullmsg";
        }
        final String[] topics = new String[]{subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
            }

            @Override
            public void setMsg(String msg, String topic) {
                if ("subscribe successful".equals(msg) && topic.equals(topics[0])){
                    resetpassword(msgid, username, pw, verifycode);
                }
            }
        });
        instance.connect(topics);
    }

    /**
     * The verification code goes under registrationcode, the same key that registration uses.
     */
    private static void resetpassword(String msgid, String username, String password, String registrationcode) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "resetpassword");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic_registration);
            json.put("srctopic", subscibeTopic_registration);
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", password);
            data.put("registrationcode", registrationcode);
            json.put("data", data);
            String src = json.toString().replace("\\","");

            instance.sendMessage(src, msgid, publishTopic_registration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户修改账号信息
     *
     * @param msgid
     * @param registrationCode
     * @param username
     * @param oldusername
     */
    public static void setUserChangeAccount(String msgid, String registrationCode, String username, String oldusername) {
        // Sends directly without subscribing, so it relies on a registration topic set up earlier,
        // for example by connectRegistration with type 2.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifyuserbindemail");
            json.put("method", "request");
            json.put("msgid", msgid);
            json.put("desttopic", publishTopic_registration);
            json.put("srctopic", subscibeTopic_registration);
            JSONObject data = new JSONObject();
            data.put("registrationcode", registrationCode);
            data.put("username", username);
            data.put("oldusername", oldusername);
            json.put("data", data);
            String src = json.toString().replace("\\", "");

            instance.sendMessage(src, msgid, publishTopic_registration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
