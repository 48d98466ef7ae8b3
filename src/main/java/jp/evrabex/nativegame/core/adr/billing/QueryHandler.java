/*
 * Handles the end of the inventory query made during init. On failure or a missing inventory it
 * clears inventoryPurchases and reports the helper as initialized. Otherwise it stores every
 * purchase and the result on billingHelper, then passes that result to reportError.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Inventory;

final class QueryHandler implements InAppBillingHelper.OnQueryInventoryListener {
    final InAppBillingHelper billingHelper;
    final InAppBillingHelper.OnInitListener callback;
    QueryHandler(InAppBillingHelper billingHelper, InAppBillingHelper.OnInitListener callback ) {
        this.billingHelper = billingHelper;
        this.callback = callback;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory ) {
        if ( null == result || result.isFailure() || null == inventory ) {
            // When no callback is set, the failure path does nothing at all, and
            // inventoryPurchases keeps its previous value.
            if ( null != callback ) {
                billingHelper.inventoryPurchases = null;
                callback.onInitialized();
            }
        } else {
            billingHelper.lastResult = result;
            // This list becomes the queue that ConsumeChain later consumes from its head.
            billingHelper.inventoryPurchases = inventory.getAllPurchases();
            billingHelper.reportError(billingHelper.lastResult);
        }
    }
}
