/*
 * Wraps one Paho Android MQTT client that connects with fixed credentials, subscribes device
 * topics, publishes JSON requests and passes incoming replies to MessageUtil. Each published
 * request is kept in a shared pending list until a reply with the same tag clears it, or until a
 * background loop finds it older than ten seconds and posts a timeout through a Handler. That loop
 * is started on every successful connect. A reply carrying status 403 starts a device relogin
 * through MqttRequest and queues the unanswered request, which resendMessages later republishes
 * with the new session id. connect must succeed before subscribe or sendMessage publish anything.
 */
package com.example.gzsdk.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.utils.MessageManager;
import com.example.gzsdk.utils.ThreadManager;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class Mqtt
{

    /**
     * Age in milliseconds after which a pending request counts as timed out, here 10 s.
     */
    private static final long TIME_OUT = 10 * 1000;

    private static final String TAG = "Mqtt";

    /**
     * Matched as a substring of the raw payload, so any message whose JSON text holds status 403
     * takes the relogin path in processData.
     */
    private static final String DEV_CONNECT_LOSE = "\"status\":403";

    /**
     * Handler message code that ifTheTimeout posts and receiveHandle's Handler handles.
     */
    private static final int REQUEST_TIMEOUT = 408; // 超时请求

    /**
     * Every subscribe and publish here uses QoS 0, so the broker gives no delivery guarantee and a
     * lost reply shows up only as a timeout.
     */
    private static final int qos = 0;

    private static final boolean retained = false;

    /**
     * Static, so the Handler created by the first successful connect is kept for every later
     * connect and every instance.
     */
    private static Handler handle;

    /** 已发送、等待回复的请求 */
    private static List<RequestBean> mList = Collections.synchronizedList(new LinkedList<RequestBean>());

    /** 重连获取sessionid后，需要重新发送数据 */
    private static List<String> failureDatas = new LinkedList<>();

    /**
     * Static, so a log callback set on one instance also receives messages from instances built
     * later.
     */
    private static LogCallBack logCallBack;

    public static final String SUBSCRIBE_SUCCESS = "subscribe successful";

    private MessageCallBack iMessageCallBack;

    private static final String USERNAME = "admin";
    private static final String PASSWORD = "password";

    private static Mqtt instance;

    private MqttAndroidClient mqttAndroidClient = null;

    private MqttConnectOptions options = null;

    private TimeOutLock lock;

    private boolean isTimeOut = false;

    public void setMessageCallBackTest(MessageCallBack callBack)
    {
        this.iMessageCallBack = callBack;
    }

    /**
     * Builds a new client on every call and stores it in the static field. The handler, pending
     * list and log callback are static, so all instances share them.
     */
    public static Mqtt getInstance(Context context, String serverUrl)
    {
        instance = new Mqtt(context, serverUrl);
        return instance;
    }

    /**
     * The client id is the device's ANDROID_ID followed by the app name. When ANDROID_ID is null,
     * "android" plus the current time is used instead.
     */
    private Mqtt(Context appContext, String serverUrl)
    {

        getOptions();

        String clientId = "";

        try
        {

            String android_id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (android_id == null)
            {
                android_id = "android" + System.currentTimeMillis();
            }

            clientId = android_id + Utils.getAppName(appContext);

            Log.i("==>", "==Mqtt ip=" + serverUrl + "==clientId=" + clientId);

            mqttAndroidClient = new MqttAndroidClient(appContext, serverUrl, clientId, new MemoryPersistence());

        }
        catch (Exception e)
        {

            e.printStackTrace();
            Log.i(TAG, "create mqtt client error");
            setLogMsg("create mqtt client error");

        }

        // Paho calls connectComplete after every connection, including automatic reconnects. The
        // options use clean sessions, so the broker forgets subscriptions and each completion
        // resubscribes every known topic.
        mqttAndroidClient.setCallback(new MqttCallbackExtended()
        {
            @Override
            public void connectComplete(boolean b, String s)
            { // 连接完成回调
                Log.i(TAG, "MQTT连接服务器:" + b);
                reConnect(MqttRequest.getAllSubscibeTopic());
            }

            @Override
            public void connectionLost(Throwable throwable)
            { // 连接丢失回调

                Log.i(TAG, "MQTT连接断开:" + throwable);
            }

            @Override
            public void messageArrived(final String topic, MqttMessage message) throws Exception
            {
                try
                {
                    // Parse errors are caught here so that a malformed payload does not escape
                    // messageArrived, which would make Paho drop the connection.
                    processData(topic, message);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token)
            {

            }
        });

    }

    /**
     * Parses the payload as a JSON object and strips the routing keys srctopic, desttopic and
     * method. It then either handles a 403 session loss or passes the JSON to MessageUtil to
     * cancel the answered request.
     */
    private void processData(final String topic, MqttMessage message) throws JSONException
    {

        String msg = new String(message.getPayload());

        JSONObject jb = new JSONObject(msg);

        if (jb.has("srctopic"))
            jb.remove("srctopic");

        if (jb.has("desttopic"))
            jb.remove("desttopic");

        if (jb.has("method"))
            jb.remove("method");

        Log.i(TAG, "MQTT收到消息:" + jb);
        // 设备账号在其他地方登入
        // head{"status":403}
        if (msg.contains(DEV_CONNECT_LOSE))
        {

            // msgid may be a number or a string, so it is turned into text before it is matched
            // against request tags.
            String msgId = "";

            if (jb.has("msgid"))
                msgId = "" + jb.get("msgid");

            // The device id comes from the topic, and its record supplies the password and topics
            // needed to log in again.
            String did = MqttRequest.cutOutDid(topic);
            TopicBean info = DevTopicManager.getInstance().getDevice(did);

            // 重发队列
            String json = getFailureMsg(msgId);

            // 设备是否正在重登

            if (!info.isDevFailure())
            {

                // The device is marked as relogging first, so further 403 replies that arrive
                // before the relogin finishes only queue their requests and do not start another
                // login.
                DevTopicManager.getInstance().setDevFailure(did, true);

                // The queued JSON is republished by resendMessages once the relogin yields a new
                // session id.
                if (!TextUtils.isEmpty(json))
                    failureDatas.add(getFailureMsg(msgId));

                Log.i("==>", "==设备重新登入(403)=" + info.getInfoString());

                MqttRequest.relogin("relogin", "gzroot@u", info.getDevicePw(), info.getSubscibeTopic(), info.getPublishTopic(),
                        info.getDeviceId(), true, msgId);

            }
            else
            {

                // A relogin is already under way, so the request is only queued for resending.
                if (!TextUtils.isEmpty(json))
                    failureDatas.add(getFailureMsg(msgId));

            }

        }
        else
        {

            // The returned text is used as the tag of the answered request; an empty result leaves
            // the pending list untouched.
            final String json = MessageUtil.getInstance().showMessage(jb.toString(), topic);

            if (!TextUtils.isEmpty(json))
            { // 收到回复，取消计时
                ifTheTimeout(json);
            }
        }
    }

    /**
     * Built once and reused: clean session, 10 s connect timeout, 20 s keep-alive and automatic
     * reconnect, with the fixed user name and password.
     */
    private MqttConnectOptions getOptions()
    {

        if (options == null)
        {
            options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setUserName(USERNAME);
            options.setPassword(PASSWORD.toCharArray());
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);
            options.setAutomaticReconnect(true);
        }

        return options;
    }

    /**
     * Connects if needed, then subscribes. When isReConnect is true, subscribe does not notify the
     * registration callback.
     */
    public void connect(final String[] subscribeTopics, final boolean isReConnect)
    {

        if (mqttAndroidClient == null)
        {
            setLogMsg("initialize failed");
            return;
        }

        try
        {
            Log.i(TAG, "MQTT连接状态:" + mqttAndroidClient.isConnected());

            connectMqtt(subscribeTopics, isReConnect);

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    /**
     * Same as the two-argument form with isReConnect false, so a successful subscribe notifies the
     * registration callback.
     */
    public void connect(final String[] subscribeTopics)
    {
        if (mqttAndroidClient == null)
        {
            setLogMsg("initialize failed");
            return;
        }

        try
        {

            Log.i(TAG, "MQTT连接状态:" + mqttAndroidClient.isConnected());

            connectMqtt(subscribeTopics, false);
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    private void connectMqtt(final String[] subscribeTopics, final boolean isReConnect) throws MqttException
    {

        {
            // An already connected client only subscribes; the connect-time setup below runs only
            // on a fresh connection.
            if (mqttAndroidClient.isConnected())
            {

                subscribe(subscribeTopics, isReConnect);

            }
            else
            {

                mqttAndroidClient.connect(getOptions(), null, new IMqttActionListener()
                {

                    @Override
                    public void onSuccess(IMqttToken iMqttToken)
                    {// 连接成功

                        Log.i(TAG, "MQTT连接成功:" + iMqttToken.getMessageId());

                        // Starts a new timeout loop on the thread pool; disConnect stops it by
                        // clearing isTimeOut.
                        TimeOutThread();

                        // Creates the Handler on the thread running this callback, bound to that
                        // thread's looper, and only if none exists yet.
                        receiveHandle();

                        // Requests from the previous connection are discarded together with their
                        // callbacks, so they never report a timeout.
                        mList.clear();

                        MessageManager.getInstance().clearMessageCallBack();

                        setLogMsg("connect successful");

                        subscribe(subscribeTopics, isReConnect);

                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable)
                    {// 连接失败
                        Log.i(TAG, "MQTT连接失败:" + throwable);

                        setLogMsg("connect failed");

                    }
                });
            }
        }

    }

    private void receiveHandle()
    {

        // Handler() without arguments uses the current thread's looper, so this must run on a
        // thread that has one.
        if (handle == null)
            handle = new Handler()
            {

                @Override
                public void handleMessage(Message msg)
                {

                    switch (msg.what)
                    {
                        case REQUEST_TIMEOUT:
                            RequestBean bean = (RequestBean) msg.obj;

                            String messageTag =
                                    "" + bean.getMsgTag() + " " + bean.getId() + " " + "timeout";

                            setLogMsg(messageTag);

                            MessageCallBack messageCallBack = MessageManager.getInstance().getMessageCallBack(bean.getMsgTag());

                            // The callback registered under the request's tag receives a synthetic
                            // reply with cmd timeout and the tag as msgid, so callers handle a
                            // timeout like any other response.
                            if (messageCallBack != null)
                                messageCallBack.setMessage("{\"cmd\":\"timeout\",\"msgid\":\"" +

                                        bean.getMsgTag() + "\"}");

                            break;

                        default:
                            break;
                    }

                    super.handleMessage(msg);
                }
            };
    }

    private void TimeOutThread()
    {

        ThreadManager.getInstance().execute(timeOut);

    }

    /**
     * 订阅设备
     * @param subscribeTopics
     * @param isReConnect
     */
    public void subscribe(final String[] subscribeTopics, final boolean isReConnect)
    {

        // Each check below returns quietly. A subscribe made before the connection is up therefore
        // does nothing and must be repeated after connecting.
        if (subscribeTopics == null)
        {
            Log.i("==>", "=======================subscribeTopics == null==");
            return;
        }

        if (mqttAndroidClient == null)
        {
            Log.i("==>", "=======================mqttAndroidClient == null==");
            return;
        }

        if (!mqttAndroidClient.isConnected())
        {
            Log.i("==>", "=======================mqttAndroidClient.isConnected() == null==");
            return;
        }

        try
        {

            // 服务质量，与发送端及各接收端的Qos值都有关系，传输速率可能会因为Qos = 2的设置而受影响。
            int[] Qos = new int[subscribeTopics.length];

            // QoS = 0:最多分发一次，消息的交互至多进行一次，可能发生消息丢失或者重复；
            // QoS = 1:至少分发一次，消息的交互至少进行一次，如果没收到消息，消息发送方会再次发送消息，会发生消息重复；
            // QoS = 2:仅分发一次，确保消息到达一次且仅一次。

            int length = subscribeTopics.length;

            // Every topic gets the same QoS; for example, three topics give Qos = {0, 0, 0}.
            for (int i = 0; i < length; i++)
            {
                Qos[i] = qos;
            }

            mqttAndroidClient.subscribe(subscribeTopics, Qos, null, new IMqttActionListener()
            {

                @Override
                public void onSuccess(IMqttToken asyncActionToken)
                {

                    String[] topics = asyncActionToken.getTopics();

                    Log.i(TAG, "MQTT订阅成功Topic:   " + Arrays.toString(topics));

                    setLogMsg(SUBSCRIBE_SUCCESS);

                    // Only a subscribe that is not a reconnect reports to the registration
                    // callback, passing the first topic of the batch. Resubscribes after a
                    // reconnect stay silent.
                    if (!isReConnect)
                    {
                        if (registrationCallBack != null)
                        {
                            registrationCallBack.setMsg(SUBSCRIBE_SUCCESS, topics[0]);
                            registrationCallBack.setTopic(topics[0]);
                        }
                    }

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception)
                {

                    Log.i(TAG, "MQTT订阅失败:" + exception);

                    setLogMsg("subscribe failed");

                }
            });
        }
        catch (MqttException e)
        {

            e.printStackTrace();
        }
    }

    /**
     * Forwards to the static log callback when one is set; otherwise the message is dropped.
     */
    private void setLogMsg(String message)
    {
        if (logCallBack != null)

            logCallBack.setMsg(message);
    }

    /**
     * Starts an asynchronous unsubscribe and reports the result only through the log callback.
     */
    public void unsubscribe(final String subscribeTopics)
    {

        try
        {
            mqttAndroidClient.unsubscribe(subscribeTopics, null, new IMqttActionListener()
            {
                @Override
                public void onSuccess(IMqttToken asyncActionToken)
                {
                    Log.i(TAG, "MQTT取消订阅务器成功Topic:   " + subscribeTopics);

                    setLogMsg("unsubscribe device successful");

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception)
                {
                    Log.i(TAG, "MQTT取消订阅务器失败:" + exception);

                    setLogMsg("unsubscribe device failed");

                }
            });
        }
        catch (MqttException e)
        {

            e.printStackTrace();
        }

    }

    /**
     * Starts a connect with the shared options and no listener. Nothing here starts the timeout
     * loop or a subscribe.
     */
    private void reConnect() throws MqttException
    {

        if (mqttAndroidClient != null)
        {
            Log.i(TAG, "MQTT 重连");

            mqttAndroidClient.connect(getOptions());

        }
        else
        {

            Log.i(TAG, "MQTT MqttAndroidClient为空");
        }

    }

    /**
     * Runs connect on the thread pool after a 100 ms pause instead of inside the Paho callback.
     * The client is connected by then, so connect only resubscribes, with isReConnect true.
     */
    private void reConnect(final String[] subscribeTopics)
    {
        Log.i(TAG, "MQTT 重连 2" + Utils.isMainThread());

        Runnable task = new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {

                    e.printStackTrace();
                }
                connect(subscribeTopics, true);
            }
        };
        ThreadManager.getInstance().execute(task);

    }

    /**
     * 计时
     */
    private Runnable timeOut = new Runnable()
    {

        // Sets the flag, then polls every 2 s until disConnect clears it. A request recorded at
        // time T is reported on the first poll past T + 10 s, so between 10 and 12 s after
        // sending.
        @Override
        public void run()
        {

            isTimeOut = true;

            // 每2秒检查一次是否有请求超时
            while (isTimeOut)
            {
                try
                {
                    Thread.sleep(2000);

                    if (mList.size() > 0)
                    {
                        ifTheTimeout(null);
                    }

                }
                catch (Exception e)
                {

                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Stopping the loop and clearing pending requests first means no timeouts fire for requests
     * cut off by the disconnect. The loop itself exits only after its current 2 s sleep, and
     * errors from unsubscribe or disconnect are ignored.
     */
    public void disConnect(String topic)
    {

        isTimeOut = false;

        mList.clear();

        if (mqttAndroidClient == null)
            return;

        try
        {

            if (!TextUtils.isEmpty(topic))
            {
                mqttAndroidClient.unsubscribe(topic);
            }

            mqttAndroidClient.disconnect();
        }
        catch (Exception e)
        {
        }

        Log.i(TAG, "disconnected");

    }

    /**
     * 发送消息
     * @param msg
     * @param msgTag
     * @param topic
     */
    public void sendMessage(final String msg, final String msgTag, String topic)
    {

        if (mqttAndroidClient == null)
        {
            if (logCallBack != null)
                logCallBack.setMsg("initialize failed");
            return;
        }

        try
        {

            // The request is recorded only when Paho reports the publish as successful. It carries
            // the Paho message id and msgTag, so a reply or the timeout loop can find it.
            IMqttActionListener listener = new IMqttActionListener()
            {
                @Override
                public void onSuccess(IMqttToken asyncActionToken)
                {

                    long time = System.currentTimeMillis();
                    mList.add(new RequestBean(asyncActionToken.getMessageId(), time, msgTag, msg));

                    setLogMsg("send message successful");

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception)
                {
                    Log.i(TAG, "MQTT发送推送消息失败:" + exception);

                    setLogMsg("send message failed");
                }
            };

            Log.i(TAG, "MQTT发送推送消息 1:" + msg);

            if (mqttAndroidClient.isConnected())
            {

                mqttAndroidClient.publish(topic, msg.getBytes(), qos, retained, null, listener);
            }
            else
            {
                // Not sent: listed like a sent request, so the timeout check reports it.
                mList.add(new RequestBean(0, System.currentTimeMillis(), msgTag, msg));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the JSON of the first pending request whose tag equals msgId, or an empty string if
     * none does. Iterating a synchronized list needs the explicit lock on it.
     */
    private String getFailureMsg(String msgId)
    {

        String json = "";

        synchronized (mList)
        {
            for (RequestBean bean : mList)
            {

                if (msgId.equals(bean.getMsgTag()))
                {
                    json = bean.getMsgJson();
                    break;
                }
            }
        }
        return json;
    }

    /**
     * Republishes each queued request to the given topic with the new session id inserted, then
     * empties the queue. Entries that fail to parse yield an empty string, are never sent, and are
     * still cleared.
     */
    public void resendMessages(String topic, String sessionid)
    {

        for (String json : failureDatas)
        {
            String newJson = getNewJson(json, sessionid);

            if (!TextUtils.isEmpty(newJson))
            {

                try
                {

                    if (mqttAndroidClient != null)
                    {

                        // org.json writes '/' as '\/' when serialising, so plain slashes are
                        // restored before publishing.
                        String replace = newJson.replace("\\/", "/");

                        Log.i("==>", "==设备重新登入(403)发送消息=" + replace);

                        // Published without a listener, so resent requests are neither tracked for
                        // timeouts nor logged.
                        mqttAndroidClient.publish(topic, replace.getBytes(), qos, retained);

                    }
                }
                catch (MqttException e)
                {
                    e.printStackTrace();
                }

            }
        }

        failureDatas.clear();
    }

    /**
     * Adds or overwrites the sessionid key; returns an empty string if json is not a JSON object.
     */
    private static String getNewJson(String json, String sessionid)
    {

        String str = "";
        try
        {
            JSONObject object = new JSONObject(json);
            object.put("sessionid", sessionid);
            str = object.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * @param msg
     * @param msgTag
     * @param topic
     * @param timeOut
     */
    public void sendMessage(final String msg, final String msgTag, String topic, boolean timeOut)
    {

        // Works like the three-argument sendMessage, except that a request is tracked only when
        // timeOut is true. When the client is disconnected, nothing is published or recorded, so
        // no timeout reports the loss.
        if (mqttAndroidClient == null)
        {
            if (logCallBack != null)
                logCallBack.setMsg("initialize failed");
            return;
        }

        try
        {

            IMqttActionListener listener = new IMqttActionListener()
            {
                @Override
                public void onSuccess(IMqttToken asyncActionToken)
                {

                    if (timeOut)
                    {
                        long time = System.currentTimeMillis();
                        mList.add(new RequestBean(asyncActionToken.getMessageId(), time, msgTag, msg));
                    }

                    setLogMsg("send message successful");

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception)
                {
                    if (timeOut)
                    {

                        Log.i(TAG, "MQTT发送推送消息失败:" + exception);
                    }

                    setLogMsg("send message failed");
                }
            };

            Log.i(TAG, "MQTT发送推送消息 2:" + msg);

            if (mqttAndroidClient.isConnected())
            {

                mqttAndroidClient.publish(topic, msg.getBytes(), qos, retained, null, listener);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 是否超时
     */
    private void ifTheTimeout(final String msgTag)
    {

        // With a tag, it removes pending requests answered by a reply. With null, as called from
        // the timeout loop, it posts REQUEST_TIMEOUT for each request older than TIME_OUT and
        // removes it. Both branches hold the list's lock, which getFailureMsg also takes.
        synchronized (mList)
        {
            if (msgTag != null)
            {
                for (int i = 0; i < mList.size(); i++)
                {
                    RequestBean bean = mList.get(i);

                    if (msgTag.equals(mList.get(i).getMsgTag()))
                    {
                        mList.remove(bean);
                    }
                }
            }
            else
            {
                long curTiem = System.currentTimeMillis();

                for (int j = 0; j < mList.size(); j++)
                {

                    RequestBean bean = mList.get(j);
                    // Example: a request recorded at 1 000 ms and checked at 11 500 ms is 10 500
                    // ms old, which is above 10 000, so it times out.
                    if (curTiem - mList.get(j).getMsgTime() > TIME_OUT)
                    {
                        Message message = new Message();
                        message.what = REQUEST_TIMEOUT;
                        message.obj = bean;

                        // Before any successful connect the Handler does not exist, so the request
                        // is removed without a timeout report.
                        if (null != handle)
                        {
                            handle.sendMessage(message);
                        }
                        mList.remove(bean);
                    }
                }
            }

        }

    }

    private class TimeOutLock
    {

    }

    /**
     * Reply callbacks are held by MessageUtil, not by this client.
     */
    public void setMessageCallBack(MessageCallBack callBack)
    {
        MessageUtil.getInstance().setMessageCallBack(callBack);
    }

    void setLoginCallBack(LoginCallBack logincallBack)
    {
        MessageUtil.getInstance().setLoginCallBack(logincallBack);
    }

    void setChangDevPwCallBack(Sessionid.ChangDevPwCallBack changDevPwCallBack)
    {
        MessageUtil.getInstance().setChangDevPwCallBack(changDevPwCallBack);
    }

    void setSessionid(Sessionid.LoginbasicinfoCallBack sessidcallBack)
    {
        MessageUtil.getInstance().setSessionid(sessidcallBack);
    }

    /**
     * Stored here for connection and send status, and also passed to MessageUtil.
     */
    public void setLogCallBack(LogCallBack callBack)
    {
        logCallBack = callBack;
        MessageUtil.getInstance().setLogCallBack(callBack);
    }

    /**
     * Notified on each subscribe success that is not a reconnect.
     */
    private RegistrationCallBack registrationCallBack;

    void setRegistrationCallBack(RegistrationCallBack callBack)
    {
        this.registrationCallBack = callBack;
    }

    void setDevLoginCallBack(DevLoginCallBack loginCallBack)
    {
        MessageUtil.getInstance().setDevLoginCallBack(loginCallBack);
    }

    void setHeartCallBack(HeartCallBack heartCallBack)
    {
        MessageUtil.getInstance().setHeartCallBack(heartCallBack);
    }

}
