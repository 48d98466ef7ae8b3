/*
 * Wraps a product id in PayloadParams and starts the shared ApiRequest flow; the callback receives
 * a PayloadResponse or an error text.
 */
package jp.evrabex.nativegame.core.adr.api.request;

import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.params.PayloadParams;

public final class PayloadRequest extends ApiRequest {
    public final void send(ResponseListener callback, String productId) {
    	PayloadParams params = new PayloadParams();
    	params.setProductId(productId);
    	this.start(callback, params);
    }
}
