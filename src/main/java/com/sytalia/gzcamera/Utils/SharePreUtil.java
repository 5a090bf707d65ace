/*
 * Static helpers store and read strings, booleans, ints and longs in the app's private
 * preferences. The typed methods share one cached handle to the "config" file, which whichever
 * method runs first creates. The Assign methods instead open the named file on every call. Writes
 * use commit, so each call blocks until the value is written.
 */
package com.sytalia.gzcamera.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {


    /**
     * Cached handle for the "config" file; once it is set, the Context passed to later calls is
     * ignored for it.
     */
    private static SharedPreferences mSp;

    public static void saveString(Context ctx, String key, String value) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // commit writes synchronously and returns a success flag, which is discarded here.
        mSp.edit().putString(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defValue) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return mSp.getString(key, defValue);
    }

    /**
     * putBoolean unboxes the Boolean, so a null value throws a NullPointerException.
     */
    public static void saveBoolean(Context ctx, String key, Boolean value) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        mSp.edit().putBoolean(key, value).commit();
    }

    /**
     * A null defValue is unboxed by getBoolean and throws, even when the key exists.
     */
    public static Boolean getBoolean(Context ctx, String key, Boolean defValue) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return mSp.getBoolean(key, defValue);
    }

    public static void saveInt(Context ctx, String key, int value) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        mSp.edit().putInt(key, value).commit();
    }

    /**
     * If the key holds another type, such as one saved with saveString, this throws
     * ClassCastException instead of returning defValue.
     */
    public static int getInt(Context ctx, String key, int defValue) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return mSp.getInt(key, defValue);
    }
    public static void saveLong(Context ctx, String key, long value) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        mSp.edit().putLong(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long defValue) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return mSp.getLong(key, defValue);
    }
    /**
     * Opens the named file anew on each call rather than using mSp; passing "config" reaches the
     * same store as the typed methods.
     */
    public static String getAssignString(Context context, String filename, String key, String defValue){
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE).getString(key,defValue);
    }
    public static void saveAssignString(Context context, String filename, String key, String value){
        context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().putString(key,value).commit();
    }
    public static int getAssignInt(Context context, String filename, String key, int defValue){
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE).getInt(key,defValue);
    }
    public static void saveAssignInt(Context context, String filename, String key, int value){
        context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().putInt(key,value).commit();
    }

    public static boolean getAssignBoolean(Context context, String filename, String key, boolean defValue){
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE).getBoolean(key,defValue);
    }

}
