/*
 * Keeps one DeviceBean per device id in a single shared instance, created lazily with
 * double-checked locking on a volatile field. addDevice and getDevice only store and look up.
 * deletDevice also disconnects the bean it removes, while clearDeviceList drops every entry
 * without disconnecting any.
 */
package com.example.gzsdk.utils;

import com.example.gzsdk.bean.DeviceBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of P2P devices, keyed by device id. Used from the UI, MQTT and player
 * threads, hence the concurrent map.
 */
public class P2pDevManager {

    private static volatile P2pDevManager instance;

    public static P2pDevManager getInstance() {
        if (instance == null) {
            synchronized (P2pDevManager.class) {
                if (instance == null) {
                    instance = new P2pDevManager();
                }
            }
        }
        return instance;
    }

    private final ConcurrentHashMap<String, DeviceBean> deviceList = new ConcurrentHashMap<>();

    public void addDevice(DeviceBean deviceBean) {
        // A later bean with the same device id replaces the earlier one.
        if (deviceBean != null && deviceBean.getId() != null) {
            deviceList.put(deviceBean.getId(), deviceBean);
        }
    }

    /** Returns null for an unknown (or null) id. */
    public DeviceBean getDevice(String deviceId) {
        // ConcurrentHashMap rejects null keys, so a null id is answered here instead of throwing.
        if (deviceId == null) return null;
        return deviceList.get(deviceId);
    }

    /** The device leaves the app (its camera was removed): its connection is closed too. */
    public void deletDevice(String deviceId) {
        if (deviceId != null) {
            DeviceBean deviceBean = deviceList.remove(deviceId);
            if (deviceBean != null) {
                deviceBean.disconnect();
            }
        }
    }

    public void clearDeviceList() {
        // The beans are dropped without disconnect(), unlike deletDevice.
        deviceList.clear();
    }
}
