/*
 * show first makes sure the alarm channel exists on Android 8 and later. It then builds an intent
 * to MainActivity carrying fields read from jb, wraps it in a PendingIntent and posts a
 * high-importance, auto-cancelling notification. The alarm time in milliseconds sets both the
 * displayed timestamp and the notification id.
 */
package com.sytalia.gzcamera.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alarm push as a notification (the GZ part of DPS_Service): opening it brings MainActivity
 * back with from="DPS_Service", m, id and time (ms), which onNewIntent turns into the notice tab
 * and, for m 1, the alarm clip.
 */
public class AlarmNotification {
    private static final String CHANNEL = "alarm";

    /**
     * jb must hold an int m and a string id; if either is missing, getInt or getString throws
     * JSONException and nothing is posted.
     */
    public static void show(Context context, String title, String content, JSONObject jb, long time) throws JSONException {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates its name, so calling this for every
        // alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notice_push_text), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and delivers the extras through
        // onNewIntent instead of stacking a new copy; NEW_TASK is needed because context may not
        // be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", "DPS_Service");
        intent.putExtra("m", jb.getInt("m"));
        intent.putExtra("id", jb.getString("id"));
        intent.putExtra("time", time);
        // one notification (and one pending intent) per alarm second
        int code = (int) (time / 1000);
        // For time 5000123 ms the code is 5000, and two alarms in the same second share it;
        // FLAG_UPDATE_CURRENT puts the newer extras into the shared PendingIntent, and
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pi = PendingIntent.getActivity(context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // setAutoCancel removes the notification when it is tapped; setWhen with setShowWhen shows
        // the alarm time rather than the posting time.
        Notification n = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.icon_bell_blue)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(time)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        // Posting with the same code as an earlier alarm replaces that notification instead of
        // adding another.
        nm.notify(code, n);
    }
}
