/*
 * Parses one purchase record from its JSON text into fields, keeping the raw JSON and the
 * signature alongside it; the user, package and diamond fields are public and are filled by other
 * code.
 */
package jp.evrabex.nativegame.core.adr.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase.
 */
public final class Purchase {
	public String itemType;
	String orderId;
	String packageName;
	public String productId;
	long purchaseTime;
	int purchaseState;
	public String developerPayload;
	public String purchaseToken;
    long createdTime = 0;
    long modifiedTime = 0;
    long cachedTime = 0;
	public String originalJson;
	public String signature;

    public String userId;
	public String packageId;
	public long totalDiamond = 0;
	public long increaseDiamond = 0;

	/**
	 * A null JSON string leaves every parsed field at its default; a malformed one throws
	 * JSONException, and missing keys become "" or 0 through the opt getters.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		if (originalJson != null) {
			JSONObject o = new JSONObject(originalJson);
			orderId = o.optString("orderId");
			packageName = o.optString("packageName");
			productId = o.optString("productId");
			purchaseTime = o.optLong("purchaseTime");
            purchaseState = o.optInt("purchaseState");
			developerPayload = o.optString("developerPayload");
			// Takes "token" when present, else "purchaseToken", else "".
			purchaseToken = o.optString("token", o.optString("purchaseToken"));
		}
		this.signature = signature;
	}

	@Override
	public final String toString() {
		return "Purchase (type: " + itemType + "): " + originalJson;
	}
}
