/*
 * Serializable schedule holding a Timesection and an all-day flag.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class Time2 implements Serializable{

    private Timesection timesection;
    private int alldayenabled;

    public void setTimesection(Timesection timesection) {
        this.timesection = timesection;
    }

    public void setAlldayenabled(int alldayenabled) {
        this.alldayenabled = alldayenabled;
    }

    public Timesection getTimesection() {
        return timesection;
    }

    /**
     * The stored int is widened to long on return, so callers read the same value as a long.
     */
    public long getAlldayenabled() {
        return alldayenabled;
    }

    @Override
    public String toString() {
        return "Time2 [timesection = " + timesection + ", alldayenabled = " + alldayenabled + "]";
    }
}
