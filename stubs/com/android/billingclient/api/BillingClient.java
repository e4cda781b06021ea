// Stand-in for Play Billing (com.android.billingclient.api.BillingClient). It connects at once,
// answers purchase queries with the products in OWNED_PRODUCT_IDS (empty, so the app is unpaid),
// answers product-detail queries from a small built-in catalogue, and answers a purchase flow OK
// with the purchase of its products that are in OWNED_PRODUCT_IDS (the store took the payment),
// else USER_CANCELED. All answers are posted on the main looper, in call order.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Product ids the user owns. Nothing in the app or the stand-ins adds to it, so purchase
     * queries answer an empty list and purchase flows are cancelled; only test code may fill it.
     */
    public static final List<String> OWNED_PRODUCT_IDS = new CopyOnWriteArrayList<>();

    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();

    static {
        sub("monthlysub", 2_990_000L, "$2.99");
        sub("yearlysub", 19_990_000L, "$19.99");
        sub("yearlysub25", 14_990_000L, "$14.99");
        sub("yearlysub50", 9_990_000L, "$9.99");
        inapp("lifetimepurchase", 39_990_000L, "$39.99");
        inapp("lifetimepurchase25", 29_990_000L, "$29.99");
        inapp("lifetimepurchase50", 19_990_000L, "$19.99");
    }

    private static void sub(String id, long micros, String formatted) {
        CATALOGUE.put(id, ProductDetails.subscription(id, "offer-" + id, micros, "USD", formatted));
    }

    private static void inapp(String id, long micros, String formatted) {
        CATALOGUE.put(id, ProductDetails.oneTime(id, micros, "USD", formatted));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No purchase screen is shown and OK is returned at once, whatever the activity or params
     * hold; the real outcome comes only through the purchases listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams product : params.getProductDetailsParamsList()) {
            ProductDetails details = product.getProductDetails();
            if (OWNED_PRODUCT_IDS.contains(details.getProductId())) {
                bought.add(new Purchase(details.getProductId(),
                        ProductType.SUBS.equals(details.getProductType())));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                // With no listener the flow result is dropped here, while Play Billing's builder
                // refuses a null listener.
                if (purchasesUpdatedListener == null) {
                    return;
                }
                if (bought.isEmpty()) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(ok(), bought);
                }
            }
        });
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>();
        for (String id : OWNED_PRODUCT_IDS) {
            ProductDetails details = CATALOGUE.get(id);
            if (details != null && details.getProductType().equals(params.getProductType())) {
                owned.add(new Purchase(id, ProductType.SUBS.equals(details.getProductType())));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(ok(), owned);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = CATALOGUE.get(product.getProductId());
            if (details != null && details.getProductType().equals(product.getProductType())) {
                found.add(details);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(ok(), found);
            }
        });
    }

    /**
     * The params are never read: every acknowledgement answers OK, whatever token it names.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(ok());
            }
        });
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
