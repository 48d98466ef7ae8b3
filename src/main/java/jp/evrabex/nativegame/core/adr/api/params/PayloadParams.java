/*
 * Parameters for the payload endpoint: the constructor fixes the path, setProductId stores the id
 * under product_id, and createResponse yields a PayloadResponse.
 */
package jp.evrabex.nativegame.core.adr.api.params;

import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.api.response.PayloadResponse;

public final class PayloadParams extends ApiParams {

    private static String urlPath = "/api/purchase/getpayload";
    
    private static String productIdKey = "product_id";
    
    public PayloadParams() {
        this.path = PayloadParams.urlPath;
    }

    @Override
	public final JsonResponse createResponse() { return new PayloadResponse(); }
    
    public final void setProductId(String productId) {
        put(productIdKey, productId);
    }

}
