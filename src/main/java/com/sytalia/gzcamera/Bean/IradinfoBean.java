/*
 * Serializable holder for a mask flag, an OSD flag and three nested parameter objects of types
 * Alarmparam, Ctrlparam and Ctrlparamlevel. The setters and getters pass values through unchanged,
 * and toString prints all five fields.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

public class IradinfoBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable while it stays the same; changing
     * it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 1350588198L;

    private int maskenable;
    /**
     * Serializing this bean also serializes these nested objects, so each non-null one must itself
     * be Serializable.
     */
    private Alarmparam alarmparam;
    private int osdenable;
    private Ctrlparam ctrlparam;
    private Ctrlparamlevel ctrlparamlevel;

    public void setMaskenable(int maskenable) {
        this.maskenable = maskenable;
    }

    public void setAlarmparam(Alarmparam alarmparam) {
        this.alarmparam = alarmparam;
    }

    public void setOsdenable(int osdenable) {
        this.osdenable = osdenable;
    }

    public void setCtrlparam(Ctrlparam ctrlparam) {
        this.ctrlparam = ctrlparam;
    }

    public void setCtrlparamlevel(Ctrlparamlevel ctrlparamlevel) {
        this.ctrlparamlevel = ctrlparamlevel;
    }


    public int getMaskenable() {
        return maskenable;
    }

    public Alarmparam getAlarmparam() {
        return alarmparam;
    }

    public int getOsdenable() {
        return osdenable;
    }

    public Ctrlparam getCtrlparam() {
        return ctrlparam;
    }

    public Ctrlparamlevel getCtrlparamlevel() {
        return ctrlparamlevel;
    }

    @Override
    public String toString() {
        // Nested objects appear through their own toString output.
        return "IradinfoBean [maskenable = " + maskenable + ", alarmparam = " + alarmparam + ", osdenable = " + osdenable + ", ctrlparam = " + ctrlparam + ", ctrlparamlevel = " + ctrlparamlevel + "]";
    }
}
