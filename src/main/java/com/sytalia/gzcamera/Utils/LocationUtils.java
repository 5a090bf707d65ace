/*
 * One instance per process, created lazily by double-checked locking and tied to the application
 * context so it never holds an activity. showLocation checks location permission at run time. It
 * then asks every enabled provider for its cached last fix and keeps the newest by timestamp. It
 * never requests a fresh fix, so the result can be old.
 */
package com.sytalia.gzcamera.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.List;

/**
 * Last known position of the phone, from whichever enabled provider has the newest fix.
 */
public class LocationUtils {

    private static volatile LocationUtils instance;

    public static LocationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final Context context;

    private LocationUtils(Context context) {
        this.context = context;
    }

    /** Returns null without location permission or when no provider has a fix. */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        // Either fine or coarse permission is enough; below Android 6 permissions are granted at
        // install, so no check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        // true limits the list to enabled providers, so a provider that is turned off is skipped
        // even if it holds a cached fix.
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            // A provider without a cached fix returns null here, and that result is skipped.
            Location location = manager.getLastKnownLocation(provider);
            // getTime is the fix time in milliseconds: for fixes at 1000 and 4000 the second wins,
            // and on a tie the earlier-listed provider is kept because of the strict greater-than.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
