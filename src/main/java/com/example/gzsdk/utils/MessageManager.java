/*
 * Keeps a second, separate tag-to-MessageCallBack map behind its own lazily created singleton, so
 * a tag added here is not visible in CmdMessageManager. GzManager registers callbacks here under
 * "registration", "getlinkpointlist" and "setdevicemodel"; a repeated tag replaces the earlier
 * callback.
 */
package com.example.gzsdk.utils;

import com.example.gzsdk.mqtt.MessageCallBack;

import java.util.HashMap;

public class MessageManager {
    public HashMap<String, MessageCallBack> callBackList = new HashMap<>();
    public static volatile MessageManager instance;

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    public void clearMessageCallBack() {
        callBackList.clear();
    }

    public void deleMessageCallBack(String tag) {
        callBackList.remove(tag);
    }

    public void addMessageCallBack(String tag, MessageCallBack subscribeCallBack) {
        callBackList.put(tag, subscribeCallBack);
    }

    public MessageCallBack getMessageCallBack(String tag) {
        if (callBackList.containsKey(tag)) {
            return callBackList.get(tag);
        } else {
            return null;
        }
    }
}
