/*
 * Keeps a process-wide registry of devices (TopicBean) and their HeartThread objects, each keyed
 * by device id. Callers add devices and heartbeats, look them up, and update a stored device's
 * session id, name or failure flag. Clearing heartbeats also stops them through
 * HeartThreadManager. Removing a heartbeat also drops the matching device entry. Both maps are
 * plain HashMaps shared through the singleton.
 */
package com.example.gzsdk.mqtt;

import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.utils.HeartThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevTopicManager {

    private static volatile DevTopicManager instance;

    /**
     * Uses double-checked locking, and the volatile field makes sure other threads see a fully
     * built instance.
     */
    public static DevTopicManager getInstance() {
        if (instance == null) {
            synchronized (DevTopicManager.class) {
                if (instance == null) {
                    instance = new DevTopicManager();
                }
            }
        }
        return instance;
    }


    private HashMap<String, TopicBean> deviceList = new HashMap<>();
    private HashMap<String, HeartThread> HeartThreadList = new HashMap<>();

    public void addDevice(TopicBean topicBean) {
        // A second bean with the same device id replaces the first.
        deviceList.put(topicBean.getDeviceId(), topicBean);
    }

    public TopicBean getDevice(String deviceId) {
        // Returns null for unknown ids, so the setters below need the device to have been added
        // first or they throw NullPointerException.
        if (deviceList.containsKey(deviceId)) {
            return deviceList.get(deviceId);
        }
        return null;
    }

    public List<TopicBean> getAllDevice() {
        // Returns a copy, so changing the list does not change the registry.
        return new ArrayList<>(deviceList.values());
    }

    public void clearTopicBeans() {
        deviceList.clear();
    }

    public void setDevSessionId(String deviceId,String sessionid,String name){
        TopicBean topicBean = getDevice(deviceId);
        topicBean.setSessionid(sessionid);
        topicBean.setName(name);
    }

    public void setDevFailure(String deviceId, boolean failure){
        TopicBean topicBean = getDevice(deviceId);
        topicBean.setDevFailure(failure);
    }

    public boolean isDevFailure(String deviceId){
        TopicBean topicBean = getDevice(deviceId);
        return topicBean.isDevFailure();
    }

    /**
     * 保存心跳相关
     */
    public void addHeartThread(HeartThread heartThread) {
        // The first heartbeat kept for a device wins, and later ones with the same id are ignored
        // rather than replacing it.
        if (!HeartThreadList.containsKey(heartThread.getDeviceid()))
            HeartThreadList.put(heartThread.getDeviceid(), heartThread);
    }

    /**
     * 所有心跳相关
     */
    public List<HeartThread> getAllHeartThread() {
        // Returns a snapshot copy, as getAllDevice does.
        return new ArrayList<>(HeartThreadList.values());
    }

    public HeartThread getHeartThread(String devid) {
        if (HeartThreadList.containsKey(devid)) {
            return HeartThreadList.get(devid);
        }
        return null;
    }

    /**
     * The map is emptied before HeartThreadManager is told to stop, so the manager is stopped once
     * for all devices rather than once per entry.
     */
    public void clearHeartThread() {
        HeartThreadList.clear();
        HeartThreadManager.getInstance().stopHeartThread();
    }

    /**
     * A device that has no heartbeat entry is left in deviceList, because the removal happens only
     * inside this check.
     */
    public void removeHeartThread(String devid) {
        if (HeartThreadList.containsKey(devid)) {
            HeartThread heartThread = HeartThreadList.get(devid);
            if (heartThread !=null){
                // Removes the device's topic bean and its entry in HeartThreadList.
                deviceList.remove(devid);
                HeartThreadList.remove(devid);
                // The manager is notified after both maps have dropped the device.
                HeartThreadManager.getInstance().removedeviceThread();
            }
        }
    }
}
