/*
 * Mqtt calls setMsg, then setTopic, after a first subscribe succeeds.
 */
package com.example.gzsdk.mqtt;

public interface RegistrationCallBack {
    void setMsg(String message, String topic);

    void setTopic(String topic);
}
