/*
 * Shows the user's purchase status and offers monthly, yearly and lifetime upgrades, with
 * struck-through full prices while a promotion runs. onCreate binds the views and registers the
 * billing lifecycle observer, then observes three LiveData streams. Purchase lists are stored,
 * written to preferences by checkPurchases and redrawn through onStatusChanged. Product-detail
 * maps become an Inventory that fills the renewal panel and the three price rows. Buy events start
 * the billing flow. setPromotionBanner sets promoPeriodInfo, which getPricingTier, the SKU pickers
 * and the price formatters all read, so the banner must be resolved before prices are drawn.
 */
package com.obbemex.library.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obbemex.Inventory;
import com.obbemex.libraries.CountDownBannerView;
import com.obbemex.libraries.promo.PromoView;
import com.obbemex.libraries.promo.SeasonalPromoManager;
import com.obbemex.libraries.promo.model.SeasonalPromo;
import com.obbemex.library.LicenseMgr;
import com.obbemex.library.LocationResolver;
import com.obbemex.library.PromoPeriodManagerFactory;
import com.obbemex.library.billing.BillingClientLifecycle;
import com.obbemex.library.billing.BillingViewModel;
import com.obbemex.library.inapp.IAPManager;
import com.obbemex.library.inapp.Pricing;
import com.obbemex.library.inapp.R;
import com.obbemex.library.inapp.SubscriptionStatus;
import com.obbemex.library.inapp.WelcomePromoManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The views stay in fields because the status, banner and pricing methods rewrite them after every
 * billing update, not only during onCreate.
 */
@SuppressWarnings("FieldCanBeLocal")
public abstract class SubscriptionStatusActivity extends AppCompatActivity {

    private static final String TAG = "SubscriptionActivity";
    private static final String FORMAT = "%02d";

    /**
     * setPromotionBanner shows at most one of defaultAppBackground, appBackground and
     * promoContainer, and setUserStatus or crossSubscriptionCheck swap appBackground's drawable to
     * match the status.
     */
    View defaultAppBackground;
    View appBackground;
    ImageView userIcon;
    TextView mUserStatus;
    LinearLayout subscriptionContainer;
    AppCompatButton cancelSubscription;

    LinearLayout renewalTypeContainer;
    LinearLayout lastRenewalContainer;

    /**
     * Shared by the seasonal PromoView and the welcome countdown banner; setPromotionBanner
     * decides which of the two it shows.
     */
    private View promoContainer;
    private PromoView promoView;
    private CountDownBannerView mCountDownBannerView;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;

    AppCompatTextView subscriptionTypeTitle;
    AppCompatTextView subcriptionTypeSubtitle;

    AppCompatTextView renewalTypeTitle;
    AppCompatTextView renewalTypeSubtitle;

    AppCompatTextView lastRenewalTitle;
    AppCompatTextView lastRenewalSubtitle;

    LinearLayout subscriptionMonthlyContainer;
    AppCompatTextView monthlySubscriptionTitleView;
    AppCompatTextView monthlySubscriptionSubTitleView;

    LinearLayout subscriptionYearlyContainer;
    AppCompatTextView yearlySubscriptionTitleView;
    AppCompatTextView yearlySubscriptionSubtitleView;

    LinearLayout subscriptionLifetimeContainer;
    AppCompatTextView lifetimeSubscriptionTitleView;
    AppCompatTextView lifetimeSubscriptionSubtitleView;


    /**
     * The three tappable purchase rows share onSubscriptionClick, which picks the product by
     * comparing the clicked view's id.
     */
    private View purchaseMonthlyView;
    private View purchaseYearlyView;
    private View purchaseLifeTimeView;

    /**
     * Set by checkPurchases and setSubscriptionStatus(int), and read by updateSubscriptionView and
     * the renewal-panel switch, so it must be set before product details are drawn.
     */
    private SubscriptionStatus mCurrentSubscription;

    private BillingClientLifecycle mBilling;
    private BillingViewModel billingViewModel;
    /**
     * The latest list from the purchases LiveData; the product-details observer, purchase and
     * purchaseIAP all build their Inventory from it.
     */
    private List<Purchase> mPurchases;
    int secondaryTextColor;

    private WelcomePromoManager mPromoManager;
    private SeasonalPromoManager mPromoPeriodManager;
    /**
     * Non-null only after setPromotionBanner finds a running seasonal promotion; while set, the
     * welcome promotion is ignored for discount display but isWelcomePromoEnabled reports true.
     */
    private SeasonalPromo promoPeriodInfo;
    private LocationResolver mResolver;

    /**
     * Starts true; purchase and purchaseIAP show an error dialog instead of buying whenever it is
     * false.
     */
    private boolean mBillingSetupFinished = true;

    private IAPManager iapManager;

    /**
     * Pattern of two-digit day, abbreviated month name and four-digit year, formatted in the
     * device's default locale.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Keys are the discounted product IDs; the pricing methods only test containsKey, so a row can
     * show a struck-through full price only when its current SKU is a key here.
     */
    private static Map<String, String> skuMaps = new HashMap<>();

    @DrawableRes
    protected abstract int getLogo();


    static {
        // Each discounted ID points to the next higher-priced one, e.g. yearlysub25 leads to
        // yearlysub50, which leads to the full-price yearlysub.
        skuMaps.put("yearlysub25", "yearlysub50");
        skuMaps.put("yearlysub50", "yearlysub");
        skuMaps.put("lifetimepurchase25", "lifetimepurchase50");
        skuMaps.put("lifetimepurchase50", "lifetimepurchase");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscription_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A single billing instance tied to the application; adding it as a lifecycle observer
        // lets it follow this activity's lifecycle events.
        mBilling = BillingClientLifecycle.getInstance(getApplication());
        getLifecycle().addObserver(mBilling);
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);

        // The list is stored before anything else because the product-details observer and the
        // purchase checks build their Inventory from mPurchases.
        mBilling.purchases.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                mPurchases = purchases;
                checkPurchases(purchases);
                onStatusChanged();
            }
        });
        // Each new details map is paired with the last stored purchases; the subscription panel is
        // filled before the prices so the renewal price reflects the same Inventory.
        mBilling.skusWithProductDetails.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(Map<String, ProductDetails> productDetails) {
                Inventory mInventory = new Inventory(mPurchases, productDetails);
                updateSubscriptionView(mInventory);
                updatePricing(mInventory);
            }
        });
        // Fired by billingViewModel.buy; the null check skips empty events instead of launching a
        // flow without parameters.
        billingViewModel.buyEvent.observe(this, new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams billingFlowParams) {
                if (billingFlowParams != null)
                    mBilling.launchBillingFlow(SubscriptionStatusActivity.this, billingFlowParams);
            }
        });

        // A null product opens the general subscription management page; otherwise the page is
        // narrowed to that product ID and this app's package name.
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String sku) {
                Log.i(TAG, "Viewing subscriptions on the Google Play Store");

                String url = sku == null ? "https://play.google.com/store/account/subscriptions" :
                        String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                                sku, getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        renewalTypeContainer = findViewById(R.id.renewal_type_container);
        lastRenewalContainer = findViewById(R.id.last_renewal_container);
        subscriptionTypeTitle = findViewById(R.id.subscription_type_title);

        subcriptionTypeSubtitle = findViewById(R.id.subcription_type_subtitle);

        renewalTypeTitle = findViewById(R.id.renewal_type_title);
        renewalTypeSubtitle = findViewById(R.id.renewal_type_subtitle);

        lastRenewalTitle = findViewById(R.id.last_renewal_title);
        lastRenewalSubtitle = findViewById(R.id.last_renewal_subtitle);

        subscriptionMonthlyContainer = findViewById(R.id.subscription_monthly_container);
        monthlySubscriptionTitleView = findViewById(R.id.monthly_subscription_title_view);
        monthlySubscriptionSubTitleView = findViewById(R.id.monthly_subscription_subtitle_view);

        subscriptionYearlyContainer = findViewById(R.id.subscription_yearly_container);
        yearlySubscriptionTitleView = findViewById(R.id.yearly_subscription_title_view);
        yearlySubscriptionSubtitleView = findViewById(R.id.yearly_subscription_subtitle_view);

        subscriptionLifetimeContainer = findViewById(R.id.subscription_lifetime_container);
        lifetimeSubscriptionTitleView = findViewById(R.id.lifetime_subscription_title_view);
        lifetimeSubscriptionSubtitleView = findViewById(R.id.lifetime_subscription_subtitle_view);
        secondaryTextColor = lifetimeSubscriptionSubtitleView.getCurrentTextColor();

        mCountDownBannerView = findViewById(R.id.promo_banner);
        promoContainer = findViewById(R.id.promo_container);

        cancelSubscription = findViewById(R.id.cancel_subscription);
        subscriptionContainer = findViewById(R.id.subscription_container);
        userIcon = findViewById(R.id.user_icon);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        appBarLayout = findViewById(R.id.appbar);
        mUserStatus = findViewById(R.id.user_status);
        appBackground = findViewById(R.id.normal_container);
        defaultAppBackground = findViewById(R.id.default_container);
        // The promo view is looked up inside promoContainer rather than the whole layout.
        promoView = promoContainer.findViewById(R.id.promo_view);


        purchaseMonthlyView = findViewById(R.id.subscription_monthly_view);
        purchaseYearlyView = findViewById(R.id.subscription_yearly_view);
        purchaseLifeTimeView = findViewById(R.id.subscription_lifetime_view);

        // All three rows share one listener that branches on the clicked view's id.
        purchaseMonthlyView.setOnClickListener(onSubscriptionClick);
        purchaseYearlyView.setOnClickListener(onSubscriptionClick);
        purchaseLifeTimeView.setOnClickListener(onSubscriptionClick);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
        }

        // A transparent expanded title leaves only the collapsed toolbar title visible, drawn in
        // white.
        collapsingToolbarLayout.setExpandedTitleColor(
                ContextCompat.getColor(this, android.R.color.transparent));

        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.rgb(255, 255, 255));

        dateFormatter = new SimpleDateFormat("dd MMM yyyy");

        // Used here only to find which subscription, if any, is already active before a purchase.
        iapManager = new IAPManager(this);

        // Tapping cancel asks for confirmation first; only the confirm button carries the listener
        // that records the cancellation and opens the store.
        cancelSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive resource 0 suppresses that button, so the confirm label is passed as
                // the second button and receives the listener.
                alert(R.string.cancel_subscription_title, R.string.cancel_subscription_message, 0, R.string.confirm_cancel_subscription, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ex-subscriber flag is written before the store is opened, so it is
                        // kept even when neither store intent can be handled.
                        LicenseMgr.setExSubscriber(SubscriptionStatusActivity.this, true);

                        final String appPackageName = getPackageName();
                        try {
                            // The market scheme is tried first; ActivityNotFoundException means no
                            // store app handles it, so the web listing is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                });
            }
        });

        // These managers must exist before setPromotionBanner, which reads all three.
        mPromoManager = new WelcomePromoManager(this);
        mPromoPeriodManager = PromoPeriodManagerFactory.getInstance();
        mResolver = new LocationResolver(this);

        // The banner runs first so promoPeriodInfo is set before any price update;
        // crossSubscriptionCheck runs last so its premium labels override everything else.
        setPromotionBanner();
        crossSubscriptionCheck();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the stored status, which checkPurchases wrote with commit just before, then redraws
     * panel, label, banner and cross-product override in that order so the override wins.
     */
    private void onStatusChanged() {
        setSubscriptionStatus(LicenseMgr.getSubscriptionStatus(this));
        setUserStatus();
        setPromotionBanner();
        crossSubscriptionCheck();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation finishes with RESULT_CANCELED; the call still falls through to the
        // superclass handler.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts micros to units and doubles them as the displayed full price, e.g. 2,990,000 micros
     * gives 2.99, shown as the currency code, 5.98, then the short month label; Double.toString
     * can leave a trailing .0, such as 5.0.
     */
    private String getMonthFullPriceDetails(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = BillingClientLifecycle.getMostPricedOfferPhase(details);
        if (pricingPhase != null) {
            double monthlyPrice = (double) pricingPhase.getPriceAmountMicros() / 1000000;
            return pricingPhase.getPriceCurrencyCode() + monthlyPrice * 2 + "/" + getString(R.string.sh_month);
        } else return null;
    }

    /**
     * Same conversion without doubling; returns null when the product has no pricing phase.
     */
    private String getMonthPriceDetails(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = BillingClientLifecycle.getMostPricedOfferPhase(details);
        if (pricingPhase != null) {
            double monthlyPrice = (double) pricingPhase.getPriceAmountMicros() / 1000000;

            return pricingPhase.getPriceCurrencyCode() + monthlyPrice + "/" + getString(R.string.sh_month);
        } else return null;
    }

    /**
     * Doubles the yearly price from the highest-priced phase to form the struck-through full
     * price, using the short year label.
     */
    private String getYearlyFullPriceDetails(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = BillingClientLifecycle.getMostPricedOfferPhase(details);
        double yearlyPrice = (double) pricingPhase.getPriceAmountMicros() / 1000000;

        return pricingPhase.getPriceCurrencyCode() + yearlyPrice * 2 + "/" + getString(R.string.sh_year);
    }

    /**
     * The yearly price as charged, shown in red under the struck-through full price.
     */
    private String getYearlyPromoPriceDetails(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = BillingClientLifecycle.getMostPricedOfferPhase(details);
        double yearlyPrice = (double) pricingPhase.getPriceAmountMicros() / 1000000;

        return pricingPhase.getPriceCurrencyCode() + yearlyPrice + "/" + getString(R.string.sh_year);
    }

    /**
     * Shows the yearly price as a monthly equivalent rounded to cents, e.g. 59,990,000 micros
     * gives 59.99, divided by 12 is 4.99916, times 100 rounds to 500, so the text ends in 5.0 per
     * month.
     */
    private String getYearlyPriceDetails(ProductDetails details) {
        ProductDetails.PricingPhase pricingPhase = BillingClientLifecycle.getMostPricedOfferPhase(details);
        double yearlyPrice = (double) pricingPhase.getPriceAmountMicros() / 1000000;

        double monthlyPrice = (Math.round(yearlyPrice / 12 * 100)) / 100.0d;
        return pricingPhase.getPriceCurrencyCode() + monthlyPrice + "/" + getString(R.string.sh_month);
    }

    private ProductDetails.OneTimePurchaseOfferDetails findOneTimePurchaseDetails(ProductDetails details) {
        return details.getOneTimePurchaseOfferDetails();
    }

    /**
     * Recovers the pre-discount price by dividing by the remaining fraction, e.g. 14.99 with
     * discount 50 gives 14.99 / 0.5 = 29.98; %.2f uses the default locale, so the decimal
     * separator can be a comma.
     */
    private String getLifeTimeFullPriceDetails(ProductDetails details, long discount) {
        ProductDetails.OneTimePurchaseOfferDetails
                offerDetails = findOneTimePurchaseDetails(details);

        double lifetimePrice = (double) offerDetails.getPriceAmountMicros() / 1000000;

        return offerDetails.getPriceCurrencyCode() +
                String.format("%.2f",(lifetimePrice / ((double) (100 - discount) / 100)));
    }

    /**
     * Unrounded Double.toString of the one-time price, e.g. 29,990,000 micros gives 29.99 right
     * after the currency code.
     */
    private String getLifeTimePriceDetails(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails
                offerDetails = details.getOneTimePurchaseOfferDetails();
        double lifetimePrice = (double) offerDetails.getPriceAmountMicros() / 1000000;

        return offerDetails.getPriceCurrencyCode() + lifetimePrice;
    }


    @SuppressLint("ApplySharedPref")
    private void checkPurchases(List<Purchase> purchases) {
        Context context = SubscriptionStatusActivity.this;
        // An empty list means no purchase at all: status NONE and product_purchased false are
        // stored, and nothing is acknowledged.
        if (purchases.isEmpty()) {
            mCurrentSubscription = SubscriptionStatus.NONE;

            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("subscription_status_type", mCurrentSubscription.getStatus())
                    .putBoolean("product_purchased", false)
                    .commit();
            return;
        }

        // When several products are owned, monthly wins over yearly and yearly over lifetime; any
        // variant ID of a plan counts as that plan.
        if (BillingClientLifecycle.isPurchased(purchases, "monthlysub")) {
            mCurrentSubscription = SubscriptionStatus.MONTHLY;
        } else if (BillingClientLifecycle.isPurchased(purchases, "yearlysub")
                || BillingClientLifecycle.isPurchased(purchases, "yearlysub25")
                || BillingClientLifecycle.isPurchased(purchases, "yearlysub50")) {
            mCurrentSubscription = SubscriptionStatus.YEARLY;
        } else if (BillingClientLifecycle.isPurchased(purchases, "lifetimepurchase")
                || BillingClientLifecycle.isPurchased(purchases, "lifetimepurchase25")
                || BillingClientLifecycle.isPurchased(purchases, "lifetimepurchase50")) {
            mCurrentSubscription = SubscriptionStatus.LIFETIME;
        } else return;

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("subscription_status_type", mCurrentSubscription.getStatus())
                .putBoolean("product_purchased", true)
                .commit();

        // Every purchase in the list is acknowledged, not only the one that decided the status.
        for (Purchase purchase : purchases) {
            acknowledgePurchase(purchase);
        }
    }

    /**
     * Pending purchases are skipped, and so are ones already acknowledged, so repeated purchase
     * updates do not acknowledge twice.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                mBilling.acknowledgePurchase(purchase.getPurchaseToken());
            }
        }
    }

    /**
     * The three rows are updated independently; each uses the same Inventory and current promotion
     * state.
     */
    private void updatePricing(Inventory mInventory) {
        updateMonthlyPricing(mInventory);
        updateYearlyPricing(mInventory);
        updateLifetimePricing(mInventory);
    }

    /**
     * Every pricing tier maps to the single monthly ID, so the tier lookup does not change the
     * result.
     */
    @Nullable
    private String getMonthlySku() {
        Pricing mPricingTier = getPricingTier();

        String mSKU = null;
        switch (mPricingTier) {
            case TIER1:
            case TIER2_50:
            default:
                mSKU = "monthlysub";
                break;
        }
        return mSKU;
    }

    /**
     * TIER1 gets full price, TIER2_50 the 25 variant, TIER2 and TIER1_50 the 50 variant; e.g. a
     * tier-one user during a welcome promotion gets TIER1_50 and so yearlysub50.
     */
    @Nullable
    private String getYearlySku() {
        Pricing mPricingTier = getPricingTier();

        String mSKU = null;
        switch (mPricingTier) {
            case TIER1:
            default:
                mSKU = "yearlysub";
                break;
            case TIER2_50:
                mSKU = "yearlysub25";
                break;
            case TIER2:
            case TIER1_50:
                mSKU = "yearlysub50";
                break;
        }
        return mSKU;
    }


    /**
     * Uses the same tier-to-variant mapping as getYearlySku, applied to the lifetime product IDs.
     */
    @Nullable
    private String getLifeTimeSku() {
        Pricing mPricingTier = getPricingTier();

        String mSKU = null;
        switch (mPricingTier) {
            case TIER1:
            default:
                mSKU = "lifetimepurchase";
                break;
            case TIER2_50:
                mSKU = "lifetimepurchase25";
                break;
            case TIER2:
            case TIER1_50:
                mSKU = "lifetimepurchase50";
                break;
        }
        return mSKU;
    }

    /**
     * The discounted layout needs a non-full-version user, a discounted SKU, and either a seasonal
     * promotion that includes lifetime or, with no seasonal promotion, an enabled welcome
     * promotion; unlike the yearly and monthly rows there is no tier-one restriction.
     */
    private void updateLifetimePricing(Inventory mInventory) {
        boolean hasPromoBanner = promoPeriodInfo != null ? promoPeriodInfo.hasLifeTimeSku() : false;
        boolean isWelcomePromoEnabled = promoPeriodInfo != null ? false : isWelcomePromoEnabled();
        boolean isFullVersion = LicenseMgr.isAppFullVersion(this);

        String mLifeTimeSku = getLifeTimeSku();
        ProductDetails details = mInventory.getSkuDetails(mLifeTimeSku);

        if (details != null) {
            // Read before the try block so the catch can still show the store's formatted price.
            String formattedPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            try {
                String lifeTimeDetails = this.getLifeTimePriceDetails(details);

                if (!isFullVersion) {
                    if (skuMaps.containsKey(mLifeTimeSku) && (hasPromoBanner || isWelcomePromoEnabled)) {

                        // With only a welcome promotion there is no discount value from a seasonal
                        // promotion, so 50 percent is assumed when rebuilding the full price.
                        long mDiscount = promoPeriodInfo != null ? promoPeriodInfo.getDiscount() : 50l;
                        String mLifeTimeFullPriceDetails = this.getLifeTimeFullPriceDetails(details, mDiscount);

                        setTextWithStrikeThrough(lifetimeSubscriptionTitleView, mLifeTimeFullPriceDetails);

                        lifetimeSubscriptionSubtitleView.setText(lifeTimeDetails);
                        // The red subtitle color also marks discount mode for onSubscriptionClick,
                        // which then takes the dialog price from this subtitle instead of the
                        // title.
                        lifetimeSubscriptionSubtitleView.setTextColor(Color.RED);
                    } else {
                        setTextToNormal(lifetimeSubscriptionTitleView, lifeTimeDetails);

                        lifetimeSubscriptionSubtitleView.setText(""+getString(R.string.one_time_payment));
                        lifetimeSubscriptionSubtitleView.setTextColor(this.secondaryTextColor);
                    }
                } else {
                    setTextToNormal(lifetimeSubscriptionTitleView, lifeTimeDetails);

                    lifetimeSubscriptionSubtitleView.setText(""+getString(R.string.one_time_payment));
                    lifetimeSubscriptionSubtitleView.setTextColor(this.secondaryTextColor);
                }
            } catch (Exception e) {

                // Any failure while building the texts leaves the store's own formatted price in
                // the subtitle.
                lifetimeSubscriptionSubtitleView.setText(formattedPrice);
            }
        }
    }

    /**
     * Same discount rules as the lifetime row, except that the welcome promotion counts only for
     * tier-one users.
     */
    private void updateYearlyPricing(Inventory inventory) {
        boolean hasPromoBanner = promoPeriodInfo != null ? promoPeriodInfo.hasYearlySku() : false;
        boolean isWelcomePromoEnabled = promoPeriodInfo != null ? false : isWelcomePromoEnabled();
        boolean isFullVersion = LicenseMgr.isAppFullVersion(this);

        // e.g. a tier-two user in a welcome promotion gets yearlysub25 from getYearlySku, which is
        // a discounted key, but still sees normal pricing unless a seasonal promotion includes the
        // yearly product.
        if (isWelcomePromoEnabled && !mResolver.isTierOne()) {
            isWelcomePromoEnabled = false;
        }

        String mSKU = getYearlySku();
        ProductDetails details = inventory.getSkuDetails(mSKU);

        if (details != null) {
            String formattedPrice = BillingClientLifecycle.getMostPricedOfferPhase(details).getFormattedPrice();
            try {
                String yearlyDetails = getYearlyPriceDetails(details);

                if (!isFullVersion) {
                    if (skuMaps.containsKey(mSKU) && (hasPromoBanner || isWelcomePromoEnabled)) {
                        String mYearlyPrice = getYearlyFullPriceDetails(details);

                        setTextWithStrikeThrough(yearlySubscriptionTitleView, mYearlyPrice);

                        yearlySubscriptionSubtitleView.setText(getYearlyPromoPriceDetails(details));
                        yearlySubscriptionSubtitleView.setTextColor(Color.RED);

                    } else {
                        // Normal layout: the title shows the monthly equivalent and the subtitle
                        // shows the actual yearly price in parentheses.
                        setTextToNormal(yearlySubscriptionTitleView, yearlyDetails);
                        yearlySubscriptionSubtitleView.setText("(" + formattedPrice + "/" + getString(R.string.sh_year) + ")");
                        yearlySubscriptionSubtitleView.setTextColor(this.secondaryTextColor);
                    }
                } else {
                    setTextToNormal(yearlySubscriptionTitleView, yearlyDetails);
                    yearlySubscriptionSubtitleView.setText("(" + formattedPrice + "/" + getString(R.string.sh_year) + ")");
                    yearlySubscriptionSubtitleView.setTextColor(this.secondaryTextColor);
                }
            } catch (Exception e) {

                yearlySubscriptionSubtitleView.setText("(" + formattedPrice + "/" + getString(R.string.sh_year) + ")");
            }

        }

    }

    /**
     * Mirrors updateYearlyPricing, but in the normal layout the subtitle is hidden rather than
     * showing a second price.
     */
    private void updateMonthlyPricing(Inventory inventory) {
        boolean hasPromoBanner = promoPeriodInfo != null ? promoPeriodInfo.hasMonthlySku() : false;
        boolean isWelcomePromoEnabled = promoPeriodInfo != null ? false : isWelcomePromoEnabled();
        boolean isFullVersion = LicenseMgr.isAppFullVersion(this);

        if (isWelcomePromoEnabled && !mResolver.isTierOne()) {
            isWelcomePromoEnabled = false;
        }

        String mSKU = getMonthlySku();
        ProductDetails details = inventory.getSkuDetails(mSKU);

        if (details != null) {
            String formattedPrice = BillingClientLifecycle.getMostPricedOfferPhase(details).getFormattedPrice();
            try {
                String monthlyDetails = getMonthPriceDetails(details);

                if (!isFullVersion) {
                    if (skuMaps.containsKey(mSKU) && (hasPromoBanner || isWelcomePromoEnabled)) {

                        String mMonthlySubscriptionTextView = getMonthFullPriceDetails(details);
                        setTextWithStrikeThrough(monthlySubscriptionTitleView, mMonthlySubscriptionTextView);

                        monthlySubscriptionSubTitleView.setText(monthlyDetails);
                        monthlySubscriptionSubTitleView.setTextColor(Color.RED);
                        // Visibility is set both ways because the subtitle may have been hidden by
                        // an earlier update.
                        monthlySubscriptionSubTitleView.setVisibility(View.VISIBLE);
                    } else {
                        setTextToNormal(monthlySubscriptionTitleView, monthlyDetails);

                        monthlySubscriptionSubTitleView.setTextColor(this.secondaryTextColor);
                        monthlySubscriptionSubTitleView.setVisibility(View.GONE);
                    }
                } else {
                    setTextToNormal(monthlySubscriptionTitleView, monthlyDetails);

                    monthlySubscriptionSubTitleView.setTextColor(this.secondaryTextColor);
                    monthlySubscriptionSubTitleView.setVisibility(View.GONE);
                }

            } catch (Exception e) {

                // The fallback writes into the title, since the monthly subtitle may be hidden.
                monthlySubscriptionTitleView.setText("(" + formattedPrice + "/" + getString(R.string.sh_month) + ")");
            }

        }

    }

    /**
     * ORing in the strike flag keeps the view's other paint flags.
     */
    private void setTextWithStrikeThrough(TextView textView, String text) {
        textView.setText(text);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Clearing all flags removes a strike-through left by an earlier promotional update, since the
     * same views are rewritten on every details change.
     */
    private void setTextToNormal(TextView textView, String text) {
        textView.setText(text);
        textView.setPaintFlags(0);
    }

    /**
     * Precedence is full version, then running seasonal promotion, then welcome promotion, then
     * the default background; only the seasonal branch assigns promoPeriodInfo.
     */
    private void setPromotionBanner() {
        if (LicenseMgr.isAppFullVersion(this)) {
            promoContainer.setVisibility(View.GONE);

            appBackground.setVisibility(View.VISIBLE);
            defaultAppBackground.setVisibility(View.GONE);

        } else if (mPromoPeriodManager.hasRunningPromotion()) {
            promoPeriodInfo = mPromoPeriodManager.getRunningPromotion();

            // A running promotion with no details falls back to the default background, as if no
            // promotion were running.
            if (promoPeriodInfo != null) {
                promoContainer.setVisibility(View.VISIBLE);

                appBackground.setVisibility(View.GONE);
                defaultAppBackground.setVisibility(View.GONE);

                mCountDownBannerView.setVisibility(View.GONE);

                promoView.load(this, promoPeriodInfo);
            } else {
                promoContainer.setVisibility(View.GONE);

                appBackground.setVisibility(View.GONE);
                defaultAppBackground.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPromoManager.isPromoEnabled()) {

                // Tier-one users see the premium upgrade text, all others the lifetime upgrade
                // text.
                int promoDescription = R.string.lifetime_upgrade;
                if (mResolver.isTierOne()) {

                    promoDescription = R.string.premium_upgrade;
                }

                // Remaining time is clamped at zero once the end date has passed, e.g. an end
                // 5,000 ms from now gives 5,000, and an end 1,000 ms ago gives 0.
                long mLeftTime = 0;
                long mCurrentTime = System.currentTimeMillis();

                if (mCurrentTime < mPromoManager.getPromoEndDate()) {
                    mLeftTime = mPromoManager.getPromoEndDate() - mCurrentTime;
                }

                mCountDownBannerView.startCountDown(mLeftTime);

                mCountDownBannerView.setDescription(getString(promoDescription));

                // The seasonal view is hidden because the countdown banner shares the same
                // container.
                promoView.setVisibility(View.GONE);
                promoContainer.setVisibility(View.VISIBLE);

                appBackground.setVisibility(View.GONE);
                defaultAppBackground.setVisibility(View.GONE);

            } else {
                promoContainer.setVisibility(View.GONE);

                appBackground.setVisibility(View.GONE);
                defaultAppBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Location tier and promotion state select one of four tiers; full-version users never get a
     * discounted tier.
     */
    private Pricing getPricingTier() {

        boolean isTierOne = mResolver.isTierOne();

        boolean isWelcomPromoEnabled = isWelcomePromoEnabled() && !LicenseMgr.isAppFullVersion(this);

        Pricing mPricingTier = isTierOne ? isWelcomPromoEnabled ? Pricing.TIER1_50 : Pricing.TIER1 :
                isWelcomPromoEnabled ? Pricing.TIER2_50 : Pricing.TIER2;

        return mPricingTier;

    }

    /**
     * A running seasonal promotion counts as enabled here, so getPricingTier picks a discounted
     * tier during seasonal promotions too.
     */
    private boolean isWelcomePromoEnabled() {
        if (promoPeriodInfo != null) {
            return true;
        } else {
            return mPromoManager.isPromoEnabled() && !mPromoManager.isPromotionPeriodOver();
        }
    }

    /**
     * Only monthly and yearly plans have a renewal panel to fill; this expects
     * mCurrentSubscription to be set already.
     */
    private void updateSubscriptionView(Inventory mInventory) {
        if (mCurrentSubscription.equals(SubscriptionStatus.YEARLY) || mCurrentSubscription.equals(SubscriptionStatus.MONTHLY)) {

            String mSKU = mCurrentSubscription.equals(SubscriptionStatus.YEARLY) ? getYearlySku() : getMonthlySku();
            Purchase mPurchase = mInventory.getPurchase(mSKU);

            // When the tier's SKU has no purchase, such as one bought under another tier, the
            // first owned purchase's first product ID is used instead.
            if (mPurchase == null) {
                List<Purchase> mAvailablePurchases = mInventory.getAllPurchases();
                if (mAvailablePurchases.size() > 0) {

                    mPurchase = mAvailablePurchases.get(0);
                    mSKU = mPurchase.getProducts().get(0);
                    mPurchase = mInventory.getPurchase(mSKU);
                }
            }
            ProductDetails.PricingPhase pricingPhase =
                    BillingClientLifecycle.getMostPricedOfferPhase(mInventory.getSkuDetails(mSKU));
            if (pricingPhase != null) {
                // Without a purchase the calendar stays at the current time, so the panel gets
                // last renewal 0 and next renewal now.
                Calendar cal = Calendar.getInstance();
                String price = null;
                long mLastRenewal = 0;

                if (mPurchase != null) {
                    mLastRenewal = mPurchase.getPurchaseTime();

                    Date lastRenewalDate = new Date(mLastRenewal);
                    cal.setTime(lastRenewalDate);

                    // The next renewal is the purchase time plus one calendar year or month, e.g.
                    // a purchase time on the 31st plus one month is clamped by Calendar to the
                    // last day of a shorter month.
                    cal.add(mCurrentSubscription.equals(SubscriptionStatus.YEARLY) ? Calendar.YEAR : Calendar.MONTH, 1);

                    boolean isAutoRenewing = mPurchase.isAutoRenewing();
                    if (isAutoRenewing) {

                        // Cancel is offered only for a subscription that still auto-renews.
                        cancelSubscription.setVisibility(View.VISIBLE);
                    } else {
                        cancelSubscription.setVisibility(View.GONE);
                    }
                    setSubscriptionStatus(mCurrentSubscription, mLastRenewal, cal.getTimeInMillis(),
                            pricingPhase != null ? pricingPhase.getPriceCurrencyCode() + pricingPhase.getFormattedPrice() : price,
                            isAutoRenewing);
                } else {

                    setSubscriptionStatus(mCurrentSubscription, mLastRenewal, cal.getTimeInMillis(),
                            pricingPhase != null ? pricingPhase.getPriceCurrencyCode() + pricingPhase.getFormattedPrice() : price, false);
                }
            }
        }
    }

    /**
     * Monthly and yearly taps buy directly; a lifetime tap first shows a confirmation dialog
     * quoting the price currently shown.
     */
    View.OnClickListener onSubscriptionClick = new View.OnClickListener() {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.subscription_monthly_view) {
                String mSKU = getMonthlySku();
                if (mSKU != null) {
                    purchase(mSKU);
                }
            } else if (view.getId() == R.id.subscription_yearly_view) {
                String mSKU = getYearlySku();
                if (mSKU != null) {
                    purchase(mSKU);
                }
            } else if (view.getId() == R.id.subscription_lifetime_view) {
                // Red marks discount mode set by updateLifetimePricing, where the real price is in
                // the subtitle; otherwise the title holds it.
                String price = lifetimeSubscriptionSubtitleView.getCurrentTextColor() == Color.RED
                        ? lifetimeSubscriptionSubtitleView.getText().toString() :
                        lifetimeSubscriptionTitleView.getText().toString();

                alert(getString(R.string.life_purchase_title),
                        getString(R.string.life_purchase_msg,price),
                        getString(R.string.life_purchase_button),
                        null,
                        true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The SKU is resolved again when the dialog is confirmed, so the
                                // tier in force at that moment decides the product.
                                String mSKU = getLifeTimeSku();
                                if (mSKU != null) {
                                    purchaseIAP(mSKU);
                                }
                            }
                        },
                        null);
            }

        }
    };

    /**
     * Any active subscription found in the stored purchases blocks a new subscription and shows
     * the already-subscribed dialog instead.
     */
    private void purchase(String skuName) {
        if (mBillingSetupFinished) {
            Inventory mInventory = new Inventory(mPurchases);
            String activeSubscription = iapManager.isActiveSubscription(mInventory).skuName;

            if (activeSubscription == null) {

                billingViewModel.buy(skuName);
            } else {
                alert(R.string.subscription_exist_title, R.string.subscription_exist,
                        R.string.subscription_exist_confirmation, 0, null, null);
            }
        } else {

            alert(R.string.error, R.string.unable_to_contact_in_app_server);
        }
    }

    /**
     * A lifetime purchase is allowed with no active subscription or when the active one is a
     * monthly or yearly variant, so subscribers can upgrade.
     */
    private void purchaseIAP(String skuName) {
        if (mBillingSetupFinished) {
            Inventory mInventory = new Inventory(mPurchases);
            String activeSubscription = iapManager.isActiveSubscription(mInventory).skuName;

            if (activeSubscription == null || activeSubscription == "monthlysub"
                    || activeSubscription == "yearlysub"
                    || activeSubscription == "yearlysub50"
                    || activeSubscription == "yearlysub25") {

                billingViewModel.buy(skuName);
            } else {
                alert(R.string.subscription_exist_title, R.string.subscription_exist,
                        R.string.subscription_exist_confirmation, 0, null, null);
            }
        } else {

            alert(R.string.error, R.string.unable_to_contact_in_app_server);
        }
    }

    /**
     * Hides the row for the plan already owned; lifetime and premium hide every offer, and NONE
     * shows all three.
     */
    public void toggle(SubscriptionStatus mCurrentSubscription) {
        switch (mCurrentSubscription) {
            case MONTHLY:
                subscriptionMonthlyContainer.setVisibility(View.GONE);
                subscriptionYearlyContainer.setVisibility(View.VISIBLE);
                subscriptionLifetimeContainer.setVisibility(View.VISIBLE);
                break;
            case YEARLY:
                subscriptionMonthlyContainer.setVisibility(View.VISIBLE);
                subscriptionYearlyContainer.setVisibility(View.GONE);
                subscriptionLifetimeContainer.setVisibility(View.VISIBLE);
                break;
            case PREMIUM:
            case LIFETIME:
                subscriptionMonthlyContainer.setVisibility(View.GONE);
                subscriptionYearlyContainer.setVisibility(View.GONE);
                subscriptionLifetimeContainer.setVisibility(View.GONE);
                break;
            case NONE:
                subscriptionMonthlyContainer.setVisibility(View.VISIBLE);
                subscriptionYearlyContainer.setVisibility(View.VISIBLE);
                subscriptionLifetimeContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A resource id of 0 means that button is left out.
     */
    private void alert(int title, int message, int positiveBtnRes, int negativeBtnRes,
                       DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onCancelListener) {
        alert(getString(title), getString(message), positiveBtnRes == 0 ? null : getString(positiveBtnRes),
                negativeBtnRes != 0 ? getString(negativeBtnRes) : null, true, listener, onCancelListener);
    }

    private void alertNonCancellable(int title, int message, int positiveBtnRes, int negativeBtnRes,
                                     DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onCancelListener) {
        alert(getString(title), getString(message), positiveBtnRes == 0 ? null : getString(positiveBtnRes),
                negativeBtnRes != 0 ? getString(negativeBtnRes) : null, false, listener, onCancelListener);
    }

    /**
     * A single OK button with no listener, cancelable.
     */
    private void alert(int title, int message) {
        alert(getString(title), getString(message), getString(R.string.ok), null, true, null, null);
    }

    /**
     * cancelable controls whether back or an outside tap dismisses the dialog; each button is
     * added only when its text is non-null.
     */
    private void alert(String title, String message, String positiveText, String negativeText, boolean cancelable,
                       DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);

        if (positiveText != null) {

            builder.setPositiveButton(positiveText, listener);
        }

        if (negativeText != null) {
            builder.setPositiveButton(negativeText, onCancelListener);
        }
        builder.show();
    }

    public void restartActivity() {
        Intent intent = new Intent(this, SubscriptionStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * A purchase of a cross product forces the premium label and hides offers and renewal details,
     * overwriting whatever setUserStatus and setSubscriptionStatus drew.
     */
    private void crossSubscriptionCheck() {
        if (LicenseMgr.isCrossProductPurchased(this)) {
            String status = getString(R.string.premium);
            int color = R.color.status_premium;
            int background = R.drawable.side_navigation_bar;

            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(status.toUpperCase());
            }

            if (mUserStatus != null) {
                mUserStatus.setText(status.toUpperCase());
                mUserStatus.setBackgroundColor(ContextCompat.getColor(this, color));
            }
            appBackground.setBackgroundResource(background);

            subscriptionContainer.setVisibility(View.GONE);
            renewalTypeContainer.setVisibility(View.GONE);
            lastRenewalContainer.setVisibility(View.GONE);

            subscriptionTypeTitle.setText(R.string.premium_user);
            subcriptionTypeSubtitle.setText(getString(R.string.premium_status_activation, getString(R.string.photo_locker)));
        }
    }

    /**
     * An unknown stored status leaves the label and background unchanged.
     */
    private void setUserStatus() {
        SubscriptionStatus mStatus = SubscriptionStatus.getStatusByValue(LicenseMgr.getSubscriptionStatus(this));

        if (mStatus == null) {
            return;
        }

        // Defaults match NONE; premium and lifetime show the lifetime label, and every other
        // status shows premium.
        String status = getString(R.string.basic);
        int color = R.color.status_basic;
        int background = R.drawable.side_navigation_bar_free;

        if (mStatus.equals(SubscriptionStatus.NONE)) {

            status = getString(R.string.basic);
            color = R.color.status_basic;
            background = R.drawable.side_navigation_bar_free;
        } else if (mStatus.equals(SubscriptionStatus.PREMIUM) || mStatus.equals(SubscriptionStatus.LIFETIME)) {
            status = getString(R.string.life_time);
            color = R.color.status_lifetime;
            background = R.drawable.side_navigation_bar;
        } else {
            status = getString(R.string.premium);
            color = R.color.status_premium;
            background = R.drawable.side_navigation_bar;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(status.toUpperCase());
        }

        if (mUserStatus != null) {
            mUserStatus.setText(status.toUpperCase());
            mUserStatus.setBackgroundColor(ContextCompat.getColor(this, color));
        }
        appBackground.setBackgroundResource(background);


    }

    /**
     * An unknown status value throws; for premium and lifetime, the panel overload is given fixed
     * times that its lifetime branch never reads.
     */
    private void setSubscriptionStatus(int statusType) {
        SubscriptionStatus mStatus = SubscriptionStatus.getStatusByValue(statusType);
        if (mStatus == null) {
            throw new IllegalArgumentException("Unable to find the current status");
        }

        this.mCurrentSubscription = mStatus;
        // Offer rows are toggled before the panel is filled, so the rows match the new status even
        // if the panel code below fails.
        toggle(this.mCurrentSubscription);

        if (mStatus.equals(SubscriptionStatus.PREMIUM)) {

            setSubscriptionStatus(SubscriptionStatus.PREMIUM, 1461859200000l, 1493395200000l, null, false);
            cancelSubscription.setVisibility(View.GONE);
        } else if (mStatus.equals(SubscriptionStatus.LIFETIME)) {

            setSubscriptionStatus(SubscriptionStatus.LIFETIME, 1461859200000l, 1493395200000l, null, false);
            cancelSubscription.setVisibility(View.GONE);
        }
    }

    private void setSubscriptionStatus(SubscriptionStatus mStatus, long lastRenewalTime, long nextRenewal, String price,
                                       boolean isAutoRenewing) {

        // Lifetime is judged by the field, not the mStatus argument, and the switch below also
        // uses the field.
        boolean isLifetimeUser = this.mCurrentSubscription == SubscriptionStatus.PREMIUM
                || this.mCurrentSubscription == SubscriptionStatus.LIFETIME;

        // a status value of 4 also hides the renewal details
        boolean isPremium = (mStatus.getStatus() == 4) || isLifetimeUser;

        // Renewal details hide for premium-type users, while the offers container hides only for
        // lifetime and premium users.
        int visibility = !isPremium ? View.VISIBLE : View.GONE;
        int visibility2 = !isLifetimeUser ? View.VISIBLE : View.GONE;

        renewalTypeContainer.setVisibility(visibility);
        lastRenewalContainer.setVisibility(visibility);

        subscriptionContainer.setVisibility(visibility2);

        // Default title; the lifetime and NONE cases below replace it.
        subscriptionTypeTitle.setText(R.string.premium_user);

        switch (this.mCurrentSubscription) {
            case MONTHLY:
                renewalTypeTitle.setText(getString(R.string.renewal_type) + " " + getString(R.string.monthly));
                // Without auto-renewal the next date is shown as not available, though the
                // unlocked-until line still uses nextRenewal.
                if (isAutoRenewing) {

                    renewalTypeSubtitle.setText(getString(R.string.upcoming_renewal) + ": " + dateFormatter.format(new Date(nextRenewal)));
                } else {
                    renewalTypeSubtitle.setText(getString(R.string.upcoming_renewal) + ": " + getString(R.string.not_available));
                }

                subcriptionTypeSubtitle.setText(getString(R.string.all_features_unlocked_till, dateFormatter.format(new Date(nextRenewal))));

                lastRenewalTitle.setText(getString(R.string.last_renewal) + ": " + dateFormatter.format(new Date(lastRenewalTime)));

                // A null price leaves the previous subtitle text in place.
                if (price != null) {

                    lastRenewalSubtitle.setText(price + "/" + getString(R.string.month));
                }
                break;
            case YEARLY:
                renewalTypeTitle.setText(getString(R.string.renewal_type) + " " + getString(R.string.yearly));
                if (isAutoRenewing) {

                    renewalTypeSubtitle.setText(getString(R.string.upcoming_renewal) + ": " + dateFormatter.format(new Date(nextRenewal)));
                } else {
                    renewalTypeSubtitle.setText(getString(R.string.upcoming_renewal) + ": " + getString(R.string.not_available));
                }

                subcriptionTypeSubtitle.setText(getString(R.string.all_features_unlocked_till, dateFormatter.format(new Date(nextRenewal))));

                lastRenewalTitle.setText(getString(R.string.last_renewal) + ": " + dateFormatter.format(new Date(lastRenewalTime)));

                if (price != null) {

                    lastRenewalSubtitle.setText(price + "/" + getString(R.string.year));
                }

                break;
            // Lifetime and premium ignore the renewal times and price, showing only that all
            // features are unlocked.
            case LIFETIME:
            case PREMIUM:
                subscriptionTypeTitle.setText(R.string.life_time_user);
                subcriptionTypeSubtitle.setText(getString(R.string.all_features_unlocked));

                break;
            case NONE:
                subscriptionTypeTitle.setText(R.string.free_user);
                subcriptionTypeSubtitle.setText(R.string.basic_features_only);
                break;
        }
    }
}
