/*
 * Fills DiamondUpdateParams with the payload and current diamond count and starts the shared
 * ApiRequest flow on a new thread; the result arrives through the callback.
 */
package jp.evrabex.nativegame.core.adr.api.request;

import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.params.DiamondUpdateParams;

public final class DiamondUpdateRequest extends ApiRequest {

    public final void send(ResponseListener callback, String payload, long currentDiamond) {
    	DiamondUpdateParams params = new DiamondUpdateParams();
    	params.setPayload(payload);
    	params.setCurrentDiamond(currentDiamond);
    	this.start(callback, params);
    }
}
