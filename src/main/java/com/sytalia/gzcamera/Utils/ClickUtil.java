/*
 * Debounces taps app-wide: isFastClick returns true if the previous call, fast or not, came under
 * 2500 ms earlier, since every call resets the shared timestamp.
 */
package com.sytalia.gzcamera.Utils;

public class ClickUtil {
    private static long lastClickTime = 0;
    // 使得按钮在2.5秒内只能点击一次
    private static final int MIN_DELAY_TIME = 2500;

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
