/*
 * Pairs a Camerainfolist with an int index. There is no no-argument constructor, so both values
 * must be supplied when an instance is created, and both can be replaced later through the
 * setters.
 */
package com.sytalia.gzcamera.Bean;

public class Camerainfo {
    private int index;
    private Camerainfolist camerainfolist;

    public int getIndex() {
        return index;
    }

    /**
     * The Camerainfolist reference is stored as passed, so later changes made through it are seen
     * by this Camerainfo too.
     */
    public Camerainfo(int index, Camerainfolist camerainfolist) {
        this.index = index;
        this.camerainfolist = camerainfolist;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Camerainfolist getCamerainfolist() {
        return camerainfolist;
    }

    public void setCamerainfolist(Camerainfolist camerainfolist) {
        this.camerainfolist = camerainfolist;
    }
}
