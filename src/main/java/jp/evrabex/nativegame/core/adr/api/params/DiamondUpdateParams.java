/*
 * Parameters for the diamond-update endpoint: the constructor fixes the path, the setters store
 * the payload and current diamond count under their keys, and createResponse yields a
 * DiamondResponse.
 */
package jp.evrabex.nativegame.core.adr.api.params;

import jp.evrabex.nativegame.core.adr.api.response.DiamondResponse;
import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;

public final class DiamondUpdateParams extends ApiParams {
    
    private static String urlPath = "/api/purchase/updatediamondadr";
    
    private static String payloadKey = "payload";
    private static String diamondKey = "current_diamond";
    
    public DiamondUpdateParams() {
        path = DiamondUpdateParams.urlPath;
    }

    @Override
	public final JsonResponse createResponse() { return new DiamondResponse(); }
    
    public final void setPayload(String payload) {
        put(payloadKey, payload);
    }
    
    public final void setCurrentDiamond(long currentDiamond) {
        // The long is boxed to a Long, which JSONObject writes as a JSON number.
        put(diamondKey, currentDiamond);
    }
}
