/*
 * Callback contract that takes a session id, source data and a name.
 */
package com.example.gzsdk.mqtt;

public interface LoginCallBack {
    public void setSessionid(String mes, String resetJsonObject, String name);
}
