// Stand-in for the in-app billing helper (billing service): it always answers UNPAID. Setup
// finishes successfully, the inventory holds no purchase and a purchase flow ends in a failure
// result; every answer is posted on the main looper, and none comes after dispose().
//
// Test hook: IabHelper.succeedPurchasesForTest(true), called only from a test, makes later
// purchase flows end paid (a success result and a Purchase of the requested SKU). Nothing in the
// app calls it; it starts false.
package com.elvania.audioeditor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean purchasesSucceedForTest = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored here; the real helper keeps the context to bind the billing
     * service and the key to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: true makes later purchase flows end paid.
     */
    public static void succeedPurchasesForTest(boolean succeed) {
        purchasesSucceedForTest = succeed;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final boolean paid = purchasesSucceedForTest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable"), null);
                }
            }
        });
    }

    /**
     * No purchase screen is ever started, so no activity result is the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here; the real helper returns true for its own request code and reports
        // that purchase to the flow's listener.
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
