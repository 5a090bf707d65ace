/*
 * Sends new WiFi credentials to the device on a background thread, authenticated by a session id
 * obtained earlier, and reports the outcome through a callback on the Handler's thread. The
 * constructor captures ssid, password and session id and binds the Handler; excute stores the
 * callback and starts the single-use thread; run posts one JSON request and judges the outcome
 * only by the status code, never by the reply body.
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
 * 配置WiFi
 */
public class DevSetWiFi implements Runnable {

    private final Thread mThread;
    private final Handler mHandler;
    private final String cmd = "setwifiinfo";
    // The camera hotspot's address; the system property "gzsdk.ap.url" points it elsewhere (tests).
    private final String mUrl = System.getProperty("gzsdk.ap.url", "http://192.168.10.1:8564");
    private int wifikeytype = 3;
    private String sessionid;
    private String ssid;
    private String password;
    private Callback mCallback;

    public DevSetWiFi(String ssid, String password, String sessionid) {
        this.ssid = ssid;
        this.password = password;
        this.sessionid = sessionid;
        mThread = new Thread(this);
        // The Handler is tied to the constructing thread's Looper, which must exist; callbacks are
        // delivered on that thread.
        mHandler = new Handler();
    }

    /**
     * Starts the one Thread made in the constructor, so an instance can send only once; a repeat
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
            jsonObject.put("msgid", "setwifiinfo");
            // Unlike the login request, the session id sits at the top level of the message, next
            // to cmd, rather than inside data.
            jsonObject.put("sessionid", sessionid);

            JSONObject jsondata = new JSONObject();
            jsondata.put("ssid", ssid);
            jsondata.put("password", password);
            // Only an exactly empty password selects key type 1; any other value selects 3,
            // including null, which "".equals rejects.
            if ("".equals(password)) {
                wifikeytype = 1;
            } else {
                wifikeytype = 3;
            }
            jsondata.put("wifikeytype", wifikeytype);

            jsonObject.put("data", jsondata);

            OutputStream outputStream = conn.getOutputStream();
            Log.i("==>", "===========11111111111111111111111111111111111111111111cmd=" + cmd);
            outputStream.write(jsonObject.toString().getBytes());
            outputStream.flush();
            outputStream.close();

            final int responseCode = conn.getResponseCode();
            // A non-200 status posts onError carrying the code and returns before the body is
            // read.
            if (responseCode != 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each posted runnable checks mCallback for null, so excute with a null
                        // callback still sends the request and simply drops the result.
                        if (mCallback != null) {
                            mCallback.onError(new Exception("response code " + responseCode));
                        }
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

            Log.i("==>", "===========1111111111111111111111111111111111111111111111111111111sb.toString()=" + sb.toString());

            // Success is reported once the status is 200 and the body has been read, whatever the
            // body says, and the argument is always an empty string.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSucess("");
                    }
                }
            });

            inputStream.close();
            conn.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onError(e);
                    }
                }
            });
        }
    }

    public interface Callback {
        void onSucess(String resourcemgrid);

        void onError(Exception e);
    }
}
