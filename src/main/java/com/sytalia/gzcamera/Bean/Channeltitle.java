/*
 * Holder for a text string with an enabled int and x and y position ints. It has no validation,
 * and its toString prints the four fields in a fixed order.
 */
package com.sytalia.gzcamera.Bean;

public class Channeltitle {
    private int posy;
    private int enabled;
    private int posx;
    private String text;

    public int getPosy() {
        return posy;
    }

    public void setPosy(int posy) {
        this.posy = posy;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getPosx() {
        return posx;
    }

    public void setPosx(int posx) {
        this.posx = posx;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString(){
        // Fields print in the order posy, enabled, posx, text, which is not the declaration order.
        // A null text prints as "null", for example "Channeltitle [posy = 0, enabled = 0, posx =
        // 0, text = null]".
        return "Channeltitle [" +
                "posy = " + posy + ", " +
                "enabled = " + enabled + ", " +
                "posx = " + posx + ", " +
                "text = " + text  +
                "]";
    }

}
