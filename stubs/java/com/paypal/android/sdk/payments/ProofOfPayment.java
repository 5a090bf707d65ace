/*
 * Billing stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, not used in this
 * build). It never takes a payment: every checkout answers unpaid (cancelled).
 */
package com.paypal.android.sdk.payments;

/** Proof of a payment; unpaid, so there is no payment id. */
public class ProofOfPayment {
    public String getPaymentId() {
        return null;
    }
}
