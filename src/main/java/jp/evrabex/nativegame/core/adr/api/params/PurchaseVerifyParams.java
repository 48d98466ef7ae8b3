/*
 * Parameters for the purchase-verify endpoint: the constructor fixes the path, the setters store
 * data and signature under their keys, and createResponse yields a ValueResponse, the type that
 * parses the reply.
 */
package jp.evrabex.nativegame.core.adr.api.params;

import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.api.response.ValueResponse;

public final class PurchaseVerifyParams extends ApiParams {

    private static String urlPath = "/api/purchase/verifypurchaseadr";
    
    private static String dataKey = "data";
    private static String signatureKey = "signature";
    
    public PurchaseVerifyParams() {
        path = PurchaseVerifyParams.urlPath;
    }

    @Override
	public final JsonResponse createResponse() { return new ValueResponse(); }
    
    public final void setData(String data) {
        put(dataKey, data);
    }
    
    public final void setSignature(String signature) {
        put(signatureKey, signature);
    }

}
