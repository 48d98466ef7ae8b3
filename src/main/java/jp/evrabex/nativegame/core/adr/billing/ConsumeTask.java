/*
 * Consumes a list of purchases in order on whichever thread runs it, building one BillingResult
 * per purchase that ends without an exception or with a BillingException. It then calls
 * manager.endAsync and reports the first purchase with the first result to the consume listener.
 */
package jp.evrabex.nativegame.core.adr.billing;

import java.util.ArrayList;
import java.util.List;

import jp.evrabex.nativegame.core.adr.billing.model.BillingException;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;

final class ConsumeTask implements Runnable {

    final InAppBillingHelper.OnConsumeFinishedListener callback;

    final List purchases;

    final InAppBillingHelper manager;

    final InAppBillingHelper.BillingTag consumeDone;

    ConsumeTask(InAppBillingHelper manager, List purchases, InAppBillingHelper.OnConsumeFinishedListener callback) {
        this.manager = manager;
        this.purchases = purchases;
        this.callback = callback;
        this.consumeDone = null;
    }

    @Override
    public final void run() {

        // Consume purchase one at a time and accumulate results.
        List<BillingResult> results = new ArrayList<BillingResult>();
        // The list is raw and each element is cast, so every element must be a Purchase.
        for (Purchase purchase : (List<Purchase>) purchases) {
            try {
                // A BillingException contributes its own result. Any other exception is reported
                // to ErrorReporter with its stack and adds no entry to results.
                manager.consumeInternal(purchase);
                BillingResult result = new BillingResult(0, "Successful consume of product " + purchase.productId);
                results.add(result);
            } catch (BillingException ex) {
                results.add(ex.result);
            } catch ( Exception ex ) {
                ErrorReporter.sendWithStack("Consume async exception", ex.getStackTrace());
            }
        }

        // endAsync is reached whatever happened in the loop, and it runs before the listener is
        // called.
        manager.endAsync();

        if ( null != callback ) {
            // Both get(0) calls need at least one element, so the purchase list must be non-empty
            // and at least one result must have been recorded.
            callback.onConsumeFinished((Purchase) purchases.get(0), (BillingResult) results.get(0));
        }

        if ( null != consumeDone ) {
            InAppBillingHelper.BillingTag consumeTag = consumeDone;
            List purchaseList = this.purchases;
        }
    }
}
