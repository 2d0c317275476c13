package com.android.vending.billing.util;

/**
 * Stand-in for a Google Play purchase: its JSON (sku, developer payload, ...) and Google Play's signature.
 */
public class Purchase {

	private final String originalJson;
	private final String signature;

	Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
