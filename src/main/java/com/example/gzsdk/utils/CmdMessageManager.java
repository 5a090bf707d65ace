/*
 * Keeps one process-wide map from a tag string to a MessageCallBack, reached through a lazily
 * created singleton, so a reply can be routed to the callback registered under its tag. Adding a
 * tag that is already present replaces the earlier callback.
 */
package com.example.gzsdk.utils;

import com.example.gzsdk.mqtt.MessageCallBack;

import java.util.HashMap;

/** 管理所有主题订阅的类 */
public class CmdMessageManager {

    public HashMap<String, MessageCallBack> callBackList = new HashMap<>();

    public static volatile CmdMessageManager instance;

    /**
     * The outer check skips locking once the instance exists, and the volatile field lets other
     * threads see the fully built object.
     */
    public static CmdMessageManager getInstance() {
        if (instance == null) {
            synchronized (CmdMessageManager.class) {
                if (instance == null) {
                    instance = new CmdMessageManager();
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

    /** 订阅的主题 */
    public void addMessageCallBack(String tag, MessageCallBack callBack) {
        callBackList.put(tag, callBack);
    }

    /** 用于匹配主题判断是哪个主题的信息 */
    public MessageCallBack getMessageCallBack(String tag) {
        if (callBackList.containsKey(tag)) {
            return callBackList.get(tag);
        }
        return null;
    }
}
