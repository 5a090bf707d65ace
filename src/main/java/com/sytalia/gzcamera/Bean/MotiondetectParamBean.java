/*
 * Holds the enabled flag as an int and the schedule as a Time2; time has a getter but no setter.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * getmotiondetectparam reply data: {enabled, time:{alldayenabled, timesection:{...}}}.
 * Serializable: passed as the "motiondetectBean" extra.
 */
public class MotiondetectParamBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as the raw int from the reply, not converted to a boolean.
     */
    private int enabled;
    private Time2 time;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public Time2 getTime() {
        return time;
    }
}
