/*
 * Read-only holder of one period. The times stay strings, and toString prints all three fields for
 * logging.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * A detection/record period: starttime and endtime "HHmmss", cycle = weekday bits.
 */
public class Timesection implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * As fixed-width HHmmss text, for example "083000" for 8:30:00, values compare in time order
     * as plain strings.
     */
    private String starttime;
    private String endtime;
    private int cycle;

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getCycle() {
        return cycle;
    }

    @Override
    public String toString() {
        return "Timesection [starttime = " + starttime + ", endtime = " + endtime + ", cycle = " + cycle + "]";
    }
}
