/*
 * Performs a fixed HTTP exchange with a hard-coded endpoint on a worker thread and extracts a
 * session id from the reply, delivering it through a callback on the Handler's thread. It follows
 * the same construct, excute, run sequence as the device login: the Handler binds at construction,
 * and excute stores the callback and starts the one-shot thread. The stored username and password
 * are never sent; the request body is a constant.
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
public class testLogin implements Runnable {
    private final Thread mThread;
    private final Handler mHandler;
    private final String cmd = "login";
    private final String mUrl = "http://203.0.113.29:8082/topics/123";

    private String username;
    private String password;

    private Callback mCallback;

    public testLogin(String username, String password) {
        this.username = username;
        this.password = password;
        mThread = new Thread(this);
        // The constructing thread needs a Looper; callbacks run on that thread.
        mHandler = new Handler();
    }

    /**
     * The callback must be non-null, since every posted runnable calls it directly, and the Thread
     * starts only once, so a second call throws IllegalThreadStateException.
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
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/vnd.kafka.v2+json");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();

            JSONObject jsonObject = new JSONObject();
            // The empty JSONObject is only logged, as {}; what goes out is the literal topics body
            // written below.
            OutputStream outputStream = conn.getOutputStream();
            Log.i("==>", "===========jsonObject.toString()=" + jsonObject.toString());
            outputStream.write(("{\"topics\":[\"123\"]}").getBytes());
            outputStream.flush();
            outputStream.close();

            final int responseCode = conn.getResponseCode();
            // Anything but 200 posts onError with the code and returns without reading the body.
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

            Log.i("==>", "===========sb.toString()=" + sb.toString());
            JSONObject jsonObject1 = new JSONObject(sb.toString());
            // The data member is read as text and reparsed, so a nested object and a JSON string
            // both work: {"data":{"sessionid":7}} yields "7", while a missing sessionid throws
            // into the catch and reports onError.
            String optString = jsonObject1.optString("data");
            final String sessionid = "" + new JSONObject(optString).get("sessionid");

            Log.i("==>", "===========sb.toString()sessionid=" + sessionid);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("==>", "===========sb.toString()sessionid2222222222=" + sessionid);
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
