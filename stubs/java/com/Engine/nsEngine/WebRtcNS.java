// Stand-in for the native WebRTC noise-suppression library (com.Engine.nsEngine JNI wrapper),
// which is not available here: the "suppression" passes audio through unchanged, and gzPushKey
// derives the push subscribe key from the device id with a hash.
package com.Engine.nsEngine;

import java.security.MessageDigest;

public class WebRtcNS {
    private static final WebRtcNS instance = new WebRtcNS();
    private int sampleRate;

    public static WebRtcNS getWebRtcNS() {
        return instance;
    }

    public int NoiseReductionCreate(int sampleRateHz) {
        sampleRate = sampleRateHz;
        return 0;
    }

    public int NoiseReductionDestroy() {
        sampleRate = 0;
        return 0;
    }

    /** Copies len bytes of in to out. */
    public int NoiseReductionDispose(byte[] in, int len, byte[] out) {
        if (in == null || out == null || len < 0) return -1;
        int n = Math.min(len, Math.min(in.length, out.length));
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    /** Subscribe key for a device: 8 upper-case hex chars of the MD5 of its id ("" for no id). */
    public String gzPushKey(String cameraId) {
        if (cameraId == null || cameraId.length() == 0) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(cameraId.trim().toUpperCase().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) sb.append(String.format("%02X", d[i]));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
