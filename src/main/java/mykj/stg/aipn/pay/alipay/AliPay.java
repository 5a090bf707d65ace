/*
 * Runs each pay call on a new background thread and turns the SDK result into one Message for the
 * caller's handler.
 */
package mykj.stg.aipn.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands the order string from the pay server to the Alipay SDK and reports back on the handler:
 * what 99 with a result String ("Success" in it only for a paid order), or what -1 on an error.
 */
public class AliPay {
    private static final String TAG = "AliPay";
    public static final int eMsgPayResult = 99;
    public static final int eMsgPayError = -1;
    /** Alipay resultStatus of a paid order */
    private static final String eStatusPaid = "9000";

    public void pay(final Activity activity, final String orderInfo, final Handler handler) {
        // With a null activity or handler the call returns at once and no message is ever sent.
        if (activity == null || handler == null) return;
        // PayTask blocks, so it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    String status = (result == null) ? null : result.get("resultStatus");
                    Log.d(TAG, "pay result: " + result);
                    msg.what = eMsgPayResult;
                    // Only resultStatus "9000" gives "Success". Any other status, including a
                    // missing result map, gives "Failed(" plus that status, for example
                    // "Failed(null)".
                    msg.obj = eStatusPaid.equals(status) ? "Success" : ("Failed(" + status + ")");
                } catch (Exception e) {
                    Log.e(TAG, "pay: " + e);
                    msg.what = eMsgPayError;
                }
                // The message is posted from the worker thread and is handled on the thread of the
                // handler's looper.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
