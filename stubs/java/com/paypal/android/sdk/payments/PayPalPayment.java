/*
 * Billing stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, not used in this
 * build). It never takes a payment: every checkout answers unpaid (cancelled).
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
    public static final String PAYMENT_INTENT_SALE = "sale";
    private final BigDecimal amount;
    private final String currency;
    private final String shortDescription;
    private final String paymentIntent;
    private String invoiceNumber = null;

    public PayPalPayment(BigDecimal amount, String currency, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currency = currency;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    public PayPalPayment invoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
        return this;
    }
}
