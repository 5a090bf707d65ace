/*
 * Fetches pending records for a consumer instance from a Kafka REST proxy on port 8082 of the
 * server and hands the raw response body to the caller. excute starts the object's private thread,
 * and run sends a GET to /consumers/{dom}/instances/{dom}/records. On HTTP 200 it reads the whole
 * body into the data field and posts onSucess with that text. Otherwise it posts onError with the
 * code or the exception. Callbacks run on the thread whose Looper the Handler captured at
 * construction.
 */
package com.sytalia.gzcamera.kafka;

import android.os.Handler;
import android.util.Log;

import com.sytalia.gzcamera.GzApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class testLogin2 implements Runnable {
    private  String mUrl = "http://broker.example:8082/consumers/";
    private  String mUrl2 = "/records";
    private  String mUrl3 = "/instances/";
    String data="";
    /**
     * The thread is started once per object, so each instance performs a single fetch.
     */
    private final Thread mThread = new Thread(this);
    private final Handler mHandler = new Handler();
    /**
     * dom is used as both the group name and the instance name in the path.
     */
    String dom;


    private Callback mCallback;


    public testLogin2(String dom) {
        this.dom = dom;
    }

    public void excute(Callback callback) {
        mCallback = callback;
        mThread.start();
    }

    @Override
    public void run() {
        try {
            mUrl = "http://"+ GzApplication.getInstance().getServerIp()+":8082/consumers/";
            String u = mUrl + dom + mUrl3 +dom+mUrl2; //拼接
            URL url1 = new URL(u);

            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // This Accept type asks for JSON embedded records, matching the json format used when
            // a consumer instance is created.
            connection.setRequestProperty("Accept", "application/vnd.kafka.json.v2+json");
            connection.connect();
            final int responseCode = connection.getResponseCode();
            Log.i("==>", "-----------------------------------------" + responseCode);
            // Only a 200 reply has its body read. Any other code goes to onError with the code in
            // the message.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                StringBuilder sb = new StringBuilder();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len = 0;
                byte[] bytes = new byte[1024];
                // Chunks are collected as bytes and decoded once with the platform charset, so a
                // multi-byte character split across the 1024-byte boundary stays whole.
                while ((len = inputStream.read(bytes)) != -1) {
                    out.write(bytes, 0, len);
                }
                sb.append(out.toString());
                // The text is kept in a field so the Runnable posted below can read it after run
                // has moved on.
                data = sb.toString();
                Log.i("==>","===========sb.toString()="+sb.toString());

                // The callback is posted before the stream is closed. data is already complete at
                // this point, so the order does not change what the caller receives.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onSucess(data);
                    }
                });
                //关闭
                inputStream.close();
                connection.disconnect();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError(new Exception("response code " + responseCode));
                    }
                });
            }


        } catch (Exception e) {
            // Read timeouts of 5 seconds, connection failures and stream errors all arrive here
            // and are passed to onError on the Handler thread.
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
        void onError(Exception e);

        void onSucess(String jo);
    }



}
