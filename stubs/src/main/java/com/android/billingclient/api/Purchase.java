// Stands in for the Play Billing library's Purchase: the store's original JSON and its signature.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
