/*
 * Mutable per-camera record holding identity, payment and recording fields, online and ownership
 * flags, display name, push setting, picture path, shared users, alarm marker, model, battery
 * readings, a caution flag, a user name and two PTZ ints. Data carries a list of these objects.
 * Several fields have explicit starting values: isline 0, own 0, push 1, newMessage 0 and
 * devicemodel 0. All other ints start at 0, Strings and the share list at null, and caution at
 * false. Setters store their arguments without checks.
 */
package com.sytalia.gzcamera.Bean;

import java.util.List;

public class Camerainfolist {
    private String cameraid;
    private int paytype;
    private int payeffecttime;
    private int rectype;
    private int coverrectype;
    private String publickey;
    /**
     * Explicitly 0 rather than left to the default, which gives the same value; a new record
     * therefore reads as 0 until setIsline is called.
     */
    private int isline = 0;
    private int own = 0;
    private String cameraname;
    /**
     * Unlike the other flags, this one starts at 1, so a record created without a call to setPush
     * reports 1.
     */
    private int push = 1;//1表示开启消息推送
    private String picturepath;//表示头像的地址
    /**
     * Null until setShareuserlist is called; callers that iterate it must handle null.
     */
    private List<Shareuserlist> shareuserlist;//表示共享用户
    private int newMessage = 0;//是否有报警，0表示没有报警
    /**
     * An int here, whereas CameraInfoBean holds devicemodel as a String.
     */
    private int devicemodel = 0;//表示是不是以前的老设备
    /**
     * batvalue and batstate use the same names and int types as in BatteryInfo, so a BatteryInfo
     * reading can be copied into them directly.
     */
    private int batvalue;//表示电池电量
    private int batstate;//表示电池状态
    private boolean caution;
    private String username;
    /**
     * levelPtz and verPtz have no explicit starting value and read 0 until set.
     */
    private int levelPtz;
    private int verPtz;

    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return this.username;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public String getCameraid() {
        return this.cameraid;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getPaytype() {
        return this.paytype;
    }

    public void setPayeffecttime(int payeffecttime) {
        this.payeffecttime = payeffecttime;
    }

    public int getPayeffecttime() {
        return this.payeffecttime;
    }

    public void setRectype(int rectype) {
        this.rectype = rectype;
    }

    public int getRectype() {
        return this.rectype;
    }

    public void setCoverrectype(int coverrectype) {
        this.coverrectype = coverrectype;
    }

    public int getCoverrectype() {
        return this.coverrectype;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public String getPublickey() {
        return this.publickey;
    }

    public int getIsline() {
        return isline;
    }

    public void setIsline(int isline) {
        this.isline = isline;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public boolean isCaution() {
        return caution;
    }

    public void setCaution(boolean caution) {
        this.caution = caution;
    }

    public String getCameraname() {
        return cameraname;
    }

    public void setCameraname(String cameraname) {
        this.cameraname = cameraname;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public String getPicturepath() {
        return picturepath;
    }

    public void setPicturepath(String picturepath) {
        this.picturepath = picturepath;
    }

    public List<Shareuserlist> getShareuserlist() {
        return shareuserlist;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so adding to or removing from that list
     * afterwards changes what getShareuserlist returns.
     */
    public void setShareuserlist(List<Shareuserlist> shareuserlist) {
        this.shareuserlist = shareuserlist;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }

    public int getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(int devicemodel) {
        this.devicemodel = devicemodel;
    }

    public int getBatvalue() {
        return batvalue;
    }

    public void setBatvalue(int batvalue) {
        this.batvalue = batvalue;
    }

    public int getBatstate() {
        return batstate;
    }

    public void setBatstate(int batstate) {
        this.batstate = batstate;
    }

    public int getLevelPtz() {
        return levelPtz;
    }

    public void setLevelPtz(int levelPtz) {
        this.levelPtz = levelPtz;
    }

    public int getVerPtz() {
        return verPtz;
    }

    public void setVerPtz(int verPtz) {
        this.verPtz = verPtz;
    }
}
