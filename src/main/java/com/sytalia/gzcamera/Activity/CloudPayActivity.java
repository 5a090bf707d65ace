/*
 * Shows a payment page in a WebView for one cloud storage order and closes itself when the payment
 * result arrives. The order id, camera id, amount and an optional page URL come from the launching
 * intent. initListener registers for SDK messages and asks for the order's pay status, and
 * initData loads the page and exposes the order values to its script. A "pushpayinfo" message ends
 * the activity with a toast, and onDestroy drops the order subscription.
 */
package com.sytalia.gzcamera.Activity;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.mqtt.MqttRequest;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPayActivity extends BaseActivity implements MessageCallBack, LogCallBack {


    private WebView webView;
    private String pay_money;
    private String pay_name;
    private String pay_number;
    private String orderid;
    private String url;
    private TextView textView1;

    @Override
    public void initView() {

        if (getIntent() != null) {
            pay_name = getIntent().getStringExtra("cameraid");
            orderid = getIntent().getStringExtra("orderid");
            // The double extra becomes text by concatenation, so 19.9 gives "19.9" and a missing
            // extra gives "0.0".
            pay_money = getIntent().getDoubleExtra("pay_money", 0) + "";
            // pay_number is read from the same "orderid" extra as orderid, so the page's getNumber
            // call returns the order id.
            pay_number = getIntent().getStringExtra("orderid");
            url = getIntent().getStringExtra("url");
        }

        textView1 = (TextView) findView(R.id.textView1);
        webView = (WebView) findView(R.id.web);


    }

    @Override
    public void initListener() {
        GzUtils.setMessageCallBack(this);
        // The callback is set first so that a reply to this status request is routed to
        // setMessage.
        GzUtils.devicePayStatus(orderid);
    }

    @Override
    public void initData() {
        textView1.setText(R.string.to_pay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // A URL extra selects that page and swaps the title to the protocol text; without one, the
        // cloud payment help address from resources is loaded and the to_pay title set above
        // stays.
        if (url != null) {
            webView.loadUrl(url);
            textView1.setText(R.string.user_protocol);
        } else {
            webView.loadUrl(getResources().getString(R.string.url_help_cloud_pay));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        //设置webview的布局方式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置网页是否适应手机的宽度方法一
        webView.getSettings().setLoadWithOverviewMode(true);
        //方法二
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setUseWideViewPort(true);//opera的移动页面呈现方式
        webView.getSettings().setBuiltInZoomControls(true);
        // Cookies are removed and synced on each entry, so the page never starts with cookies from
        // an earlier visit.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        //向JS提供本地方法
        webView.addJavascriptInterface(new RedJavascriptInterface(), "pay");


    }

    public Float convertToFloat(Double di) {
        return di == null ? null : di.floatValue();
    }


    @Override
    public void setMessage(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("cmd")) {
                if (jsonObject.has("statuscode")) {
                    String cmd = jsonObject.get("cmd").toString();
                    // Only pushpayinfo commands carrying a statuscode are acted on. The code is
                    // compared as text, so a numeric 200 and the string "200" both count as
                    // success, and any other code still closes the page after the failure toast.
                    if (cmd.equals("pushpayinfo")) {
                        //得到支付结果
                        if ((jsonObject.get("statuscode") + "").equals("200")) {
                            Toast.makeText(this, R.string.pay_payment_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, R.string.pay_payment_failure, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String str) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the order id through MqttRequest whenever the activity is destroyed,
        // whatever the payment outcome.
        MqttRequest.unsubscribeOrderID(orderid);

    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_cloud_pay_layout;
    }

    public void onEventMainThread(EventBean bean) {

    }


    /**
     * Registered under the JavaScript name "pay", so page script calls pay.getNumber(),
     * pay.getName() and pay.getMoney() to read the order, and pay.closeActivity() to leave.
     * getName returns the camera id from the intent.
     */
    public final class RedJavascriptInterface {
        public RedJavascriptInterface() {
        }

        @JavascriptInterface
        public String getNumber() {
            return pay_number;
        }

        @JavascriptInterface
        public String getName() {
            return pay_name;
        }

        @JavascriptInterface
        public String getMoney() {
            return pay_money;
        }

        @JavascriptInterface
        public void closeActivity() {
            finish();
        }
    }
}
