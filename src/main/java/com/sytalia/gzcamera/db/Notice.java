/*
 * Holds one notice row plus two extras the database does not store: a choose flag and a path
 * string derived from the notice time. Both constructors compute path at once from the time passed
 * in. setTime does not recompute it, so path keeps the value from construction.
 */
package com.sytalia.gzcamera.db;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Notice {

    private String id;
    private long time;
    private int maintype;
    private int subtype;
    private String plus;
    private long arrivetime;
    private String username;

    /**
     * Starts false for every instance; DeviceDao neither reads nor writes it.
     */
    private boolean choose=false;


    /**
     * Set only by setPath from the constructors; there is no public setter.
     */
    private String path;

    /**
     * Leaves arrivetime at 0 and username null.
     */
    public Notice(String id, long time, int maintype, int subtype, String plus) {
        this.id = id;
        this.time = time;
        this.maintype = maintype;
        this.subtype = subtype;
        this.plus = plus;
        setPath(time);
    }

    public Notice(String id, long time, int maintype, int subtype, String plus,
                  long arrivetime, String username) {
        super();
        this.id = id;
        this.time = time;
        this.maintype = maintype;
        this.subtype = subtype;
        this.plus = plus;
        this.arrivetime = arrivetime;
        this.username = username;
        setPath(time);
    }
    // 设置相对路径
    private void setPath(long time) {
        // Formats the epoch-millisecond time in the default time zone as fourteen digits with no
        // separators: a four-digit year, then two digits each for month, day, hour (0 to 23),
        // minute and second.
        DateFormat fmt =new SimpleDateFormat("yyyyMMddHHmmss");
        this.path = fmt.format(new Date(time));
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMaintype() {
        return maintype;
    }

    public void setMaintype(int maintype) {
        this.maintype = maintype;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getPlus() {
        return plus;
    }

    public void setPlus(String plus) {
        this.plus = plus;
    }

    public long getArrivetime() {
        return arrivetime;
    }

    public void setArrivetime(long arrivetime) {
        this.arrivetime = arrivetime;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
