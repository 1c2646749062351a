/*
 * Runs a one-item upgrade purchase in a full-width, dialog-like screen. onCreate builds the
 * IabHelper and starts setup; on success it queries the inventory, and the inventory listener
 * either records an existing ownership or launches the purchase flow. That flow's result returns
 * through onActivityResult to the helper and then to mPurchaseFinishedListener. Ownership is kept
 * as the string "true" under AdFlags.purchaseFlag in the "InApp" preferences, and MainActivity's
 * static nativeAdContainer is hidden once ownership is known. Every listener checks mHelper for
 * null because onDestroy disposes and clears it while callbacks may still arrive.
 */
package com.elvania.audioeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.elvania.audioeditor.util.IabHelper;
import com.elvania.audioeditor.util.IabResult;
import com.elvania.audioeditor.util.Inventory;
import com.elvania.audioeditor.util.Purchase;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;

public class InAppActivity extends Activity {
    // Does the user have the premium upgrade?
    boolean mIsAlreadyPurchased = false;

    // Called when the inventory query has finished
    @NonNull
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(@NonNull IabResult result,
                                             @NonNull Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            // Ownership is read from the queried inventory for the single SKU_UPGRADE product.
            mIsAlreadyPurchased = inventory.hasPurchase(SKU_UPGRADE);

            if (mIsAlreadyPurchased) {
                // The stored flag only chooses the wording: if it already reads true the item is
                // reported as already bought, otherwise as restored. It is then set to "true"
                // below, so a second visit shows the first message.
                boolean inAppFlag = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "InApp"));
                if (inAppFlag == true) {
                    complain(getString(R.string.item_already_purchage_text));
                } else {
                    complain(getString(R.string.successfully_restored_purchage_text));
                }
                if (MainActivity.nativeAdContainer != null) {
                    MainActivity.nativeAdContainer.setVisibility(View.GONE);
                }
                AdSettings_local.setPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "true", "InApp");
            } else {
                // With nothing owned, the purchase starts straight away with a null developer
                // payload; its result comes back through onActivityResult.
                mHelper.launchPurchaseFlow(InAppActivity.this, SKU_UPGRADE, RC_REQUEST,
                        mPurchaseFinishedListener, null);
            }
        }
    };

    // Callback for when a purchase is finished
    @Nullable
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(@NonNull IabResult result,
                                          @NonNull Purchase purchase) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                if (result.getResponse() == 7)// already purchased
                {
                    // A message is shown and the ad container hidden only when the stored flag
                    // already reads true; otherwise this branch shows nothing.
                    boolean inAppFlag = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "InApp"));
                    if (inAppFlag == true) {
                        complain(getString(R.string.item_already_purchage_text));
                        if (MainActivity.nativeAdContainer != null) {
                            MainActivity.nativeAdContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any other failure shows a generic error, and the dialog's OK closes the
                    // activity.
                    complain(getString(R.string.error_purchage_text));

                }
                return;
            }

            // A purchase for a different SKU changes nothing and shows no message.
            if (purchase.getSku().equals(SKU_UPGRADE)) {
                AdSettings_local.setPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "true", "InApp");
                purchaseAlert();
            }
        }

    };
    /**
     * Request code passed to launchPurchaseFlow, which lets handleActivityResult recognise the
     * billing result in onActivityResult.
     */
    static final int RC_REQUEST = 11011;
    // The helper object
    @Nullable
    IabHelper mHelper;

    // SKUs for our products
    static final String SKU_UPGRADE = "audioeditor003";
    static final String TAG = InAppActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires. The params
        // below then make the window span the screen width but only as tall as its content.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_in_app);
        // Touches outside the window do not close it, so the activity ends only through its own
        // buttons or dialogs.
        this.setFinishOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Create the helper, passing it our context and the public key to
        // verify signatures with

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


        // The helper is created here but must not be queried until startSetup reports success.
        this.mHelper = new IabHelper(this, base64EncodedPublicKey);

        // initiate check for ad free
        this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(@NonNull IabResult result) {
                if (!result.isSuccess()) {


                    complain(getString(R.string.problem_inapp_billing_text) + result);

                    return;
                }

                // Checked after the success test because the activity may have been destroyed
                // while setup was running.
                if (mHelper == null) return;

                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;

        // The helper returns false for results that are not its own, and those go to the default
        // handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // dispose releases the billing connection; setting mHelper to null is what makes
            // pending listeners return early.
            mHelper.dispose();
            mHelper = null;
        }
    }
    // Simple alert utility

    void complain(String message) {

        // Messages go through alert, so every complaint also closes the activity once dismissed.
        alert(message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // Not cancelable: the only way out is OK, which calls finish().
        bld.setCancelable(false);
        bld.setNeutralButton(getString(R.string.ok_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        bld.create().show();
    }

    /**
     * Offers the purchase in a custom non-cancelable dialog. The buy button launches the same flow
     * as the inventory listener, and cancel dismisses the dialog and closes the activity. mHelper
     * must be non-null when buy is tapped.
     */
    public void upgradeAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.purchage_dialog);
        Button purchage = (Button) dialog.findViewById(R.id.purchage);
        Button purchage_cancel = (Button) dialog.findViewById(R.id.purchage_cancel);
        purchage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mHelper.launchPurchaseFlow(InAppActivity.this, SKU_UPGRADE, RC_REQUEST,
                        mPurchaseFinishedListener, null);
            }
        });

        purchage_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Shown after a successful purchase; OK hides MainActivity's ad container, if it exists, and
     * closes the activity.
     */
    public void purchaseAlert() {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setIcon(R.drawable.ic_launcher);
        bld.setMessage(getString(R.string.successfully_purchage_text));
        bld.setCancelable(false);
        bld.setNeutralButton(getString(R.string.ok_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (MainActivity.nativeAdContainer != null) {
                    MainActivity.nativeAdContainer.setVisibility(View.GONE);
                }
                finish();
            }
        });
        bld.create().show();
    }

    /**
     * Accepts the developer payload of every purchase.
     */

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }
}
