/*
 * Callback contract for heartbeat messages passed as a string.
 */
package com.example.gzsdk.mqtt;

public interface HeartCallBack {
    public void setMsg(String msg);
}
