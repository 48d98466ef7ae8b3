/*
 * Follows a consume. A null or unsuccessful result, or a null purchase, is passed to the handler's
 * listener with no purchase. Otherwise the consumed purchase goes on to verifyPurchase with the
 * same listener.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

final class VerifyRetry implements InAppBillingHelper.OnConsumeFinishedListener {
    final VerifyHandler handler;
    VerifyRetry(VerifyHandler handler) {this.handler = handler;}
    @Override
    public final void onConsumeFinished(Purchase purchase, BillingResult result ) {
        if ( null == result || result.isSuccess() == false || null == purchase ) {
            if ( null != handler.callback ) handler.callback.onPurchaseFinished( result, null );
            return;
        }
        handler.billingHelper.verifyPurchase(purchase, handler.callback);
    }
}
