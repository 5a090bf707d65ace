/*
 * Holds the two OSD items, a Time overlay and a Channeltitle, each null until set; toString prints
 * both through their own toString.
 */
package com.sytalia.gzcamera.Bean;

public class OsdParamBean {

    private Time time;
    private Channeltitle channeltitle;

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public Channeltitle getChanneltitle() {
        return channeltitle;
    }

    public void setChanneltitle(Channeltitle channeltitle) {
        this.channeltitle = channeltitle;
    }

    @Override
    public String toString() {
        return "OsdParamBean [time = " + time + ", channeltitle = " + channeltitle + "]";
    }
}
