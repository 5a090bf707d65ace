/*
 * Filters Handler messages for one request: each msg.obj is parsed as JSON and, when its msgid
 * matches the one given to setRequestCallBack, is routed to succeed or fail by its statuscode.
 */
package com.sytalia.gzcamera.Utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHanler extends Handler {
    private RequestCallBack requestCallBack;
    private String msgid;

    /**
     * Must be called before a matching message arrives, since handleMessage calls the callback
     * without a null check; returns this for chaining.
     */
    public RequestHanler setRequestCallBack(String msgid, RequestCallBack requestCallBack) {
        this.requestCallBack = requestCallBack;
        this.msgid = msgid;
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj + "");
                // Because equals compares the parsed value, a numeric msgid never matches the
                // String id.
                if (json.has("msgid") && json.get("msgid").equals(msgid)) {
                    if (json.has("statuscode")) {
                        // Comparing the text form accepts both 200 and "200"; a reply with no
                        // statuscode triggers no callback.
                        if ((json.get("statuscode") + "").equals("200")) {
                            if (json.has("data")) {
                                String result = json.get("data").toString();
                                requestCallBack.succeed(result);
                            } else {
                                requestCallBack.succeed("");

                            }
                        } else {
                            requestCallBack.fail();
                        }
                    }

                }
            } catch (JSONException e) {
                // Non-JSON messages are dropped with a stack trace and no callback.
                e.printStackTrace();
            }

        }
    }

    public interface RequestCallBack {
        void succeed(String data);

        void fail();
    }

}
