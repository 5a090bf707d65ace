/*
 * Lists the three payment methods, one for each of the alipay, weixin and paypal packages.
 */
package mykj.stg.aipn.pay;

/**
 * Payment method chosen on the AI-service pay page.
 */
public enum PayType {
    ALIPAY,
    WEIXIN,
    PAYPAL,
}
