/*
 * Creates a consumer instance through a Kafka REST proxy on the server's port 8082, using one
 * string as both group name and instance name. excute stores the callback and starts the object's
 * own thread. run POSTs the instance settings as JSON to /consumers/{name} and posts the result to
 * the Handler, so the callback runs on the constructing thread. The settings ask for JSON records,
 * reading from the latest offset, with auto commit on.
 */
package com.sytalia.gzcamera.kafka;

import android.os.Handler;
import android.util.Log;

import com.sytalia.gzcamera.GzApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class testLogin1 implements Runnable {
    private  String mUrl = "http://broker.example:8082/consumers/";
    String data="";
    /**
     * There is one thread per object, so each instance can be executed only once.
     */
    private final Thread mThread = new Thread(this);
    private final Handler mHandler = new Handler();
    private String random;

    private Callback mCallback;

    public testLogin1(String random) {
        this.random = random;
    }

    public void excute(Callback callback) {
        mCallback = callback;
        mThread.start();
    }

    @Override
    public void run() {
        try {
            mUrl = "http://"+ GzApplication.getInstance().getServerIp()+":8082/consumers/";

            URL url1 = new URL(mUrl+random);
            Log.i("==>","================MURL1="+mUrl+random);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("POST"); // 设置请求方式
            connection.setRequestProperty("Content-Type", "application/vnd.kafka.v2+json");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true); // 表示从服务器获取数据
            connection.setDoOutput(true); // 表示向服务器写数据
            connection.connect();
            // For name g1 the body holds name g1, format json, auto.offset.reset latest and
            // auto.commit.enable true.
            JSONObject jo = new JSONObject();
            jo.put("name",random);
            jo.put("format","json");
            jo.put("auto.offset.reset","latest");
            jo.put("auto.commit.enable",true);
            OutputStream out = connection.getOutputStream();
            Log.i("==>","===========jsonObject.toString()="+jo.toString());
            out.write(jo.toString().getBytes());
            out.flush();
            out.close();
            // Reading the response code sends the request and waits for the reply, bounded by the
            // 5 second read timeout.
            final int code = connection.getResponseCode();
            // 409 表示该消费者实例已存在，同样视为成功
            if (code == 200 || code ==409) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success always passes the fixed string 200, even when the real code was
                        // 409.
                        mCallback.onSucess("200");
                    }
                });
                connection.disconnect(); // 将Http连接关闭掉
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError(new Exception("response code " + code));
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions from any step, including a malformed URL or a timeout, end up in onError
            // on the Handler thread.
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
