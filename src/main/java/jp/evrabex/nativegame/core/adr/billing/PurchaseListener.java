/*
 * Receives a developer payload fetched from the server and, when it is usable, starts the platform
 * purchase flow with it; otherwise it reports the failure to the purchase listener with no
 * purchase.
 */
package jp.evrabex.nativegame.core.adr.billing;

import android.app.Activity;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;

public final class PurchaseListener implements PurchaseState.PurchaseCallback {

    final int requestCode;
    final Activity activity;

    final String payload;
    final boolean verify;

    final InAppBillingHelper.OnPurchaseFinishedListener callback;

    final InAppBillingHelper manager;

    final long timestamp;

    public PurchaseListener(
            InAppBillingHelper manager,
            Activity activity,
            final InAppBillingHelper.OnPurchaseFinishedListener callback,
            String gameUserId,
            long price
    ) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        // gameUserId is kept as payload and goes in the third argument of launchPurchaseFlow,
        // while the server's developerPayload goes in the fifth; price is kept as timestamp and
        // passed last.
        this.payload = gameUserId;
        this.requestCode = 288001;
        this.verify = true;
        this.timestamp = price;
    }

    @Override
    public final void onPurchase(BillingResult result, String developerPayload) {

        // Failure covers a null or unsuccessful result and a null or empty payload; the original
        // result, even when null, is forwarded unchanged.
        if (null == result || !result.isSuccess() || null == developerPayload || 0 >= developerPayload.length()) {
            if (null != callback) {
                callback.onPurchaseFinished(result, null);
            }
        } else {
            // The product type is always "inapp", verify is always true and the request code is
            // fixed by the constructor.
            manager.launchPurchaseFlow(activity, callback, payload, "inapp", developerPayload, requestCode, verify, timestamp);
        }
    }
}
