/*
 * Holds one encoded video frame for the decoder threads: its bytes, a stream type that run()
 * compares with playType, and a MediaCodec.BufferInfo with size, timestamp and flags.
 */
package com.example.gzsdk.video;

import android.media.MediaCodec;

public class Frame {
    private MediaCodec.BufferInfo frameHeader;
    private byte[] frameBuffer;
    private int frameType;

    public Frame(int type, byte[] data, int size, long ts, int flags){
        frameHeader = new MediaCodec.BufferInfo();
        // The offset is always 0; the decoder threads read the flag bits 0x80 and 1 and the
        // timestamp back from this header.
        frameHeader.set(0, size, ts, flags);
        setFrameBuffer(data);
        setFrameType(type);
    }

    public MediaCodec.BufferInfo getFrameHeader(){
        return this.frameHeader;
    }

    public byte[] getFrameBuffer(){
        return this.frameBuffer;
    }

    public void setFrameBuffer(byte[] buffer){
        this.frameBuffer = buffer;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }
}
