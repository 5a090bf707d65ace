/*
 * Holds image adjustment settings as plain int fields: mirror, flip, brightness, colour
 * saturation, contrast, hue, sharpness and wdr. Each setter stores its argument unchanged and each
 * getter returns it, with no range check or conversion, so any limits must be kept by the code
 * that fills or reads this bean.
 */
package com.sytalia.gzcamera.Bean;

public class ImagParamBean {

    /**
     * Every field reads 0 until its setter is called, the same value a caller would see for a
     * setting the source never supplied.
     */
    private int mirror;
    private int flip;
    private int brightness;
    private int colorsaturation;
    private int contrast;
    private int hue;
    private int sharpness;
    private int wdr;

    public void setMirror(int mirror){
        this.mirror=mirror;
    }

    public int getMirror(){
        return mirror;
    }

    public void setFlip(int flip){
        this.flip=flip;
    }

    public int getFlip(){
        return flip;
    }

    public void setBrightness(int brightness){
        this.brightness=brightness;
    }

    public int getBrightness(){
        return brightness;
    }

    public void setColorsaturation(int colorsaturation){
        this.colorsaturation=colorsaturation;
    }

    public int getColorsaturation(){
        return colorsaturation;
    }

    public void setContrast(int contrast){
        this.contrast=contrast;
    }

    public int getContrast(){
        return contrast;
    }

    public void setHue(int hue){
        this.hue=hue;
    }

    public int getHue(){
        return hue;
    }

    public void setSharpness(int sharpness){
        this.sharpness=sharpness;
    }

    public int getSharpness(){
        return sharpness;
    }

    public int getWdr() {
        return wdr;
    }

    public void setWdr(int wdr) {
        this.wdr = wdr;
    }
}
