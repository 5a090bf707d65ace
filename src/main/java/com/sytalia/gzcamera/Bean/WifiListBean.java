/*
 * Serializable holder for a Wi-Fi count and a list of Wifi entries, printed together by toString.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;
import java.util.List;

public class WifiListBean implements Serializable{

    private static final long serialVersionUID = 644352206L;

    /**
     * Stored separately from the list, so it need not equal the list's size.
     */
    private long wifinumber;
    private List<Wifi> wifi;

    public long getWifinumber() {
        return wifinumber;
    }

    public void setWifinumber(long wifinumber) {
        this.wifinumber = wifinumber;
    }

    public List<Wifi> getWifi() {
        return wifi;
    }

    public void setWifi(List<Wifi> wifi) {
        this.wifi = wifi;
    }

    @Override
    public String toString() {
        return "WifiListBean [wifinumber = " + wifinumber + ", wifi = " + wifi + "]";
    }
}
