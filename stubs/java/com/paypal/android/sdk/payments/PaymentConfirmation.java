/*
 * Billing stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, not used in this
 * build). It never takes a payment: every checkout answers unpaid (cancelled).
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/** Confirmation of a paid order; the stand-in never creates one. */
public class PaymentConfirmation implements Parcelable {
    private final ProofOfPayment proofOfPayment = new ProofOfPayment();

    public ProofOfPayment getProofOfPayment() {
        return proofOfPayment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing in this stub, so a confirmation read back from a parcel is always a new empty
     * one, unlike the PayPal SDK, whose confirmation carries its payment details through the
     * parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation();
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
