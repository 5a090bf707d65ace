/*
 * Holds fixed string constants: a saved-did key, an action string and English error texts, some of
 * which the SDK uses as messages for thrown exceptions.
 */
package com.example.gzsdk.utils;

/**
 * Constants固定
 */
public class Constant {

    /** 保存的did */
    public static final String DID_STR = "did_str";

    public static final String CONNECT_ERROR = "Connection to device network failed";
    public static final String DEVICE_ID_ERROR = "Device number error";
    public static final String LENGTH_ERROR = "Password length cannot be greater than 16";

    public static final String ACTION_UDP = "com.sytalia.gzcamera.Utils.UdpReceiverService";

    public static final String VOL_ERROR = "The volume range error should be 1-31";
}
