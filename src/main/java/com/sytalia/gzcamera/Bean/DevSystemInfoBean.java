/*
 * Serializable holder for device system details: network name, free space, SD status, flip and
 * mirror values, device name and timezone. Setters store their arguments unchanged.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class DevSystemInfoBean implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it stops previously serialized
     * instances from loading.
     */
    private static final long serialVersionUID = 435845093L;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    private String ssid;

    private int freespace;

    private int sdstatus;

    /**
     * flip and mirror are long while freespace and sdstatus are int, so the matching setters need
     * long and int arguments respectively.
     */
    private long flip;

    private long mirror;

    private String name;

    private String timezone;

    public int getFreespace() {
        return freespace;
    }

    public void setFreespace(int freespace) {
        this.freespace = freespace;
    }

    public int getSdstatus() {
        return sdstatus;
    }

    public void setSdstatus(int sdstatus) {
        this.sdstatus = sdstatus;
    }

    public long getFlip() {
        return flip;
    }

    public void setFlip(long flip) {
        this.flip = flip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getMirror() {
        return mirror;
    }

    public void setMirror(long mirror) {
        this.mirror = mirror;
    }

    @Override
    public String toString(){
        // Prints name and timezone before mirror, so the output order differs from the field
        // order; null Strings print as "null".
        return "DevSystemInfoBean [" +
                "ssid = " + ssid + ", freespace = " + freespace + ", sdstatus = " + sdstatus + ", flip = " + flip + ", name = " + name + ", timezone = " + timezone + ", mirror = " + mirror +
                "]";
    }
}
