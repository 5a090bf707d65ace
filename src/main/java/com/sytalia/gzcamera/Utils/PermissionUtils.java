/*
 * Asks the system only for the permissions that are still missing, and tells the caller whether a
 * request was made.
 */
package com.sytalia.gzcamera.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions.
 */
public class PermissionUtils {

    /**
     * Requests the permissions of the array that are not granted yet (the answer comes to the
     * activity's onRequestPermissionsResult with requestCode). Returns true when any was missing.
     */
    public static boolean checkPermissionArray(Activity activity, String[] permissions, int requestCode) {
        // Below Android 6 permissions are granted at install, so nothing is asked; a null array is
        // handled the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return false;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // Only the missing ones are asked for, e.g. camera and storage given with storage already
        // granted asks for camera alone.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return true;
    }
}
