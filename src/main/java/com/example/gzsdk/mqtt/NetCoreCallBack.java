/*
 * Callback that receives an Android Message for the implementer to handle.
 */
package com.example.gzsdk.mqtt;

import android.os.Message;

public interface NetCoreCallBack {
    void sendMessage(Message msg);
}
