/*
 * Null-checked wrappers around startActivity. Java picks the Activity overloads for an Activity
 * argument, so passing an Activity with a class gets CLEAR_TASK, while a plain Context gets no
 * flags at all.
 */
package com.sytalia.gzcamera.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {
    public static void startActivity(Activity context, Class<?> cls) {
        if (context != null) {
            Intent intent = new Intent(context, cls);
            // setFlags replaces every flag on the intent with CLEAR_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivity(Context context, Class<?> cls) {
        if (context != null) context.startActivity(new Intent(context, cls));
    }

    public static void startActivity(Activity context, Class<?> cls, Bundle extras) {
        if (context != null) {
            Intent intent = new Intent(context, cls);
            // SINGLE_TOP reuses the target if it is already on top of the task, delivering the
            // intent to its onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (extras != null) {
                intent.putExtras(extras);
            }
            context.startActivity(intent);
        }
    }

    public static void startActivity(Activity context, Intent intent) {
        if (context != null && intent != null) context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent) {
        if (context != null && intent != null) context.startActivity(intent);
    }
}
