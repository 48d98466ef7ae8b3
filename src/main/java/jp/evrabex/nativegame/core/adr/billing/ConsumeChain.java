/*
 * Walks two queues in turn to finish restoring purchases during init. First it goes through
 * billingHelper.inventoryPurchases: each time a purchase finishes, the head is dropped and the new
 * head goes to verifyItemRemote with outerListener. Once that list is empty, it calls
 * finishRestore and rebuilds billingHelper.skuList from preference keys with the pending prefix.
 * It then hands the second walk to RestoreNext through pendingListener. Both walks end by clearing
 * inventoryPurchases and calling onInitialized when a callback is present.
 */
package jp.evrabex.nativegame.core.adr.billing;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.log.Logger;

final class ConsumeChain implements InAppBillingHelper.OnPurchaseFinishedListener {
    final InAppBillingHelper billingHelper;
    final InAppBillingHelper.OnInitListener callback;
    ConsumeChain(InAppBillingHelper billingHelper, InAppBillingHelper.OnInitListener callback ) {
        this.billingHelper = billingHelper;
        this.callback = callback;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase info) {
        // The head of the queue is the purchase that just finished, so it is dropped before the
        // next head is picked; a null or empty list is left as it is.
        if (billingHelper.inventoryPurchases != null && 0 < billingHelper.inventoryPurchases.size()) {
            billingHelper.inventoryPurchases.remove(0);
        }
        if ( billingHelper.inventoryPurchases != null
                && 0 < billingHelper.inventoryPurchases.size() ) {
            if (null != callback) {
                // Each finished purchase is forwarded to the init listener with a code 0 result
                // and the purchase just finished, both here and in the branch below.
                BillingResult initInfo = new BillingResult(0, null);
                callback.onInitFailed(initInfo, info);
            }
            billingHelper.verifyItemRemote(
                    (Purchase) billingHelper.inventoryPurchases.get(0),
                    billingHelper.outerListener
            );

        } else {
            billingHelper.finishRestore();
            if ( null != callback ) {
                BillingResult initInfo = new BillingResult(0, null);
                callback.onInitFailed(initInfo, info);
            }
            SharedPreferences prefs = billingHelper.getPreferences();
            Map<String, ?> options = prefs.getAll();
            Set<String> items = options.keySet();

            // skuList is replaced rather than appended to, so keys queued by an earlier pass do
            // not carry over.
            billingHelper.skuList = new ArrayList<String>();
            for (String item : items) {
                // PendingStore writes keys of the form prefix plus developer payload, so only the
                // grants it marked are picked up here.
                if (item.startsWith("EPOIROWFJ")) {
                    try {
                        Boolean status = (Boolean) options.get(item);
                        // A false value deletes the key and commits at once; a true value queues
                        // the key for verifyPayload. For example, keys set to true, false and true
                        // leave two keys in skuList and remove one from preferences.
                        if (!status) {
                            SharedPreferences.Editor editor = billingHelper.getPreferences().edit();
                            editor.remove(item);
                            editor.commit();
                        } else {
                            billingHelper.skuList.add(item);
                        }
                    } catch (Exception ex) {
                        // Entries without a boolean value are logged and skipped
                        Logger.logException(ex);
                    }
                }
            }

            // pendingListener must be set before verifyPayload starts, because RestoreNext passes
            // the same listener on for every later key.
            billingHelper.pendingListener = new RestoreNext(this);
            // With an empty skuList and no callback, the chain stops here without calling anything
            // further.
            if ( null != billingHelper.skuList && 0 < billingHelper.skuList.size() ) billingHelper.verifyPayload(billingHelper.skuList.get(0), billingHelper.pendingListener);
            else if ( null != callback ) {
                billingHelper.inventoryPurchases = null;
                callback.onInitialized();
            }
        }
    }
}
