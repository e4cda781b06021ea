// Stand-in for Play Billing (com.android.billingclient.api): an owned product, made only by the
// stand-in BillingClient for ids in BillingClient.OWNED_PRODUCT_IDS.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    private final boolean autoRenewing;
    private final long purchaseTime;

    Purchase(String productId, boolean autoRenewing) {
        this.productId = productId;
        this.autoRenewing = autoRenewing;
        this.purchaseTime = System.currentTimeMillis();
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Always true here, so no purchase ever needs acknowledging; Play Billing reports the real
     * state.
     */
    public boolean isAcknowledged() {
        return true;
    }

    public String getPurchaseToken() {
        return "token-" + productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
