/*
 * Holds one device's heartbeat data: device id, session id, the topics to subscribe and publish
 * on, and a last-time value that starts at 0 until it is set. It does not run a thread itself,
 * because start hands work to the shared HeartThreadManager. DevTopicManager keys its map by
 * getDeviceid, and no setter exists for that field, so the key stays stable.
 */
package com.example.gzsdk.mqtt;

import com.example.gzsdk.utils.HeartThreadManager;

public class HeartThread {

    private String deviceid;
    private String sessionid;
    private String subscibeTopic;
    private String publishTopic;
    private long lastTime;

    /**
     * The constructor is package-private, so only code in this package can create instances.
     */
    HeartThread(String devid, String sessionid, String subscibe_topic, String publish_topic){
        deviceid = devid;
        this.sessionid = sessionid;
        this.subscibeTopic=subscibe_topic;
        this.publishTopic =publish_topic;
    }

    public String getDeviceid() {
        return deviceid;
    }


    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Every instance calls the same singleton manager, so calling start on several HeartThreads
     * asks the shared manager each time.
     */
    public void start() {
        HeartThreadManager.getInstance().startHeartThread();
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSubscibeTopic() {
        return subscibeTopic;
    }

    public void setSubscibeTopic(String subscibeTopic) {
        this.subscibeTopic = subscibeTopic;
    }

    public String getPublishTopic() {
        return publishTopic;
    }

    public void setPublishTopic(String publishTopic) {
        this.publishTopic = publishTopic;
    }
}
