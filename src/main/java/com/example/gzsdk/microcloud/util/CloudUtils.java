/*
 * Builds a 31-slot map of 24 hourly flags from a list of timestamped strings, marking a slot's
 * status and hour whenever an entry falls in it. One overload shifts each hour by a caller-given
 * offset and carries it into the neighbouring slot; the other converts UTC timestamps to the
 * device zone and keeps only entries that stay in their written year-month. Entries that fail to
 * parse are logged and skipped without stopping the scan.
 */
package com.example.gzsdk.microcloud.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

public class CloudUtils {
    /**
     * Storage connection string in semicolon-separated key=value form; public and non-final, so
     * any code can replace it at runtime.
     */
    public static String CLOUDKEYSTRING = "DefaultEndpointsProtocol=https;AccountName=exampleaccount;AccountKey=<AZURE_STORAGE_ACCOUNT_KEY>;EndpointSuffix=core.windows.net";

    public CloudUtils() {
    }

    /**
     * Reads slot and hour at fixed offsets from the end of each string: one ending in -17-08 plus
     * a trailing character gives slot 16 and hour 8. Slots that no entry reaches stay null.
     */
    public CloudMDayStatus[] getMonthStatus(ArrayList<String> list, int afHour) {
        CloudMDayStatus[] tempMonth = new CloudMDayStatus[31];

        for (int i = 0; i < list.size(); i++) {
            try {
                String str = list.get(i);

                int len = str.length();
                int month = Integer.parseInt(str.substring(len - 6, len - 4)) - 1;
                int hour = Integer.parseInt(str.substring(len - 3, len - 1));

                // shift the hour by the offset, rolling over into the previous or next day
                int unAfHour = hour + afHour;
                // With afHour -10, hour 8 becomes -2 and lands in slot 15 at hour 22; with afHour
                // +5, hour 20 becomes 25 and lands in slot 17 at hour 1. A shift out of slot 0 or
                // past slot 30 is dropped, and a sum below -24 or of 48 or more indexes outside
                // hour and is caught.
                if (unAfHour < 0) {
                    --month;
                    if (month >= 0) {
                        if (tempMonth[month] == null) {
                            tempMonth[month] = new CloudMDayStatus();
                        }

                        tempMonth[month].status = 1;
                        tempMonth[month].hour[unAfHour + 24] = 1;
                    }
                } else if (unAfHour < 24) {
                    if (tempMonth[month] == null) {
                        tempMonth[month] = new CloudMDayStatus();
                    }

                    tempMonth[month].status = 1;
                    tempMonth[month].hour[unAfHour] = 1;
                } else {
                    ++month;
                    if (month < 31) {
                        if (tempMonth[month] == null) {
                            tempMonth[month] = new CloudMDayStatus();
                        }

                        tempMonth[month].status = 1;
                        tempMonth[month].hour[unAfHour - 24] = 1;
                    }

                }

            } catch (Exception e) {
                Log.d("CloudUtils", " " + e.toString());

            }
        }

        return tempMonth;
    }

    /**
     * Every slot is pre-filled, so the result has no nulls; df1 parses as UTC and sdf formats in
     * the device's default zone.
     */
    public CloudMDayStatus[] getMonthStatus(ArrayList<String> list, boolean localtime) {
        CloudMDayStatus[] tempMonth = new CloudMDayStatus[31];
        for (int k = 0; k < 31; k++) {
            tempMonth[k] = new CloudMDayStatus();
        }
        String curMonth = "";
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd-HH");
// 设置时区为UTC
        df1.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        sdf.setTimeZone(tz);
        for (int i = 0; i < list.size(); i++) {
            try {
                String str1 = list.get(i);
                int len1 = str1.length();
                int zoneLen = 7;
                // Takes the 13 characters before the last one, in yyyy-MM-dd-HH form; localData
                // keeps the year-month exactly as written.
                String strdate = str1.substring(len1 - 14, len1 - 1);
                int len = strdate.length();
                String localData = strdate.substring(0, zoneLen);
                // convert UTC to local time unless the entries are already local
                if (!localtime) {
                    strdate = sdf.format(df1.parse(strdate));
                    curMonth = strdate.substring(0, zoneLen);
                } else {
                    curMonth = localData;
                }

                int month = Integer.parseInt(strdate.substring(len - 5, len - 3)) - 1;
                int hour = Integer.parseInt(strdate.substring(len - 2, len));

                // With the device at UTC+2, hour 23 of day 5 becomes hour 1 of day 6 and is marked
                // in slot 5, but hour 23 of a month's last day moves into the next month and is
                // skipped.
                if (localData.equals(curMonth) && (month < 31 && hour < 24)) {
                    if (tempMonth[month] == null) {
                        tempMonth[month] = new CloudMDayStatus();
                    }

                    tempMonth[month].status = 1;
                    tempMonth[month].hour[hour] = 1;

                    Log.i("aaa", "str:" + strdate + "----month[" + month + "]:" + tempMonth[month].status +
                            "-----" + Arrays.toString(tempMonth[month].hour));
                }
            } catch (Exception e) {
                Log.d("CloudUtils", " " + e.toString());

            }
        }
        return tempMonth;
    }

    /**
     * Inner, non-static class, so instances need an enclosing CloudUtils; status is set to 1
     * together with the first marked hour.
     */
    public class CloudMDayStatus {
        public int status = 0;
        public int[] hour = new int[24];

        public CloudMDayStatus() {
        }
    }
}
