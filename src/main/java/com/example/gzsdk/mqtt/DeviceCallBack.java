/*
 * Callback contract for a message string and for a message paired with a state.
 */
package com.example.gzsdk.mqtt;

public interface DeviceCallBack {
    public void setMessage(String msg);
    public void setState(String msg,String state);
}
