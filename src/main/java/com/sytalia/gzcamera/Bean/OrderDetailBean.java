/*
 * Holds the details of one order as plain fields: numeric id, order and camera identifiers, record
 * and cover record types, order state, validity days, buy time, payment effective time and price.
 * Each setter stores its argument unchanged and each getter returns it, so nothing is derived or
 * checked inside the bean.
 */
package com.sytalia.gzcamera.Bean;

public class OrderDetailBean {

    private int id;
    private String orderid;
    private String cameraid;
    private int rectype;
    private int coverrectype;
    private int orderstate;
    private int validitydays;
    /**
     * Both times are kept as int values; no unit or conversion is applied here.
     */
    private int buytime;
    private int payeffecttime;
    /**
     * Price is a double here, so fractional amounts are kept, unlike the int price in Orderlist.
     */
    private double price;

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

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public void setValiditydays(int validitydays) {
        this.validitydays = validitydays;
    }

    public void setBuytime(int buytime) {
        this.buytime = buytime;
    }

    public void setPayeffecttime(int payeffecttime) {
        this.payeffecttime = payeffecttime;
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

    public int getOrderstate() {
        return orderstate;
    }

    public int getValiditydays() {
        return validitydays;
    }

    public int getBuytime() {
        return buytime;
    }

    public int getPayeffecttime() {
        return payeffecttime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
