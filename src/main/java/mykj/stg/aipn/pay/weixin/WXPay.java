/*
 * Builds a WeChat PayReq from the server's order fields and sends it through the SDK API. The only
 * outcome reported here is a request that could not be sent, which is shown as a message to the
 * user.
 */
package mykj.stg.aipn.pay.weixin;

import android.app.Activity;
import android.util.Log;

import com.sytalia.gzcamera.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mykj.stg.aipn.lgUtil.lgUtil;

/**
 * Sends the prepaid order from the pay server to WeChat. WeChat reports the outcome to its own
 * entry activity, so only a request that cannot be sent is reported here (as a failed payment).
 */
public class WXPay {
    private static final String TAG = "WXPay";

    public void pay(Activity activity, String appId, String paySign, String nonceStr, String packageStr, String timeStamp, String prepayId) {
        if (activity == null) return;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        boolean sent = false;
        // registerApp is only tried when WeChat is installed. If it is missing or registration
        // fails, nothing is sent and sent stays false.
        if (api.isWXAppInstalled() && api.registerApp(appId)) {
            PayReq req = new PayReq();
            req.appId = appId;
            req.prepayId = prepayId;
            req.packageValue = packageStr;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = paySign;
            // sendReq being true only means the request was handed to WeChat, not that payment
            // went through.
            sent = api.sendReq(req);
        }
        Log.d(TAG, "pay: request sent " + sent);
        if (!sent) {
            lgUtil.lgShowMsg(activity, activity.getString(R.string.ai_pay_fail));
        }
    }
}
