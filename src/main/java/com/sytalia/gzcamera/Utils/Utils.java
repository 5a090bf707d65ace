/*
 * Collects helpers for an Android camera app: H.264 keyframe checks, hex dumps, turning content
 * and document URIs into file paths through a _data column query, traffic readouts, date and
 * time-zone conversions, JSON mapping through Gson, and device-id parsing. Three static fields
 * carry state between calls. lastTimeStamp and lastTotalRxBytes let showNetSpeed compute a rate
 * against its previous call, and beforeCountByte lets getTotalBytes report traffic since the last
 * call that passed clearBefore. The UTC helpers build on each other: getUTCSec formats through
 * getUTCTime and then parses that result back as GMT. The log methods have empty bodies, so their
 * calls produce no output.
 */
package com.sytalia.gzcamera.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.example.gzsdk.utils.Manager;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Almost everything is static; checkIsIFrame and bytes2hex are the two instance methods and need
 * an object to call.
 */
public class Utils {
    static String Tag = "Utils";
    /**
     * Traffic total in bytes, stored by getTotalBytes when clearBefore is true and subtracted from
     * later results; it starts at zero, so before any clearing call the full per-uid total is
     * reported.
     */
    private static long beforeCountByte;
    /**
     * Wall-clock milliseconds of the previous showNetSpeed call; starts at zero.
     */
    private static long lastTimeStamp;
    /**
     * Sent plus received KB seen at the previous showNetSpeed call; starts at zero.
     */
    private static long lastTotalRxBytes;

    public Utils() {
    }

    // Annex-B start code followed by an SPS NAL (0x67), or an IDR slice (type 5)
    public boolean checkIsIFrame(byte[] data) {
        boolean spsFrame = false;
        if(data != null && data.length >= 5) {
            if(data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 && data[4] == 103) {
                spsFrame = true;
            }

            // The low five bits of byte 4 are the NAL unit type, and this test runs for any buffer
            // of five or more bytes even without a start code, e.g. 0x65 & 31 = 5 gives true.
            boolean isIFrame = (data[4] & 31) == 5;
            return spsFrame || isIFrame;
        } else {
            return false;
        }
    }

    /**
     * Masking with 255 maps negative Java bytes to 0..255 before formatting, and single digits get
     * a leading zero, e.g. {0x0A, -1} gives "0a ff " with a trailing space.
     */
    public String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < bytes.length; ++i) {
            String tmp = Integer.toHexString(bytes[i] & 255);
            if(tmp.length() == 1) {
                tmp = "0" + tmp;
            }

            sb.append(tmp + " ");
        }

        return sb.toString();
    }

    /**
     * Returns a file-system path for the Uri, or null when no branch matches. On KITKAT and later,
     * document URIs are routed by provider authority; any other Uri is handled by scheme, with
     * content URIs looked up through getDataColumn and file URIs giving their path directly.
     */
    public static String getPath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        int mSDK = Build.VERSION.SDK_INT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if(isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // External storage document ids have the form volume:path, e.g. primary:DCIM/a.jpg
                // becomes the external storage directory plus /DCIM/a.jpg; only the primary volume
                // is resolved, others fall through to null.
                String[] split = docId.split(":");
                String type = split[0];
                if("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if(isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The downloads document id is parsed as a number and appended to the public
                    // downloads URI; a non-numeric id makes Long.parseLong throw
                    // NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return getDataColumn(context, contentUri, null, null);
                }

                if(isMediaDocument(uri)) {
                    String docId1 = DocumentsContract.getDocumentId(uri);
                    String[] split1 = docId1.split(":");
                    String type1 = split1[0];
                    // An unknown media type leaves this null, and then null is returned without a
                    // query.
                    Uri contentUri1 = null;
                    if("image".equals(type1)) {
                        contentUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if("video".equals(type1)) {
                        contentUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if("audio".equals(type1)) {
                        contentUri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    if(contentUri1 == null) {
                        return null;
                    }

                    // The part after the colon is the row id inside the chosen media collection,
                    // matched against _id.
                    selection = "_id=?";
                    selectionArgs = new String[]{split1[1]};
                    return getDataColumn(context, contentUri1, selection, selectionArgs);
                }
            }
        } else {
            if("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }

            if("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }

        return null;
    }

    /**
     * Projects only the _data column and returns its value from the first row, or null when the
     * query gives no cursor or no rows. The finally block closes the cursor on every path,
     * including the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{column};

        String data;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow(column);
            data = cursor.getString(column_index);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return data;
    }

    /**
     * getPath chooses its document branch from these three authority checks for the system
     * external storage, downloads and media providers.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the app's traffic rate since the previous call, e.g. "12KB/s", or an empty string
     * when the rate is zero or an exception is caught. Each call overwrites the stored time and
     * total, so the rate covers only the gap between consecutive calls.
     */
    public static String showNetSpeed(Context context) {
        String netSpeed = "";

        try {
            long totalRxBytes = getTotalRxBytes(context);
            long nowTimeStamp = System.currentTimeMillis();
            // KB times 1000 over elapsed milliseconds gives KB per second, e.g. 300 KB over 1500
            // ms is 300000 / 1500 = 200. Two calls in the same millisecond divide by zero, and the
            // catch then returns the empty string.
            long speed = (totalRxBytes - lastTotalRxBytes) * 1000L / (nowTimeStamp - lastTimeStamp);
            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = totalRxBytes;
            netSpeed = String.valueOf(speed) + "KB/s";
            if(speed == 0L) {
                netSpeed = "";
            }
        } catch (Exception e) {
            log(4, Tag, "showNetSpeed error!!!");
        }

        return netSpeed;
    }

    /**
     * Adds received and sent bytes for the app's uid and divides by 1024, so totals under 1024
     * bytes count as 0 KB; a sum equal to -1 returns 0.
     */
    private static long getTotalRxBytes(Context context) {
        int uid = context.getApplicationInfo().uid;
        long total = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        return total == -1L?0L:total / 1024L;
    }

    /**
     * Reports sent plus received bytes since the last call made with clearBefore true, scaled by
     * integer division and prefixed with a space, e.g. 5,000,000 bytes gives " 4MB". A zero
     * difference returns an empty string, so a clearing call always returns empty because it
     * subtracts the total from itself.
     */
    public static String getTotalBytes(Context context, boolean clearBefore) {
        String total = "";
        int uid = context.getApplicationInfo().uid;
        long recvBytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        if(clearBefore) {
            beforeCountByte = recvBytes;
        }

        recvBytes -= beforeCountByte;
        // Only the received counter is tested for -1, the TrafficStats value for unsupported
        // per-uid stats; the thresholds below are 1 MiB and 1 GiB.
        if(TrafficStats.getUidRxBytes(uid) == -1L) {
            total = "0KB";
        } else if(recvBytes < 1048576L) {
            total = recvBytes / 1024L + "KB";
        } else if(recvBytes < 1073741824L) {
            total = recvBytes / 1048576L + "MB";
        } else {
            total = recvBytes / 1073741824L + "GB";
        }

        total = " " + total;
        if(recvBytes == 0L) {
            total = "";
        }

        return total;
    }

    /**
     * Reads local date and time by Calendar field numbers (1 YEAR, 2 MONTH, 5 DAY_OF_MONTH, 11
     * HOUR_OF_DAY, 12 MINUTE, 13 SECOND) without zero padding. For month 3, day 5 at 09:07:03,
     * type 0 gives year_3_5_9_7_3, type 1 year/3/5 and type 2 9:7:3; any other type falls back to
     * the type 0 form.
     */
    public static String getCurrentTime(int type) {
        Calendar cl = Calendar.getInstance();
        int year = cl.get(1);
        // MONTH is zero-based, so one is added to give 1 to 12.
        int month = cl.get(2) + 1;
        int day = cl.get(5);
        int hour = cl.get(11);
        int minutes = cl.get(12);
        int seconds = cl.get(13);
        String curTime = "";
        switch(type) {
            case 0:
                curTime = year + "_" + month + "_" + day + "_" + hour + "_" + minutes + "_" + seconds;
                break;
            case 1:
                curTime = year + "/" + month + "/" + day;
                break;
            case 2:
                curTime = hour + ":" + minutes + ":" + seconds;
                break;
            default:
                curTime = year + "_" + month + "_" + day + "_" + hour + "_" + minutes + "_" + seconds;
        }

        return curTime;
    }

    public static void showToast(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity 17 is Gravity.CENTER, which places the toast in the middle of the screen.
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    /**
     * Returns true whenever an active network exists, without checking whether it is connected; a
     * null context returns false.
     */
    public static boolean netWorkIsAvailable(Context mContext) {
        if(mContext == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            return networkinfo != null;
        }
    }

    /**
     * Parses JSON into an instance of t and returns null on any exception. newInstance runs first
     * and its result is discarded, so a class without an accessible no-argument constructor also
     * gives null even for valid JSON.
     */
    public static Object getGsonObjectbean(String jsonString, Class<?> t) {
        Gson gson = new Gson();

        Object result;
        try {
            t.newInstance();
            result = gson.fromJson(jsonString, t);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    public static String beanToJson(Object object) {
        Gson gson = new Gson();
        String jsonStrng = gson.toJson(object);
        return jsonStrng;
    }

    /**
     * Returns this package's versionName, or an empty string when the package lookup fails.
     */
    public static String getVerName(Context context) {
        String verName = "";

        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    public static void logcat(String str) {
    }

    public static void log(int level, String TAG, String str) {
    }

    /**
     * Formats the default zone's raw offset as e.g. GMT+08:00; the raw offset leaves out daylight
     * saving.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        log(1, "Utils", "Utils时区获取：" + tz.getDisplayName());
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    /**
     * Parses a yyyyMMddHHmmss string in the default zone and reformats the same Date in GMT with
     * that pattern, so 08:00:00 local in UTC+8 comes out as 00:00:00 the same day. Returns an
     * empty string on failure.
     */
    public static String getUTCTime(String time) {
        String getUTCTime = "";

        try {
            String currentZone = getCurrentTimeZone();
            // Parsing uses the default zone, so its DST rules apply to the given time.
            TimeZone oldZone = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(oldZone);
            Date date_time = sdf.parse(time);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            getUTCTime = sdf.format(date_time);
            log(1, "Utils", "时间转换：===zone:" + currentZone + "--->GMT+00:00===getUTCTime:" + time + "-->" + getUTCTime);
            return getUTCTime;
        } catch (Exception e) {
            e.printStackTrace();
            return getUTCTime;
        }
    }

    /**
     * Same conversion as the one-argument version, with the caller's pattern used for both parsing
     * and output.
     */
    public static String getUTCTime(String time, String timeFormat) {
        String getUTCTime = "";

        try {
            String currentZone = getCurrentTimeZone();
            TimeZone oldZone = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            sdf.setTimeZone(oldZone);
            Date date_time = sdf.parse(time);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            getUTCTime = sdf.format(date_time);
            log(1, "Utils", "时间转换：===zone:" + currentZone + "--->GMT+00:00===getUTCTime:" + time + "-->" + getUTCTime);
            return getUTCTime;
        } catch (Exception e) {
            e.printStackTrace();
            return getUTCTime;
        }
    }

    /**
     * Reverse of getUTCTime: parses time as UTC and reformats it in the default zone with the same
     * pattern. On any failure the input is returned unchanged, while the UTC helpers return an
     * empty string.
     */
    public static String fromUTCTime(String time, String timeForamt) {
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat(timeForamt);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date_time = utcFormat.parse(time);
            TimeZone dt = TimeZone.getDefault();
            SimpleDateFormat format1 = new SimpleDateFormat(timeForamt);
            format1.setTimeZone(dt);
            String text = format1.format(date_time);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Gives epoch seconds for a local yyyyMMddHHmmss string by converting it to GMT text with
     * getUTCTime and parsing that text as GMT. Returns -1 on failure; unparsable input makes
     * getUTCTime return an empty string, which then fails to parse here.
     */
    public static long getUTCSec(String time) {
        long getUTCSec = -1L;

        try {
            String utcTime = getUTCTime(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Date date = sdf.parse(utcTime);
            getUTCSec = date.getTime() / 1000L;
            log(1, "Utils", "时间转换：===time:" + utcTime + "--->GMT+00:00-->" + getUTCSec);
            return getUTCSec;
        } catch (Exception e) {
            e.printStackTrace();
            return getUTCSec;
        }
    }

    /**
     * Multiplies by 1000 because Date takes milliseconds, and formats as yyyy.MM.dd in GMT, so
     * near midnight the day can differ from the local day.
     */
    public static String getDateFormUTCSec(long sec) {
        String getUTCTimetxt = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Date getUTCTime = new Date();
            getUTCTime.setTime(sec * 1000L);
            getUTCTimetxt = sdf.format(getUTCTime);
            log(1, "Utils", "时间转换：===sec:" + sec + "--->GMT+00:00-->" + getUTCTimetxt);
            return getUTCTimetxt;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats epoch seconds in the default zone as yyyy-MM-dd-HH-mm-ss; the next method does the
     * same but stops at the hour.
     */
    public static String getDateFormSec(long sec) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date date = new Date();
            date.setTime(sec * 1000L);
            sdf.setTimeZone(TimeZone.getDefault());
            String strDate = sdf.format(date);
            return strDate;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDateInHourFormSec(long sec) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
            Date date = new Date();
            date.setTime(sec * 1000L);
            sdf.setTimeZone(TimeZone.getDefault());
            String strDate = sdf.format(date);
            return strDate;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns a millisecond offset into text, e.g. 19800000 ms is 330 minutes, giving GMT+05:30.
     * Integer division drops seconds, and the sign comes from the whole-minute value, so an offset
     * under one minute in size prints as +00:00.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if(offsetMinutes < 0) {
            // 45 is the char code of '-'; the minutes are then made positive so the hour and
            // minute parts print without their own sign.
            sign = 45;
            offsetMinutes = -offsetMinutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if(includeGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if(includeMinuteSeparator) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros up to count digits; a value that already has count or more digits
     * is appended unchanged.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);

        for(int i = 0; i < count - string.length(); ++i) {
            builder.append('0');
        }

        builder.append(string);
    }

    /**
     * Treats timeStamp as epoch milliseconds and formats it in the default zone; a non-numeric
     * string throws NumberFormatException to the caller.
     */
    public static String getStrTime(String timeStamp) {
        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.parseLong(timeStamp);
        timeString = sdf.format(new Date(l));
        return timeString;
    }

    /**
     * Parses a yyyyMMddHHmmss string in the default zone and returns epoch milliseconds as text,
     * or null when parsing fails.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            Date date = sdf.parse(user_time);
            long l = date.getTime();
            re_time = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return re_time;
    }

    public static String getUTCTime() {
        Calendar cal = Calendar.getInstance();
        // Subtracting both offsets shifts local wall time back to UTC, e.g. UTC+8 moves 08:00 local
        // to 00:00 before formatting.
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        CharSequence utcTime = DateFormat.format("yyyy'-'MM'-'dd'T'kk':'mm':'ss'Z'", cal);
        return (String)utcTime;
    }

    public static String getLocalTime() {
        CharSequence cal = DateFormat.format("yyyy'-'MM'-'dd' 'kk':'mm':'ss", System.currentTimeMillis());
        return (String)cal;
    }

    /**
     * Decodes the image file at the given path; an exception while opening or reading returns
     * null.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream stream = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes like beanToJson but returns null instead of throwing when Gson fails.
     */
    public static String getObjectString(Object object) {
        String dataString = "";

        try {
            Gson gson = new Gson();
            dataString = gson.toJson(object);
            return dataString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the calling thread's Looper is the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * StrType ends as the last match of Manager.DEVICEIDTYPE with dashes removed, because the loop
     * keeps calling find until it fails. When something matched, every occurrence of a dash plus
     * that text is removed from str; with no match str comes back unchanged.
     */
    public static String getCameraId(String str) {
        Pattern p = Pattern.compile(Manager.DEVICEIDTYPE);
        Matcher m = p.matcher(str);

        String StrType;
        for(StrType = ""; m.find(); StrType = m.group().replace("-", "")) {
            ;
        }

        if(!StrType.equals("")) {
            str = str.replace("-" + StrType, "");
        }

        return str;
    }

    /**
     * Takes the last match the same way as getCameraId and returns 1 only when it equals BM1A3,
     * otherwise 0.
     */
    public static int getDevModel(String str) {
        byte devModel = 0;
        Pattern p = Pattern.compile(Manager.DEVICEIDTYPE);
        Matcher m = p.matcher(str);

        String StrType;
        for(StrType = ""; m.find(); StrType = m.group().replace("-", "")) {
            ;
        }

        if("BM1A3".equals(StrType)) {
            devModel = 1;
        }

        return devModel;
    }

    public static int getThreadCount() {
        // walk up to the root thread group
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        for(ThreadGroup current = group; current != null; current = current.getParent()) {
            group = current;
        }

        // activeCount is only an estimate and threads may start before enumerate, so the array
        // gets twice that size; enumerate fills at most the array length and returns how many it
        // stored.
        int est = group.activeCount() * 2;
        Thread[] slackList = new Thread[est];
        int actualSize = group.enumerate(slackList);
        Thread[] newList = new Thread[actualSize];
        System.arraycopy(slackList, 0, newList, 0, actualSize);
        return actualSize;
    }

    /**
     * Returns longitude and latitude as strings under those keys, or null when LocationUtils gives
     * no location.
     */
    public static Map<String, Object> isLongitude(Context context) {
        HashMap map = null;
        Location location = LocationUtils.getInstance(context).showLocation();
        if(location != null) {
            map = (HashMap)showLocation(location);
        }

        return map;
    }

    private static Map<String, Object> showLocation(Location location) {
        HashMap map = new HashMap();
        map.put("longitude", "" + location.getLongitude());
        map.put("latitude", "" + location.getLatitude());
        return map;
    }

    /**
     * Uses the same hex digits as bytes2hex but puts the space before each byte, e.g. {0x0A, -1}
     * gives " 0a ff"; an empty array gives an empty string.
     */
    public static String byte2hex(byte[] buffer) {
        String hex = "";

        for(int i = 0; i < buffer.length; ++i) {
            String temp = Integer.toHexString(255 & buffer[i]);
            if(temp.length() == 1) {
                temp = "0" + temp;
            }

            hex = hex + " " + temp;
        }

        return hex;
    }

    /**
     * Resolves the application's label resource id to a string and returns null on any exception,
     * including the lookup of a label that has no resource id.
     */
    public static synchronized String getAppName(Context cxt) {
        try {
            int labelRes = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).applicationInfo.labelRes;
            return cxt.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The overload that takes a Throwable also has an empty body.
     */
    public static void log(int type, String tag, String content, Throwable t) {
    }
}
