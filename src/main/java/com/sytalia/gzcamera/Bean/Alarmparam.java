/*
 * Serializable holder for an on/off value and a temperature threshold, with a toString that prints
 * both.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class Alarmparam implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it stops previously serialized
     * instances from loading.
     */
    private static final long serialVersionUID = 2093575781L;

    private int enable;
    private double alarmtemp;

    /**
     * The int field is widened to long here, so callers read a long even though setEnable only
     * accepts an int.
     */
    public long getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public double getAlarmtemp() {
        return alarmtemp;
    }

    public void setAlarmtemp(double alarmtemp) {
        this.alarmtemp = alarmtemp;
    }

    @Override
    public String toString() {
        return "Alarmparam [" +
                "enable = " + enable + ", " +
                "alarmtemp = " + alarmtemp +
                "]";
    }
}
