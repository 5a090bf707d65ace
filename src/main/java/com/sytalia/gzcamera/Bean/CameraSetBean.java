/*
 * Every field except rightText is fixed after construction; rightText can be replaced to show an
 * updated value. The text constructors leave right at 0, and the type-and-value constructor leaves
 * both texts empty and heighten false.
 */
package com.sytalia.gzcamera.Bean;

/**
 * One row of the device settings list. type 1 = text row (click), 2 = switch (rightText "1" = on),
 * 3 = seek bar (right = its value), 5 = row not offered for this model. heighten adds a gap above
 * the row.
 */
public class CameraSetBean {
    private int type;
    /**
     * Both texts default to empty, so the seek-bar constructor never leaves them null; the text
     * constructors overwrite them with whatever is passed, null included.
     */
    private String leftText = "";
    private String rightText = "";
    private boolean heighten = false;
    private int right;

    public CameraSetBean(int type, String leftText, String rightText) {
        this.type = type;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public CameraSetBean(int type, String leftText, String rightText, boolean heighten) {
        this(type, leftText, rightText);
        this.heighten = heighten;
    }

    /**
     * Seek-bar form: only type and value are set.
     */
    public CameraSetBean(int type, int right) {
        this.type = type;
        this.right = right;
    }

    public int getType() {
        return type;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean getHeighten() {
        return heighten;
    }

    public int getRight() {
        return right;
    }
}
