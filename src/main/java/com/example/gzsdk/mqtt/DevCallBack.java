/*
 * Callback contract that delivers a user session id, a device session id and a name.
 */
package com.example.gzsdk.mqtt;

public interface DevCallBack {
    public void setMsg(String userSessionid, String devSessionid, String name);
}
