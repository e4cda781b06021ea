/*
 * Wraps one Play BillingClient for the whole app and publishes what it learns through two LiveData
 * fields: completed purchases, and product details keyed by product ID. create() runs on
 * ON_CREATE, builds the client and connects. A successful connection lands in
 * onBillingSetupFinished, which calls queryPurchases. That starts two independent chains: one for
 * subscription and then in-app purchases, and one for subscription and then in-app product
 * details. Results from a purchase flow arrive in onPurchasesUpdated and take the same
 * processPurchases path. billingClient stays null until create() has run, so every other instance
 * method depends on it having run first, and destroy() ends the connection on ON_DESTROY.
 */
package com.obbemex.library.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a wrapper class to connect to our Play BillingClient
 * data source for in-app billing purchases.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingLifecycle";

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance
     * written by another thread.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    private BillingClient billingClient;
    private Application app;

    /**
     * Holds only purchases in the PURCHASED state. It is null when a purchase flow reports OK with
     * a null list.
     */
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /**
     * Posted once, only after both the subscription and in-app detail queries have returned OK. It
     * holds both kinds together in one map.
     */
    public MutableLiveData<Map<String, ProductDetails>> skusWithProductDetails = new MutableLiveData<>();
    /**
     * Product IDs sent in the in-app details query; subSkus plays the same role for subscriptions.
     */
    List<String> iapSkus = new ArrayList<>();
    final List<String> subSkus = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to create one. The Application is kept because
     * the client builder in create() needs a context.
     */
    private BillingClientLifecycle(Application app) {
        this.app = app;
        iapSkus.add("lifetimepurchase");
        iapSkus.add("lifetimepurchase25");
        iapSkus.add("lifetimepurchase50");

        subSkus.add("monthlysub");
        subSkus.add("yearlysub");
        subSkus.add("yearlysub25");
        subSkus.add("yearlysub50");

    }

    /**
     * Builds one Product entry per ID, all with the same type. For example, subSkus gives four
     * SUBS entries in a single query.
     */
    private QueryProductDetailsParams buildQueryProductDetailsParams(List<String> skuList, String productType) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(productType)
                    .build());
        }
        return QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
    }


    /**
     * Singleton, so that only one BillingClient exists for the app.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        // Double-checked locking. The second check inside the lock stops two threads that both saw
        // null from each creating an instance. The app argument matters only on the first call;
        // later calls return the existing instance and ignore it.
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Creates the BillingClient and starts the connection to Google Play.
     * <p>
     * The BillingClientStateListener will provide updates about the connection state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {

        // setListener(this) routes purchase-flow results to onPurchasesUpdated. Because pending
        // purchases are enabled, a purchase can arrive in the PENDING state, and
        // completedPurchases drops those.
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        if (!billingClient.isReady()) {
            // The connection outcome comes back asynchronously to onBillingSetupFinished on this
            // object.
            billingClient.startConnection(this);
        }
    }

    /**
     * Launches the Google Play Billing flow.
     *
     * @param activity         the activity launching the flow
     * @param skuDetailsParams parameters of the purchase
     * @return the response code of the billing flow
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams skuDetailsParams) {

        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        // The returned code only says whether the flow could be shown. The purchase outcome
        // arrives later through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, skuDetailsParams);
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " "
                + billingResult.getDebugMessage());
        return responseCode;
    }

    /**
     * When the BillingClient has successfully connected to Google Play,
     * queries the purchases and product details.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult p0) {
        // Queries start only on OK. With any other code, nothing is queried here and both LiveData
        // fields keep whatever they held.
        if (p0.getResponseCode() == BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    /**
     * Called with the result of a purchase flow; logs the outcome and
     * publishes the purchases on success.
     *
     * @param billingResult the result of the transaction
     * @param purchases     The list of purchases made by the user.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + billingResult.getDebugMessage());

        switch (responseCode) {
            // Only OK changes published state. The other listed codes just log, and codes not
            // listed fall out of the switch without any action.
            case BillingResponseCode.OK:
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    // Passing null makes processPurchases post null to purchases rather than an
                    // empty list.
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;

            case BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;

            case BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;

            case BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    /**
     * Queries the current subscription and in-app purchases, and the product details.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: SUBS and INAPP");
        // The purchase and detail queries are asynchronous and independent, so either LiveData may
        // be updated first.
        processProductPurchases();
        queryProductDetails();
    }

    private void processProductPurchases() {
        // Subscriptions are queried first, then in-app purchases; both lists are published together.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                , new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        // The in-app query is issued from inside the subscription callback so both
                        // lists can be merged. The subscription list is used whatever code
                        // billingResult carries.
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult in_billingResult, @NonNull List<Purchase> in_List) {
                                        // Both lists go into one new list and are posted once. For
                                        // example, one subscription plus two in-app purchases
                                        // gives three entries.
                                        List<Purchase> allPurchases = new ArrayList<>();
                                        allPurchases.addAll(list);
                                        allPurchases.addAll(in_List);
                                        processPurchases(allPurchases);
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Logging and the acknowledgement count use the unfiltered list, while the posted value holds
     * only completed purchases.
     */
    private void processPurchases(List<Purchase> currentPurchases) {
        if (null != currentPurchases) {
            Log.d(TAG, "processPurchases: " + currentPurchases.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }

        // postValue can be called from any thread, which suits these billing callbacks. The
        // observed value changes on the main thread.
        purchases.postValue(completedPurchases(currentPurchases));
        if (null != currentPurchases) {
            logAcknowledgementStatus(currentPurchases);
        }
    }

    /**
     * Returns a new list of PURCHASED entries only. For example, [PURCHASED, PENDING] gives a
     * one-element list. Null input gives null.
     */
    private static List<Purchase> completedPurchases(List<Purchase> currentPurchases) {
        if (null == currentPurchases) {
            return null;
        }
        List<Purchase> completed = new ArrayList<>();
        for (Purchase purchase : currentPurchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                completed.add(purchase);
            }
        }
        return completed;
    }

    /**
     * Only counts and logs. Acknowledging is done separately through acknowledgePurchase.
     */
    private void logAcknowledgementStatus(List<Purchase> purchases) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    /**
     * Ends the BillingClient connection.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The connection is ended only when it is ready. The client object is kept, not cleared.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Queries the subscription product details, then the in-app product details.
     */
    private void queryProductDetails() {
        // Subscription details are fetched first. The in-app query is started from their callback
        // so both sets end up in one map.
        querySubsProductDetails();
    }

    /**
     * The subscription details passed in seed the listener's map before the in-app results are
     * added.
     */
    private void queryInAppProductDetails(final List<ProductDetails> productDetails) {
        billingClient.queryProductDetailsAsync(
                buildQueryProductDetailsParams(iapSkus, BillingClient.ProductType.INAPP)
                , new InAppProductDetailsResponseListener(productDetails)
        );

    }

    private void querySubsProductDetails() {
        billingClient.queryProductDetailsAsync(
                buildQueryProductDetailsParams(subSkus, BillingClient.ProductType.SUBS)
                , new SubProductDetailsResponseListener()
        );

    }

    /**
     * Takes a purchase token, such as one from a Purchase in purchases, and only logs the result
     * code. No LiveData is changed.
     */
    public void acknowledgePurchase(@NonNull String purchaseToken) {
        Log.d(TAG, "acknowledgePurchase");

        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(TAG, "acknowledgePurchase: " + response + " " + debugMessage);
            }
        });
    }

    /**
     * On OK it hands the list on to the in-app query. Otherwise it only logs, so the in-app query
     * never runs and skusWithProductDetails is not posted.
     */
    class SubProductDetailsResponseListener implements ProductDetailsResponseListener {
        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingResponseCode.OK) {
                queryInAppProductDetails(list);
            } else {
                Log.w(TAG, "onSkuDetailsResponse: SkuDetails failed");
            }
        }
    }

    class InAppProductDetailsResponseListener implements ProductDetailsResponseListener {
        /**
         * Keyed by product ID. An in-app entry with the same ID as a subscription would overwrite
         * it.
         */
        private Map<String, ProductDetails> newSkusDetailList = new HashMap<>();

        InAppProductDetailsResponseListener(List<ProductDetails> subSkus) {
            for (ProductDetails productDetails : subSkus) {
                newSkusDetailList.put(productDetails.getProductId(), productDetails);
            }
        }

        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingResponseCode.OK) {
                // An OK result with a null list posts an empty map, and the subscription details
                // already collected are dropped.
                if (null == productDetailsList) {
                    skusWithProductDetails.postValue(Collections.emptyMap());
                } else {
                    for (ProductDetails productDetails : productDetailsList) {
                        newSkusDetailList.put(productDetails.getProductId(), productDetails);
                    }
                    // One post with the merged map. For example, four subscriptions plus three
                    // in-app products gives seven entries if every ID was returned. A non-OK code
                    // posts nothing.
                    skusWithProductDetails.postValue(newSkusDetailList);
                }
            }
        }
    }

    /**
     * Returns true at the first PURCHASED purchase whose product list contains sku. The list must
     * be non-null, since it is iterated directly.
     */
    public static Boolean isPurchased(List<Purchase> purchases, String sku) {
        for (Purchase purchase : purchases)
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(sku))
                return true;

        return false;
    }

    /**
     * Scans every pricing phase of every offer and keeps the highest price in micros. For example,
     * phases of 0, 4990000 and 9990000 return the 9990000 phase. The strict comparison keeps the
     * first of equal prices, and null is returned when there are no subscription offers.
     */
    public static ProductDetails.PricingPhase getMostPricedOfferPhase(ProductDetails productDetails) {
        long lastPriceAmountMicros = Long.MIN_VALUE;
        ProductDetails.PricingPhase lastPricingPhase = null;
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
        if (null != offerDetails && !offerDetails.isEmpty())
            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails)
                for (ProductDetails.PricingPhase phase : offerDetail.getPricingPhases().getPricingPhaseList())
                    if (phase.getPriceAmountMicros() > lastPriceAmountMicros) {
                        lastPriceAmountMicros = phase.getPriceAmountMicros();
                        lastPricingPhase = phase;
                    }
        return lastPricingPhase;
    }

}
