/*
 * Sends pricing and payment requests as HTTP POSTs to the server at g_AIServerAddress and returns
 * the raw response text. Access-code checks are passed straight to AiPNSDK. Every HTTP call blocks
 * and returns null on a non-200 status or any exception. Android does not allow network calls on
 * the main thread, so callers must run them on another thread and check for null.
 */
package com.AlbeLio;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AiPNAIInfoManager{
    private final static AiPNAIInfoManager aiPNAIInfoManager = new AiPNAIInfoManager();
    private final static String TAG = "AiPNAIInfoManager";

    /**
     * Public settings that are read at call time. g_CID and g_CKey go into the PayPal check
     * request, g_omeid into the price request, and g_AIServerAddress is the start of every URL.
     */
    public static String g_CID = "YOUR_CID";
    public static String g_CKey = "YOUR_CKEY";
    public static String g_omeid = "CS";
    public static String g_AIServerAddress = "http://pay.aipn.example/myPay";

    public static AiPNAIInfoManager getInstance(){
        return aiPNAIInfoManager;
    }

    public String accodeCheckDID(String did, String cid, String ckey) {

        // Comes straight from the SDK; no HTTP request is made here.
        String result = AiPNSDK.getInstance().accodeCheckDID(did, cid, ckey);
        return result;
    }

    public String accodeCheckHistoryForDID(String did,String cid, String ckey){
        String result = AiPNSDK.getInstance().accodeCheckHistoryForDID(did, cid, ckey);
        return result;
    }

    //Get payment information from the server
    public String getPriceSets(){
        String url = g_AIServerAddress + "/priceSet/api/getPriceSets";
        // With g_omeid set to "CS", the body becomes omeid=CS.
        String requestBody = String.format("omeid=%s",g_omeid);
        String result = httpRequestPost(url, requestBody);

        return result;
    }

    public String createWeixinPayUrlByPriceId(int priceId, String deviceId, String customerKey, String customerID, boolean isActiveNow){
        String url = g_AIServerAddress + "/wxPay/api/wxPayRequest";
        // activeNow is sent as 1 or 0. For priceId 5 with isActiveNow true, the body starts
        // priceSetId=5 and ends activeNow=1. customerId comes before customerKey in the body, even
        // though the parameters arrive in the other order.
        String filedsString = isActiveNow ? "1" : "0";
        String requestBody = String.format("priceSetId=%s&deviceId=%s&customerId=%s&customerKey=%s&activeNow=%s",
                priceId,deviceId,customerID, customerKey, filedsString);
        String result = httpRequestPost(url, requestBody);
        return result;
    }

    public String createAliPayUrlByPriceId(int priceId, String deviceId, String customerKey, String customerID, boolean isActiveNow){
        String url = g_AIServerAddress + "/aliPay/api/aliPayRequest";
        String filedsString = isActiveNow ? "1" : "0";
        String requestBody = String.format("priceSetId=%s&deviceId=%s&customerId=%s&customerKey=%s&activeNow=%s",
                priceId,deviceId,customerID, customerKey, filedsString);
        String result = httpRequestPost(url, requestBody);
        return result;
    }

    public String createPaypalPayUrlByPriceId(int priceId){
        String url = g_AIServerAddress + "/palPay/api/createOrder";
        String requestBody = "?priceSetId=" + priceId;
        String result = httpRequestPost(url, requestBody);

        return result;
    }

    public String reportPayPalResultWithPaymentId(String paymentId, String orderNo,int envType,String deviceId, boolean isActiveNow){

        String url = g_AIServerAddress + "/palPay/api/checkOrder";
        String filedsString = isActiveNow ? "1" : "0";
        // The customer id and key come from the static g_CID and g_CKey, not from parameters.
        // envType is written as decimal text.
        String requestBody = String.format("?deviceId=%s&orderNo=%s&paymentId=%s&envType=%s&customerId=%s&customerKey=%s&activeNow=%s",
                deviceId,orderNo, paymentId, envType, g_CID,g_CKey, filedsString);
        Log.d("AiPNAIInfoManager","reportPayPalResultWithPaymentId:" + url);
        String result = httpRequestPost(url, requestBody);
        return result;
    }

    /**
     * Uses a 30-second connect timeout and no read timeout; the body bytes use the platform
     * default charset. Only a 200 response returns the decoded body.
     */
    private String httpRequestPost(String requestURL, String requestBody) {

        try {

            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            OutputStream os = conn.getOutputStream();
            os.write(requestBody.getBytes());
            os.close();

            int resCode = conn.getResponseCode();
            // Any other status falls through to disconnect and null, so callers cannot tell an
            // HTTP error from a network exception.
            if (resCode == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = conn.getInputStream();
                String result = streamToString(inputStream);
                return result;
            }
            conn.disconnect();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }

        return null;
    }

    /**
     * Returns the body on a 200 response and null otherwise, with a 10-second connect timeout.
     */
    private String httpRequestGet(String requestURL) {

        StringBuffer requestBody = new StringBuffer(requestURL);

        try {

            String urlPath = requestBody.toString();
            byte[] postData = urlPath.getBytes();

            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            // The Content-Length is the byte length of the URL string, which is also the data
            // written out below.
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);

            OutputStream dataWriter = conn.getOutputStream();
            // 将参数输出到连接
            dataWriter.write(postData);
            dataWriter.close();

            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = conn.getInputStream();
                String result = streamToString(inputStream);
                return result;
            }
            conn.disconnect();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        return null;

    }

    /**
     * Reads 1024-byte chunks until read returns -1, closes the stream, and decodes the bytes with
     * the platform default charset. Returns null if reading fails.
     */
    private String streamToString(InputStream inputStream) {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            inputStream.close();

            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
}
