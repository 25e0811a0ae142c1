/*
 * Stand-in for the in-app billing helper's inventory: the owned purchases by SKU. The stand-in
 * store owns nothing.
 */
package jp.syvoto.purchase.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchases.keySet());
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
