/*
 * Holds one entry of an order list: id, order and camera identifiers, record and cover record
 * types, price, order state and validity days. Every accessor passes its value straight through
 * with no checks.
 */
package com.sytalia.gzcamera.Bean;

public class Orderlist {

    private int id;
    private String orderid;
    private String cameraid;
    private int rectype;
    private int coverrectype;
    /**
     * Price is an int here, while OrderDetailBean and Paylist hold it as a double, so a fractional
     * amount cannot be stored in this bean.
     */
    private int price;
    private int orderstate;
    private int validitydays;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public void setRectype(int rectype) {
        this.rectype = rectype;
    }

    public void setCoverrectype(int coverrectype) {
        this.coverrectype = coverrectype;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public void setValiditydays(int validitydays) {
        this.validitydays = validitydays;
    }

    public int getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getCameraid() {
        return cameraid;
    }

    public int getRectype() {
        return rectype;
    }

    public int getCoverrectype() {
        return coverrectype;
    }

    public int getPrice() {
        return price;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public int getValiditydays() {
        return validitydays;
    }
}
