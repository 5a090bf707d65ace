/*
 * Describes one payment plan: payment type, record type, covered days, validity days, an enabled
 * flag and a price. The setters and getters pass values through unchanged, so nothing here checks
 * that the plan is enabled.
 */
package com.sytalia.gzcamera.Bean;

public class Paylist {

    private int paytype;
    private int rectype;
    private int coverdays;
    private int validitydays;
    /**
     * Held as an int flag rather than a boolean; its meaning comes from whoever fills the bean.
     */
    private int paytypeenabled;
    /**
     * Price is a double, so fractional amounts are kept.
     */
    private double price;

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public void setRectype(int rectype) {
        this.rectype = rectype;
    }

    public void setCoverdays(int coverdays) {
        this.coverdays = coverdays;
    }

    public void setValiditydays(int validitydays) {
        this.validitydays = validitydays;
    }

    public void setPaytypeenabled(int paytypeenabled) {
        this.paytypeenabled = paytypeenabled;
    }

    public int getPaytype() {
        return paytype;
    }

    public int getRectype() {
        return rectype;
    }

    public int getCoverdays() {
        return coverdays;
    }

    public int getValiditydays() {
        return validitydays;
    }

    public int getPaytypeenabled() {
        return paytypeenabled;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
