/*
 * Pairs a camera id with a device name, plus a choose flag for selection state.
 */
package com.sytalia.gzcamera.Bean;

public class Sharedevlist {

    private String cameraid;
    private String devname;
    /**
     * Starts false, is not set by either constructor and is left out of toString.
     */
    private boolean choose = false;

    public Sharedevlist() {
    }

    public Sharedevlist(String cameraid, String devname) {
        this.cameraid = cameraid;
        this.devname = devname;
    }

    public String getCameraid() {
        return cameraid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    @Override
    public String toString() {
        return "Sharedevlist [cameraid = " + cameraid + ", devname = " + devname + "]";
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
