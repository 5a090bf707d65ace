/*
 * Billing stand-in for the WeChat Open SDK (com.tencent.mm.opensdk, not used in this build). It
 * never takes a payment: WeChat is reported as not installed and no request is sent.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
