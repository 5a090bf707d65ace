/*
 * Wraps a list of Orderlist records; the list is stored as passed and starts null.
 */
package com.sytalia.gzcamera.Bean;

import java.util.List;

public class DataOrderlist {
    private List<Orderlist> orderlist;

    public void setOrderlist(List<Orderlist> orderlist){
        this.orderlist = orderlist;
    }
    public List<Orderlist> getOrderlist(){
        return this.orderlist;
    }

}
