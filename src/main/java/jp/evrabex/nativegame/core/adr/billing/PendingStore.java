/*
 * Stores the outcome of a server grant and then passes the result on to the purchase listener. On
 * success it clears the pending and verify keys for the purchase's payload. On failure it sets
 * both keys to true, which is what ConsumeChain later scans to verify them again. commit writes
 * synchronously, so the listener only runs after the preferences are updated.
 */
package jp.evrabex.nativegame.core.adr.billing;

import android.content.SharedPreferences;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

/**
 * Records the outcome of a server-side item grant in the preferences from getPreferences. The keys
 * are built from the purchase's developer payload.
 */
final class PendingStore implements PurchaseState.ConsumeCallback {

    final InAppBillingHelper billingHelper;
    final InAppBillingHelper.OnPurchaseFinishedListener callback;

    PendingStore(InAppBillingHelper billingHelper, InAppBillingHelper.OnPurchaseFinishedListener callback) {
        this.billingHelper = billingHelper;
        this.callback = callback;
    }

    @Override
    public final void onConsume(BillingResult result, Purchase purchase) {

        // With a null result or purchase, the method returns without touching preferences or
        // calling the listener.
        if (null == result || null == purchase) {
            return;
        }

        BillingResult purchaseInfo = result;

        SharedPreferences prefs = billingHelper.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        String pendingItemKey = "EPOIROWFJ" + purchase.developerPayload;
        String verifyItemKey = "LEKFJLWFK" + purchase.developerPayload;

        // On success the verify key must already exist. If it does not, the pending key is still
        // removed, but the listener gets -1008 "Network error" and a null purchase. For example,
        // with payload "abc" and only the pending key stored, the pending key is deleted and the
        // failure is reported.
        if (purchaseInfo.isSuccess()) {
            editor.remove(pendingItemKey);
            if (prefs.contains(verifyItemKey)) {
                editor.remove(verifyItemKey);
            } else {
                purchaseInfo = new BillingResult(-1008, "Network error");
                purchase = null;
            }
        } else {
            editor.putBoolean(pendingItemKey, true);
            editor.putBoolean(verifyItemKey, true);
        }

        editor.commit();

        if (null != callback) {
            callback.onPurchaseFinished(purchaseInfo, purchase);
        }
    }
}
