/*
 * Callback receiving a message string together with an integer flag.
 */
package com.example.gzsdk.mqtt;

public interface RecCallBack {

    void back(String message, int flag);
}
