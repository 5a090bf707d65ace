/*
 * Callback contract that receives one message object through setMsg.
 */
package com.example.gzsdk.mqtt;

public interface BeanCallBack {
    public void setMsg(Object msg);
}
