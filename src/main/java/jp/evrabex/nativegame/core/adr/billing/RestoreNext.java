/*
 * Continues ConsumeChain's walk through skuList after each verifyPayload finishes. It drops the
 * head and forwards the result to onInitFailed. Then it either verifies the next key with the same
 * pendingListener, or clears inventoryPurchases and calls onInitialized.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

final class RestoreNext implements InAppBillingHelper.OnPurchaseFinishedListener {
    final ConsumeChain chain;
    RestoreNext(ConsumeChain chain) { this.chain = chain; }
    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase info) {
        // The head is removed before the next key is read, so each key is verified once; for
        // example, skuList [k1, k2] becomes [k2] after k1 finishes, and is empty after k2, which
        // leads to onInitialized.
        if ( null != chain.billingHelper.skuList && 0 < chain.billingHelper.skuList.size() ) chain.billingHelper.skuList.remove(0);
        if ( null != chain.callback ) chain.callback.onInitFailed(result, info);
        if ( null != chain.billingHelper.skuList && 0 < chain.billingHelper.skuList.size() ) {
            chain.billingHelper.verifyPayload(chain.billingHelper.skuList.get(0), chain.billingHelper.pendingListener);
        }
        else if ( null != chain.callback ) {
            chain.billingHelper.inventoryPurchases = null;
            chain.callback.onInitialized();
        }
    }
}
