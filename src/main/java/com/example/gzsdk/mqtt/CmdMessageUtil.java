/*
 * Handles device replies for the getrecordname command and turns batches of record file names into
 * summary messages for a single static MessageCallBack. isRecordName parses a reply and either
 * forwards it as is or passes its recordname array to getfilenames. getfilenames gathers names
 * across 24 calls in static fields, sends a one-name getfilenamefirst preview early in each cycle
 * and a full getfilenames list at the end. All state is static and shared by every caller, and
 * inItRecordNames resets a cycle.
 */
package com.example.gzsdk.mqtt;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdMessageUtil {
    private static final String TAG = "Mqtt";
    private static CmdMessageUtil instance;
    /**
     * filenames, cost and sendFileNameFirst hold the state of one aggregation cycle: the names
     * gathered so far, how many batches have been handled (0 to 23), and whether the preview has
     * been sent.
     */
    private static List<String> filenames = new ArrayList<>();
    private static int cost = 0;
    private static boolean sendFileNameFirst = false;
    /**
     * Nothing is delivered while this is null, because sendMessge drops the message.
     */
    private static MessageCallBack iMessageCallBack;

    public static void setMessageCallBack(MessageCallBack iMessageCallBack) {
        CmdMessageUtil.iMessageCallBack = iMessageCallBack;
    }

    /**
     * The get calls throw JSONException when the key is missing, and appending "" turns any value
     * into text, so a numeric 200 and a string "200" both equal "200".
     */
    private String getCmd(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("cmd")+"";
    }

    private static String getMsgid(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("msgid")+"";
    }


    private static String getStatusCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.get("statuscode")+"";
    }

    /**
     * 判断是否是录像信息，并解析
     */
    public static boolean isRecordName(String cmd, String mes) {

        // The method returns true for every getrecordname reply, even when parsing throws and the
        // exception is only printed, so the caller can treat the command as consumed.
        if (cmd.equals("getrecordname")) {
            try {
                JSONObject jsonObject = new JSONObject(mes);
                String msgid = getMsgid(jsonObject);
                // getrecordinginfo replies bypass aggregation and are forwarded unchanged.
                if (msgid.equals("getrecordinginfo")) {
                    sendMessge(mes);
                } else {
                    String statusCode = getStatusCode(jsonObject);
                    // This class checks the "statuscode" key, and replies with any other code are
                    // dropped without notice.
                    if (statusCode.equals("200")) {
                        if (jsonObject.has("data")) {
                            // data is read as text and parsed again, which works whether it
                            // arrives as a nested object or as a JSON string, and getJSONArray
                            // throws when recordname is absent.
                            String data = jsonObject.get("data") + "";
                            JSONObject jsonObject1 = new JSONObject(data);
                            JSONArray recordname = jsonObject1.getJSONArray("recordname");
                            getfilenames(recordname);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static void sendMessge(String messge) {
        // A message sent before a callback is registered is lost and not queued.
        if (iMessageCallBack != null) {
            iMessageCallBack.setMessage(messge);
        }
    }

    /**
     * Builds a one-entry recordname list under cmd and msgid getfilenamefirst with statuscode 200,
     * so a listener can show a first name before the full list arrives.
     */
    public static void sendFirst(String name) throws JSONException {
        JSONArray jsonArray_2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("filename", name);
        jsonArray_2.put(jsonObject2);

        JSONObject jo_2 = new JSONObject();
        jo_2.put("cmd", "getfilenamefirst");
        jo_2.put("msgid", "getfilenamefirst");
        JSONObject data_2 = new JSONObject();
        data_2.put("recordname", jsonArray_2);
        jo_2.put("data", data_2);
        jo_2.put("statuscode", 200);
        Log.i("==>", "==getfilenames=" + jo_2.toString());
        sendMessge(jo_2.toString());
    }

    /**
     * Example: with cost at 0, a batch of 3 names sends a preview of the third name and stores all
     * 3, and cost becomes 1. The 24th call, where cost is 23, stores its names and then sends them
     * all.
     */
    private static void getfilenames(JSONArray recordname) throws JSONException {
        if (cost < 24) {
            for (int i = 0; i < recordname.length(); i++) {
                JSONObject jsonObject3 = recordname.getJSONObject(i);
                // The preview fires on the last entry of the first non-empty batch in a cycle, and
                // the flag stops later batches from sending another one.
                if (i == recordname.length() - 1 && !sendFileNameFirst) {
                    sendFileNameFirst = true;
                    String name = jsonObject3.get("filename") + "";
                    sendFirst(name);
                }
                filenames.add(jsonObject3.get("filename") + "");
            }
            // Each name is wrapped again as a {"filename": name} object, so the summary has the
            // same shape as the device's recordname array.
            if (cost == 23) {
                JSONArray jsonArray = new JSONArray();
                for (String name : filenames) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("filename", name);
                    jsonArray.put(jsonObject2);
                }
                JSONObject jo = new JSONObject();
                jo.put("cmd", "getfilenames");
                jo.put("msgid", "getfilenames");
                JSONObject data = new JSONObject();
                data.put("recordname", jsonArray);
                jo.put("data", data);
                jo.put("statuscode", 200);
                Log.i("==>", "==getfilenames=" + jo.toString());
                sendMessge(jo.toString());
                // Setting -1 lets the cost++ below bring the counter back to 0 for the next cycle.
                cost = -1;
                filenames.clear();
                sendFileNameFirst = false;
            }
        }
        cost++;
    }

    /**
     * Resetting before a new listing starts at cost 0 with no names carried over. Without it,
     * names from an unfinished cycle would be merged into the next summary.
     */
    public static void inItRecordNames() {
        cost = 0;
        filenames.clear();
        sendFileNameFirst = false;
    }
}
