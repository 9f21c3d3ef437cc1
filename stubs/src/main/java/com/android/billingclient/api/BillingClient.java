// Stands in for the Play Billing library's BillingClient: only the members billing/ calls, plus deliverPurchases for tests.
package com.android.billingclient.api;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client that holds no purchases. Its connection always answers OK; purchases reach its listener
 * only through {@link #deliverPurchases}, while it is connected.
 */
public class BillingClient {
    private static final List<BillingClient> connectedClients = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (!connectedClients.contains(this)) {
            connectedClients.add(this);
        }
        stateListener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public void endConnection() {
        connectedClients.remove(this);
    }

    /**
     * Hands the result and purchases to the listener of every connected client, as the store does
     * after a purchase flow, and returns how many clients got them.
     */
    public static int deliverPurchases(BillingResult result, List<Purchase> purchases) {
        int delivered = 0;
        for (BillingClient client : connectedClients) {
            client.listener.onPurchasesUpdated(result, purchases);
            delivered++;
        }
        return delivered;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
