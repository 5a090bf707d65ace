/*
 * Billing stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, not used in this
 * build). It never takes a payment: every checkout answers unpaid (cancelled).
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/** Checkout screen stand-in: closes at once with RESULT_CANCELED (nothing paid). */
public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
