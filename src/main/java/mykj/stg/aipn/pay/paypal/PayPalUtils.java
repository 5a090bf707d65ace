/*
 * A PayPalUtils instance stores its Activity and the PayPal configuration and starts
 * PaymentActivity for one payment. The outcome arrives later through the static onActivityResult,
 * so the Back callback is kept in a static field. Every path, including a failed launch, goes
 * through deliver, which calls the callback once and then drops it. onDestroy drops a callback
 * that has not been called yet.
 */
package mykj.stg.aipn.pay.paypal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

/**
 * Opens the PayPal checkout for one order and hands the answer to a Back callback. The answer
 * comes through the activity's onActivityResult, which ActAiService forwards to the static
 * onActivityResult here, so the pending callback is kept statically until then (or onDestroy).
 */
public class PayPalUtils {
    private static final String TAG = "PayPalUtils";
    /**
     * Results carrying any other request code are ignored by onActivityResult.
     */
    private static final int eRequestCodePayment = 0x5050;

    /** Client id of the live PayPal app; none is configured in this build. */
    public static String paypal_product_clientId = "";

    public interface Back {
        /** confirmation is null unless paid; error is a text to show, or null. */
        void onResult(PaymentConfirmation confirmation, String error);
    }

    /**
     * There is only one slot for a pending callback. Creating a new PayPalUtils replaces any
     * earlier callback, and that earlier one is then never called.
     */
    private static Back mBack = null;
    private final Activity mActivity;
    private final PayPalConfiguration mConfig;

    public PayPalUtils(Activity activity, String clientId, Back back) {
        mActivity = activity;
        mBack = back;
        mConfig = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId(clientId);
    }

    public void startPay(BigDecimal amount, String currency, String description, String invoice) {
        // The invoice number is attached to the payment so it can be matched to the order.
        PayPalPayment payment = new PayPalPayment(amount, currency, description, PayPalPayment.PAYMENT_INTENT_SALE)
                .invoiceNumber(invoice);
        Intent intent = new Intent(mActivity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        try {
            mActivity.startActivityForResult(intent, eRequestCodePayment);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startPay: " + e);
            // Here the callback runs at once, inside startPay, and not later through
            // onActivityResult.
            deliver(null, "PayPal is not available");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != eRequestCodePayment) return;
        // RESULT_OK with null data is not treated as a success; it falls through to the cancelled
        // branch. A success whose extra is missing passes a null confirmation.
        if (resultCode == Activity.RESULT_OK && data != null) {
            PaymentConfirmation confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            deliver(confirmation, null);
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            deliver(null, "PayPal: invalid payment");
        } else {
            // cancelled: no confirmation and no error text, shown as a failed payment
            deliver(null, null);
        }
    }

    /**
     * Once this has run, a late result is dropped without calling anyone.
     */
    public static void onDestroy() {
        mBack = null;
    }

    private static void deliver(PaymentConfirmation confirmation, String error) {
        Back back = mBack;
        // The slot is cleared before the callback runs, so each callback fires at most once. A
        // callback that starts a new payment also keeps its new callback.
        mBack = null;
        if (back != null) {
            back.onResult(confirmation, error);
        }
    }
}
