/*
 * Subscribes an existing consumer instance to a list of topics through a Kafka REST proxy on port
 * 8082 of the application's server. The caller passes one name and the topic names. The name is
 * used both as the consumer group and as the instance id. excute stores the callback and starts a
 * private thread. run builds the URL, POSTs a body of the form {"topics":[...]} and posts the
 * outcome to the Handler, so the callback methods run on the thread that built the object.
 */
package com.sytalia.gzcamera.kafka;

import android.os.Handler;
import android.util.Log;

import com.sytalia.gzcamera.GzApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class testLogin01 implements Runnable {
    private  String mUrl1 = "http://broker.example:8082/consumers/";
    private final String mUrl2 = "/subscription";
    private final String mUrl3 = "/instances/";
    /**
     * The thread belongs to this object, so excute can run once per instance; a second start
     * throws IllegalThreadStateException.
     */
    private final Thread mThread = new Thread(this);
    /**
     * The Handler takes the Looper of the constructing thread, so the object must be built on a
     * thread that has one, such as the main thread; every callback is delivered there.
     */
    private final Handler mHandler = new Handler();


    private Callback mCallback;

    private String random;
    private List<String> list;

    public testLogin01(String s, List<String> list) {
        random = s;
        this.list = list;
    }

    public void excute(Callback callback) {
        mCallback = callback;
        mThread.start();
    }

    @Override
    public void run() {
        try {

            mUrl1 = "http://"+ GzApplication.getInstance().getServerIp()+":8082/consumers/";
            String u = mUrl1 + random + mUrl3 + random + mUrl2; //拼接

            URL url = new URL(u);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/vnd.kafka.v2+json");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true); // 表示从服务器获取数据
            connection.setDoOutput(true); // 表示向服务器写数据

            connection.connect();
            JSONArray jsonArray  =new JSONArray();
            // An empty list still sends {"topics":[]}; a null list throws here and is reported
            // through onError.
            for(String s : list){
                jsonArray.put(s);
            }
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("topics",jsonArray);

            OutputStream out = connection.getOutputStream();
            Log.i("==>","===========jsonObject.toString()="+jsonObject.toString());
            // getBytes encodes with the platform default charset.
            out.write(jsonObject.toString().getBytes());
            out.flush();
            out.close();
            int code = connection.getResponseCode();
            // Both 200 and 204 No Content count as success, and onSucess then receives an empty
            // string.
            if (code == 200 ||code ==204) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onSucess("");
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
            // Any failure, such as a malformed URL, a refused connection, a 5 second timeout or a
            // JSON error, reaches the caller through onError on the Handler thread.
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
