// Stand-in for the vendor "gzcloud" G.711 codec (native), which is not available here: a plain
// Java G.711 A-law / u-law decoder to 16-bit little-endian PCM.
package com.inewcam.ieaglecam.gzcloud;

public class G711Engine {
    private static final G711Engine instance = new G711Engine();
    private short[] alaw, ulaw;

    public static G711Engine getG711Engine() {
        return instance;
    }

    public synchronized void initG711Engine() {
        if (alaw != null) return;
        short[] a = new short[256], u = new short[256];
        for (int i = 0; i < 256; i++) {
            int v = i ^ 0x55;                      // A-law
            int t = (v & 0x0F) << 4, seg = (v & 0x70) >> 4;
            t = seg == 0 ? t + 8 : seg == 1 ? t + 0x108 : (t + 0x108) << (seg - 1);
            a[i] = (short) ((v & 0x80) != 0 ? t : -t);
            v = ~i & 0xFF;                         // u-law
            t = (((v & 0x0F) << 3) + 0x84) << ((v & 0x70) >> 4);
            u[i] = (short) ((v & 0x80) != 0 ? 0x84 - t : t - 0x84);
        }
        alaw = a;
        ulaw = u;
    }

    /** A-law bytes -> 16-bit little-endian PCM (2 bytes per sample). */
    public byte[] alaw2pcm(byte[] in, int len) {
        initG711Engine();
        return decode(alaw, in, len);
    }

    /** u-law bytes -> 16-bit little-endian PCM (2 bytes per sample). */
    public byte[] ulaw2pcm(byte[] in, int len) {
        initG711Engine();
        return decode(ulaw, in, len);
    }

    private static byte[] decode(short[] table, byte[] in, int len) {
        byte[] out = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            short s = table[in[i] & 0xFF];
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
