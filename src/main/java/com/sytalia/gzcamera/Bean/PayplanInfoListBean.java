/*
 * Response bean extending BaseBean whose payload is one PayplanInfoData, null until set.
 */
package com.sytalia.gzcamera.Bean;

public class PayplanInfoListBean extends BaseBean {
    private PayplanInfoData data;

    public PayplanInfoData getData() {
        return data;
    }

    public void setData(PayplanInfoData data) {
        this.data = data;
    }
}
