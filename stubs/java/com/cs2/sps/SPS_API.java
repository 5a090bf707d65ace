// Stand-in for the native CS2 SPS library (SPS_API JNI wrapper), which is not available here:
// answers the AiPN SPS commands from in-memory state (subscriptions "DID:CH" per DPS token, push
// switch per token; a DID not of the form PREFIX-serial-CHECK is refused with -104). Replies are
// written 0-terminated into outBuf; the return value is 0 when a reply was written.
package com.cs2.sps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SPS_API {
    public static final int ERROR_SPS_NotInitialized = -1;
    public static final int ERROR_SPS_InvalidParameter = -5;
    public static final int ERROR_SPS_BufferTooSmall = -6;

    private static final Object lock = new Object();
    private static boolean initialized;
    /** token -> ("DID:CH" -> subscribe key), in subscription order */
    private static final Map<String, Map<String, String>> subs = new HashMap<>();
    /** token -> push enabled */
    private static final Map<String, Boolean> push = new HashMap<>();

    public static String CS2_SPS_GetAPIVersion(Object unused) {
        return "1.0.0.0";
    }

    public static int CS2_SPS_Initialize() {
        synchronized (lock) {
            if (initialized) return -2;
            initialized = true;
            return 0;
        }
    }

    public static int CS2_SPS_DeInitialize() {
        synchronized (lock) {
            if (!initialized) return ERROR_SPS_NotInitialized;
            initialized = false;
            return 0;
        }
    }

    /** Host side: tokens subscribed to DID (any channel) whose push switch is on. */
    public static List<String> pushTokensFor(String did) {
        List<String> out = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<String, Map<String, String>> e : subs.entrySet()) {
                if (!isPushOn(e.getKey())) continue;
                for (String key : e.getValue().keySet()) {
                    if (key.startsWith(did + ":")) { out.add(e.getKey()); break; }
                }
            }
        }
        return out;
    }

    private static boolean isPushOn(String token) {
        Boolean on = push.get(token);
        return on == null || on;
    }

    public static int CS2_SPS_Upload(String spsInfo, String auth, String DID, String clientRespond, int reserved,
                                     String cmdRequest, String ip, String server, int nodeSel,
                                     byte[] outBuf, int outBufSize) {
        if (outBuf == null || outBufSize <= 0 || auth == null || auth.length() == 0
                || DID == null || DID.length() == 0 || cmdRequest == null) {
            return ERROR_SPS_InvalidParameter;
        }
        String reply;
        synchronized (lock) {
            if (!initialized) return ERROR_SPS_NotInitialized;
            try {
                reply = answer(DID, new JSONObject(cmdRequest));
            } catch (Exception e) {
                return ERROR_SPS_InvalidParameter;
            }
        }
        byte[] b = reply.getBytes();
        int n = Math.min(outBuf.length, outBufSize);
        if (b.length + 1 > n) return ERROR_SPS_BufferTooSmall;
        System.arraycopy(b, 0, outBuf, 0, b.length);
        outBuf[b.length] = 0;
        return 0;
    }

    private static String answer(String DID, JSONObject cmd) throws Exception {
        String act = cmd.optString("ACT");
        if (act.equals("GetServerInfo")) {
            int n = 0;
            for (Map<String, String> m : subs.values())
                for (String key : m.keySet()) if (key.startsWith(DID + ":")) n++;
            return "3CSInfo=3CS-" + DID + "&SPS=SPS-" + DID + "&Subs=" + n;
        }
        JSONObject r = new JSONObject();
        String token = cmd.optString("Token");
        if (token.length() == 0) return r.put("RET", -101).put("Desc", "Invalid token").toString();
        Map<String, String> mine = subs.get(token);
        if (mine == null) subs.put(token, mine = new LinkedHashMap<>());
        String did = cmd.optString("DID");
        String ch = did + ":" + cmd.optInt("CH", 0);
        switch (act) {
            case "Subscribe":
                if (did.length() == 0) return r.put("RET", -108).put("Desc", "Invalid DID").toString();
                // a CS2 DID reads PREFIX-serial-CHECK, e.g. PPCS-014136-WSXYB
                if (!did.matches("[A-Z]{1,8}-[0-9]{6,9}-[A-Z]{5}")) {
                    return r.put("RET", -104).put("Desc", "DID check failed").toString();
                }
                String key = cmd.optString("SubKey");
                if (key.length() == 0) return r.put("RET", -116).put("Desc", "Invalid SubKey").toString();
                mine.put(ch, key);
                break;
            case "UnSubscribe":
                if (did.length() == 0) return r.put("RET", -108).put("Desc", "Invalid DID").toString();
                mine.remove(ch);
                break;
            case "EnablePush":
            case "DisablePush":
                push.put(token, act.equals("EnablePush"));
                break;
            case "CheckPush":
                r.put("PushStatus", isPushOn(token) ? 1 : 0);
                break;
            case "ChkSubscribe":
                if (mine.isEmpty()) return r.put("RET", -113).put("Desc", "No subscription").toString();
                JSONArray arr = new JSONArray();
                for (String s : mine.keySet()) arr.put(s);
                r.put("Subs", arr);
                break;
            case "ResetBadge":
                break;
            default:
                return r.put("RET", -100).put("Desc", "Unknown ACT " + act).toString();
        }
        return r.put("RET", 1).toString();
    }
}
