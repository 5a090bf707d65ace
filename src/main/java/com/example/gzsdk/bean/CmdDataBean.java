/*
 * Immutable pair of a device id and the raw JSON text of its reply. Both are set once in the
 * constructor and are only read afterwards.
 */
package com.example.gzsdk.bean;

/**
 * A JSON command reply (message 0x04C2) from one device, handed from DeviceBean to GzUtils.
 */
public class CmdDataBean {
    private String deviceId;
    private String cmdData;

    public CmdDataBean(String deviceId, String cmdData) {
        this.deviceId = deviceId;
        this.cmdData = cmdData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCmdData() {
        return cmdData;
    }
}
