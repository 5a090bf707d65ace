/*
 * Billing stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, not used in this
 * build). It never takes a payment: every checkout answers unpaid (cancelled).
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
