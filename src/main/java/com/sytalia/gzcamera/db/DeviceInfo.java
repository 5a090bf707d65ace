/*
 * Plain holder for one device row, with one field per column of the device table and a getter and
 * setter for each. DeviceDao fills it through the seven-argument constructor in findAll, or
 * through the no-arg constructor plus setters in findById.
 */
package com.sytalia.gzcamera.db;

public class DeviceInfo {

    private String userId;
    private String deviceId;
    private String deviceName;
    private String devicePass;
    private String deviceType;
    /**
     * Stored as ints; the DAO's own comments list 0 and 1 as values, and both stay 0 unless set.
     */
    private int push;
    private int newMessage;

    /**
     * findById returns an instance made here when no row matches, so every string is null and both
     * flags are 0.
     */
    public DeviceInfo() {
    }

    /**
     * Leaves push and newMessage at their default of 0.
     */
    public DeviceInfo(String userId, String deviceId, String deviceName, String devicePass,String deviceType) {
        super();
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.devicePass = devicePass;
        this.deviceType = deviceType;
    }

    public DeviceInfo(String userId, String deviceId, String deviceName, String devicePass,String deviceType, int push,int newMessage) {
        super();
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.devicePass = devicePass;
        this.deviceType = deviceType;
        this.push = push;
        this.newMessage = newMessage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePass() {
        return devicePass;
    }

    public void setDevicePass(String devicePass) {
        this.devicePass = devicePass;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }
}
