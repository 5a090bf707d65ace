/*
 * Read-only holder: all four fields have getters only and are filled from the message JSON by
 * mapping.
 */
package com.sytalia.gzcamera.Bean;

/**
 * One system message: title, content, time and whether it is unread.
 */
public class SystemInfoBean {
    private String title;
    private String content;
    private String time;
    /**
     * The getter is named isIsnew after the field, following the is-prefix rule for boolean
     * getters.
     */
    private boolean isnew;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isIsnew() {
        return isnew;
    }
}
