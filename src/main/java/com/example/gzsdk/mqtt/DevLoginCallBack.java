/*
 * Callback contract for a single device login message string.
 */
package com.example.gzsdk.mqtt;

public interface DevLoginCallBack {
    public void setMsg(String msg);
}
