/*
 * Callback contract for log text strings.
 */
package com.example.gzsdk.mqtt;

public interface LogCallBack {
    public void setMsg(String mes);
}
