/*
 * Carries one event: an int code, drawn from the constants below, plus optional string, device-id
 * and boolean payloads. Each constructor fills only some of these fields; anything left out reads
 * null for Strings and false for the boolean.
 */
package com.sytalia.gzcamera.Bean;

public class EventBean {
    private int mMsgCode;
    private String mMsg2;
    private String mMsg3;
    private String mMsgDid;
    private boolean mMsgBoolean;

    /**
     * The 28 codes declared here take every value from 100 to 127 exactly once, though not in
     * numeric order, so a new code should use 128 or above to avoid a clash.
     */
    public static final int USER_OTHERLOGIN = 100;


    public static final int NICKNAME = 101;
    public static final int LOGIN_TIME_OUT = 102;
    public static final int NW_EVENT = 103;
    public static final int ADD_D = 104;
    public static final int DEVICE_LOGIN_FAILED = 105;
    public static final int REFRESH_PHOTO = 106;
    public static final int REFRESH_TOUSER = 107;
    public static final int SUBSCRIPTION_PUSH = 108;
    public static final int UNSUBSCRIPTION_PUSH = 109;
    public static final int SET_WIFI_SUCCESS = 110;//表示设置wifi成功
    public static final int SET_TIME_ZONE_SUCCESS = 111;//设置时区成功
    public static final int DEVICE_OFFLINE = 112;//摄像头不在线
    /**
     * Declared among lower values but holds 127, the highest code in this block.
     */
    public static final int USER_HEAD = 127;//刷新头像

    public static final int REFRESH_DEV_CAUTION = 113;//修改设备的消息推送状态
    public static final int REFRESH_DEV_NAME = 114;//修改摄像机的名称
    public static final int DEVICE_ONLINE = 116;//摄像头在线
    public static final int REFRESH_DEV_WIFI = 115;// 刷新摄像机的wifi列表
    public static final int HIDE_NEW_MESSAGE = 119;//隐藏红点
    public static final int SET_CARD_STORAGE_SUCCESS = 117;//SD卡格式化成功
    public static final int REFRESH_ALARM_MESSAGE = 120;//刷新 首页  摄像机是否有报警信息的接口
    public static final int SHOW_NEW_MESSAGE = 118;//显示红点
    public static final int DEV_LINKED_NETWORK = 121;// 设备连接到wifi
    public static final int GET_LINKED_NETWORK = 122;// 表示获取到了所连接到的wifi名字
    public static final int UPDATE_THE_POWER = 123;//表示更新电池电量
    public static final int UNREGISTER_NETWORK = 124;//表示去释放网络的注册
    public static final int AP_RED_LIGHT = 125;//表示ap配对时的红灯
    public static final int AP_RECONNECT = 126;//表示ap配网失败后，再次重新链接到以前的wifi中

    private Object mMsgObj;

    /**
     * The only constructor that fills mMsg3; every other constructor leaves getMsg3 returning
     * null.
     */
    public EventBean(int code, String msgDid, String msg2, String msg3){
        mMsgCode =code;
        mMsgDid = msgDid;
        mMsg2 =msg2;
        mMsg3 =msg3;
    }

    public EventBean(int code, boolean msgboolean){
        mMsgCode =code;
        mMsgBoolean = msgboolean;
    }

    /**
     * The second argument becomes the device id and the third becomes mMsg2, so new
     * EventBean(code, "d1", "x") gives getMsgDid "d1" and getMsg2 "x".
     */
    public EventBean(int code, String msgDid, String msg2){
        mMsgDid = msgDid;
        mMsgCode =code;
        mMsg2 =msg2;
    }
    public EventBean(int code, String msgDid,boolean msgboolean){
        mMsgCode =code;
        mMsgDid = msgDid;
        mMsgBoolean = msgboolean;
    }
    /**
     * Here the single String goes into mMsg2, not the device id, so new EventBean(code, "d1")
     * gives getMsgDid null and getMsg2 "d1".
     */
    public EventBean(int code,String msg2){
        mMsgCode =code;
        mMsg2 =msg2;
    }
    public EventBean(int code){
        mMsgCode =code;
    }
    /**
     * Returns the numeric event code, not a text message.
     */
    public int getMsg(){
        return mMsgCode;
    }
    public String getMsg2(){
        return mMsg2;
    }
    public String getMsg3(){
        return mMsg3;
    }
    public String getMsgDid() {
        return mMsgDid;
    }
    public boolean getMsgBoolean(){
        return mMsgBoolean;
    }
}
