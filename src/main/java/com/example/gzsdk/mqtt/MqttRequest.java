/*
 * Builds JSON request messages for cameras and for the account, registration, alarm and payment
 * servers, and hands them as strings to one shared Mqtt client. All state is static. init stores
 * the client and the Context. getPushTopic or connect chooses the current device's topics, session
 * id and camera id, and most device commands read those fields, so a device must be chosen before
 * its commands are sent. Account commands read userName, sessionid_user and subscibeTopic_user,
 * which getUserTopic restores from SharedPreferences when they are missing. Replies come back
 * through callbacks registered on the client just before each connect or send, and several
 * callbacks start the next step, such as subscribe then log in, or log in then start a heartbeat
 * or a relogin.
 */
package com.example.gzsdk.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.MessageManager;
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

public class MqttRequest {

    /**
     * Alarm server topic; loginbasicinfo and getmsglist send to it, while the
     * subscriber_alarmserver field holds the user's own push topic that is announced to it.
     */
    public static final String publishTopic_alarmserver = "minimal/alarmserver/consumer/pullmsg";//协议服务器
    /**
     * Destination for requests for registration, reset-password and account-change codes;
     * subscibeTopic_registration is sent with them as the srctopic for replies.
     */
    private static final String publishTopic_registration = "minimal/registerserver/pullmsg";//注册服务器推送topic
    /**
     * Destination passed to sendMessage by nearly every device and account command; the video
     * encode, RTMP and MQTT-server commands pass the device's publishTopic instead.
     */
    private static final String publishTopic_user = "minimal/mainserver/pullmsg";//用户服务器提交的topic
    /**
     * Context saved by init or initMQTT; getUserTopic and the loginmainserver reply handler open
     * the default SharedPreferences through it, so both need init to have run first.
     */
    private static Context mContext;
    /**
     * Shared client from Mqtt.getInstance; every send, subscribe and callback registration goes
     * through it, and most methods use it without a null check, so init must come before them.
     */
    private static Mqtt instance;
    /**
     * Publish topic of the current device, written by getPushTopic and by both connect overloads;
     * device commands put it in desttopic.
     */
    private static String publishTopic;
    /**
     * Id of the current device, written only by getPushTopic; both connect overloads leave the
     * previous value in place.
     */
    private static String cameraid;
    /**
     * Session id of the current device, copied from its TopicBean by getPushTopic; device commands
     * send it as it is, and only the loginout methods skip sending when it is empty.
     */
    private static String sessionid;
    /**
     * Reply topic of the current device, sent as srctopic; cutOutDid turns a topic in this format
     * back into the device id.
     */
    private static String subscibeTopic;
    /**
     * Reply topic for registration-server requests; it is created on demand, kept while non-null,
     * and reset to null only by unRegistrationsubscribe.
     */
    private static String subscibeTopic_registration;
    /**
     * Reply topic for account-server requests, built as minimal/<user>_gzcamera<millis>/pullmsg by
     * the login paths or by getUserTopic.
     */
    private static String subscibeTopic_user;
    /**
     * Account name set by connectLogin or restored by getUserTopic; many account commands copy it
     * into their data.
     */
    private static String userName;
    /**
     * Account session id, set when the loginmainserver reply arrives and saved to preferences
     * under the key sessionid_user.
     */
    private static String sessionid_user;
    /**
     * The user's consumer push topic announced to the alarm server, set by devbasicinfo2; it stays
     * empty until that runs.
     */
    public static String subscriber_alarmserver = "";


    public static Mqtt init(Context context, String servaddr) {
        instance = Mqtt.getInstance(context, "tcp://" + servaddr + ":" + "1883");
        mContext = context;
        MessageUtil.servaddr = servaddr;
        return instance;
    }

    public static Mqtt init(Context context, String servaddr, int port) {
        instance = Mqtt.getInstance(context, "tcp://" + servaddr + ":" + port);
        mContext = context;
        MessageUtil.servaddr = servaddr;
        return instance;
    }

    /**
     * Creates the push, picture, recording and screenshot directories from the Manager paths when
     * they do not exist; mkdirs also creates missing parents. It runs in the account login reply
     * handler after Manager.username is set and Manager.refresh has run.
     */
    private static void createfiles(){
        File file = new File(Manager.Path_push);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file3 = new File(Manager.Path_pic);
        if (!file3.exists()){
            file3.mkdirs();
        }
        File file4 = new File(Manager.Path_Record);
        if (!file4.exists()){
            file4.mkdirs();
        }
        File picFile = new File(Manager.file_shot);
        if (!picFile.exists()){
            picFile.mkdirs();
        }
    }
    /**
     * Disconnects with an empty topic argument, while disconnect and disconnectLogin pass a stored
     * topic; before init it does nothing.
     */
    public static void uninit() {
        if (instance!=null){
            instance.disConnect("");
        }
    }

    /**
     * Forwards the callback to the client; before init the call is silently ignored, so register
     * it after init.
     */
    public static void setMessageCallBack(MessageCallBack messageCallBack) {
        if (instance!=null){
            instance.setMessageCallBack(messageCallBack);
        }
    }

    /**
     * Null-guarded forwarder for the client's test message callback, with the same ordering need
     * as setMessageCallBack.
     */
    public static void setMessageCallBackTest(MessageCallBack messageCallBack) {
        if (instance!=null){
            instance.setMessageCallBackTest(messageCallBack);
        }
    }

    /**
     * Null-guarded forwarder for the client's log callback; a call made before init is lost.
     */
    public static void setLogCallBack(LogCallBack logCallBack) {
        if (instance!=null){
            instance.setLogCallBack(logCallBack);
        }
    }

    /**
     * Makes a stored device the current one: it looks the id up in DevTopicManager and, if found,
     * copies the publish topic, subscribe topic and session id into the static fields and sets
     * cameraid. For an unknown id it returns false and leaves all four fields as they were, so
     * callers must check the result before sending device commands.
     */
    public static boolean getPushTopic(String deviceid) {
        DevTopicManager devTopicManager = DevTopicManager.getInstance();
        TopicBean topicBean = devTopicManager.getDevice(deviceid);
        if (topicBean == null) {
            return false;
        }
        publishTopic = topicBean.getPublishTopic();
        subscibeTopic = topicBean.getSubscibeTopic();
        sessionid = topicBean.getSessionid();
        cameraid = deviceid;
        return true;
    }

    /**
     * 获取所有的topic
     */
    static String[] getAllSubscibeTopic(){
        // Builds the list in a fixed order: the user topic if set, then the registration topic if
        // set, then the subscribe topic of every stored device. With no user, no registration and
        // no devices the result is an empty array.
        List<String> list = new ArrayList<>();
        if (subscibeTopic_user!=null){
            list.add(subscibeTopic_user);
        }
        if (subscibeTopic_registration != null) {
            list.add(subscibeTopic_registration);
        }
        List<TopicBean> allDevice = DevTopicManager.getInstance().getAllDevice();
        for (TopicBean bean:allDevice) {
            list.add(bean.getSubscibeTopic());
        }
        // For a user topic u and stored devices d1 and d2 the array is [u, topic of d1, topic of
        // d2]. The log line prints it with Arrays.toString.
        String[] topic_ = list.toArray(new String[list.size()]);
        Log.i("==>", "=================所有topic="+ Arrays.toString(topic_));
        return topic_;
    }

    /**
     * 通过Uid连接MQTT
     *
     * @param deviceid
     */
    public static void connect(final String deviceid) {
        // Derives both device topics from the id. For example, cam01 gives the subscribe topic
        // minimal/GZJiJian_ANDROID_cam01/pullmsg and the publish topic minimal/cam01/pullmsg.
        // cutOutDid depends on this exact subscribe format to recover the id.
        subscibeTopic = "minimal/GZJiJian_ANDROID_" + deviceid + "/pullmsg";
        publishTopic = "minimal/" + deviceid + "/pullmsg";
        // Only the device's own topic is passed to connect. sessionid and cameraid are not set
        // here, so getPushTopic is still needed before device commands can carry a session.
        final String[] s = {subscibeTopic};
        instance.connect(s);
    }

    /**
     * 快速登录（多设备登录）
     *
     * @param deviceid
     * @param account
     * @param model
     */
    public static void connect(final String deviceid, final String account,final int model) {
        // Uses the same topic derivation as connect(deviceid), then stores the device in
        // DevTopicManager so that callbacks that only receive a topic can find it again.
        subscibeTopic = "minimal/GZJiJian_ANDROID_" + deviceid + "/pullmsg";
        publishTopic = "minimal/" + deviceid + "/pullmsg";
        final String[] s = {subscibeTopic};
        //保存设备信息
        TopicBean topicBean = new TopicBean();
        topicBean.setDeviceId(deviceid);
        topicBean.setPublishTopic(publishTopic);
        topicBean.setSubscibeTopic(subscibeTopic);
        // The account argument is stored as the device password, and toLogin later sends it as the
        // login password; the model value decides later whether a heartbeat thread is started.
        topicBean.setDevicePw(account);
        topicBean.setDeviceModel(model);
        DevTopicManager deviceManager = DevTopicManager.getInstance();
        deviceManager.addDevice(topicBean);
        // When the client reports a device topic through setTopic, the id is cut from the topic
        // and, if that device is stored, a login is sent for it; topics of devices that are not
        // stored are ignored. The callback is registered before connect so it is already in place
        // for the first report.
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
                String did = cutOutDid(topic);
                DevTopicManager topicManager = DevTopicManager.getInstance();
                TopicBean topicBean1 = topicManager.getDevice(did);
                if (topicBean1!=null) {
                    Log.i("==>","==设备登入topic="+topic+"==did="+topicBean1.getDeviceId()+"=="+topicBean1.getSubscibeTopic());
                    toLogin(topicBean1.getDeviceId(), topicBean1.getDevicePw());
                }
            }

            @Override
            public void setMsg(String status, String topic) {
            }
        });
        instance.connect(s);
    }

    /**
     * 登录服务端
     *
     * @param did
     * @param password
     */
    private static void toLogin(String did, String password) {
        // getPushTopic must succeed first because login reads publishTopic, subscibeTopic and
        // cameraid from the static fields; for an unknown id nothing is sent. The username is the
        // fixed string gzroot@u and the msgid is login.
        if (getPushTopic(did)) {
            MqttRequest.login("login", "gzroot@u", password);
        }
    }

    /**
     * Passes the current device's subscribe topic, so the device most recently chosen by
     * getPushTopic or connect is the one affected.
     */
    public static void disconnect() {
        if (instance != null)
            instance.disConnect(subscibeTopic);
    }

    /**
     * Unsubscribes only the current device's topic; other stored devices keep their subscriptions.
     */
    public static void unsubscribe() {
        if (instance != null)
            instance.unsubscribe(subscibeTopic);
    }

    /**
     * 返回did
     * @param topic
     * @return
     */
    static String cutOutDid(String topic){
        // Removes the device topic prefix and suffix by plain text replacement, so
        // minimal/GZJiJian_ANDROID_cam01/pullmsg becomes cam01. A topic without that prefix only
        // loses /pullmsg, so minimal/cam01/pullmsg becomes minimal/cam01. replace removes every
        // occurrence of the text, not just the one at either end.
        topic = topic.replace("minimal/GZJiJian_ANDROID_","");
        topic = topic.replace("/pullmsg", "");
        return topic;
    }

    /**
     * 设备登录
     *
     * @param msgid
     * @param username
     * @param password
     */
    public static void login(final String msgid, final String username, final String password) {
        // Builds a login request from the current-device fields, with the credentials under data.
        // The reply handlers below are registered before the message is sent, so a fast reply is
        // still handled.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonDATA = new JSONObject();
            jsonDATA.put("username", username);
            jsonDATA.put("password", password);
            jsonObject.put("cmd", "login");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            jsonObject.put("data", jsonDATA);
            // Serializing escapes each slash in the topics as \/; only that sequence is turned
            // back into /, so any other escape sequence in the username or password stays as
            // serialized.
            String filePrintMessage = jsonObject.toString().replace("\\/", "/");
            // On a login reply, the device is found from the reply topic and its session id and
            // message are stored in DevTopicManager. A model 1 device then gets a battery info
            // request, and every other model gets a new HeartThread that is registered and
            // started. The parameter sessionid hides the static field, so the static session id is
            // not updated here; getPushTopic must run again to pick it up.
            instance.setLoginCallBack(new LoginCallBack() {
                @Override
                public void setSessionid(String sessionid, String subscibeTopic_s, String msg) {
                    String did = cutOutDid(subscibeTopic_s);
                    DevTopicManager devTopicManager = DevTopicManager.getInstance();
                    TopicBean topicBean = devTopicManager.getDevice(did);
                    if (topicBean!=null) {
                        String d = topicBean.getDeviceId();
                        DevTopicManager.getInstance().setDevSessionId(d,sessionid,msg);
                        if (topicBean.getDeviceModel() == 1){
                            GzUtils.deviceGetBatteryInfo(did);
                        }else {
                            HeartThread heartThread = new HeartThread(d,sessionid,subscibeTopic_s,topicBean.getPublishTopic());
                            DevTopicManager.getInstance().addHeartThread(heartThread);
                            heartThread.start();
                        }
                    }
                }
            });
            // Given a device topic, looks the device up and sends a new login through relogin with
            // its stored password and topics. isResend is false, so resendMessages is not called
            // after that login.
            instance.setHeartCallBack(new HeartCallBack() {
                @Override
                public void setMsg(String topic) {//=================403引起登入
                    String did = cutOutDid(topic);
                    DevTopicManager devTopicManager = DevTopicManager.getInstance();
                    TopicBean topicBean = devTopicManager.getDevice(did);
                    if (topicBean!=null) {
                        Log.i("==>", "========重新登入设备信息="+topicBean.getInfoString());
                        MqttRequest.relogin("relogin",
                                "gzroot@u", topicBean.getDevicePw(), topicBean.getSubscibeTopic(), topicBean.getPublishTopic(), topicBean.getDeviceId(), false, "");
                    }
                }
            });
            // Login uses the four-argument sendMessage with false, as relogin and deviceKeepalive
            // do; the other commands use the three-argument form.
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 设备登出服务端,重新登入
     *
     * @param msgid
     * @param username
     * @param password
     */
    public static void relogin(final String msgid, final String username, final String password, final String subscibeTopic, final String publishTopic, final String cameraid, final boolean isResend, final String s) {
        // Sends the same payload as login, but all topics and the camera id come from the
        // arguments, which hide the static fields of the same names. The current-device fields are
        // neither read nor changed, so this can run for any stored device.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonDATA = new JSONObject();
            jsonDATA.put("username", username);
            jsonDATA.put("password", password);
            jsonObject.put("cmd", "login");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            jsonObject.put("data", jsonDATA);
            String filePrintMessage = jsonObject.toString().replace("\\/", "/");
            // The reply handler clears the device's failure flag before the null check, so the
            // flag is cleared even if the device is not found. It then stores the new session id
            // and, for devices other than model 1, passes it to the HeartThread that already
            // exists instead of starting a new one. The third callback value is stored in the
            // place where login stores its message.
            instance.setLoginCallBack(new LoginCallBack() {
                @Override
                public void setSessionid(String sessionid_t, String subscibeTopic_s, String publishTopic_t) {
                    String did = cutOutDid(subscibeTopic_s);
                    DevTopicManager devTopicManager = DevTopicManager.getInstance();
                    TopicBean topicBean = devTopicManager.getDevice(did);
                    DevTopicManager.getInstance().setDevFailure(did, false);
                    if (topicBean!=null) {
                        String d = topicBean.getDeviceId();
                        DevTopicManager.getInstance().setDevSessionId(d,sessionid_t,publishTopic_t);
                        if (topicBean.getDeviceModel() != 1){
                            HeartThread heartThread = DevTopicManager.getInstance().getHeartThread(d);
                            if (heartThread!=null){
                                heartThread.setSessionid(sessionid_t);
                            }
                        }
                        Log.i("==>", "==设备重新登入(403)setSessionid");
                        // resendMessages is called with publishTopic_user and the new session id
                        // only after that session id has been stored, so the resent requests can
                        // carry it.
                        if (isResend){//重新登入完成后，重发消息
                            instance.resendMessages(publishTopic_user,sessionid_t);
                        }
                    }
                }

            });
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 设备登出
     *
     * @param msgid
     */
    public static void loginout(final String msgid) {
        // Sends nothing when the current session id is null or empty, as TextUtils.isEmpty treats
        // both as empty, so logging out a device that never logged in is silent. It uses the
        // current-device fields.
        try {
            if (!TextUtils.isEmpty(sessionid)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "loginout");
                jsonObject.put("method", "request");
                jsonObject.put("msgid", msgid);
                jsonObject.put("sessionid", sessionid);
                jsonObject.put("desttopic", publishTopic);
                jsonObject.put("srctopic", subscibeTopic);
                jsonObject.put("cameraid", cameraid);
                // Unlike login, every backslash is removed from the serialized text, not only the
                // ones before slashes.
                String filePrintMessage = jsonObject.toString().replace("\\", "");
                instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs out a given device without changing the current device. The session and topics come
     * from the arguments, and the camera id is recovered from the subscribe topic, so
     * minimal/GZJiJian_ANDROID_cam01/pullmsg gives cam01. Nothing is sent when sessionid is empty.
     */
    public static void loginout(final String msgid, String subscibeTopic, String sessionid, String publishTopic) {
        try {
            if (!TextUtils.isEmpty(sessionid)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "loginout");
                jsonObject.put("method", "request");
                jsonObject.put("msgid", msgid);
                jsonObject.put("sessionid", sessionid);
                jsonObject.put("desttopic", publishTopic);
                jsonObject.put("srctopic", subscibeTopic);
                jsonObject.put("cameraid", cutOutDid(subscibeTopic));
                String filePrintMessage = jsonObject.toString().replace("\\", "");
                instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 获取报警参数
     */
    public static void getalarmparam(final String msgid) {

        // Query with only the common header: cmd, method, msgid, the current session id, the
        // current device's topics and cameraid. No reply callback is registered here.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getalarmparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * 设置报警参数
     *
     * @param alarmaudiooutenabled
     * @param alarmrecordenabled
     * @param autotrackingenabled
     * @param pushalarmenabled
     */
    public static void setalarmparam(final String msgid, final int alarmaudiooutenabled, final int alarmrecordenabled
            , final int autotrackingenabled, final int pushalarmenabled) {


        // Sends all four alarm switches at once as ints under data. The single-switch methods
        // below send the same cmd with only their one key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setalarmparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("alarmaudiooutenabled", alarmaudiooutenabled);
            dataj.put("alarmrecordenabled", alarmrecordenabled);
            dataj.put("autotrackingenabled", autotrackingenabled);
            dataj.put("pushalarmenabled", pushalarmenabled);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置消息推送开关
     *
     * @param msgid
     * @param pushalarmenabled
     */
    public static void setPushalarmenabled(final String msgid, final int pushalarmenabled) {

        // setalarmparam request that carries only pushalarmenabled; the other three switches are
        // absent from the message.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setalarmparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("pushalarmenabled", pushalarmenabled);

            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置报警录像开关
     *
     * @param msgid
     * @param alarmrecordenabled
     */
    public static void setAlarmrecordenabled(final String msgid, final int alarmrecordenabled) {

        // setalarmparam request that carries only alarmrecordenabled, built from the
        // current-device fields.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setalarmparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("alarmrecordenabled", alarmrecordenabled);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置报警音频开关
     *
     * @param msgid
     * @param alarmaudiooutenabled
     */
    public static void setAlarmaudiooutenabled(final String msgid, final int alarmaudiooutenabled) {


        // setalarmparam request that carries only alarmaudiooutenabled, with the same header as
        // the other alarm setters.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setalarmparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("alarmaudiooutenabled", alarmaudiooutenabled);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置自动跟踪
     *
     * @param msgid
     * @param autotrackingenabled
     */
    public static void setAutotrackingenabled(final String msgid, final int autotrackingenabled) {


        // setalarmparam request that carries only autotrackingenabled; the value is sent as given
        // without a range check.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setalarmparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("autotrackingenabled", autotrackingenabled);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取移动侦测参数
     */
    public static void getmotiondetectparam(final String msgid) {

        // Header-only query for the motion detection settings of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getmotiondetectparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取录像参数
     */
    public static void getrecordparam(final String msgid) {
        // Header-only query for the recording settings of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getrecordparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 移动侦测开关
     *
     * @param msgid
     * @param enabled
     */
    public static void setmotiondetectenabled(final String msgid, final int enabled) {

        // Sends only the enabled flag under data. setmotiondetectparam uses the same cmd but sends
        // a time section instead.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setmotiondetectparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("enabled", enabled);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置移动侦测的时间段
     *
     * @param msgid
     * @param starttime
     * @param endtime
     * @param cycle
     */
    public static void setmotiondetectparam(final String msgid, final String starttime,
                                            final String endtime, final int cycle
    ) {
        // Builds data.time with a single timesection whose enabled is always 1, plus an
        // alldayenabled flag next to it.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setmotiondetectparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            JSONObject timej = new JSONObject();
            JSONObject timesectionj = new JSONObject();
            timesectionj.put("starttime", starttime);
            timesectionj.put("endtime", endtime);
            timesectionj.put("cycle", cycle);
            timesectionj.put("enabled", 1);
            // alldayenabled is 1 only for the exact values starttime 000000, endtime 235900 and
            // cycle 127. Any other value, for example endtime 235959 or cycle 126, sends 0 with
            // the same section.
            if ("000000".equals(starttime) && "235900".equals(endtime) && 127 == cycle) {
                timej.put("alldayenabled", 1);
            } else {
                timej.put("alldayenabled", 0);
            }
            timej.put("timesection", timesectionj);
            dataj.put("time", timej);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置手动录像开关
     *
     * @param msgid
     * @param enabled
     */
    public static void setrecordenable(final String msgid, final int enabled) {


        // Sends a record time section that holds only enabled, with alldayenabled fixed at 0 and
        // no start time, end time or cycle.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setrecordparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            JSONObject timej = new JSONObject();
            JSONObject timesectionj = new JSONObject();
            timesectionj.put("enabled", enabled);
            timej.put("alldayenabled", 0);
            timej.put("timesection", timesectionj);
            dataj.put("time", timej);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置录像时间段
     *
     * @param msgid
     * @param starttime
     * @param endtime
     * @param cycle
     */
    public static void setrecordparam(final String msgid, final String starttime,
                                      final String endtime, final int cycle
    ) {

        // Same layout and all-day rule as setmotiondetectparam, sent under cmd setrecordparam.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setrecordparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            JSONObject timej = new JSONObject();
            JSONObject timesectionj = new JSONObject();
            timesectionj.put("starttime", starttime);
            timesectionj.put("endtime", endtime);
            timesectionj.put("cycle", cycle);
            timesectionj.put("enabled", 1);
            if ("000000".equals(starttime) && "235900".equals(endtime) && 127 == cycle) {
                timej.put("alldayenabled", 1);
            } else {
                timej.put("alldayenabled", 0);
            }
            timej.put("timesection", timesectionj);
            dataj.put("time", timej);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 查询音量
     *
     * @param msgid
     */
    public static void getaudiooutvol(final String msgid) {
        // Header-only query for the output volume of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getaudiooutvol");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * 设置音量
     *
     * @param vol
     */
    public static void setaudiooutvol(final String msgid, final int vol) {

        // Sends vol as given under data; there is no range check.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setaudiooutvol");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("vol", vol);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询宽动态
     *
     * @param msgid
     */
    public static void getwdrparam(final String msgid) {
        // Sends cmd getimagparam, the same message that getimagparam builds.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getimagparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置宽动态
     *
     * @param msgid
     * @param wdr
     */
    public static void setwdrpar(final String msgid, final int wdr) {
        // setimagparam request that carries only the wdr value under data.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setimagparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("wdr", wdr);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置人体感应灵敏度
     *
     * @param msgid
     * @param sensitivity
     */
    public static void setpirsensitivity(final String msgid, final int sensitivity) {


        // Sends the sensitivity value as given under data, with the current session id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setpirsensitivity");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("sensitivity", sensitivity);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取图片参数
     *
     * @param msgid
     */
    public static void getimagparam(final String msgid) {

        // Header-only query for the image settings of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getimagparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * @param mirror 上下或者左右翻转
     */

    public static void setimagparam(final String msgid, final int mirror) {
        // The single argument is written to both mirror and flip, so this form always sets the two
        // together.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setimagparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("mirror", mirror);
            dataj.put("flip", mirror);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The full form also writes mirror to both the mirror and flip keys, and adds brightness,
     * colorsaturation, contrast and hue as given.
     */
    public static void setimagparam(final String msgid, final int mirror,
                                    final int brightness, final int colorsaturation, final int contrast, final int hue) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setimagparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("mirror", mirror);
            data.put("flip", mirror);
            data.put("brightness", brightness);
            data.put("colorsaturation", colorsaturation);
            data.put("contrast", contrast);
            data.put("hue", hue);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keepalive for any device, using the session and topics passed in; the current-device fields
     * are not touched. It returns silently before init, while most other senders here would fail
     * in that case.
     */
    public static void deviceKeepalive(String msgid,String sessionid,String subscibeTopic, String publishTopic, String cameraid){
        try {
            if (instance == null){
                return ;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "keepalive");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取OSD
     *
     * @param msgid
     */
    public static void getosdparam(final String msgid) {
        // Header-only query for the OSD settings of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getosdparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same message as getosdparam, field for field.
     */
    public static void getosdparam2(final String msgid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getosdparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 扫描可用的wifi
     *
     * @param msgid
     */
    public static void scanwifi(final String msgid) {

        // Header-only request to scan for wifi networks, for the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "scanwifi");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取WIFI
     *
     * @param msgid
     */
    public static void getwifiinfo(final String msgid) {
        // Header-only query for the current device's wifi settings.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getwifiinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置WIFI
     *
     * @param msgid
     * @param ssid
     * @param password
     */
    public static void setwifiinfo(final String msgid, final String ssid, final String password) {
        // SSID and password are sent as given. Only escaped slashes are turned back, so any other
        // escape sequence in them stays as serialized.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setwifiinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject dataj = new JSONObject();
            dataj.put("ssid", ssid);
            dataj.put("password", password);
            jsonObject.put("data", dataj);
            String filePrintMessage = jsonObject.toString().replace("\\/", "/");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置OSD
     *
     * @param msgid
     * @param name
     */
    public static void setosdparam(final String msgid, final String name) {

        // Sends cmd setdeviceinfo with data.name; like setwifiinfo, only escaped slashes are
        // turned back.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setdeviceinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("name", name);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\/", "/");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置原点
     *
     * @param msgid
     */
    public static void setptzhomepoint(final String msgid) {
        // Header-only command to set the PTZ home position of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setptzhomepoint");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户信息
     *
     * @param msgid
     * @param username
     */
    public static void modifyuserinfo(final String msgid, final String username, String oldpasswd, final String password) {
        // First step of a two-step password change: a login with the old password and the caller's
        // username is sent. The msgid field in the JSON is the fixed value changepw, while the
        // caller's msgid is the one passed to sendMessage.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonDATA = new JSONObject();
            jsonDATA.put("username", username);
            jsonDATA.put("password", oldpasswd);
            jsonObject.put("cmd", "login");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", "changepw");
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            jsonObject.put("data", jsonDATA);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            // When the client reports the session id and topic from that login, and the device
            // found from the topic is stored, changeDevicePw sends the new password with that new
            // session id instead of the static one.
            instance.setChangDevPwCallBack(new Sessionid.ChangDevPwCallBack() {
                @Override
                public void setSessionid(String sessionid_pw, String subscibeTopic_s) {
                    Log.i("==>", "=======修改用户信息 设备登入成功=topic="+subscibeTopic_s);
                    String did = cutOutDid(subscibeTopic_s);
                    DevTopicManager devTopicManager = DevTopicManager.getInstance();
                    TopicBean topicBean = devTopicManager.getDevice(did);
                    if (topicBean!=null) {
                        MqttRequest.changeDevicePw(msgid, username, password,sessionid_pw);
                    }

                }

            });
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Second step of the password change. The session id comes from the change-password login,
     * while topics and cameraid still come from the current-device fields, so the current device
     * must stay the same between the two steps.
     */
    private static void changeDevicePw(final String msgid, final String username, final String password,String sessionid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "modifyuserinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", password);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 获取SD卡信息
     *
     * @param msgid
     */
    public static void getsdcardparam(final String msgid) {

        // Header-only query for the SD card state of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getsdcardparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取人体感应灵敏度
     *
     * @param msgid
     */
    public static void getpirsensitivity(final String msgid) {

        // Header-only query for the sensitivity that setpirsensitivity sets.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getpirsensitivity");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前时间
     *
     * @param msgid
     */
    public static void getcurrenttime(final String msgid) {

        // Header-only query for the device's current time.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getcurrenttime");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备系统信息
     *
     * @param msgid
     */
    public static void getsysteminfo(final String msgid) {

        // Header-only query for the device's system information.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getsysteminfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置当前时间
     *
     * @param msgid
     */
    public static void setcurrenttime(final String msgid, final String localtime, final String timezone) {

        // Sends localtime and timezone as the strings given, without checking their format.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setcurrenttime");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("localtime", localtime);
            data.put("timezone", timezone);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取时间段内的录像名称
     *
     * @param msgid
     */
    public static void getrecordname(final String msgid, final String startTm, final String endTm) {

        // Sends the start and end strings under data as starttime and endtime, as given.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getrecordname");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("starttime", startTm);
            data.put("endtime", endTm);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取红外测温参数
     *
     * @param msgid
     */
    public static void getiradinfo(final String msgid) {

        // Header-only query for the settings that setiradinfo writes.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getiradinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Computes F = C * 1.8 + 32 and logs it. For example, 37 gives 98.6, which may print as
     * 98.60000000000001 because of floating point.
     */
    private static double selsiusToFahrenheit(double f) {
        f = f * 1.8 + 32;
        Log.i("==>", "c=" + f);
        return f;
    }
    /**
     * Computes C = (F - 32) / 1.8 and logs it. For example, 100 gives about 37.78.
     */
    private static double fahrenheitToCelsius(double f) {
        f -= 32;
        f = f / 1.8;
        Log.i("==>", "c1=" + f);
        return f;
    }

    /**
     * 设置红外测温参数
     *
     * @param msgid
     * @param temperatureUint 为true时按tempdisplay换算报警温度
     * @param enable
     * @param alarmtemp
     * @param tempdrift
     * @param tempcontrol
     * @param osdenable
     * @param tempdisplay
     * @param maskenable
     */
    public static void setiradinfo(final String msgid, boolean temperatureUint, final int enable, double alarmtemp, final int tempdrift, final int tempcontrol,
                                   final int osdenable, final int tempdisplay, final int maskenable) {

        // Puts enable and the temperature under alarmparam, and drift, control and display under
        // ctrlparam; osdenable and maskenable sit directly under data.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setiradinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            JSONObject alarmparam = new JSONObject();
            JSONObject ctrlparam = new JSONObject();
            alarmparam.put("enable", enable);
            // Conversion happens only when temperatureUint is true. With tempdisplay 1 the value
            // is treated as Fahrenheit and becomes Celsius, so 100 becomes about 37.78; with any
            // other tempdisplay it is treated as Celsius, so 37 becomes 98.6. With temperatureUint
            // false the value is sent unchanged.
            if (temperatureUint){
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
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取录像列表
     *
     * @param msgid
     */
    public static void getrecordinginfo(final String msgid, final String recordName) {

        // recordName goes under data.time, and data.method is always 1.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getrecordinginfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("method", 1);
            data.put("time", recordName);
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 格式化SD卡
     *
     * @param msgid
     */
    public static void setsdcardformat(final String msgid) {
        // Header-only command that asks the current device to format its SD card.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setsdcardformat");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 移动摄像头
     *
     * @param msgid
     * @param movecmd
     * @param direction
     */
    public static void setptzmove(final String msgid, final String movecmd, final String direction) {

        // movecmd and direction are sent as given, while speedx, posx and posy are fixed at 300,
        // 100 and 100 for every move.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "setptzmove");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            data.put("movecmd", movecmd);
            data.put("direction", direction);
            data.put("speedx", 300);
            data.put("posx", 100);
            data.put("posy", 100);
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取网络参数
     *
     * @param msgid
     */
    public static void getnetworkinfo(final String msgid) {


        // Header-only query for the network settings of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getnetworkinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取设备信息
     *
     * @param msgid
     */
    public static void getdeviceinfo(final String msgid) {

        // Header-only query for the device information of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getdeviceinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取设备性能信息
     */
    public static void getdevicecab(final String msgid) {



        // Header-only query for the device capabilities of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getdevicecab");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取电池信息
     *
     * @param msgid
     */

    public static void getbatteryinfo(final String msgid) {

        // Header-only query for the battery state; the login reply handler also requests battery
        // info for model 1 devices, through GzUtils.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getbatteryinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取摄像头性能参数
     *
     * @param msgid
     */
    public static void getcameracab(final String msgid) {

        // Header-only query for the camera capabilities of the current device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getcameracab");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);

            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取编码性能参数
     *
     * @param msgid
     * @param chn
     * @param streamid
     */
    public static void getvideoencodecab(final String msgid, final int chn, final int streamid) {


        // The header holds only cmd, method, msgid and sessionid, with the channel and stream
        // under data. No topics or camera id are sent, and the text is sent without removing
        // backslashes.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "getvideoencodecab");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);

            JSONObject data = new JSONObject();
            data.put("chn", chn);
            data.put("streamid", streamid);
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString();
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取摄像头编码参数
     *
     * @param msgid
     */
    public static void getvideoencodeparam(final String msgid, final int chn, final int streamid) {

        // Includes the topics and the camera id, but the serialized text is sent without removing
        // backslashes, so the slashes in the topic values stay escaped as \/.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            jsonObject.put("cmd", "getvideoencodeparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            jsonObject.put("desttopic", publishTopic);
            jsonObject.put("srctopic", subscibeTopic);
            jsonObject.put("cameraid", cameraid);
            data.put("chn", chn);
            data.put("streamid", streamid);
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString();
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置视频参数
     *
     * @param msgid            --消息订阅识别码
     * @param chn              --通道号
     * @param streamid         --码流类型
     * @param framerate        帧率
     * @param goprang          GOP大小
     * @param bitrate          码率
     * @param quality          质量
     * @param cvbrmode         模式
     * @param encoding         编码协议
     * @param H264profile      H264协调
     * @param resolutionWidth
     * @param resolutionHeight
     */
    public static void setvideoencodeparam(final String msgid, final int chn, final int streamid,
                                           final int framerate, final int goprang, final int bitrate,
                                           final int quality, final String cvbrmode, final String encoding,
                                           final String H264profile, final int resolutionWidth, final int resolutionHeight) {

        // The header has no topics or camera id. The goprang argument goes under the key goprange,
        // H264profile under h264profile, and width and height are nested under resolution.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject resolution = new JSONObject();
            jsonObject.put("cmd", "setvideoencodeparam");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            data.put("chn", chn);//--通道号
            data.put("streamid", streamid);//--码流类型
            data.put("framerate", framerate);//--帧率
            data.put("goprange", goprang);//--GOP大小
            data.put("bitrate", bitrate);//--码率
            data.put("quality", quality);//--质量
            data.put("cvbrmode", cvbrmode);//--模式
            data.put("encoding", encoding);//--编码协议
            data.put("h264profile", H264profile);//--H264协调
            resolution.put("width", resolutionWidth);
            resolution.put("height", resolutionHeight);
            data.put("resolution", resolution);
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString();
            // Unlike most commands, this one passes publishTopic, the current device's topic,
            // instead of publishTopic_user; getrtmpinfo, setrtmpinfo and getmqttserver do the
            // same.
            instance.sendMessage(filePrintMessage, msgid, publishTopic);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取RTMP推流参数
     *
     * @param msgid
     */
    public static void getrtmpinfo(final String msgid, final int chn) {


        // The header has only the session and no topics or camera id, with the channel under data;
        // it is sent to the device's publishTopic.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            jsonObject.put("cmd", "getrtmpinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            data.put("chn", chn);//--通道号
            jsonObject.put("data", data);

            String filePrintMessage = jsonObject.toString();
            instance.sendMessage(filePrintMessage, msgid, publishTopic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置RTMP推流参数
     *
     * @param msgid
     * @param abrenable
     * @param enable
     * @param port      端口
     * @param chn       视频通道号
     * @param streamid  视频码流号
     * @param servaddr  推流服务地址
     * @param streamurl 推流流标识
     * @param username  推流流用户名
     * @param password  推流密码
     */
    public static void setrtmpinfo(final String msgid, final int abrenable, final int enable, final int port, final int chn, final int streamid,
                                   final String servaddr, final String streamurl, final String username, final String password) {
        // All ten settings go under data as given, and every backslash is removed before the text
        // is sent to the device's publishTopic.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            jsonObject.put("cmd", "setrtmpinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            data.put("abrenable", abrenable);
            data.put("enable", enable);
            data.put("port", port);
            data.put("chn", chn);//--通道号
            data.put("streamid", streamid);
            data.put("servaddr", servaddr);
            data.put("streamurl", streamurl);
            data.put("username", username);
            data.put("password", password);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取mqtt服务器地址
     *
     * @param msgid
     */
    public static void getmqttserver(final String msgid) {


        // Only the header fields cmd, method, msgid and sessionid are sent, to the device's
        // publishTopic.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            jsonObject.put("cmd", "getmqttserver");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid);
            String filePrintMessage = jsonObject.toString();
            instance.sendMessage(filePrintMessage, msgid, publishTopic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the one-argument init with the default port, but MessageUtil.servaddr is not updated.
     */
    public static Mqtt initMQTT(final Context context, String tcpUrl) {
        instance = Mqtt.getInstance(context, "tcp://" + tcpUrl + ":" + "1883");
        mContext = context;
        return instance;
    }


    /**
     * 订阅用户topic
     *
     * @param username
     */
    private static void connectLogin(final String username) {
        // Builds a new user topic from the current time and connects with it; no callback is
        // registered, so nothing follows the subscription.
        String clientid = "gzcamera" + System.currentTimeMillis();
        subscibeTopic_user = "minimal/" + username + "_" + clientid + "/pullmsg";
        final String[] s = {subscibeTopic_user};
        instance.connect(s);
    }
    /**
     * 登录
     *
     * @param msgid
     * @param username
     */
    public static void connectLogin(final String msgid, final String username, final String password) {
        // Each call makes a new user reply topic from the current time and stores the username.
        // For example, user u1 at millis 1234 gives minimal/u1_gzcamera1234/pullmsg.
        String clientid = "gzcamera" + System.currentTimeMillis();
        subscibeTopic_user = "minimal/" + username + "_" + clientid + "/pullmsg";
        userName = username;
        final String[] s = {subscibeTopic_user};
        // The account login is sent only after the client reports subscribe successful for exactly
        // this new topic; reports for any other topic are ignored. The callback is set before
        // connect so that it catches that report.
        instance.setRegistrationCallBack(new RegistrationCallBack() {

            @Override
            public void setMsg(String status, String topic) {
                if ("subscribe successful".equals(status)) {
                    if (topic.equals(s[0])) {
                        loginmainserver(msgid, username, password);
                    }
                }
            }

            @Override
            public void setTopic(String topic) {

            }
        });
        instance.connect(s);
    }

    /**
     * If either the username or the user session is missing, both are reloaded from the default
     * SharedPreferences, as empty strings if they were never saved; this needs mContext from init.
     * If there is still no user topic, a new one is made, such as minimal/u1_gzcamera1234/pullmsg,
     * or minimal/_gzcamera1234/pullmsg when the name is empty.
     */
    private static void getUserTopic() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(sessionid_user)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            userName = sharedPreferences.getString("sessionid_username", "");
            sessionid_user = sharedPreferences.getString("sessionid_user", "");
        }
        if (TextUtils.isEmpty(subscibeTopic_user)) {
            String clientid = "gzcamera" + System.currentTimeMillis();
            subscibeTopic_user = "minimal/" + userName + "_" + clientid + "/pullmsg";
        }
    }

    /**
     * Disconnects using the user reply topic, while disconnect passes the current device's topic.
     */
    public static void disconnectLogin() {
        if (instance != null)
            instance.disConnect(subscibeTopic_user);
    }

    /**
     * Before init it returns without changing anything. Otherwise it replaces subscibeTopic_user
     * with the given topic, so later account requests send that topic as srctopic until a login
     * path creates a new one.
     */
    public static void getMqttTest1(final String subtopic) {
        final String topics[] = {subtopic};
        if (instance == null) {return;}
        subscibeTopic_user = subtopic;
        instance.setRegistrationCallBack(new RegistrationCallBack() {
            @Override
            public void setTopic(String topic) {
            }

            @Override
            public void setMsg(String msg, String originTopic) {
                if ("subscribe successful".equals(msg)) {
                    if (originTopic.equals(topics[0])) {

                    }
                }
            }
        });
        instance.connect(topics);

    }


    /**
     * Passes the raw message, the msgid test and the given topic to sendMessage; any exception
     * from the send is printed and not passed on.
     */
    public static void getMqttTest2(final String subtopic, String msg) {
        if (instance == null) {return;}
        try {
            instance.sendMessage(msg, "test", subtopic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //服务器获取linkpointlist
    public static void getlinkpointlist2() {
        // Like connectLogin but with the fixed prefix admin in the topic, such as
        // minimal/admin_gzcamera1234/pullmsg. Once the subscription on that topic succeeds, it
        // requests the link point list.
        String clientid = "gzcamera" + System.currentTimeMillis();
        subscibeTopic_user = "minimal/admin_" + clientid + "/pullmsg";
        final String[] s = {subscibeTopic_user};
        instance.setRegistrationCallBack(new RegistrationCallBack() {

            @Override
            public void setMsg(String status, String topic) {
                if ("subscribe successful".equals(status)) {
                    if (topic.equals(s[0])) {
                        getlinkpointlist("getlinkpointlist");
                    }
                }
            }

            @Override
            public void setTopic(String topic) {

            }
        });
        instance.connect(s);
    }

    /**
     * getUserTopic runs first so that srctopic is filled even after a restart. No sessionid is
     * included, and the camera id sits under data.
     */
    public static void getlinkpoint(final String msgid, String cameraid) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getlinkpoint");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", cameraid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header-only request to the account server; like getlinkpoint it carries no session id.
     */
    public static void getlinkpointlist(final String msgid) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getlinkpointlist");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setlinkpoint(final String msgid, final String uuid, final String oldId, final int flag) {
        getUserTopic();
    }

    /**
     * Unlike the link point requests, this one carries the account session together with the model
     * and camera id.
     */
    public static void setdevicemodel(final String msgid, final  String cameraid,final int model) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setdevicemodel");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("model", model);
            dataJ.put("cameraid",cameraid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取最优节点
     */
    public static void getoptimalnode(final String msgid) {
        // Header-only request with the user topic and no session id.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getoptimalnode");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as cmd modifylinkpoint with the old uuid, the new uuid and the camera id under data,
     * and no session id.
     */
    public static void setmodifylinkpoint(final String msgid, final String olduuid, final String uuid, final String cameraid) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifylinkpoint");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("olduuid", olduuid);
            dataJ.put("uuid", uuid);
            dataJ.put("cameraid", cameraid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 云账号登录
     *
     * @param msgid
     */
    public static void loginmainserver(final String msgid, final String username, final String password) {
        // Uses subscibeTopic_user without calling getUserTopic, so connectLogin or another path
        // must already have set it. The reply handler is registered before the send.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "loginmainserver");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", username);
            dataJ.put("password", password);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            // On the reply, the session is kept in sessionid_user; the parameter hides the static
            // sessionid, which is not changed. Manager gets the username and is refreshed before
            // createfiles runs, then the session and username are written with commit, which
            // writes at once, so getUserTopic can restore them later.
            instance.setLoginCallBack(new LoginCallBack() {
                @Override
                public void setSessionid(String sessionid, String subscibeTopic, String extraData) {
                    Log.i("==>", "========sessionid_user received");
                    sessionid_user = sessionid;
                    Manager.username = username;
                    Manager.refresh();
                    createfiles();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("sessionid_user", sessionid);
                    editor.putString("sessionid_username", username);
                    editor.commit();
                }
            });
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     *
     * @param msgid
     */
    public static void loginoutmainserver(final String msgid) {
        // Sends the account session to log out. The session fields and the saved preferences are
        // not cleared here.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "loginoutmainserver");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户的所有设备信息
     *
     * @param msgid
     * @param beanCallBack
     */
    public static void getcamerainfolistfromuser(final String msgid, final BeanCallBack beanCallBack) {
        // Requests the cameras of the stored userName using the account session; the reply is
        // handled by the callback registered below.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getcamerainfolistfromuser");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("username", userName);
            jsonObject.put("data", jsonObject2);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            // The reply text is parsed, and only when it has a data key is that part converted
            // into Data with Gson and its camera list passed to beanCallBack. Without a data key,
            // or with a null beanCallBack, nothing is reported, and a parse error is only printed.
            instance.setDevLoginCallBack(new DevLoginCallBack() {
                @Override
                public void setMsg(String msg) {
                    try {
                        JSONObject jsonObject3 = new JSONObject(msg);
                        if (jsonObject3.has("data")) {
                            Data data = (Data) Utils.getGsonObjectbean(jsonObject3.get("data") + "", Data.class);
                            List<Camerainfolist> camerainfolist = data.getCamerainfolist();
                            if (beanCallBack != null) {
                                beanCallBack.setMsg(camerainfolist);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera id appears both at the top level and as a one-item cameralist, so c1 gives data
     * {"cameralist":[{"cameraid":"c1"}]}. The account session is used, not a device session.
     */
    public static void batterydevicewakeupnouser(final String msgid, String cameraid) {
        getUserTopic();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "batterydevicewakeup");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("desttopic", publishTopic_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("cameraid", cameraid);
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject cameralistjson = new JSONObject();
            cameralistjson.put("cameraid",cameraid);
            jsonArray.put(cameralistjson);
            data.put("cameralist",jsonArray);
            jsonObject.put("data", data);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 向服务器请求添加摄像头
     *
     * @param msgid
     * @param deviceid
     */

    public static void addcamera(final String msgid, final String deviceid) {
        // Sends the device id as data.cameraid with the account session; the username is not
        // included.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "addcamera");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", deviceid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定摄像头
     *
     * @param msgid
     * @param did
     */
    public static void bindcamera(final String msgid, final String did) {
        // Binds the camera to the stored userName, which getUserTopic may have just restored from
        // preferences.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "bindcamera");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("cameraid", did);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as bindcamera, with cmd unbindcamera.
     */
    public static void unbindcamera(final String msgid, final String did) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "unbindcamera");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("cameraid", did);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries one camera by id, using the account session and the user reply topic.
     */
    public static void getcamerainfo(final String msgid, final String did) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getcamerainfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", did);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     *
     * @param msgid
     */
    public static void getuserinfo(final String msgid) {
        // Sent as cmd getuserinfofromusername, keyed by the stored userName.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getuserinfofromusername");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户昵称
     *
     * @param msgid
     * @param nick
     */
    public static void setuserinfo(final String msgid, final String nick) {
        // Sets the nickname through cmd setuserinfofromusername, keyed by the stored userName.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setuserinfofromusername");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("nickname", nick);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传用户头像
     *
     * @param msgid
     * @param customImage
     */
    public static void setuserhead(final String msgid, final String customImage) {
        // Uses the same cmd as setuserinfo, but sends customimage instead of nickname, so each
        // call changes one field.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setuserinfofromusername");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("customimage", customImage);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds topic/<did>/pushmsg for each id, so c1 gives topic/c1/pushmsg, and subscribes to them
     * all in one call. An empty list gives an empty array.
     */
    private static void devbasicinfo(List<String> dids) {

        String[] topics = new String[dids.size()];
        for (int i = 0; i < topics.length; i++) {
            String topic = "topic/" + dids.get(i) + "/pushmsg";
            Log.i("==>", "========devbasicinfo====" + topic);
            topics[i] = topic;

        }
        if (instance != null)
            instance.subscribe(topics, true);
    }

    /**
     * Subscribes to minimal/<did>/consumer/pushmsg for every id plus the user's own consumer
     * topic, keeps that user topic in subscriber_alarmserver, then logs in to the alarm server
     * with it.
     */
    private static void devbasicinfo2(final List<String> dids) {
        List<String> list = new ArrayList<>();
        for (String did : dids) {
            list.add("minimal/" + did + "/consumer/pushmsg");
        }
        String userTopic = "minimal/" + userName+"/consumer/pushmsg";
        list.add(userTopic);//推送的topic全都订阅了
        subscriber_alarmserver = userTopic;
        String[] topics = list.toArray(new String[list.size()]);
        if (instance != null) {
            instance.subscribe(topics, true);
            // The session callback is registered before loginbasicinfo is sent. When the alarm
            // server's session arrives, a subscribe request is sent for each id in the list
            // captured here, with that session.
            instance.setSessionid(new Sessionid.LoginbasicinfoCallBack() {


                @Override
                public void setSessionid(String sessionid) {
                    for (String did : dids) {
                        getmsglist("subscribe", did, sessionid);//所有设备都获取报警信息
                    }
                }
            });
            loginbasicinfo("loginbasicinfo", subscriber_alarmserver);
        }
    }

    /**
     * Login to the alarm server with a single topic field instead of srctopic and desttopic, and
     * with fixed literal credentials under data.
     */
    private static void loginbasicinfo(final String msgid, String topic) {
        JSONObject root = new JSONObject();
        try {
            root.put("cmd", "login");
            root.put("method", "request");
            root.put("msgid", msgid);
            root.put("topic", topic);
            JSONObject data = new JSONObject();
            data.put("username", "admin");
            data.put("password", "admin");
            root.put("data", data);
            String filePrintMessage = root.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_alarmserver);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the alarm server to subscribe the device's consumer topic, so c1 gives
     * minimal/c1/consumer/pushmsg and msginfo [{"deviceid":"c1"}]. The session is the alarm-server
     * one passed in, not sessionid or sessionid_user.
     */
    private static void getmsglist(final String msgid, final String did, final String sessionid) {

        JSONObject root = new JSONObject();
        try {
            String topic = "minimal/" + did + "/consumer/pushmsg";
            root.put("cmd", "subscribe");
            root.put("method", "request");
            root.put("msgid", msgid);
            root.put("topic", topic);
            root.put("sessionid", sessionid);
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceid", did);
            jsonArray.put(jsonObject);
            data.put("msginfo", jsonArray);
            root.put("data", data);
            String filePrintMessage = root.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_alarmserver);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 分享设备
     *
     * @param msgid
     * @param deviceid
     * @param toname
     */
    public static void sharedevice(final String msgid, final String deviceid, String toname) {
        // Shares from the stored userName to toname, with permission and type both fixed at 1.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "sharedevice");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", deviceid);
            dataJ.put("currentuser", userName);
            dataJ.put("touser", toname);
            dataJ.put("permission", 1);//分享的权限
            dataJ.put("type", 1);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消分享用户的设备
     *
     * @param msgid
     * @param did
     * @param touser
     */
    public static void deldevshareuser(final String msgid, final String did, final String touser) {
        // Removes a share of the camera from touser, with the stored userName as currentuser.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deldevshareuser");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", did);
            dataJ.put("currentuser", userName);
            dataJ.put("touser", touser);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有分享用户列表
     *
     * @param msgid
     * @param did
     */
    public static void getdevshareuserlist(final String msgid, final String did) {
        // Lists the users a camera is shared with, with the stored userName as currentuser.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getdevshareuserlist");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", did);
            dataJ.put("currentuser", userName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取分享给自己的所有设备
     *
     * @param msgid
     * @param touser
     */
    public static void getuserdevsharelist(final String msgid, final String touser) {
        // Sends both touser and the stored userName as currentuser, so the caller picks whose
        // shared devices are listed.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getuserdevsharelist");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("touser", touser);
            dataJ.put("currentuser", userName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除分享自己的设备
     *
     * @param msgid
     * @param did
     * @param shareusername
     */
    public static void shareuserunbindcamera(final String msgid, final String did, final String shareusername) {
        // Sends the camera id and shareusername only; the stored userName is not included.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "shareuserunbindcamera");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", did);
            dataJ.put("shareusername", shareusername);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户密码
     *
     * @param msgid
     * @param usrpasswd
     * @param newpasswd
     */
    public static void modifyusrpasswd(final String msgid, final String usrpasswd, final String newpasswd) {
        // Sends the old and new passwords with the stored userName; sessionid_user and the saved
        // preferences are left unchanged.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifyusrpasswd");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("oldpassword", usrpasswd);
            dataJ.put("newpassword", newpasswd);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取可用支付套餐列表
     *
     * @param msgid
     * @param cameraid
     */
    public static void getpayplaninfolist(final String msgid, final String cameraid) {
        // Sends the camera id with the account session; no username is included.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getpayplaninfolist");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("cameraid", cameraid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付套餐提交
     *
     * @param msgid
     * @param cameraid
     * @param paytype
     */
    public static void submitorder(final String msgid, final String cameraid, final int paytype) {
        // Sends the stored userName, the camera id and paytype as given.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "submitorder");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("cameraid", cameraid);
            dataJ.put("paytype", paytype);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有/某一个设备的提交的订单列表
     *
     * @param msgid
     * @param cameraid
     */
    public static void getorderlist(final String msgid, final String cameraid) {
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getorderlist");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            // An empty cameraid selects by username and any other id selects by camera, so data
            // never holds both keys.
            if ("".equals(cameraid)) {
                dataJ.put("username", userName);
            } else {
                dataJ.put("cameraid", cameraid);
            }
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单详细信息
     *
     * @param msgid
     * @param username
     * @param orderid
     */
    public static void getorderinfo(final String msgid, String username, final String orderid) {
        // Uses the username argument instead of the stored userName; the other overload uses the
        // stored one.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getorderinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", username);
            dataJ.put("orderid", orderid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单是否支付
     *
     * @param msgid    --消息订阅识别码，支付返回结果校验使用
     * @param orderid
     */
    public static void getorderinfo(final String msgid, final String orderid) {
        // Same cmd as the three-argument form, but keyed by the stored userName.
        getUserTopic();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getorderinfo");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("sessionid", sessionid_user);
            jsonObject.put("srctopic", subscibeTopic_user);
            jsonObject.put("desttopic", publishTopic_user);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", userName);
            dataJ.put("orderid", orderid);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the order's own topic, so o42 gives minimal/o42/pullmsg; before init it does
     * nothing.
     */
    public static void subscribeOrderID(final String orderid) {
        String topic = "minimal/" + orderid + "/pullmsg";
        String[] topics = {topic};
        if (instance != null) {
            instance.subscribe(topics, true);
        }
    }

    /**
     * Builds the same topic form as subscribeOrderID, so it undoes that call for the same id;
     * before init it does nothing.
     */
    public static void unsubscribeOrderID(final String orderid) {
        if (instance != null) {
            instance.unsubscribe("minimal/" + orderid + "/pullmsg");
        }
    }

    /****************************************注册********************************************************/
    /**
     * 监听注册、修改订阅号
     */
    public static void connectRegistration(int function, String countrycode, String _usrname) {
        // The registration reply topic is created only when it is null, so a second call with a
        // different name reuses the first name's topic until unRegistrationsubscribe clears it.
        if (subscibeTopic_registration == null) {
            String clientid = "gzcamera" + System.currentTimeMillis();
            subscibeTopic_registration = "minimal/" + _usrname + "_" + clientid + "/pullmsg";
        }
        final String[] s = {subscibeTopic_registration};
        // After subscribe successful on that topic, function 0 asks for a registration code, 1 for
        // a reset-password code and 2 for an account-change code, each with methods 0; any other
        // value sends nothing. function, countrycode and _usrname are read inside the callback, so
        // they must stay effectively final.
        instance.setRegistrationCallBack(new RegistrationCallBack() {

            @Override
            public void setMsg(String status, String topic) {
                if ("subscribe successful".equals(status)) {
                    if (topic.equals(s[0])) {

                        if (function == 0) {
                            getregistrationcode("getRegisterCode", 0, countrycode, _usrname);
                        } else if (function == 1) {
                            getresetpasswordcode("getResetCode", 0, countrycode, _usrname);
                        } else if (function == 2) {
                            getupdateaccountcode("getupdateaccountcode", 0, countrycode, _usrname);
                        }
                    }
                }
            }

            @Override
            public void setTopic(String topic) {

            }
        });
        instance.connect(s);
    }

    /**
     * Same as the three-argument form, but it also registers messageCallBack with MessageManager
     * under the msgid used for the request: getRegisterCode, getResetCode or getupdateaccountcode.
     */
    public static void connectRegistration(int function, String countrycode, String _usrname, final MessageCallBack messageCallBack) {
        if (subscibeTopic_registration == null) {
            String clientid = "gzcamera" + System.currentTimeMillis();
            subscibeTopic_registration = "minimal/" + _usrname + "_" + clientid + "/pullmsg";
        }
        final String[] s = {subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {

            @Override
            public void setMsg(String status, String topic) {
                if ("subscribe successful".equals(status)) {
                    if (topic.equals(s[0])) {

                        if (function == 0) {
                            getregistrationcode("getRegisterCode", 0, countrycode, _usrname);
                            MessageManager.getInstance().addMessageCallBack("getRegisterCode", messageCallBack);
                        } else if (function == 1) {
                            getresetpasswordcode("getResetCode", 0, countrycode, _usrname);
                            MessageManager.getInstance().addMessageCallBack("getResetCode", messageCallBack);
                        } else if (function == 2) {
                            getupdateaccountcode("getupdateaccountcode", 0, countrycode, _usrname);
                            MessageManager.getInstance().addMessageCallBack("getupdateaccountcode", messageCallBack);
                        }

                    }
                }

            }

            @Override
            public void setTopic(String topic) {

            }
        });
        instance.connect(s);
    }

    /**
     * Clears the topic even before init, so the next registration call builds a new one with a new
     * timestamp.
     */
    public static void unRegistrationsubscribe() {
        if (instance != null)
            instance.unsubscribe(subscibeTopic_registration);
        subscibeTopic_registration = null;
    }

    /**
     * 获取注册验证码
     *
     * @param msgid
     * @param methods     --邮箱=0、手机=1
     * @param countryCode --国家区号
     * @param userName
     */
    private static void getregistrationcode(final String msgid, int methods, final String countryCode, final String userName) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!userName.contains("@")) {
                methods = 1;//不是邮箱是手机号
            }
            jsonObject.put("cmd", "getregistrationcode");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic_registration);//注册服务器的topic
            jsonObject.put("srctopic", subscibeTopic_registration);//客户端的topic
            JSONObject dataJ = new JSONObject();
            dataJ.put("countrycode", countryCode);
            dataJ.put("methods", methods);
            dataJ.put("username", userName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_registration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取重置密码验证码
     *
     * @param msgid
     * @param methods
     * @param countryCode
     */
    private static void getresetpasswordcode(final String msgid, int methods, final String countryCode, final String userName) {
        // Same @ rule and layout as getregistrationcode, sent as cmd getresetpasswordcode.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!userName.contains("@")) {
                methods = 1;
            }
            jsonObject.put("cmd", "getresetpasswordcode");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic_registration);
            jsonObject.put("srctopic", subscibeTopic_registration);
            JSONObject dataJ = new JSONObject();
            dataJ.put("countrycode", countryCode);
            dataJ.put("methods", methods);
            dataJ.put("username", userName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_registration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 区号 邮箱或者手机号
     *
     * @param msgid
     * @param methods
     * @param countryCode
     */
    private static void getupdateaccountcode(final String msgid, int methods, final String countryCode, final String userName) {
        // Same @ rule and layout, sent as cmd getupdateaccountcode to the registration server.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!userName.contains("@")) {
                methods = 1;
            }
            jsonObject.put("cmd", "getupdateaccountcode");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic_registration);
            jsonObject.put("srctopic", subscibeTopic_registration);
            JSONObject dataJ = new JSONObject();
            dataJ.put("countrycode", countryCode);
            dataJ.put("methods", methods);
            dataJ.put("username", userName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_registration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     *
     * 监听注册、修改订阅号
     *
     * @param username
     */
    public static void connectregistration(final String msgid, final String username, final String password, final String registrationcode) {
        // Creates the registration topic if it is null, then sends the registration once the
        // subscription on that exact topic succeeds; reports for other topics are ignored.
        if (subscibeTopic_registration == null) {
            String clientid = "gzcamera" + System.currentTimeMillis();
            subscibeTopic_registration = "minimal/" + username + "_" + clientid + "/pullmsg";
        }
        final String[] s = {subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {

            @Override
            public void setMsg(String status, String topic) {
                if ("subscribe successful".equals(status)) {
                    if (topic.equals(s[0])) {
                        registration(msgid, username, password, registrationcode);
                    }
                }
            }

            @Override
            public void setTopic(String topic) {

            }
        });
        instance.connect(s);
    }

    /**
     * 第二步
     *
     * @param msgid
     * @param username
     * @param password
     * @param registrationCode
     */
    private static void registration(final String msgid, final String username, final String password, final String registrationCode) {
        // Sends the username, password and code to the registration server, with
        // subscibeTopic_registration as the srctopic for the reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "registration");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic_registration);//推那里去
            jsonObject.put("srctopic", subscibeTopic_registration);//订阅那里的
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", username);
            dataJ.put("password", password);
            dataJ.put("registrationcode", registrationCode);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_registration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 找回密码
     *
     * @param msgid
     * @param username
     * @param password
     * @param verifycode
     */
    public static void connectresetpassword(final String msgid, final String username, final String password, final String verifycode) {
        // Follows the same subscribe-then-send pattern as connectregistration, but calls
        // resetpassword.
        if (subscibeTopic_registration == null) {
            String clientid = "gzcamera" + System.currentTimeMillis();
            subscibeTopic_registration = "minimal/" + username + "_" + clientid + "/pullmsg";
        }
        final String[] s = {subscibeTopic_registration};
        instance.setRegistrationCallBack(new RegistrationCallBack() {

            @Override
            public void setMsg(String status, String topic) {
                if ("subscribe successful".equals(status)) {
                    if (topic.equals(s[0])) {
                        resetpassword(msgid, username, password, verifycode);
                    }
                }
            }

            @Override
            public void setTopic(String topic) {

            }
        });
        instance.connect(s);
    }

    /**
     * The verify code is sent under the key registrationcode, the same key that registration uses.
     */
    private static void resetpassword(final String msgid, final String username, final String password, final String verifycode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "resetpassword");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic_registration);
            jsonObject.put("srctopic", subscibeTopic_registration);
            JSONObject dataJ = new JSONObject();
            dataJ.put("username", username);
            dataJ.put("password", password);
            dataJ.put("registrationcode", verifycode);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_registration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户登录的账号
     *
     * @param msgid
     * @param verifyCode  验证码
     * @param userName    新用户名
     * @param oldUserName 老用户名
     */
    public static void setUserChangeAccount(final String msgid, final String verifyCode, final String userName, final String oldUserName) {
        // No subscription step is done here: srctopic is whatever connectRegistration left in
        // subscibeTopic_registration, so that call must come first.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifyuserbindemail");
            jsonObject.put("method", "request");
            jsonObject.put("msgid", msgid);
            jsonObject.put("desttopic", publishTopic_registration);//注册服务器
            jsonObject.put("srctopic", subscibeTopic_registration);
            JSONObject dataJ = new JSONObject();
            dataJ.put("registrationcode", verifyCode);//验证码
            dataJ.put("username", userName);//新用户名
            dataJ.put("oldusername", oldUserName);
            jsonObject.put("data", dataJ);
            String filePrintMessage = jsonObject.toString().replace("\\", "");
            instance.sendMessage(filePrintMessage, msgid, publishTopic_registration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
