/*
 * Callback contract that takes an Android Message through sendMessage.
 */
package com.example.gzsdk.mqtt;

import android.os.Message;

public interface CmdDataCallBack {
    public void sendMessage(Message message);
}
