/*
 * Integer codes for reply statuses, login and session events, and plan and order messages, grouped
 * only by their names.
 */
package com.sytalia.gzcamera.Utils;

public class Status {

    public static final int MQTT_ERROR = 400;
    public static final int MQTT_SUCCESSFUL = 200;
    public static final int MQTT_ACCESS_FORBIDDEN = 403;
    public static final int MQTT_NO_DATA = 404;
    public static final int MQTT_GETUSERINFOFROMUSERNAME = 0;
    public static final int MQTT_ONLINE = 70;//在线状态
    /**
     * Shares the value 200 with MQTT_SUCCESSFUL, so a switch can list only one of them as a case
     * label and a code of 200 cannot tell them apart.
     */
    public static final int MQTT_USER_LOGIN = 200;//登录成功
    public static final int MQTT_USER_BINDDEVICEID = 58;//绑定设备
    public static final int MQTT_LOGIN_FAILED = 401;//登录失败
    /**
     * Shares 404 with MQTT_NO_DATA, so the same limit holds.
     */
    public static final int MQTT_NOT_REGISTERED = 404;//未注册
    public static final int MQTT_MULTIPLE_REGISTRATION = 407;//多次注册
    public static final int MQTT_TIME_OUT = 406;
    public static final int MQTT_NO_PERMISSION = 405;
    /**
     * Negative, unlike every other code here.
     */
    public static final int MQTT_USER_OTHERLOGIN = -199;//在另一台设备上登录
    public static final int MQTT_USER_DISCONNECTED = -200;//连接断开
    public static final int MQTT_DEVICE_ANOTHER = 408;//回复已经有设备登录当前账号
    public static final int MQTT_NOT_SHARE = 410;//主账号未开启共享功能

    public static final int MQTT_PAYPLANINFOLIST = 62;//返回套餐列表
    public static final int MQTT_SUBMITORDER = 63;//返回订单信息
    public static final int MQTT_GETORDERLIST = 64;//返回历史订单
    public static final int MQTT_GETORDERINFO = 65;//返回具体订单
}
