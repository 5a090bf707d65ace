package com.example.gzsdk.utils;

import android.content.Context;

import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.mqtt.MqttRequest;
import com.sytalia.gzcamera.Utils.Utils;
import com.seldeto.api.NetCore;

public class GzManager {
    /**
     * 初始化MQTT和P2P
     *
     * @param context 上下文
     * @param ipuri 服务器地址
     * @param port 端口号
     */
    protected static void initGz2(Context context, String ipuri, int port) {
        startMqtt2(context, ipuri, port);
        startP2P();
    }

    /** 调用此方法来关闭mqtt服务和P2P服务 */
    protected static void releaseGz2() {
        stopP2P();
        stopMqtt2();
    }

    /** 启动mqtt启动 */
    protected static void startMqtt2(Context context, String ipuri, int port) {
        MqttRequest.init(context, ipuri, port);
    }

    /** 停止mqtt */
    protected static void stopMqtt2() {
        MqttRequest.uninit();
    }

    /** 启动P2P */
    private static void startP2P() {
        NetCore.initP2p();
    }

    /** 停止P2P */
    private static void stopP2P() {
        P2pDevManager.getInstance().clearDeviceList();
        NetCore.unInitP2p();
    }

    /**
     * 设置所有信令的回调
     *
     * @param callBack 信令回调接口
     */
    public static void setMessageCallBack2(MessageCallBack callBack) {
        MqttRequest.setMessageCallBack(callBack);
    }

    /**
     * 设置日志回调
     *
     * @param callBack 日志回调接口
     */
    protected static void setLogCallBack2(LogCallBack callBack) {
        MqttRequest.setLogCallBack(callBack);
    }

    /**
     * 注册和重置密码前需要的获取验证码
     *
     * @param phonecode 15,86
     * @param phone 手机号
     * @param type 0注册 1重置密码
     */
    protected static void accountGetVerifyCode2(String phonecode, String phone, int type) {
        MqttRequest.connectRegistration(type, phonecode, phone);
    }

    /**
     * 注册和重置密码前需要的获取验证码
     *
     * @param phonecode 15,86
     * @param phone 手机号
     * @param type 0注册 1重置密码
     * @param callBack 请求回调
     */
    protected static void accountGetVerifyCode2(
            String phonecode, String phone, int type, MessageCallBack callBack) {
        MqttRequest.connectRegistration(type, phonecode, phone, callBack);
    }

    /**
     * 注册和重置密码
     *
     * @param phone 账号
     * @param password 密码
     * @param type 0注册 1重置密码
     * @param verifycode 验证码
     * @throws Exception 密码长度大于16
     */
    protected static void accountSetPassword2(
            String phone, String password, int type, String verifycode)
            throws Exception {
        // Rejects passwords over 16 chars before any request; a null password throws
        // NullPointerException. Types other than 0 and 1 send nothing and do not throw.
        if (password.length() > 16) {
            throw new Exception(Constant.LENGTH_ERROR);
        }
        if (type == 0) {
            MqttRequest.connectregistration("registration", phone, password, verifycode);
        } else if (type == 1) {
            MqttRequest.connectresetpassword(
                    "registration", phone, password, verifycode);
        }
    }

    /**
     * 注册和重置密码
     *
     * @param phone 账号
     * @param password 密码
     * @param type 0注册 1重置密码
     * @param verifycode 验证码
     * @param broadCastCallBack 广播回调
     * @throws Exception 密码长度大于16
     */
    protected static void accountSetPassword2(
            String phone,
            String password,
            int type,
            String verifycode,
            MessageCallBack broadCastCallBack)
            throws Exception {
        if (password.length() > 16) {
            throw new Exception(Constant.LENGTH_ERROR);
        }
        if (type == 0) {
            MqttRequest.connectregistration("registration", phone, password, verifycode);
        } else if (type == 1) {
            MqttRequest.connectresetpassword(
                    "registration", phone, password, verifycode);
        }
        // The callback is registered after the request is sent, under the fixed tag
        // "registration", replacing any earlier callback with that tag.
        MessageManager.getInstance()
                .addMessageCallBack("registration", broadCastCallBack);
    }

    /** 获取服务配置信息 */
    protected static void getLinkPointList3() {
        MqttRequest.getlinkpointlist2();
    }

    /** 申请连接点信息 */
    protected static void getLinkPointList2() {
        MqttRequest.getlinkpointlist("getlinkpointlist");
    }

    /**
     * 获取设备的连接点
     *
     * @param deviceId did号码
     */
    protected static void getLinkPoint2(String deviceId) {
        MqttRequest.getlinkpoint("getlinkpoint", deviceId);
    }

    /**
     * 申请连接点信息
     *
     * @param callBack 回调接口
     */
    protected static void getLinkPointList2(MessageCallBack callBack) {
        MqttRequest.getlinkpointlist("getlinkpointlist");
        MessageManager.getInstance()
                .addMessageCallBack("getlinkpointlist", callBack);
    }

    /**
     * 选择设备类型
     *
     * @param idstr did号码
     */
    protected static void setdevicemodel2(String idstr) throws Exception {
        // An ID must match Manager.DEVICEIDSYNTAX, such as PHTH-123456-PEUXD-NW2ME; a null idstr
        // throws NullPointerException.
        if (idstr.length() <= 0 || !idstr.matches(Manager.DEVICEIDSYNTAX)) {
            throw new Exception(Constant.DEVICE_ID_ERROR);
        }
        MqttRequest.setdevicemodel(
                "setdevicemodel", Utils.getCameraId(idstr), Utils.getDevModel(idstr));
    }

    /**
     * 选择设备类型
     *
     * @param idstr did号码
     */
    protected static void setdevicemodel2(String idstr, MessageCallBack callBack)
            throws Exception {
        if (idstr.length() <= 0 || !idstr.matches(Manager.DEVICEIDSYNTAX)) {
            throw new Exception(Constant.DEVICE_ID_ERROR);
        }
        MqttRequest.setdevicemodel(
                "setdevicemodel", Utils.getCameraId(idstr), Utils.getDevModel(idstr));
        MessageManager.getInstance()
                .addMessageCallBack("setdevicemodel", callBack);
    }
}
