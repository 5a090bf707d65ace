/*
 * Shows one non-cancelable loading dialog that closes itself after about eleven seconds unless it
 * is dismissed earlier. showDarkProgressDialog starts a one-second Timer that counts recLen down,
 * and dismissDarkProgressDialog cancels it and resets recLen to 10. All state is static, so only
 * one dialog is tracked at a time.
 */
package com.sytalia.gzcamera.Utils;

import android.app.Activity;

import com.example.gzsdk.R;
import com.sytalia.gzcamera.View.DarkLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialogUitls {

    private static DarkLoadingDialog mDarkProgressDialog;
    private static Timer timer;
    private static TimerTask task;
    private static int recLen = 10;

    public static void showDarkProgressDialog(final Activity activity) {
        // A dialog already on screen is kept, and no second timer is started.
        if (mDarkProgressDialog != null && mDarkProgressDialog.isShowing()) {
            return;
        }

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                recLen--;
                // With recLen at 10, the ticks at 1 to 10 seconds bring it to 0, and the tick at
                // 11 seconds makes it -1 and dismisses.
                if (recLen < 0) {
                    if (timer != null) {
                        timer.cancel();
                        recLen = 10;
                    }
                    if (!activity.isFinishing()) {
                        if (mDarkProgressDialog != null && mDarkProgressDialog.isShowing()) {
                            mDarkProgressDialog.dismiss();
                        }
                    } else {
                        // For a finishing activity the dialog is not touched, only forgotten.
                        mDarkProgressDialog = null;
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);

        mDarkProgressDialog = new DarkLoadingDialog(activity, R.style.dialogNeed, recLen, timer);
        mDarkProgressDialog.setCancelable(false);
        mDarkProgressDialog.show();
    }

    public static void dismissDarkProgressDialog(Activity activity) {
        if (timer != null) {
            timer.cancel();
            recLen = 10;
        }
        if (!activity.isFinishing()) {
            if (mDarkProgressDialog != null && mDarkProgressDialog.isShowing()) {
                mDarkProgressDialog.dismiss();
            }
        } else {
            mDarkProgressDialog = null;
        }
    }

    private static long lastTime = 0;

    public static boolean isFastDouble() {
        long nowTime = System.currentTimeMillis();
        long dis = nowTime - lastTime;
        // True within 3000 ms of the last false result; lastTime moves only when false is
        // returned, and a zero or negative gap counts as not fast.
        if (0 < dis && dis < 3000) {
            return true;
        } else {
            lastTime = nowTime;
            return false;
        }
    }
}
