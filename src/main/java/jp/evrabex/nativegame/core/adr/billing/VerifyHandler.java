/*
 * Decides what follows a server payload check. A failed check goes straight to the purchase
 * listener. A successful check during a purchase consumes the purchase, with VerifyRetry
 * continuing afterwards. Outside a purchase, it goes on to verifyPurchase.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.log.BillingSupport;

final class VerifyHandler implements PurchaseState.VerifyCallback {
    final InAppBillingHelper billingHelper;
    final InAppBillingHelper.OnPurchaseFinishedListener callback;
    VerifyHandler(InAppBillingHelper billingHelper, InAppBillingHelper.OnPurchaseFinishedListener callback ) {
        this.billingHelper = billingHelper;
        this.callback = callback;
    }

    @Override
    public final void onVerify(BillingResult result, Purchase purchase ) {
        // isFailure is called without a null check, so result must never be null here.
        if ( result.isFailure() ) {
            if ( null != callback ) callback.onPurchaseFinished(result, null);
            return;
        }

        if ( billingHelper.purchaseInProgress ) {
            // While a purchase is in progress and BillingSupport reports that billing is
            // unavailable, nothing is consumed, and the listener gets -1008 "Network error" with a
            // null purchase.
            if ( !BillingSupport.isAvailable() ) {
                if ( null != callback ) {
                    BillingResult purchaseError = new BillingResult(-1008, "Network error");
                    callback.onPurchaseFinished(purchaseError, null);
                }
            } else {
                billingHelper.consume(purchase, new VerifyRetry(this));
            }
        } else {
            billingHelper.verifyPurchase(purchase, callback);
        }
    }
}
