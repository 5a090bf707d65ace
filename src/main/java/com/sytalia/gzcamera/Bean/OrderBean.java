/*
 * Adds only a typed data field to BaseBean, so one parse yields both the shared reply fields and
 * the order detail.
 */
package com.sytalia.gzcamera.Bean;

/**
 * getorderinfo reply: the order detail in data, alongside the fields from BaseBean.
 */
public class OrderBean extends BaseBean {
    private OrderDetailBean data;

    public OrderDetailBean getData() {
        return data;
    }

    public void setData(OrderDetailBean data) {
        this.data = data;
    }
}
