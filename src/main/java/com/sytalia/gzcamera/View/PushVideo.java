/*
 * Holds a video's path and time as two public strings.
 */
package com.sytalia.gzcamera.View;

public class PushVideo {

    public PushVideo(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String path = "";

    public String time = "";

}
