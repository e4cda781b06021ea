// Stand-in for Play Billing (com.android.billingclient.api): a product of the stand-in catalogue
// (see BillingClient): a subscription with one offer of one pricing phase, or a one-time product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    private ProductDetails(String productId, String productType,
                           List<SubscriptionOfferDetails> offers, OneTimePurchaseOfferDetails oneTime) {
        this.productId = productId;
        this.productType = productType;
        this.subscriptionOfferDetails = offers;
        this.oneTimePurchaseOfferDetails = oneTime;
    }

    static ProductDetails subscription(String id, String offerToken, long micros, String currency,
                                       String formatted) {
        PricingPhase phase = new PricingPhase(micros, currency, formatted);
        SubscriptionOfferDetails offer = new SubscriptionOfferDetails(offerToken,
                new PricingPhases(Collections.singletonList(phase)));
        return new ProductDetails(id, BillingClient.ProductType.SUBS,
                Collections.singletonList(offer), null);
    }

    static ProductDetails oneTime(String id, long micros, String currency, String formatted) {
        return new ProductDetails(id, BillingClient.ProductType.INAPP, null,
                new OneTimePurchaseOfferDetails(micros, currency, formatted));
    }

    String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    /** Null for one-time products. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /** Null for subscriptions. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    /**
     * Carries only the price, while a Play Billing pricing phase also has a billing period, cycle
     * count and recurrence mode.
     */
    public static class PricingPhase {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        PricingPhase(long micros, String currency, String formatted) {
            this.priceAmountMicros = micros;
            this.priceCurrencyCode = currency;
            this.formattedPrice = formatted;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    /**
     * Extends the pricing phase here to share its price getters; in Play Billing it is a class of
     * its own.
     */
    public static final class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(long micros, String currency, String formatted) {
            super(micros, currency, formatted);
        }
    }
}
