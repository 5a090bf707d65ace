/*
 * Logs in to the device over HTTP on a worker thread and returns a session id through a callback.
 * The constructor stores the credentials and creates the thread and Handler, excute stores the
 * callback and starts the thread, and run sends one JSON request, parses the reply and posts the
 * result to the Handler's thread.
 */
package com.example.gzsdk.http;

import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 登录HTTP返回SessionId
 */
public class DevLogin implements Runnable {
    private final Thread mThread;
    private final Handler mHandler;
    private final String cmd = "login";
    // The camera hotspot's address; the system property "gzsdk.ap.url" points it elsewhere (tests).
    private final String mUrl = System.getProperty("gzsdk.ap.url", "http://192.168.10.1:8564");
    private String username;
    private String password;
    private Callback mCallback;

    public DevLogin(String username, String password) {
        this.username = username;
        this.password = password;
        mThread = new Thread(this);
        // new Handler() binds to the Looper of the constructing thread, so the constructor must
        // run on a thread that has one, such as the main thread; both callbacks later run there.
        mHandler = new Handler();
    }

    /**
     * The callback is set before start(), so the worker sees it, and it must be non-null because
     * every posted runnable calls it directly; the Thread can be started only once, so a second
     * call throws IllegalThreadStateException.
     */
    public void excute(Callback callback) {
        mCallback = callback;
        mThread.start();
    }

    @Override
    public void run() {
        try {
            URL mURL = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            jsonObject.put("method", "request");
            jsonObject.put("msgid", "login");

            JSONObject jsondata = new JSONObject();
            jsondata.put("username", username);
            jsondata.put("password", password);


            jsonObject.put("data", jsondata);

            OutputStream outputStream = conn.getOutputStream();
            Log.i("==>", "===========cmd=" + cmd);
            outputStream.write(jsonObject.toString().getBytes());
            outputStream.flush();
            outputStream.close();

            final int responseCode = conn.getResponseCode();
            // Any status other than 200 posts onError with the code, for example "response code
            // 401", and returns without reading the body.
            if (responseCode != 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError(new Exception("response code " + responseCode));
                    }
                });
                return;
            }
            InputStream inputStream = conn.getInputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            StringBuilder sb = new StringBuilder();
            while ((len = inputStream.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }

            JSONObject jsonObject1 = new JSONObject(sb.toString());
            // optString yields the data member as text whether it is a nested object or a JSON
            // string, so reparsing handles both: {"data":{"sessionid":42}} gives "42". A missing
            // data or sessionid makes the parse or get throw into the catch, which reports
            // onError.
            String optString = jsonObject1.optString("data");
            final String sessionid = "" + new JSONObject(optString).get("sessionid");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSucess(sessionid);
                }
            });

            inputStream.close();
            conn.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError(e);
                }
            });
        }
    }

    public interface Callback {
        void onSucess(String sessionid);

        void onError(Exception e);
    }
}
