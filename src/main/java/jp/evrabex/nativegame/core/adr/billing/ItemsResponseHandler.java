/*
 * Turns the server's reply to an item-grant request into a call to state.consumeCallback with
 * state.pendingPurchase. Every path sets state.lastResult first, so the callback can also read the
 * outcome from the shared state.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.response.DiamondResponse;
import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;

final class ItemsResponseHandler implements ResponseListener {
    final PurchaseState state;

    ItemsResponseHandler(PurchaseState state) {this.state = state;}

    @Override
    public final void onError(String message) {
        // Transport errors and unsuccessful replies share code -1003 and carry the server's
        // message.
        state.lastResult = new BillingResult(-1003, message);
        state.consumeCallback.onConsume(state.lastResult, state.pendingPurchase);
    }

    @Override
    public final void onResponse(JsonResponse response) {
        if (null == response || response.isSuccess() == false) {
            state.lastResult = new BillingResult(-1003, response.getErrorMessage());
            state.consumeCallback.onConsume(state.lastResult, state.pendingPurchase);
            return;
        }

        // The cast assumes that a successful reply to this request is always a DiamondResponse.
        DiamondResponse verifyResponse = (DiamondResponse) response;

        // Copy the server's diamond data onto the pending purchase
        state.pendingPurchase.increaseDiamond = verifyResponse.increaseDiamond;
        // The values are written into the pending purchase object itself, so anything holding that
        // Purchase sees them after this call.
        state.pendingPurchase.totalDiamond = verifyResponse.totalDiamond;
        state.pendingPurchase.userId = verifyResponse.userId;
        state.pendingPurchase.packageId = verifyResponse.packageId;
        state.lastResult = new BillingResult(0, null);

        state.consumeCallback.onConsume(state.lastResult, state.pendingPurchase);
    }
}
