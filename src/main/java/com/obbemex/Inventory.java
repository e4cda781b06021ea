package com.obbemex;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's purchases and the store's product details, looked up by product id. Either may be
 * null (not loaded yet); lookups then find nothing.
 */
public class Inventory {
    private final List<Purchase> mPurchases;
    private final Map<String, ProductDetails> mDetails;

    public Inventory(List<Purchase> purchases, Map<String, ProductDetails> details) {
        mPurchases = purchases != null ? purchases : new ArrayList<Purchase>();
        mDetails = details != null ? details : new HashMap<String, ProductDetails>();
    }

    public Inventory(List<Purchase> purchases) {
        this(purchases, null);
    }

    public ProductDetails getSkuDetails(String productId) {
        return mDetails.get(productId);
    }

    /**
     * The first purchase that holds the product, or null.
     */
    public Purchase getPurchase(String productId) {
        for (Purchase purchase : mPurchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
