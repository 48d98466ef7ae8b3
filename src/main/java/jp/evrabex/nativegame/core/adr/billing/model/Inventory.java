/*
 * Holds in-app item details and owned purchases in two maps keyed by string ids. It filters
 * purchases by item type or copies them all into a new list, so callers can change the returned
 * list without touching the maps.
 */
package jp.evrabex.nativegame.core.adr.billing.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items.
 */
public final class Inventory {
	public Map<String,SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
	public Map<String,Purchase> purchaseMap = new HashMap<String, Purchase>();

	public final List<String> getSkusByType(String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase p : purchaseMap.values()) {
			if (p.itemType.equals(itemType)) {
				result.add(p.productId);
			}
		}
		return result;
	}

	public final List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}
}
