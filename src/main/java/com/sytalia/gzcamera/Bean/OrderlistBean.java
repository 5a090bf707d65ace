/*
 * Response bean extending BaseBean whose payload is one DataOrderlist, null until set.
 */
package com.sytalia.gzcamera.Bean;

public class OrderlistBean extends BaseBean {

    private DataOrderlist data;

    public void setData(DataOrderlist data) {
        this.data = data;
    }

    public DataOrderlist getData() {
        return data;
    }
}
