/*
 * Deletes a consumer instance from a Kafka REST proxy on the server's port 8082 by sending a
 * DELETE to /consumers/{dom}/instances/{dom}. excute stores the callback and starts a private
 * thread, which can happen only once per object. The result is posted to a Handler bound to the
 * constructing thread, where onSucess receives "200" or onError receives the failure.
 */
package com.sytalia.gzcamera.kafka;

import android.os.Handler;

import com.sytalia.gzcamera.GzApplication;

import java.net.HttpURLConnection;
import java.net.URL;

public class testLogin3 implements Runnable {
    private  String mUrl = "http://broker.example:8082/consumers/";
    private final String mUrl2 = "/instances/";
    /**
     * One thread per object means each instance can send only one delete.
     */
    private final Thread mThread = new Thread(this);
    private final Handler mHandler = new Handler();
    String dom;


    private Callback mCallback;


    public testLogin3(String dom) {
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
            String u = mUrl + dom + mUrl2 +dom; //拼接
            URL url1 = new URL(u);
            final HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("DELETE"); // 设置请求方式
            connection.setRequestProperty("Content-Type", "application/vnd.kafka.v2+json");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true); // 表示向服务器写数据
            connection.setDoInput(true);
            connection.connect();
            // No body is written. Reading the code sends the DELETE and waits up to the 5 second
            // read timeout.
            final int responseCode = connection.getResponseCode();
            // A successful delete usually answers 204 No Content; both 204 and 200 are treated as
            // success.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == 204) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onSucess("200");
                    }
                });
                connection.disconnect(); // 将Http连接关闭掉
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError(new Exception("response code " + responseCode));
                    }
                });
            }


        } catch (Exception e) {
            // Any exception, such as a malformed URL or a timeout, is forwarded to onError on the
            // Handler thread.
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
