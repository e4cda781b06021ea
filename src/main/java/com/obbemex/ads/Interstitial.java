/*
 * Loads one house-ad interstitial in the background and launches AdsActivity to display it. load()
 * starts a LoadAsyncTask whose background step fetches the campaign orders for the id given to
 * setId, syncs them into the local campaign table through DBAdapter, picks one campaign, preloads
 * its images with Glide and builds an AdsCampaign. onPostExecute then stores that campaign, sets
 * the ready flag and reports through HAInterstitialCallback. setId must be called before load, and
 * show only launches after a load has succeeded. Static helpers keep a count of successful loads
 * since the last display in default SharedPreferences, which isThresholdReached compares with a
 * server-supplied limit and showCached uses to replay a stored campaign.
 */
package com.obbemex.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obbemex.ads.dao.DBAdapter;
import com.obbemex.ads.model.AdsCampaign;
import com.obbemex.ads.model.AdsScreen;
import com.obbemex.ads.model.LocalCampaign;
import com.obbemex.ads.model.TaskResponse;
import com.obbemex.ads.service.AdsEndpointManager;
import com.obbemex.ads.setting.Settings;
import com.obbemex.ads.utility.NetworkUtils;
import com.obbemex.ads.utility.Utility;
import com.obbemex.api.adsEndpoint.model.BlobImage;
import com.obbemex.api.adsEndpoint.model.COResponse;
import com.obbemex.api.adsEndpoint.model.Campaign;
import com.obbemex.api.adsEndpoint.model.CampaignLocale;
import com.obbemex.api.adsEndpoint.model.CampaignOrder;
import com.obbemex.api.adsEndpoint.model.Screen;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Each instance holds the state of one load: the campaign built by the last successful
 * LoadAsyncTask, the callback and the timing values used for debug messages.
 */
public class Interstitial implements IInterstitial {
    /**
     * Fallback no-show limit for isThresholdReached, used both when the server never stored a
     * limit and when the stored limit is 0.
     */
    public static final int DEF_NO_SHOW_THRESHOLD_VALUE = 5;
    /**
     * Set to true only in onPostExecute after a successful load, and to false on any error, so
     * isReady reflects the last finished load.
     */
    private boolean mReady = false;
    private String mInterstitialId;
    private Context mContext;
    private LoadAsyncTask mLoadAsync;
    /**
     * Campaign produced by the last successful load; show passes it to AdsActivity and does
     * nothing while it is still null.
     */
    private AdsCampaign mScreenGroup;
    private HAInterstitialCallback mCallback;
    private AdsEndpointManager mEndpoint;
    /**
     * Defaults to true, so the displayed campaign is marked for view tracking unless
     * setTrackViewEnabled(false) is called before show.
     */
    private boolean mTrackViewEnabled = true;
    private boolean mShowDebugInfo;
    /**
     * Wall-clock times set in onPreExecute and onPostExecute; their difference gives the elapsed
     * seconds in the debug completion message.
     */
    private long mStartTime;
    private long mCompletedTime;

    public Interstitial(Context context) {
        mContext = context;
        mReady = false;
        // The endpoint manager is a shared singleton, so all instances send their requests through
        // the same object.
        mEndpoint = AdsEndpointManager.getInstance();
    }

    @Override
    public void load() {
        // A fresh task is created on each call because an AsyncTask can execute only once; only
        // the latest task is kept for destroy to cancel.
        mLoadAsync = new LoadAsyncTask();
        mLoadAsync.execute();
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    @Override
    public void show() {
        // The campaign goes to AdsActivity under the key extra_intestitial, the same key
        // showCached uses.
        Intent intent = new Intent(mContext, AdsActivity.class);
        intent.putExtra("extra_intestitial", mScreenGroup);
        if (mScreenGroup != null) {
            // The tracking flag is copied onto the campaign just before launch, so a later
            // setTrackViewEnabled call still applies to an already loaded campaign.
            mScreenGroup.setIsTracking(mTrackViewEnabled);
            mContext.startActivity(intent);
            // Displaying resets the count of successful loads since the last display back to 0.
            resetCounter(mContext);
        }
    }

    @Override
    public void setId(String id) {
        // Rejects null eagerly; an empty id is still accepted here and is only reported as an
        // error by the background load.
        if (id == null) {
            throw new NullPointerException("Id cannot be null");
        }
        mInterstitialId = id;
    }

    public void setShowDebugInfo(boolean isShown) {
        mShowDebugInfo = isShown;
    }

    public void setTrackViewEnabled(boolean isTrackView) {
        mTrackViewEnabled = isTrackView;
    }

    public void setCallback(HAInterstitialCallback callback) {
        mCallback = callback;
    }

    @Override
    public void destroy() {
        // Does nothing when load was never called. Otherwise it drops the callback and cancels the
        // task with interruption. A cancelled AsyncTask skips onPostExecute, so mReady and
        // mScreenGroup keep their previous values.
        if (mLoadAsync != null) {
            mCallback = null;
            mLoadAsync.cancel(true);
        }
    }

    /**
     * Called after every successful load. With isThresholdReached it counts how many loads have
     * finished without a display since the last resetCounter. Failures while reading or writing
     * preferences are only printed.
     */
    public static void increaseCounter(Context context) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so the new count is visible to a following
            // isThresholdReached on the same thread.
            int counter = sp.getInt("extra_house_ads_start_counter", 0);
            sp.edit().putInt("extra_house_ads_start_counter", counter + 1).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by show and showCached, so the count restarts from 0 whenever a campaign is put on
     * screen.
     */
    public static void resetCounter(Context context) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sp.edit().putInt("extra_house_ads_start_counter", 0).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the server has enabled launch, a last-shown campaign JSON is stored,
     * and the load count has reached the limit. For example, with a stored limit of 3 and three
     * successful loads since the last display, 3 >= 3 gives true. Any exception yields false.
     */
    public static boolean isThresholdReached(Context context) {
        boolean threshold = false;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isLaunchEnabled = sp.getBoolean("extra_house_ads_launch_enabled", false);
            if (isLaunchEnabled) {
                // Only counts when a last shown campaign has been cached
                String json = sp.getString("extra_house_ads_last_shown", null);
                if (!TextUtils.isEmpty(json)) {
                    int maxThreshold = sp.getInt("extra_house_ads_threshold_limit", DEF_NO_SHOW_THRESHOLD_VALUE);
                    // A stored limit of 0 would make every check true at once, so it is replaced
                    // by the default of 5.
                    if (maxThreshold == 0) {
                        maxThreshold = DEF_NO_SHOW_THRESHOLD_VALUE;
                    }
                    int noShowCounter = sp.getInt("extra_house_ads_start_counter", 0);
                    threshold = noShowCounter >= maxThreshold;
                }
            } else {
                Log.d(Interstitial.class.getSimpleName(), "Unable to launch from cached, start launch is disabled");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threshold;
    }

    /**
     * Replays the stored campaign without any network access. The launch-enabled flag is read on
     * the calling thread, and the JSON is parsed and the activity started on an AsyncTask worker
     * thread.
     */
    public static void showCached(final Context context) {
        boolean isLaunchEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("extra_house_ads_launch_enabled", false);
        if (isLaunchEnabled) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        AdsCampaign campaign = toScreenGroup(context);
                        if (campaign != null) {
                            Intent intent = new Intent(context, AdsActivity.class);
                            intent.putExtra("extra_intestitial", campaign);
                            // Marks the launch with extra_source_type 1, an extra that show never
                            // sets.
                            intent.putExtra("extra_source_type", 1);
                            context.startActivity(intent);
                        }
                        // The counter is reset even when no campaign JSON was stored and nothing
                        // was launched.
                        resetCounter(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        } else {
            Log.d(Interstitial.class.getSimpleName(), "Unable to launch from cached, start launch is disabled");
        }
    }

    /**
     * Deserializes the JSON stored under extra_house_ads_last_shown into an AdsCampaign with Gson;
     * it returns null when the key is missing or empty. The background load also uses it as a
     * fallback when no active campaign is left.
     */
    private static AdsCampaign toScreenGroup(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("extra_house_ads_last_shown", null);
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, AdsCampaign.class);
        } else {
            return null;
        }
    }

    /**
     * Inner, non-static task, so its callbacks read and write the enclosing instance's fields
     * directly. onPreExecute and onPostExecute run on the main thread; doInBackground runs on a
     * worker thread.
     */
    public class LoadAsyncTask extends AsyncTask<Void, Void, TaskResponse<AdsCampaign>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStartTime = System.currentTimeMillis();
            String startTime = "start at: " + new SimpleDateFormat().format(new Date(mStartTime));
            if (mCallback != null) {
                if (mShowDebugInfo) {
                    // The start time is sent only in debug mode; otherwise callers receive an
                    // empty string, so a callback must not rely on the message content.
                    mCallback.onStart(startTime);
                } else {
                    mCallback.onStart("");
                }
            }
        }

        @Override
        protected void onPostExecute(TaskResponse<AdsCampaign> adsSyncResponse) {
            super.onPostExecute(adsSyncResponse);
            mCompletedTime = System.currentTimeMillis();
            // Any error recorded by doInBackground takes this branch. That includes errors that
            // still leave data set, such as a locale or screen failure after a campaign was
            // chosen, and the built campaign is then discarded.
            if (adsSyncResponse.getThrowable() != null) {
                mReady = false;
                if (mCallback != null) {
                    mCallback.onError(adsSyncResponse.getThrowable());
                }
            } else {
                // The counter grows before the ready flag is set, so a callback in onCompleted
                // that calls isThresholdReached already sees this load counted.
                increaseCounter(mContext);
                mReady = true;
                mScreenGroup = adsSyncResponse.getData();
                if (mCallback != null) {
                    if (mShowDebugInfo) {
                        // Milliseconds are converted to fractional seconds, e.g. a start of 1000
                        // and a completion of 3500 give 2.5 seconds in the message.
                        float elapsed = (mCompletedTime - mStartTime) / 1000f;
                        String elapsedTimeText = "end at: " + new SimpleDateFormat().format(new Date(mCompletedTime));
                        elapsedTimeText += "\n" + elapsed + " seconds";
                        mCallback.onCompleted(elapsedTimeText);
                    } else {
                        mCallback.onCompleted("");
                    }
                }
            }
        }


        @Override
        protected TaskResponse<AdsCampaign> doInBackground(Void... voids) {
            TaskResponse<AdsCampaign> response = new TaskResponse<>();
            try {
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                // TextUtils.isEmpty also covers null, so the endpoint always receives a non-null
                // country string.
                if (TextUtils.isEmpty(country)) {
                    country = "";
                }

                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    response.setError(new IllegalStateException("Must be connected to the internet"));
                } else {
                    DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
                    if (TextUtils.isEmpty(mInterstitialId)) {
                        response.setError(new NullPointerException("Interstitial ID cannot be null"));
                    } else {
                        COResponse coResponse = mEndpoint.getCampaignById(mInterstitialId, language, country);
                        // An empty order list is reported before the enabled flag is checked, so a
                        // disabled application with no orders gets the no-campaign error.
                        if (coResponse.getCoList() == null || (coResponse.getCoList() != null && coResponse.getCoList().size() == 0)) {
                            response.setError(new IOException("No Campaign has been assigned to this application yet"));
                        } else if (!coResponse.getIsEnabled()) {
                            response.setError(new IOException("Application/ Interstitial is disabled on the server"));
                        } else {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            // Each server setting is written only when present, so a missing value
                            // keeps the one stored by an earlier load. isThresholdReached and
                            // showCached read these values.
                            if (coResponse.getNoShowThreshold() != null) {
                                sp.edit().putInt("extra_house_ads_threshold_limit", coResponse.getNoShowThreshold()).commit();
                            }

                            if (coResponse.getWaitAppRater() != null) {
                                sp.edit().putBoolean("extra_house_ads_wait_app_rater", coResponse.getWaitAppRater()).commit();
                            }

                            if (coResponse.getLaunchEnabled() != null) {
                                sp.edit().putBoolean("extra_house_ads_launch_enabled", coResponse.getLaunchEnabled()).commit();
                            }

                            List<CampaignOrder> campaignOrderList = coResponse.getCoList();

                            // In debug mode each loaded order is reported through onStatusChanged.
                            // This runs on the worker thread, so callback implementations receive
                            // it off the main thread.
                            if (mShowDebugInfo && mCallback != null) {
                                for (CampaignOrder order : campaignOrderList) {
                                    mCallback.onStatusChanged("Campaign:" + order.getInventory().getPackageName() + " loaded");
                                }
                            }

                            int rotationCount = coResponse.getRotation();
                            if (campaignOrderList.size() == 0) {
                                AdsCampaign adsGroup = toScreenGroup(mContext);
                                if (adsGroup == null) {
                                    response.setError(new IOException("No inventory found"));
                                } else {
                                    response.setData(adsGroup);
                                }
                            } else {
                                // Clear stored campaign entries against the campaign orders received from the server
                                dbAdapter.deleteCampaignEntriesByCampaignOrderArrays(Utility.toCampaignOrderStrings(campaignOrderList, mInterstitialId));

                                // Syncs each server order into the local table keyed by campaign
                                // id and interstitial id. New campaigns are inserted with show
                                // count 0, and existing rows are handled below.
                                for (CampaignOrder order : campaignOrderList) {
                                    String campaignId = String.valueOf(order.getInventory().getId());
                                    if (dbAdapter.isExist(campaignId, mInterstitialId)) {
                                        LocalCampaign campaign = dbAdapter.getCampaignById(campaignId, mInterstitialId);
                                        // Same order id: only position, package name and the two
                                        // enabled flags are refreshed, and the row keeps its
                                        // current_show_count. A different order id means the
                                        // campaign was reassigned, so the row is deleted and
                                        // reinserted with its count back at 0.
                                        if (campaign.getCampaignOrderId().equals(String.valueOf(order.getId()))) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("position", order.getOrder());
                                            contentValues.put("campaign_package_name", order.getInventory().getPackageName());
                                            contentValues.put("enabled", (order.getEnabled() ? 1 : 0));
                                            contentValues.put("campaign_enabled", (order.getInventory().getIsEnabled() ? 1 : 0));
                                            dbAdapter.updateCampaign(contentValues, campaignId, mInterstitialId);
                                        } else {
                                            dbAdapter.deleteCampaignByid(campaignId, mInterstitialId);

                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("package_name", mInterstitialId);
                                            contentValues.put("position", order.getOrder());
                                            contentValues.put("current_show_count", 0);
                                            contentValues.put("campaign_id", order.getInventory().getId());
                                            contentValues.put("campaign_package_name", order.getInventory().getPackageName());
                                            contentValues.put("campaign_order_id", order.getId());
                                            contentValues.put("enabled", (order.getEnabled() ? 1 : 0));
                                            contentValues.put("campaign_enabled", (order.getInventory().getIsEnabled() ? 1 : 0));
                                            // insertCampaign's result is only logged; a failed
                                            // insert does not stop the load, and that campaign is
                                            // simply missing from the sorted list below.
                                            if (dbAdapter.insertCampaign(contentValues) > 0) {
                                                Log.d("", "Success");
                                            } else {
                                                Log.d("", "Not Success");
                                            }
                                        }
                                    } else {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("package_name", mInterstitialId);
                                        contentValues.put("position", order.getOrder());
                                        contentValues.put("current_show_count", 0);
                                        contentValues.put("campaign_id", order.getInventory().getId());
                                        contentValues.put("campaign_order_id", order.getId());
                                        contentValues.put("campaign_package_name", order.getInventory().getPackageName());
                                        contentValues.put("enabled", (order.getEnabled() ? 1 : 0));
                                        contentValues.put("campaign_enabled", (order.getInventory().getIsEnabled() ? 1 : 0));
                                        if (dbAdapter.insertCampaign(contentValues) > 0) {
                                            Log.d("", "Success");
                                        } else {
                                            Log.d("", "Not Success");
                                        }
                                    }
                                }

                                List<LocalCampaign> sortedCampaignList = dbAdapter.getSortedActiveCampaignList(mInterstitialId);
                                // If there is no active campaign, then lets use the cached item
                                if (sortedCampaignList.size() == 0 ) {
                                    AdsCampaign adsGroup = toScreenGroup(mContext);
                                    if (adsGroup == null) {
                                        response.setError(new NullPointerException("No Active Campaigns"));
                                    } else {
                                        response.setData(adsGroup);
                                    }
                                } else {
                                    // A null result from Utility.getSuitableCampaignList means no
                                    // campaign could be picked with the current show counts and
                                    // rotation count. Every active campaign's count is then reset
                                    // to 0 and the list is read again. A second null ends the load
                                    // with an error.
                                    LocalCampaign localCampaign = Utility.getSuitableCampaignList(mContext, sortedCampaignList, rotationCount);
                                    if (localCampaign == null) {
                                        // Reset the show counts and pick again
                                        for (LocalCampaign campaign : sortedCampaignList) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("current_show_count", 0);
                                            dbAdapter.updateCampaign(contentValues, campaign.getCampaignId(), mInterstitialId);
                                        }

                                        sortedCampaignList = dbAdapter.getSortedActiveCampaignList(mInterstitialId);
                                        localCampaign = Utility.getSuitableCampaignList(mContext, sortedCampaignList, rotationCount);
                                        if (localCampaign == null) {
                                            response.setError(new NullPointerException("Campaign List error"));
                                            return response;
                                        }
                                    }

                                    // The chosen local row may name a campaign absent from this
                                    // response's orders. Its row is then deleted and the load
                                    // fails, so the next load picks from the remaining rows.
                                    CampaignOrder campaignOrder = Utility.getMatchingCampaign(campaignOrderList, localCampaign.getCampaignId());
                                    if (campaignOrder == null) {
                                        dbAdapter.deleteCampaignByid(localCampaign.getCampaignId(), mInterstitialId);
                                        response.setError(new NullPointerException("Campaign Id" + localCampaign.getCampaignId() + " not found"));
                                    } else {
                                        Campaign inventory = campaignOrder.getInventory();
                                        BlobImage blobImage = inventory.getBlobBackgroundImage();
                                        BlobImage blobImageLandscape = inventory.getBlobBackgroundLandscapeImage();
                                        BlobImage blobLogoImage = inventory.getBlobLogoImage();

                                        // The campaign's identity, colours and target package come
                                        // from the order's inventory. The language, button text,
                                        // logo and screens come from the locale fetched below.
                                        AdsCampaign scrGroup = new AdsCampaign();
                                        scrGroup.setCampaignName(inventory.getName());
                                        scrGroup.setPackageName(mInterstitialId);
                                        scrGroup.setCallToActionPackageName(inventory.getPackageName());
                                        scrGroup.setCampaignOrderId(String.valueOf(campaignOrder.getId()));
                                        scrGroup.setCampaignId(String.valueOf(inventory.getId()));
                                        scrGroup.setNormalButtonColor(inventory.getButtonNormalColor());
                                        scrGroup.setPressedButtonColor(inventory.getButtonPressedColor());
                                        scrGroup.setTitleTextColor(inventory.getTitleTextColor());
                                        scrGroup.setDownloadButtonTextColor(inventory.getActionTextColor());

                                        if (blobImage != null) {
                                            String url = Utility.getBlobImageUrl(blobImage);
                                            scrGroup.setBackgroundImageUrl(url);
                                            // Preload image
                                            Glide.with(mContext).load(url).downloadOnly(blobImage.getWidth(),blobImage.getHeight()).get();
                                        }

                                        if (blobImageLandscape != null) {
                                            String url = Utility.getBlobImageUrl(blobImageLandscape);
                                            scrGroup.setBackgroundImageLandUrl(url);
                                            Glide.with(mContext).load(url).downloadOnly(blobImageLandscape.getWidth(), blobImageLandscape.getHeight()).get();
                                        }

                                        // A second endpoint request fetches the locale-specific
                                        // content for the chosen campaign with the same language
                                        // and country as the order request.
                                        CampaignLocale locale = mEndpoint.getAppLocale(String.valueOf(inventory.getId()), language, country);
                                        if (locale == null) {
                                            response.setError(new IOException("Locale cannot be found"));
                                        } else {

                                            // A logo in the locale replaces the inventory logo, so
                                            // the inventory logo is used only when the locale has
                                            // none.
                                            BlobImage localeBlobLogoImage = locale.getBlobLogoImage();
                                            if (localeBlobLogoImage != null) {
                                                blobLogoImage = localeBlobLogoImage;
                                            }

                                            if (blobLogoImage != null) {
                                                String url = Utility.getBlobImageUrl(blobLogoImage);
                                                scrGroup.setLogoUrl(url);
                                                // Preload image
                                                Glide.with(mContext).load(url).downloadOnly(blobLogoImage.getWidth(),blobLogoImage.getHeight()).get();
                                            }

                                            scrGroup.setLanguage(locale.getLanguage());
                                            scrGroup.setDownloadButtonText(locale.getActionText());

                                            // A null or empty screen list fails the load even
                                            // though a campaign was chosen. The images preloaded
                                            // so far remain in Glide's cache.
                                            if (locale.getScreens() == null) {
                                                response.setError(new IOException("Screen has not been setup.. Maybe "));
                                            } else if (locale.getScreens().size() == 0) {
                                                response.setError(new IOException("No Screen Found"));
                                            } else {
                                                // Cancellation is checked before the screen loop and
                                                // before each screen, because every screen performs
                                                // a blocking download and destroy may cancel the
                                                // task in between.
                                                if (!isCancelled()) {
                                                    scrGroup.setTransitionDelay(inventory.getAnimationDelay());
                                                    scrGroup.setDisplayTime(inventory.getDisplayTime());
                                                    scrGroup.setIsAnimationEnabled(inventory.getUseAnimation());

                                                    for (Screen screen : locale.getScreens()) {
                                                        if (isCancelled()) {
                                                            response.setError(new InterruptedIOException("Activity has been cancelled"));
                                                            return response;
                                                        }
                                                        // A screen without an image is skipped and reported
                                                        // through onError on the worker thread, but the load
                                                        // goes on. A callback can therefore receive onError
                                                        // and later onCompleted for the same load.
                                                        if (screen.getBlobImage() == null) {
                                                            if (mCallback != null) {
                                                                mCallback.onError(new IllegalArgumentException("Screen Blob Image is empty"));
                                                            }
                                                        } else {
                                                            blobImage = screen.getBlobImage();
                                                            String url = screen.getBlobImage().getImageUrl();
                                                            // only for localhost and debugging condition
                                                            if (!Settings.isProduction()) {
                                                                url = url.replace("0.0.0.0", "192.168.1.152").replace("localhost", "192.168.1.152");
                                                            }
                                                            // The image width is appended after "=s", e.g. a
                                                            // width of 720 gives a URL ending in =s720; the same
                                                            // width and height are then used for the preload
                                                            // below.
                                                            url += "=s" + blobImage.getWidth();

                                                            AdsScreen aScreen = new AdsScreen();
                                                            String title = screen.getTitle();
                                                            if (!TextUtils.isEmpty(title)) {
                                                                // Replaces the two-character sequence backslash-n in
                                                                // the server title with the platform line separator,
                                                                // so a title sent as Hello\nWorld shows on two
                                                                // lines.
                                                                title = title.replace("\\n", System.getProperty("line.separator"));
                                                            }
                                                            aScreen.setTitle(title);
                                                            aScreen.setImageUrl(url);
                                                            aScreen.setOrder(screen.getOrder());
                                                            // Screens are added in the locale's list order; each
                                                            // one also carries its server order value through
                                                            // setOrder.
                                                            scrGroup.add(aScreen);

                                                            // Preload image
                                                            Glide.with(mContext).load(url).downloadOnly(blobImage.getWidth(),blobImage.getHeight()).get();
                                                        }
                                                    }

                                                    response.setData(scrGroup);
                                                    // The ready flag is set on the main thread in
                                                    // onPostExecute, together with the campaign.
                                                } else {
                                                    response.setError(new InterruptedIOException("Activity has been cancelled"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Every exception becomes the response error, so onPostExecute reports it through
                // onError instead of the task crashing. InterruptedException and
                // ExecutionException come from the blocking Glide get() calls.
                response.setError(e);
                e.printStackTrace();
                mReady = false;
            } catch (InterruptedException e) {
                response.setError(e);
                e.printStackTrace();
                mReady = false;
            } catch (ExecutionException e) {
                response.setError(e);
                e.printStackTrace();
                mReady = false;
            } catch (Exception e) {
                response.setError(e);
                e.printStackTrace();
                mReady = false;
            }
            return response;
        }

    }

    /**
     * Implemented by the host app. onStart, onCompleted and the final onError come from the main
     * thread. onStatusChanged and the per-screen onError are called from the worker thread.
     * Messages are empty strings unless debug info is enabled.
     */
    public interface HAInterstitialCallback {
        void onStart(String message);

        void onError(Throwable throwable);

        void onCompleted(String message);

        void onStatusChanged(String message);
    }
}
