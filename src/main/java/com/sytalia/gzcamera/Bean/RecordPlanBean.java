/*
 * Serializable record plan made of a clarity value, a Prerecord object and a Time2 schedule, with
 * toString printing all three.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class RecordPlanBean implements Serializable{

    /**
     * Keeping this value unchanged keeps earlier serialized plans readable.
     */
    private static final long serialVersionUID = 1554832352L;

    private long clarity;
    /**
     * Serializing the plan also serializes prerecord and time, so each non-null one must be
     * Serializable.
     */
    private Prerecord prerecord;
    private Time2 time;

    public void setClarity(long clarity) {
        this.clarity = clarity;
    }

    public void setPrerecord(Prerecord prerecord) {
        this.prerecord = prerecord;
    }

    public void setTime(Time2 time) {
        this.time = time;
    }

    public long getClarity() {
        return clarity;
    }

    public Prerecord getPrerecord() {
        return prerecord;
    }

    public Time2 getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "RecordPlanBean [clarity = " + clarity + ", prerecord = " + prerecord + ", time = " + time + "]";
    }
}
