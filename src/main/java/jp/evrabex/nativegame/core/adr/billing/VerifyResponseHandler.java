/*
 * Handles the server's reply to a verification request and always calls state.verifyCallback with
 * state.purchase. The check succeeds only when the returned value equals that purchase's developer
 * payload; every other case gives code -1003.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.api.response.ValueResponse;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;

final class VerifyResponseHandler implements ResponseListener {
    final PurchaseState state;

    VerifyResponseHandler(PurchaseState state) {this.state = state;}

    @Override
    public final void onError(String message) {
        state.lastResult = new BillingResult(-1003, message);
        state.verifyCallback.onVerify(state.lastResult, state.purchase);
    }

    @Override
    public final void onResponse(JsonResponse response) {
        if (null == response || response.isSuccess() == false) {
            state.lastResult = new BillingResult(-1003, response.getErrorMessage());
            state.verifyCallback.onVerify(state.lastResult, state.purchase);
            return;
        }

        ValueResponse verifyResponse = (ValueResponse) response;

        // equals is called on the stored payload, so state.purchase and its developerPayload must
        // be non-null; a null value from the server counts as a mismatch.
        if (state.purchase.developerPayload.equals(verifyResponse.value)) {

            state.lastResult = new BillingResult(0, null);

        } else {
            state.lastResult = new BillingResult(-1003, "Something wrong with response payload");
        }

        state.verifyCallback.onVerify(state.lastResult, state.purchase);
    }
}
