/*
 * Read-only holder of one alarm; alarmtime stays text for its reader to parse, and alarmtype stays
 * a raw int.
 */
package com.sytalia.gzcamera.Bean;

/**
 * The alarm inside a KafkaBean record; alarmtime is ISO "yyyy-MM-ddTHH:mm:ssZ".
 */
public class Value {
    private String deviceid;
    private String alarmtime;
    private int alarmtype;

    public String getDeviceid() {
        return deviceid;
    }

    public String getAlarmtime() {
        return alarmtime;
    }

    public int getAlarmtype() {
        return alarmtype;
    }
}
