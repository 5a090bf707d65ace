/*
 * Receives JSON text from MQTT and routes it by "cmd" and then "msgid" to the callbacks stored in
 * the shared instance. Login replies send session ids to the login callbacks, and a successful
 * logout clears the device registries and disconnects. Other replies go through sendMessge, which
 * gives them to the general MessageCallBack and to a one-shot callback that MessageManager keeps
 * for that msgid. getrecordname batches are gathered in instance fields, 24 calls per cycle, into
 * getfilenamefirst and getfilenames messages. Register the callbacks before messages arrive, and
 * call inItRecordNames before starting a new recording list.
 */
package com.example.gzsdk.mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.example.gzsdk.utils.MessageManager;
import com.example.gzsdk.utils.P2pDevManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
    private static final String TAG = "Mqtt";
    private static MessageUtil instance;
    private MessageCallBack iMessageCallBack;
    private Sessionid.LoginbasicinfoCallBack loginbasicinfoCallBack;
    private LoginCallBack LoginCallBack;
    private Sessionid.ChangDevPwCallBack changDevPwCallBack;
    private HeartCallBack heartCallBack;
    private DevLoginCallBack devLoginCallBack;
    private LogCallBack logCallBack;

    /**
     * The match is a raw substring test on the message text, so it finds "statuscode":401 only
     * when it is written with no space after the colon.
     */
    private static final String USER_SESSIONID_LOSE = "\"statuscode\":401";

    /**
     * Callers share this instance, so a callback set through any setter applies to later
     * showMessage calls.
     */
    public static MessageUtil getInstance() {
        if (instance == null) {
            synchronized (MessageUtil.class) {
                instance = new MessageUtil();
            }
        }
        return instance;
    }

    public void setMessageCallBack(MessageCallBack iMessageCallBack) {
        this.iMessageCallBack = iMessageCallBack;
    }

    public void setHeartCallBack(HeartCallBack heartCallBack) {
        this.heartCallBack = heartCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.LoginCallBack = loginCallBack;
    }

    public void setChangDevPwCallBack(Sessionid.ChangDevPwCallBack changDevPwCallBack) {
        this.changDevPwCallBack = changDevPwCallBack;
    }

    /**
     * This is per-cycle aggregation state for getfilenames: the names gathered, a batch counter
     * from 0 to 23, and whether the preview has been sent.
     */
    private List<String> filenames = new ArrayList<>();
    private int cost = 0;
    private boolean sendFileNameFirst = false;

    public static String servaddr;

    public void setSessionid(Sessionid.LoginbasicinfoCallBack loginbasicinfoCallBack) {
        this.loginbasicinfoCallBack = loginbasicinfoCallBack;
    }

    public void setDevLoginCallBack(DevLoginCallBack devLoginCallBack) {
        this.devLoginCallBack = devLoginCallBack;
    }

    public void setLogCallBack(LogCallBack logCallBack){
        this.logCallBack = logCallBack;
    }

    /**
     * The get calls throw JSONException when the key is missing, which sends showMessage to its
     * catch with nothing forwarded. Appending "" makes a number 200 compare equal to "200".
     */
    private String getCmd(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("cmd") + "";
    }

    private String getMsgid(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("msgid") + "";
    }

    private String getStatus(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("status") + "";
    }

    private String getStatusCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("statuscode") + "";
    }

    /**
     * 发送信息到应用根据不同的cmd和msgid
     *
     * @return msgid
     */
    public String showMessage(String mes, String sourceDate) {
        // This stays "" unless the default branch reads a msgid, so keepalive, logout,
        // registration and login replies all return "".
        String msgid = "";
        try {
            // Text that is not valid JSON ends in the catch, so nothing is delivered and "" is
            // returned.
            JSONObject jsonObject = new JSONObject(mes);
            boolean cmd = jsonObject.has("cmd");
            boolean msgid1 = jsonObject.has("msgid");

            // Messages without a cmd key go to the listeners unchanged with an empty msgid.
            if (cmd) {
                String cmdMsg = getCmd(jsonObject);
                switch (cmdMsg) {
                    case "keepalive":
                        // Only a non-200 keepalive reaches heartCallBack, and it receives
                        // sourceDate rather than the parsed text. A missing "status" key throws
                        // and the keepalive is dropped.
                        if (!"200".equals(jsonObject.get("status") + "")) {
                            if (heartCallBack != null) {
                                heartCallBack.setMsg(sourceDate);
                            }
                        }
                        break;
                    // These three status commands end here and reach no callback.
                    case "pushdevicestatus":
                    case "devlastwillinfo":
                    case "willbye":
                        break;
                    case "loginoutmainserver": //用户退出（注销）
                        String statusCode_loginoutmainserver = getStatusCode(jsonObject);
                        String msgid_loginoutmainserver = getMsgid(jsonObject);

                        // The reply is forwarded before the cleanup, so listeners get it on
                        // failure as well. On 200 the device list, topic beans and heartbeats are
                        // cleared before the MQTT login connection is closed.
                        sendMessge(mes, msgid_loginoutmainserver);
                        if ("200".equals(statusCode_loginoutmainserver)) { //成功
                            P2pDevManager.getInstance().clearDeviceList();
                            DevTopicManager.getInstance().clearTopicBeans();
                            DevTopicManager.getInstance().clearHeartThread();
                            MqttRequest.disconnectLogin();
                        }
                        break;
                    case "modifyuserbindemail": //修改绑定邮箱
                    case "registration": //主服务器用户名注册
                    case "resetpassword":
                        // These three commands share one branch, and on statuscode 200
                        // MqttRequest.unRegistrationsubscribe is called after the reply is
                        // forwarded.
                        String msgid_registration = getMsgid(jsonObject);
                        String statusCode_registration = getStatusCode(jsonObject);
                        sendMessge(mes, msgid_registration);
                        if ("200".equals(statusCode_registration)) {
                            MqttRequest.unRegistrationsubscribe();
                        }
                        break;
                    case "login"://主服务器用户登陆
                        // The login branch tests the "status" key, not "statuscode", and the
                        // loginbasicinfo path below ignores status entirely.
                        String status_loginbasicinfo = getStatus(jsonObject);
                        String msgid2 = getMsgid(jsonObject);
                        if ("loginbasicinfo".equals(msgid2)) {
                            // data is turned into text and parsed again, so it may be a nested
                            // object or a JSON string, and a missing sessionid key throws.
                            String data = jsonObject.get("data") + "";
                            JSONObject jo_1 = new JSONObject(data);
                            String forsessionid = jo_1.get("sessionid") + "";
                            if (!TextUtils.isEmpty(forsessionid)) {
                                if (loginbasicinfoCallBack != null) {
                                    loginbasicinfoCallBack.setSessionid(forsessionid);
                                }
                            }
                        } else {
                            if ("200".equals(status_loginbasicinfo)) {
                                // Despite its name, this variable holds the msgid: login or
                                // relogin goes to LoginCallBack with an optional name that
                                // defaults to "", changepw goes to changDevPwCallBack, and any
                                // other msgid is ignored.
                                String statusCode_login = getMsgid(jsonObject);
                                String data = jsonObject.get("data") + "";
                                JSONObject userInfoJson = new JSONObject(data);
                                String sessionid = userInfoJson.get("sessionid") + "";
                                if (!TextUtils.isEmpty(sessionid)) {
                                    if (statusCode_login.equals("login") || statusCode_login.equals("relogin")) {
                                        String name = "";
                                        if (userInfoJson.has("name")) {
                                            name = userInfoJson.get("name") + "";
                                        }
                                        if (LoginCallBack != null) {
                                            LoginCallBack.setSessionid(sessionid, sourceDate, name);
                                        }
                                    } else if (statusCode_login.equals("changepw")) {
                                        if (changDevPwCallBack != null) {
                                            changDevPwCallBack.setSessionid(sessionid, sourceDate);
                                        }
                                    }
                                }
                            } else {
                                // A failed login is only logged and no callback is told.
                                Log.i(TAG, "MQTT设备登入失败：" + status_loginbasicinfo);
                            }
                        }
                        break;
                    default:
                        // Replies without a msgid fall to the else branch and are forwarded with
                        // an empty msgid.
                        if (msgid1) {
                            msgid = getMsgid(jsonObject);
                            switch (cmdMsg) { //设备用户交互
                                case "loginmainserver":
                                    String statusCode1 = getStatusCode(jsonObject);
                                    // On 200 the session id goes to LoginCallBack with an empty
                                    // name, and logCallBack gets a success or failure text in
                                    // either case.
                                    if ("200".equals(statusCode1)) {
                                        if (LoginCallBack != null) {
                                            String data = jsonObject.get("data") + "";
                                            JSONObject msObject = new JSONObject(data);
                                            String sessionid = msObject.get("sessionid") + "";
                                            LoginCallBack.setSessionid(sessionid, sourceDate, "");
                                        }
                                        if (logCallBack != null) {
                                            logCallBack.setMsg("Login succeed");
                                        }
                                    }else {
                                        if (logCallBack != null) {
                                            logCallBack.setMsg("Login failed");
                                        }
                                    }
                                    // The text is parsed again and data is removed, so the data
                                    // object that carries the session id does not reach the
                                    // message listeners.
                                    JSONObject jsonObject1 = new JSONObject(mes);
                                    if (jsonObject1.has("data")) {
                                        jsonObject1.remove("data");
                                    }
                                    sendMessge(jsonObject1.toString(), msgid);
                                    break;
                                case "getcamerainfolistfromuser": //获取摄像头列表
                                    String statusCode = getStatusCode(jsonObject);
                                    // Only a 200 reply passes the full text to devLoginCallBack,
                                    // but the reply is forwarded to the listeners whatever its
                                    // code.
                                    if ("200".equals(statusCode)) {
                                        if (devLoginCallBack != null) {
                                            devLoginCallBack.setMsg(mes);
                                        }
                                    }else {
                                        if (logCallBack != null) {
                                            logCallBack.setMsg("Login failed");
                                        }
                                    }
                                    sendMessge(mes, msgid);
                                    break;
                                case "getrecordname": //获取视频信息
                                    // getrecordinginfo replies are forwarded directly. Other
                                    // getrecordname batches are not forwarded and reach listeners
                                    // only through the messages getfilenames builds.
                                    if (msgid.equals("getrecordinginfo")) {
                                        sendMessge(mes, msgid);
                                    } else {
                                        // This path checks "status", and getJSONArray throws when
                                        // data has no recordname array.
                                        String status = getStatus(jsonObject);
                                        if (status.equals("200")) {
                                            if (jsonObject.has("data")) {
                                                String data = jsonObject.get("data") + "";
                                                JSONObject dataObject = new JSONObject(data);
                                                JSONArray recordname = dataObject.getJSONArray("recordname");
                                                getfilenames(recordname);
                                            }
                                        }else {
                                            if (logCallBack != null) {
                                                logCallBack.setMsg("getrecordname failed");
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    // Any other command is forwarded unchanged under its own
                                    // msgid.
                                    sendMessge(mes, msgid);
                            }
                        } else {
                            sendMessge(mes, "");
                        }
                }
            } else {
                sendMessge(mes, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgid;
    }

    private void sendMessge(String mes, String msgid) throws JSONException {
        // A 401 reply is swapped for a notifyoffline message, except when the msgid is
        // accountLogin. Both receivers below then get the swapped text.
        if (mes.contains(USER_SESSIONID_LOSE) && !msgid.equals("accountLogin")) { //在其他手机登入
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("cmd", "notifyoffline");
            jsonObject1.put("statuscode", 200);
            JSONObject data = new JSONObject();
            data.put("desc", "Other terminal login.");
            jsonObject1.put("data", data);
            mes = jsonObject1.toString();
        }
        if (iMessageCallBack != null) {
            iMessageCallBack.setMessage(mes);
        }
        // The per-msgid callback is used once: after delivery it is deleted, so a second reply
        // with the same msgid reaches only iMessageCallBack.
        MessageCallBack messageCallBack = MessageManager.getInstance().getMessageCallBack(msgid);
        if (messageCallBack != null) {
            messageCallBack.setMessage(mes);
            MessageManager.getInstance().deleMessageCallBack(msgid);
        }
    }

    /**
     * Builds a one-name recordname preview under getfilenamefirst and sends it with an empty
     * msgid.
     */
    private void sendFirst(String name) throws JSONException {
        JSONArray jsonArray_2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("filename", name);
        jsonArray_2.put(jsonObject2);

        JSONObject jo_2 = new JSONObject();
        jo_2.put("cmd", "getfilenamefirst");
        jo_2.put("msgid", "getfilenamefirst");
        JSONObject data_2 = new JSONObject();
        data_2.put("recordname", jsonArray_2);
        jo_2.put("data", data_2);
        // It uses the "status" key, the same key the getrecordname branch reads.
        jo_2.put("status", 200);
        Log.i("==>", "==getfilenames=" + jo_2.toString());
        sendMessge(jo_2.toString(), "");
    }

    /**
     * Example: with cost at 0, a 5-name batch sends a preview of the 5th name, stores all 5, and
     * cost becomes 1. The call where cost is 23 stores its batch and then sends every stored name.
     */
    private void getfilenames(JSONArray recordname) throws JSONException {
        if (cost < 24) {
            for (int i = 0; i < recordname.length(); i++) {
                JSONObject jsonObject3 = recordname.getJSONObject(i);
                // The preview is taken from the last entry of the first non-empty batch in a
                // cycle, and it is sent before that entry is added to filenames.
                if (i == recordname.length() - 1 && !sendFileNameFirst) {
                    sendFileNameFirst = true;
                    String name = jsonObject3.get("filename") + "";
                    sendFirst(name);
                }
                filenames.add(jsonObject3.get("filename") + "");
            }
            // On the 24th call of a cycle the gathered names are wrapped as {"filename": name}
            // objects in one getfilenames message.
            if (cost == 23) {
                JSONArray jsonArray = new JSONArray();
                for (String name : filenames) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("filename", name);
                    jsonArray.put(jsonObject2);
                }
                JSONObject jo = new JSONObject();
                jo.put("cmd", "getfilenames");
                jo.put("msgid", "getfilenames");
                JSONObject data = new JSONObject();
                data.put("recordname", jsonArray);
                jo.put("data", data);
                jo.put("status", 200);
                Log.i("==>", "==getfilenames=" + jo.toString());
                sendMessge(jo.toString(), "");
                // Setting -1 lets the cost++ below start the next cycle at 0.
                cost = -1;
                filenames.clear();
                sendFileNameFirst = false;
            }
        }
        cost++;
    }

    /**
     * Resetting before a new listing stops names from an unfinished cycle being merged into the
     * next getfilenames message.
     */
    public void inItRecordNames() {
        cost = 0;
        filenames.clear();
        sendFileNameFirst = false;
    }
}
