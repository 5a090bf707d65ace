// Stand-in for the native CS2 DPS push library (DPS_API JNI wrapper), which is not available here:
// an in-memory push channel. The host queues a notification for a token with pushNotify; the
// app's DPS_Service receives it through DPS_RecvNotify as JSON {title, content, custom_content}.
package com.torbemex.ppcs_api;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DPS_API {
    public static final int ERROR_DPS_Successful = 0;
    public static final int ERROR_DPS_NotInitialized = -1;
    public static final int ERROR_DPS_AlreadyInitialized = -2;
    public static final int ERROR_DPS_TimeOut = -3;
    public static final int ERROR_DPS_InvalidParameter = -5;

    private static final Object lock = new Object();
    private static volatile boolean initialized;
    private static volatile long lastAlive;
    private static String token;
    private static final Map<String, LinkedBlockingQueue<byte[]>> queues = new ConcurrentHashMap<>();

    private static LinkedBlockingQueue<byte[]> queue(String token) {
        LinkedBlockingQueue<byte[]> q = queues.get(token);
        if (q == null) {
            queues.putIfAbsent(token, new LinkedBlockingQueue<byte[]>());
            q = queues.get(token);
        }
        return q;
    }

    /** Host side: a push notification for the app holding this token. */
    public static void pushNotify(String token, String title, String content, String customContent) {
        try {
            JSONObject j = new JSONObject();
            j.put("title", title).put("content", content).put("custom_content", customContent);
            queue(token).add(j.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String DPS_GetAPIVersion(Object unused) {
        return "1.0.0.0";
    }

    public static int DPS_Initialize(String server, int port, String key, int reserved) {
        synchronized (lock) {
            if (initialized) return ERROR_DPS_AlreadyInitialized;
            if (server == null || key == null || port <= 0) return ERROR_DPS_InvalidParameter;
            initialized = true;
            lastAlive = System.currentTimeMillis();
            return ERROR_DPS_Successful;
        }
    }

    public static int DPS_DeInitialize() {
        synchronized (lock) {
            if (!initialized) return ERROR_DPS_NotInitialized;
            initialized = false;
            return ERROR_DPS_Successful;
        }
    }

    /** Writes this app's token (32 hex chars, same for the whole process) 0-terminated into buf. */
    public static int DPS_TokenAcquire(byte[] buf, int size) {
        synchronized (lock) {
            if (!initialized) return ERROR_DPS_NotInitialized;
            if (buf == null || size < 33 || buf.length < 33) return ERROR_DPS_InvalidParameter;
            if (token == null) token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            byte[] t = token.getBytes();
            System.arraycopy(t, 0, buf, 0, t.length);
            buf[t.length] = 0;
            return ERROR_DPS_Successful;
        }
    }

    /**
     * Waits up to timeoutMs for a notification for token: returns its length (also in len[0]) with
     * the bytes in buf, ERROR_DPS_TimeOut when none came, ERROR_DPS_NotInitialized when not
     * initialised or de-initialised while waiting.
     */
    public static int DPS_RecvNotify(String token, byte[] buf, int[] len, int timeoutMs) {
        if (token == null || token.length() == 0 || buf == null || len == null || len.length == 0) {
            return ERROR_DPS_InvalidParameter;
        }
        if (!initialized) return ERROR_DPS_NotInitialized;
        LinkedBlockingQueue<byte[]> q = queue(token);
        long end = System.currentTimeMillis() + Math.max(0, timeoutMs);
        try {
            while (true) {
                lastAlive = System.currentTimeMillis();
                long left = end - lastAlive;
                byte[] msg = q.poll(Math.max(0, Math.min(left, 500)), TimeUnit.MILLISECONDS);
                if (msg != null) {
                    int n = Math.min(msg.length, Math.min(buf.length, len[0] > 0 ? len[0] : buf.length));
                    System.arraycopy(msg, 0, buf, 0, n);
                    len[0] = n;
                    return n;
                }
                if (!initialized) return ERROR_DPS_NotInitialized;
                if (System.currentTimeMillis() >= end) return ERROR_DPS_TimeOut;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ERROR_DPS_TimeOut;
        }
    }

    /** Seconds since the push channel was last alive (last Initialize or receive call). */
    public static int DPS_GetLastAliveTime(int[] secs) {
        if (!initialized) return ERROR_DPS_NotInitialized;
        if (secs == null || secs.length == 0) return ERROR_DPS_InvalidParameter;
        secs[0] = (int) ((System.currentTimeMillis() - lastAlive) / 1000);
        return ERROR_DPS_Successful;
    }
}
