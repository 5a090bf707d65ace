/*
 * Plain holder for one device's connection details: its id, the topics it publishes and subscribes
 * to, session id, password, name, model number and a failure flag, exposed only through getters
 * and setters.
 */
package com.example.gzsdk.bean;

public class TopicBean {
    private String deviceId;
    private String publishTopic;
    private String subscibeTopic;
    private String sessionid;
    private String devicePw;
    private String name;
    private int deviceModel;
    /**
     * Defaults to false, and deviceModel defaults to 0, until the setters are called.
     */
    private boolean devFailure;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPublishTopic() {
        return publishTopic;
    }

    public void setPublishTopic(String publishTopic) {
        this.publishTopic = publishTopic;
    }

    public String getSubscibeTopic() {
        return subscibeTopic;
    }

    public void setSubscibeTopic(String subscibeTopic) {
        this.subscibeTopic = subscibeTopic;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getDevicePw() {
        return devicePw;
    }

    public void setDevicePw(String devicePw) {
        this.devicePw = devicePw;
    }

    /**
     * Joins five fields with "==", password included, for example "d1==pubT==subT==s9==pw"; an
     * unset field appears as "null".
     */
    public String getInfoString() {
        return deviceId + "==" + publishTopic + "==" + subscibeTopic + "==" + sessionid + "==" + devicePw;
    }

    public boolean isDevFailure() {
        return devFailure;
    }

    public void setDevFailure(boolean devFailure) {
        this.devFailure = devFailure;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
