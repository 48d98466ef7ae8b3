/*
 * Puts the data and signature into PurchaseVerifyParams and starts the shared ApiRequest flow on a
 * background thread, reporting through the callback.
 */
package jp.evrabex.nativegame.core.adr.api.request;

import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.params.PurchaseVerifyParams;

public final class PurchaseVerifyRequest extends ApiRequest {

    public final void send(ResponseListener callback, String data, String signature) {
    	PurchaseVerifyParams params = new PurchaseVerifyParams();
    	params.setData(data);
    	params.setSignature(signature);
    	this.start(callback, params);
    }
}
