/*
 * Checks e-mail, digit-only and password input against precompiled patterns, masks an e-mail for
 * display, and formats times in the default locale and time zone.
 */
package com.sytalia.gzcamera.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Input checks and time texts.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    /** 6 to 16 letters and digits with at least one of each; all-digit passwords are isNumeric. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[A-Za-z0-9]{6,16}$");

    /**
     * A null string is never valid; all three checks return false for it.
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static boolean isPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    /** Shows an e-mail with the middle of its name hidden: "abcdef@x.com" gives "ab***@x.com". */
    public static String settingemail(String email) {
        if (email == null) return "";
        int at = email.indexOf('@');
        if (at < 0) return email;
        String name = email.substring(0, at);
        String keep = name.length() > 2 ? name.substring(0, 2) : name.substring(0, Math.min(1, name.length()));
        return keep + "***" + email.substring(at);
    }

    /** Today as "MM-dd", the form the message list's day button shows. */
    public static String getNowTime() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and must not be
        // shared across threads.
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
    }

    /** A notice time (ms) as "yyyy-MM-dd HH:mm:ss". */
    public static String getNoticeTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** A time in epoch seconds (order buy time) as "yyyy-MM-dd HH:mm:ss". */
    public static String getFormatedDateTime(int seconds) {
        // Multiplying by 1000L makes the product a long, so large second counts such as
        // 1,700,000,000 do not overflow int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Hours the local time zone is ahead of UTC now (e.g. 8 for UTC+8). */
    public static int Local2UTC() {
        // Integer division drops a half-hour part, so UTC+5:30 gives 5 and UTC-3:30 gives -3; the
        // offset includes daylight saving in force at the current moment.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }
}
