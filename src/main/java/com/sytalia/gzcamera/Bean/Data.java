/*
 * Wraps a list of Camerainfolist records; GetCameraList reaches them through
 * getData().getCamerainfolist().
 */
package com.sytalia.gzcamera.Bean;

import java.util.List;

public class Data {
    private List<Camerainfolist> camerainfolist;

    /**
     * Keeps the list passed in, not a copy; the list is null until set.
     */
    public void setCamerainfolist(List<Camerainfolist> camerainfolist){
        this.camerainfolist = camerainfolist;
    }
    public List<Camerainfolist> getCamerainfolist(){
        return this.camerainfolist;
    }

}
