/*
 * Turns the server's reply to a payload request into a call to state.result. Success gives code 0
 * with the payload, and every other outcome gives -1001 with a null payload. state.lastResult is
 * updated before each call, so the callback can also read the outcome from the shared state.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.api.response.PayloadResponse;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;

public final class PurchaseResponseHandler implements ResponseListener {
    final PurchaseState state;
    public PurchaseResponseHandler(PurchaseState state) { this.state = state; }
    @Override
    public final void onError( String message ) {
        state.lastResult = new BillingResult(-1001, message);
        state.result.onPurchase(state.lastResult, null);
    }

    @Override
    public final void onResponse( JsonResponse response ) {
        if ( null == response || response.isSuccess() == false ) {
            state.lastResult = new BillingResult(-1001, response.getErrorMessage());
            state.result.onPurchase(state.lastResult, null);
            return;
        }

        PayloadResponse payloadResponse = (PayloadResponse) response;
        // A reply marked successful but with a null or empty payload is still treated as a failure
        // and carries the response's error message.
        if ( null == payloadResponse.payload || payloadResponse.payload.length() <= 0 ) {
            state.lastResult = new BillingResult(-1001, response.getErrorMessage());
            state.result.onPurchase(state.lastResult, null);
            return;
        }

        state.lastResult = new BillingResult(0, null);
        // PurchaseListener is one such callback; it starts the purchase flow only for a non-empty
        // payload like this one.
        state.result.onPurchase(state.lastResult, payloadResponse.payload);
    }
}
