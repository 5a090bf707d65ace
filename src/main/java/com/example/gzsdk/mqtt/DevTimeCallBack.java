/*
 * Callback contract for time text and a new video number.
 */
package com.example.gzsdk.mqtt;

public interface DevTimeCallBack {
    public void showTime(String time);
    public void newVideoStart(int num);
}
