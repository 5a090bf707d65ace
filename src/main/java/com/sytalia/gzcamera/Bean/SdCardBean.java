/*
 * Holds the card status and sizes from the reply. The sizes have setters so they can change after
 * parsing; sdstatus is read-only.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * getsdcardparam reply data: sdstatus (1 ok, 3 formatting), totalspace and freespace (KB).
 * Serializable: passed as the "sdCardBean" extra.
 */
public class SdCardBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int sdstatus;
    /**
     * Kept as an int, whose largest value of 2147483647 KB is about 2 TiB.
     */
    private int totalspace;
    private int freespace;

    public int getSdstatus() {
        return sdstatus;
    }

    public int getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(int totalspace) {
        this.totalspace = totalspace;
    }

    public int getFreespace() {
        return freespace;
    }

    public void setFreespace(int freespace) {
        this.freespace = freespace;
    }
}
