/*
 * Billing stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, not used in this
 * build). It never takes a payment: every checkout answers unpaid (cancelled).
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {
    public static final String ENVIRONMENT_PRODUCTION = "live";
    private String environment = ENVIRONMENT_PRODUCTION;
    private String clientId = null;

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
