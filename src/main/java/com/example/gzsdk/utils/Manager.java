/*
 * Holds SDK-wide settings as static fields: device ID regular expressions, logging switches, a
 * default password, and four storage directories, each built as external storage / gzcamera_sdk /
 * username / subfolder. The path fields are computed once when the class loads, so code that
 * changes username or a subfolder name must call refresh to rebuild them.
 */
package com.example.gzsdk.utils;

import android.os.Environment;

import java.io.File;

public class Manager {

    /**
     * This value is a path segment in every storage directory below, not only a display name.
     */
    public static String username = "username";
    public static Boolean hasPush = true;


    /** 设备id正则 */
    public static String DEVICEIDSYNTAX = "^([A-Z]{4})-[0-9]{6,6}-([A-Z]{5,5}-[0-9,A-Z]{4,5}|[A-Z]{5,5})$";

    /** ID头的正则，例：PHTH-123456-PEUXD-NW2ME，里HADDE正则就是PHTH- */
    public static String IDHEADSYNTAX = "([A-Z]{4})-";
    /** ID设备型号正则 */
    public static String DEVICEIDTYPE = "-(?![A-Z]*$)[0-9A-Z]{4,5}$";
    /** ID长度 */
    public static int IDLENTH = 17;
    /** app默认密码 */
    public static final String default_psw = "admin";

    // 关于日志文档
    public static final String PHTH_APPNAME = "gzcamera_sdk";
    /** 日志信息打印开关 */
    public static final boolean PRINTOUT_SWITCH = false;
    /** 打印日志等级 */
    public static final int DEBUG_LEVEL = 1;

    // 关于日志输出
    /** 是否保存日志文件，够用即可 */
    public static final boolean LOGOUTPUT_STATE = true;
    public static final boolean DEBUG_STATE = false;

    public static String file_shot = "screenshot";
    public static String file_record = "record";
    // 推送图片路径
    public static String file_push = "push";
    public static String file_pic = "picture";
    /** 截图路径 */
    public static String Path_ScreenShotpic =
            Environment.getExternalStorageDirectory()
                    + File.separator
                    + PHTH_APPNAME
                    + File.separator
                    + username
                    + File.separator
                    + file_shot;
    /** 录像路径 */
    public static String Path_Record =
            Environment.getExternalStorageDirectory()
                    + File.separator
                    + PHTH_APPNAME
                    + File.separator
                    + username
                    + File.separator
                    + file_record;
    /** 推送图片路径 */
    public static String Path_push =
            Environment.getExternalStorageDirectory()
                    + File.separator
                    + PHTH_APPNAME
                    + File.separator
                    + username
                    + File.separator
                    + file_push;
    /** 普通图片路径 */
    public static String Path_pic =
            Environment.getExternalStorageDirectory()
                    + File.separator
                    + PHTH_APPNAME
                    + File.separator
                    + username
                    + File.separator
                    + file_pic;

    /**
     * Rebuilds all four paths from the current storage root, username and subfolder fields; it
     * does not create any directories.
     */
    public static void refresh() {

        Path_ScreenShotpic =
                Environment.getExternalStorageDirectory()
                        + File.separator
                        + PHTH_APPNAME
                        + File.separator
                        + username
                        + File.separator
                        + file_shot;
        Path_Record =
                Environment.getExternalStorageDirectory()
                        + File.separator
                        + PHTH_APPNAME
                        + File.separator
                        + username
                        + File.separator
                        + file_record;
        Path_push =
                Environment.getExternalStorageDirectory()
                        + File.separator
                        + PHTH_APPNAME
                        + File.separator
                        + username
                        + File.separator
                        + file_push;
        Path_pic =
                Environment.getExternalStorageDirectory()
                        + File.separator
                        + PHTH_APPNAME
                        + File.separator
                        + username
                        + File.separator
                        + file_pic;
    }
}
