/*
 * Classifies device type strings by exact, case-sensitive equality with two fixed codes; a null
 * type counts as neither kind.
 */
package com.sytalia.gzcamera.Utils;

public class DevTypeUtil {
    private static String endStr = "BM1A3";
    private static String endStr2 = "J07A1";

    // 是否为电池设备
    public static boolean isBatteryDevtype(String devtype) {
        if (devtype == null)
            return false;
        return devtype.equals(endStr);
    }

    public static boolean isInfraredMachine(String devType) {
        if (devType == null)
            return false;
        return devType.equals(endStr2);
    }
}
