/*
 * Keeps a product's raw JSON beside its type and product id.
 */
package jp.evrabex.nativegame.core.adr.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails {
	public String itemType;
	public String json;
	public String sku;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.itemType = itemType;
		this.json = jsonSkuDetails;
		JSONObject o = new JSONObject(json);
		// optString returns "" when "productId" is absent, while JSON that cannot be parsed throws
		// from the constructor.
		sku = o.optString("productId");
	}
}
