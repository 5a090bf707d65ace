/*
 * Serializable holder for three temperature-related ints, each stored through its setter without
 * checks and printed by toString in declaration order.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class Ctrlparam implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it stops previously serialized
     * instances from loading.
     */
    private static final long serialVersionUID = 108084354L;

    private int tempdisplay;

    private int tempdrift;

    private int tempcontrol;

    public int getTempdisplay() {
        return tempdisplay;
    }

    public void setTempdisplay(int tempdisplay) {
        this.tempdisplay = tempdisplay;
    }

    public int getTempdrift() {
        return tempdrift;
    }

    public void setTempdrift(int tempdrift) {
        this.tempdrift = tempdrift;
    }

    public int getTempcontrol() {
        return tempcontrol;
    }

    public void setTempcontrol(int tempcontrol) {
        this.tempcontrol = tempcontrol;
    }

    @Override
    public String toString(){
        // Prints the three fields in declaration order, for example "Ctrlparam [tempdisplay = 0,
        // tempdrift = 0, tempcontrol = 0]" for a new instance.
        return "Ctrlparam [" +
                "tempdisplay = " + tempdisplay + ", " +
                "tempdrift = " + tempdrift + ", " +
                "tempcontrol = " + tempcontrol +
                "]";
    }

}
