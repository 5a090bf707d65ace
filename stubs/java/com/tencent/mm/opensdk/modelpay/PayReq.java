/*
 * Billing stand-in for the WeChat Open SDK (com.tencent.mm.opensdk, not used in this build). It
 * never takes a payment: WeChat is reported as not installed and no request is sent.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
