/*
 * Mutable holder of one key and its value. Both stay null until set, and the class does no parsing
 * or checking of its own.
 */
package com.example.gzsdk.utils;

/**
 * One key="value" pair of a device command reply (see CmdUtil / Commond getKVList).
 */
public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
