/*
 * Mutable record for one media frame: its bytes, a frame type, a timestamp and an audio flag. All
 * fields are public with no accessors, so the buffer array is shared with whoever assigns it.
 */
package com.sytalia.gzcamera.Bean;

public class FrameInfo {
    public byte[] buffer;
    public int frameType;
    public long timeStamp;
    public boolean audio;
}
