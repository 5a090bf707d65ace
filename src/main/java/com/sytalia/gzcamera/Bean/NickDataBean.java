/*
 * Read-only holder: both fields have getters only and stay null unless filled by JSON mapping.
 */
package com.sytalia.gzcamera.Bean;

/**
 * getuserinfo reply data: nickname and customimage (Base64 avatar).
 */
public class NickDataBean {
    private String nickname;
    private String customimage;

    public String getNickname() {
        return nickname;
    }

    public String getCustomimage() {
        return customimage;
    }
}
