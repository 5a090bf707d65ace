/*
 * Shows a custom full-width toast and drops quick repeats. Each show overload turns its argument
 * into text and compares it with the last text shown. It calls showToast unless the text matches
 * and 3000 ms or less have passed. The last text and time are static and shared by all overloads,
 * so a resource id and its literal text count as the same message.
 */
package com.sytalia.gzcamera.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.R;

public class ToastUtil {
    private static final int TOAST_DURATION = 3000;
    private static String lastShowMsg;
    private static String curShowMsg;
    private static long lastShowTime = 0L;
    private static ViewHolder viewHolder;

    static class ViewHolder {
        TextView toastTv;

        ViewHolder(View view) {
            this.toastTv = (TextView) view.findViewById(R.id.tv_toast);
        }
    }

    public static void show(Context context, String showMsg) {
        curShowMsg = showMsg;
        long currentTime = System.currentTimeMillis();

        // Example: "Saved" is shown at t=0. Again at t=2500 it is dropped without updating
        // lastShowTime. At t=3001 it shows and the window restarts. A null showMsg throws here.
        if (curShowMsg.equals(lastShowMsg)) {
            if (currentTime - lastShowTime > 3000) {
                showToast(context, showMsg);
                lastShowTime = currentTime;
                lastShowMsg = curShowMsg;
                return;
            } else {
                return;
            }
        } else {
            // A different message shows at once, whatever the time, and becomes the new text to
            // compare against.
            showToast(context, showMsg);
            lastShowTime = currentTime;
            lastShowMsg = curShowMsg;
        }
    }

    /**
     * With a null context nothing is shown, yet callers still record the text and time, so the
     * same text is then suppressed for 3000 ms.
     */
    private static void showToast(Context context, String showMsg) {
        if (context != null) {
            Toast toast = new Toast(context.getApplicationContext());
            // The application context is used for both the toast and its layout, so the toast does
            // not depend on the caller's Activity.
            View view = View.inflate(context.getApplicationContext(), R.layout.app_toast, null);
            viewHolder = new ViewHolder(view);
            view.setAlpha(0.9f);
            toast.setView(view);
            viewHolder.toastTv.setText("  " + showMsg + "  ");
            // FILL_HORIZONTAL stretches the toast across the screen width.
            toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    public static void show(Context context, CharSequence showMsg) {
        curShowMsg = showMsg.toString();
        long currentTime = System.currentTimeMillis();
        if (curShowMsg.equals(lastShowMsg)) {
            if (currentTime - lastShowTime > 3000) {
                showToast(context, showMsg.toString());
                lastShowTime = currentTime;
                lastShowMsg = curShowMsg;
                return;
            } else {
                return;
            }
        } else {
            showToast(context, showMsg.toString());
            lastShowTime = currentTime;
            lastShowMsg = curShowMsg;
        }
    }

    public static void show(Context context, int showMsg) {
        // The resource is resolved before the duplicate check, so a null context throws here
        // rather than being skipped by showToast.
        String msg = context.getResources().getString(showMsg);
        curShowMsg = msg;
        long currentTime = System.currentTimeMillis();
        if (curShowMsg.equals(lastShowMsg)) {
            if (currentTime - lastShowTime > 3000) {
                showToast(context, msg);
                lastShowTime = currentTime;
                lastShowMsg = curShowMsg;
                return;
            } else {
                return;
            }
        } else {
            showToast(context, msg);
            lastShowTime = currentTime;
            lastShowMsg = curShowMsg;
        }
    }
}
