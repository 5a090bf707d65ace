/*
 * Shared string constants; SP_NAME names the SharedPreferences file that PreferencesService opens.
 */
package com.sytalia.gzcamera.Utils;

public class Constants {
    public static String SP_NAME = "gz_gzcamera";
    public static String D_NAME ="INEW-004075-CKXJM";
    public static final String PUSH_SETTING = "push_setting";//推送设置
    public static final String DEV_SWITCH_SET = "dev_switch_set";//设备推送开关
}
