/*
 * Serializable holder for two nested capability objects, one for temperature control and one for
 * temperature drift. Its toString embeds each nested object's own toString.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class Ctrlparamlevel implements Serializable {
    private static final long serialVersionUID = 1350588198L;

    /**
     * Serializing this object requires both nested objects to be either null or Serializable
     * themselves; otherwise Java serialization throws NotSerializableException.
     */
    private Tempcontrolcaplevel tempcontrolcaplevel;

    private Tempdriftcaplevel tempdriftcaplevel;

    public Tempcontrolcaplevel getTempcontrolcaplevel() {
        return tempcontrolcaplevel;
    }

    public void setTempcontrolcaplevel(Tempcontrolcaplevel tempcontrolcaplevel) {
        this.tempcontrolcaplevel = tempcontrolcaplevel;
    }

    public Tempdriftcaplevel getTempdriftcaplevel() {
        return tempdriftcaplevel;
    }

    public void setTempdriftcaplevel(Tempdriftcaplevel tempdriftcaplevel) {
        this.tempdriftcaplevel = tempdriftcaplevel;
    }

    @Override
    public String toString(){
        // An unset nested object prints as "null" through string concatenation, so a new instance
        // never throws here.
        return "Ctrlparamlevel [" +
                "tempcontrolcaplevel = " + tempcontrolcaplevel + ", " +
                "tempdriftcaplevel = " + tempdriftcaplevel +
                "]";
    }

}
