/*
 * One entry of the local media list. Everything except select is fixed at construction; select
 * flips as the user marks entries.
 */
package com.sytalia.gzcamera.Bean;

/**
 * A local screenshot (type 0) or recording (type 1). time is the yyyy-MM-dd group, createTime
 * the yyyyMMddHHmmss sort key.
 */
public class PhotoBean {
    private int type;
    private String url;
    /**
     * Entries with equal values fall into the same day group.
     */
    private String time;
    /**
     * The digits run at fixed width from year down to second, so plain string comparison gives
     * time order.
     */
    private String createTime;
    private String did;
    private boolean select;

    public PhotoBean(int type, String url, String time, String createTime, String did, boolean select) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.createTime = createTime;
        this.did = did;
        this.select = select;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDid() {
        return did;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
