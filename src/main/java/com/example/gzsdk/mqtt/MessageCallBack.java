/*
 * Callback contract for a single message string.
 */
package com.example.gzsdk.mqtt;

public interface MessageCallBack {
    public void setMessage(String mes);
}
