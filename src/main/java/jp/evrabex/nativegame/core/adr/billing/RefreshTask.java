/*
 * Runs an inventory query with reload set to true and a null product list. It then ends the async
 * operation and hands the result and inventory to the listener.
 */
package jp.evrabex.nativegame.core.adr.billing;

import java.util.List;

import jp.evrabex.nativegame.core.adr.billing.model.BillingException;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Inventory;

final class RefreshTask implements Runnable {

    final InAppBillingHelper.OnQueryInventoryListener callback;
    final InAppBillingHelper manager;
    final List products;
    final boolean reload;

    RefreshTask(InAppBillingHelper manager, InAppBillingHelper.OnQueryInventoryListener listener) {
        boolean reload = true;
        this.manager = manager;
        this.reload = reload;
        this.products = null;
        this.callback = listener;
    }

    @Override
    public final void run() {

        // The result starts as success. A BillingException replaces it with its own result, and
        // any other exception replaces it with code 10. In both failure cases inv stays null, and
        // QueryHandler treats a null inventory as a failure.
        BillingResult result = new BillingResult(0, "PurchasedItems refresh successful.");
        Inventory inv = null;
        try {
            inv = manager.queryInventoryInternal(reload, products);
        } catch (BillingException ex) {
            result = ex.result;
        } catch ( Exception ex ) {
            ex.printStackTrace();
            result = new BillingResult(10, "PurchasedItems refresh failed.");
        }

        // endAsync runs whatever the outcome of the query, and always before the listener is
        // called.
        manager.endAsync();

        if ( null != callback ) {
            callback.onQueryInventoryFinished(result, inv);
        }
    }
}
