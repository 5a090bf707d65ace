/*
 * Pending request held by Mqtt until it is answered or times out. It holds the Paho message id (0
 * when never sent), the send time in milliseconds, the tag matched against a reply's msgid, and
 * the JSON payload kept for resending after relogin.
 */
package com.example.gzsdk.mqtt;

public class RequestBean {

    private int id;
    private long msgTime;
    private String msgTag;
    private String msgJson;

    public RequestBean(int id, long msgTime, String msgTag, String msgJson) {
        this.id = id;
        this.msgTime = msgTime;
        this.msgTag = msgTag;
        this.msgJson = msgJson;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(String msgTag) {
        this.msgTag = msgTag;
    }

    public String getMsgJson() {
        return msgJson;
    }

    public void setMsgJson(String msgJson) {
        this.msgJson = msgJson;
    }
}
