/*
 * Turns a product ID into a purchase request and emits it through buyEvent; the flow itself is not
 * launched here. The product details come from the BillingClientLifecycle singleton, whose
 * LiveData objects this view model shares, so values the singleton posts are seen here directly.
 */
package com.obbemex.library.billing;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingViewModel extends AndroidViewModel {
    private MutableLiveData<List<Purchase>> purchases;
    private MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails;
    /**
     * IDs in this list are treated as one-time products with no offer token. Every other ID is
     * treated as a subscription.
     */
    private List<String> mLifeTimeTags = new ArrayList<String>() {
        {
            add("lifetimepurchase50");
            add("lifetimepurchase");
            add("lifetimepurchase25");
        }
    };

    public SingleLiveEvent<BillingFlowParams> buyEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();

    public BillingViewModel(Application application) {
        super(application);
        BillingClientLifecycle instance = BillingClientLifecycle.getInstance(application);
        // These are the singleton's own LiveData objects, so the view model never posts to them
        // itself.
        purchases = instance.purchases;
        skusWithSkuDetails = instance.skusWithProductDetails;
    }

    public void buy(String sku) {

        // Details exist only after both detail queries have returned OK. Until then, buy logs and
        // returns without emitting anything.
        ProductDetails skuDetails = skusWithSkuDetails.getValue() != null ? skusWithSkuDetails.getValue().get(sku) : null;
        if (skuDetails == null) {
            Log.e("Billing", "Could not find SkuDetails to make purchase.");
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList
                = new ArrayList<>();
        if (mLifeTimeTags.contains(sku))
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build());

        else {
            // Subscription purchase parameters carry an offer token, and this always takes the
            // first offer's token.
            String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .setOfferToken(offerToken)
                    .build());
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // postValue lets buy be called from any thread; observers of buyEvent get the finished
        // parameters.
        buyEvent.postValue(flowParams);
    }
}
