/*
 * Wraps the list of Paylist plans; the list is null until set.
 */
package com.sytalia.gzcamera.Bean;

import java.util.List;

public class PayplanInfoData {

    private List<Paylist> paylist;

    public void setPaylist(List<Paylist> paylist) {
        this.paylist = paylist;
    }

    public List<Paylist> getPaylist() {
        return paylist;
    }
}
