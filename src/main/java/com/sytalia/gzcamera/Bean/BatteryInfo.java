/*
 * Pairs two battery ints. The no-argument constructor leaves both at 0, and the two-argument
 * constructor sets both at once.
 */
package com.sytalia.gzcamera.Bean;

public class BatteryInfo {
    public int getBatvalue() {
        return batvalue;
    }

    public void setBatvalue(int batvalue) {
        this.batvalue = batvalue;
    }

    public int getBatstate() {
        return batstate;
    }

    public void setBatstate(int batstate) {
        this.batstate = batstate;
    }

    public BatteryInfo() {
    }

    /**
     * Arguments are taken in the order value, then state; swapping them compiles silently because
     * both are int.
     */
    public BatteryInfo(int batvalue, int batstate) {
        this.batvalue = batvalue;
        this.batstate = batstate;
    }

    private int batvalue;

    private int batstate;
}
