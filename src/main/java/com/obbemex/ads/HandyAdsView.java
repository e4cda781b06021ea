/*
 * Shows promoted app listings as a list or grid inside a vertical LinearLayout, styled by XML
 * attributes layered over a light or dark theme. Every constructor runs initView, which reads the
 * styling, builds the inner list and opens the shared preferences. The host then sets an
 * application id and callbacks and calls load. LoaderTask serves listings from the database cache
 * or fetches them from the ads endpoint, and it records the locale and download time in
 * preferences. MyAdapter then renders the rows with Glide icons, clicks are reported through
 * Callbacks.onAdsClick, and goToProduct opens a store page with a referrer suffix.
 */
package com.obbemex.ads;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obbemex.ads.dao.DBAdapter;
import com.obbemex.ads.model.LocAppListing;
import com.obbemex.ads.model.TaskResponse;
import com.obbemex.ads.service.AdsEndpointManager;
import com.obbemex.ads.setting.Settings;
import com.obbemex.ads.ui.FixedGridView;
import com.obbemex.ads.ui.FixedListView;
import com.obbemex.ads.utility.AttributesUtils;
import com.obbemex.ads.utility.SizeConversionUtils;
import com.obbemex.ads.utility.TypeFaceUtils;
import com.obbemex.ads.utility.Utility;
import com.obbemex.api.adsEndpoint.model.CollectionResponseListing;
import com.obbemex.api.adsEndpoint.model.Listing;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class HandyAdsView extends LinearLayout {

    /**
     * Name of the preference file used by every instance; the two keys below hold the locale of
     * the last load and the millisecond time of the last successful download.
     */
    public static final String EXTRA_PREFERENCE_NAME = "handyadsview.preference.name";
    public static final String EXTRA_LAST_LOCALE = "handyadsview.preference.extra.locale";
    public static final String EXTRA_LAST_DOWNLOADED_TIME = "handyadsview.preference.extra.download_time";

    /**
     * Appended after the package id in goToProduct, followed by the part of the source package
     * name after its last dot.
     */
    public static final String SOURCE_REFERER = "&referrer=utm_source%3DHAL%26utm_medium%3DExAd%26utm_campaign%3D";
    /**
     * With DEFAULT_CACHED_DAYS this gives a cache lifetime of 7 * 86,400,000 = 604,800,000 ms,
     * which still fits in an int.
     */
    public static final int ONEDAYINMILI = 86400000;
    public static final int DEFAULT_CACHED_DAYS = 7;

    /**
     * Opened at the end of initView; LoaderTask reads and writes the locale and download-time keys
     * here.
     */
    private SharedPreferences msp;
    private boolean mDebug;
    private LayoutInflater mInflater;
    private Callbacks mCallbacks;

    /**
     * Set once in initView to a FixedGridView or a FixedListView, depending on hav_useGrid.
     */
    private AbsListView mList;
    /**
     * Must be non-empty before load runs; otherwise the task reports a NullPointerException
     * through onError and makes no network call.
     */
    private String mApplicationId;

    private int mTitleColor;
    private int mDescColor;
    private int mListDividerColor;
    private int mListBackgroundColor;
    /**
     * A value of -1 means no selector resource was found, so the list keeps its default selector.
     */
    private int mSelectorBackground;
    private int mItemBackground;
    private int mTitleSize;
    private int mDescSize;
    private int mTheme;
    /**
     * An hav_theme value of 0 selects theme_light, and any other value selects theme_dark.
     */
    public static int THEME_LIGHT = 0;

    private int mGridColumn;
    /**
     * Pixel spacing; -1 means the attribute was absent, so the grid keeps its default spacing.
     */
    private int mGridHSpacing;
    private int mGridVSpacing;

    /**
     * Both are read once in initView; isUseGrid also picks the row layout in MyAdapter.
     */
    private boolean isUseGrid;
    private boolean isScrollable;

    private Typeface mDefaultTitleTypeFace;
    private Typeface mDefaultDescTypeFace;

    /**
     * onStarted, onCompleted and onError come from the task's main-thread hooks, and onAdsClick
     * comes from the item click listener. onDebugMessage fires only in debug mode and can run on
     * the background thread when log is called from isCachedExpired.
     */
    public interface Callbacks {
        void onStarted();

        void onCompleted();

        void onError(Throwable e);

        void onDebugMessage(String message);

        void onAdsClick(LocAppListing listing);
    }

    /**
     * All four constructors delegate to initView; this one passes null attrs, so only theme values
     * and code defaults apply.
     */
    public HandyAdsView(Context context) {
        super(context);
        initView(context, null);
    }

    public HandyAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(11)
    public HandyAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(21)
    public HandyAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void setApplicationId(String id) {
        mApplicationId = id;
    }

    /**
     * Every style value is first resolved from the theme wrapper with a code default, then
     * replaced by the value set directly on this view's XML if there is one.
     */
    public void initView(Context context, AttributeSet attrs) {

        mDefaultTitleTypeFace = TypeFaceUtils.get(context, "Roboto-Light");
        mDefaultDescTypeFace = TypeFaceUtils.get(context, "Roboto-Light");

        TypedArray styledAttributes;
        styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HandyAdsView, 0, 0);
        ContextThemeWrapper themeWrapper;
        boolean hasListDivider;
        try {
            mTheme = styledAttributes.getInt(R.styleable.HandyAdsView_hav_theme, THEME_LIGHT);
            // Later lookups, the inner list and the preferences all use this wrapper rather than
            // the raw context, so the chosen light or dark style applies to them.
            themeWrapper = new ContextThemeWrapper(context,
                    mTheme == THEME_LIGHT
                            ? R.style.theme_light
                            : R.style.theme_dark);

            // title color
            mTitleColor = AttributesUtils.resolveColor(themeWrapper,
                    R.attr.hav_titleColor,
                    getResources().getColor(android.R.color.black));
            mTitleColor = styledAttributes.getColor(R.styleable.HandyAdsView_hav_titleColor, mTitleColor);

            // list divider color
            mListDividerColor = AttributesUtils.resolveColor(themeWrapper,
                    R.attr.hav_listDivider,
                    -1);
            // If neither source defines a divider color, it stays -1, which is opaque white as an
            // ARGB int; it is only drawn when hasListDivider is true.
            mListDividerColor = styledAttributes.getColor(R.styleable.HandyAdsView_hav_listDivider, mListDividerColor);
            // True when either the XML or the theme defines the divider attribute. For example, if
            // only the theme sets it, a divider is drawn in the theme's color.
            hasListDivider = styledAttributes.hasValue(R.styleable.HandyAdsView_hav_listDivider)
                    || themeWrapper.getTheme().resolveAttribute(R.attr.hav_listDivider, new TypedValue(), true);

            // default font type
            String fontType = null;
            // A font name given in XML replaces the Roboto-Light default loaded above, while null
            // keeps that default; the description font below follows the same rule.
            fontType = styledAttributes.getString(R.styleable.HandyAdsView_hav_titleFontType);
            if (fontType != null) {
                mDefaultTitleTypeFace = TypeFaceUtils.get(themeWrapper, fontType);
            }

            fontType = null;
            fontType = styledAttributes.getString(R.styleable.HandyAdsView_hav_descFontType);
            if (fontType != null) {
                mDefaultDescTypeFace = TypeFaceUtils.get(themeWrapper, fontType);
            }

            // list background color
            mListBackgroundColor = AttributesUtils.resolveResId(themeWrapper,
                    R.attr.hav_listBackground,
                    getResources().getColor(android.R.color.transparent));
            // This is a resource id, later passed to setBackgroundResource for the whole view.
            mListBackgroundColor = styledAttributes.getResourceId(R.styleable.HandyAdsView_hav_listBackground, mListBackgroundColor);

            // item background
            mItemBackground = AttributesUtils.resolveResId(themeWrapper,
                    R.attr.hav_itemBackground,
                    R.drawable.app_item_bg);
            // This is a drawable resource for each row's container, defaulting to app_item_bg.
            mItemBackground = styledAttributes.getResourceId(R.styleable.HandyAdsView_hav_itemBackground, mItemBackground);

            // selector
            mSelectorBackground = AttributesUtils.resolveResId(themeWrapper,
                    R.attr.hav_selector,
                    -1);
            // A value of -1 is kept as a sentinel that tells the list-building code below to skip
            // setSelector.
            mSelectorBackground = styledAttributes.getResourceId(R.styleable.HandyAdsView_hav_selector, mSelectorBackground);

            // title color 2nd
            mTitleColor = AttributesUtils.resolveColor(themeWrapper,
                    R.attr.hav_titleColor,
                    getResources().getColor(android.R.color.black));
            mTitleColor = styledAttributes.getColor(R.styleable.HandyAdsView_hav_titleColor, mTitleColor);

            // desc color
            mDescColor = AttributesUtils.resolveColor(themeWrapper,
                    R.attr.hav_descColor,
                    getResources().getColor(android.R.color.black));
            mDescColor = styledAttributes.getColor(R.styleable.HandyAdsView_hav_descColor, mDescColor);

            // title size
            mTitleSize = AttributesUtils.resolveDimension(themeWrapper,
                    R.attr.hav_titleSize,
                    SizeConversionUtils.spToPx(themeWrapper, 16));
            // Sizes default to 16sp and 12sp converted to pixels. MyAdapter applies them with
            // COMPLEX_UNIT_PX, so they are not scaled a second time.
            mTitleSize = styledAttributes.getDimensionPixelSize(R.styleable.HandyAdsView_hav_titleSize, mTitleSize);

            // desc size
            mDescSize = AttributesUtils.resolveDimension(themeWrapper,
                    R.attr.hav_descSize,
                    SizeConversionUtils.spToPx(themeWrapper, 12));
            mDescSize = styledAttributes.getDimensionPixelSize(R.styleable.HandyAdsView_hav_descSize, mDescSize);

            // gridview
            isUseGrid = styledAttributes.getBoolean(R.styleable.HandyAdsView_hav_useGrid, false);

            // isScrollable
            isScrollable = styledAttributes.getBoolean(R.styleable.HandyAdsView_hav_scrollable, false);

            // grid column
            mGridColumn = styledAttributes.getInteger(R.styleable.HandyAdsView_hav_gridColumns, 2);

            // grid horizontal spacing
            mGridHSpacing = styledAttributes.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridHSpacing, -1);

            // grid vertical spacing
            mGridVSpacing = styledAttributes.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridVSpacing, -1);

        } finally {
            // Recycling sits in finally, so the TypedArray is released even if a lookup throws.
            styledAttributes.recycle();
        }

        mInflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        setBackgroundResource(mListBackgroundColor);

        if (isUseGrid) {

            // The grid is given the theme wrapper, columns stretch to fill the width, and each
            // optional setting is applied only when its value differs from the -1 sentinel.
            mList = new FixedGridView(themeWrapper);
            mList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            FixedGridView gridView = (FixedGridView) mList;
            gridView.setNumColumns(mGridColumn);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            // setExpanded is called only when hav_scrollable is true; otherwise the view's own
            // default stands.
            if (isScrollable) {
                gridView.setExpanded(true);
            }

            if (mGridHSpacing != -1) {
                gridView.setHorizontalSpacing(mGridHSpacing);
            }

            if (mGridVSpacing != -1) {
                gridView.setVerticalSpacing(mGridVSpacing);
            }

            if (mSelectorBackground != -1) {
                gridView.setSelector(mSelectorBackground);
            }

        } else {
            // The list branch mirrors the grid branch, but it sets a divider instead of columns
            // and spacing.
            mList = new FixedListView(themeWrapper);
            mList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            FixedListView listView = ((FixedListView) mList);

            if (isScrollable) {
                listView.setExpanded(true);
            }

            if (hasListDivider) {
                // The divider is a one-pixel line in mListDividerColor.
                listView.setDivider(new ColorDrawable(mListDividerColor));
                listView.setDividerHeight(1);
            }

            if (mSelectorBackground != -1) {
                listView.setSelector(mSelectorBackground);
            }
        }

        addView(mList);

        // getItemAtPosition returns the adapter's item, which is a LocAppListing from
        // MyAdapter.getItem. Without callbacks the click is ignored, and this view never opens the
        // store itself.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocAppListing listing = (LocAppListing) parent.getItemAtPosition(position);

                if (mCallbacks != null) {
                    mCallbacks.onAdsClick(listing);
                }
            }
        });

        // Preferences are opened last; LoaderTask dereferences msp, so load relies on initView
        // having completed.
        msp = themeWrapper.getSharedPreferences(EXTRA_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void setDebug(boolean canDebug) {
        mDebug = canDebug;
    }

    /**
     * Each call creates and executes a new LoaderTask, because an AsyncTask instance can run only
     * once.
     */
    public void load() {
        new LoaderTask(getContext()).execute();
    }

    /**
     * This is a non-static inner task, so it reads and writes the outer view's msp,
     * mApplicationId, mCallbacks and mList.
     */
    public class LoaderTask extends AsyncTask<Void, Void, TaskResponse<List<LocAppListing>>> {

        private Context mContext;

        public LoaderTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mCallbacks != null) {
                mCallbacks.onStarted();
            }
        }

        @Override
        protected TaskResponse<List<LocAppListing>> doInBackground(Void... params) {

            // The locale key is the language plus an optional country, for example "en" and "US"
            // give "en_US", while an empty country leaves just "en".
            TaskResponse<List<LocAppListing>> taskResponse = new TaskResponse<>();
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            String locale = language;

            if (!TextUtils.isEmpty(country)) {
                locale = locale + "_" + country;
            }

            try {
                DBAdapter dBAdapter = DBAdapter.getInstance(mContext);
                // A changed locale clears the cache. For example, if "en_US" is stored and the
                // device now reports "fr_FR", all listing rows and the download time are removed.
                // On a first run the stored value is null, so nothing is deleted.
                String exist_locale = msp.getString(EXTRA_LAST_LOCALE, null);

                // remove cache if user changed locale
                if (!TextUtils.isEmpty(exist_locale) && !exist_locale.equals(locale)) {
                    dBAdapter.deleteListing();
                    msp.edit().remove(EXTRA_LAST_DOWNLOADED_TIME).commit();
                }

                // save new locale
                msp.edit().putString(EXTRA_LAST_LOCALE, locale).commit();

                // If the id is empty, the task reports an error. If rows exist for this id and are
                // still fresh, they are read from the database. In every other case the task
                // fetches from the endpoint.
                if (TextUtils.isEmpty(mApplicationId)) {

                    taskResponse.setError(new NullPointerException("Application ID cannot be empty"));
                } else if (isCachedExist(mApplicationId)) {
                    if (isCachedExpired()) {
                        Log.d(HandyAdsView.class.getSimpleName(), "cache expired");

                        getAppListing(taskResponse, language, country, locale, dBAdapter);
                    } else {
                        List<LocAppListing> appList = dBAdapter.getListing(mApplicationId);
                        Log.d(HandyAdsView.class.getSimpleName(), "Loading data from cached");
                        Log.d(HandyAdsView.class.getSimpleName(), "Loading Count: " + appList.size());
                        taskResponse.setData(appList);
                    }
                } else {
                    Log.d(HandyAdsView.class.getSimpleName(), "cache doesn't exist");

                    getAppListing(taskResponse, language, country, locale, dBAdapter);
                }
            } catch (IOException e) {
                taskResponse.setError(e);
                e.printStackTrace();
            }

            return taskResponse;
        }

        @Override
        protected void onPostExecute(TaskResponse<List<LocAppListing>> response) {
            super.onPostExecute(response);
            if (mCallbacks != null) {
                mCallbacks.onCompleted();
            }

            if (response.getThrowable() != null) {
                if (mCallbacks != null) {
                    mCallbacks.onError(response.getThrowable());
                }
            } else {
                if (mList instanceof GridView) {
                    ((GridView) mList).setAdapter(new MyAdapter(getContext(), response.getData()));
                } else if (mList instanceof ListView) {
                    ((ListView) mList).setAdapter(new MyAdapter(getContext(), response.getData()));
                }
            }
        }

        /**
         * Fetches listings for the id, language and country, then deletes all cached listings
         * before checking the result. A null or empty item list becomes an error and leaves the
         * cache empty. The boolean return value is not read by either caller.
         */
        private boolean getAppListing(TaskResponse<List<LocAppListing>> taskResponse, String language, String country, String locale, DBAdapter dBAdapter) throws IOException {
            CollectionResponseListing collection = AdsEndpointManager.getInstance()
                    .getAppListing(mApplicationId, language, country);

            List<Listing> items = collection.getItems();

            dBAdapter.deleteListing();

            if (items == null) {
                Log.d(HandyAdsView.class.getSimpleName(), "Listing is empty");
                taskResponse.setError(new IllegalArgumentException("Listing is empty"));
                return false;
            } else if (items.size() == 0) {
                Log.d(HandyAdsView.class.getSimpleName(), "Listing is empty");
                taskResponse.setError(new IllegalArgumentException("Listing is empty"));
                return false;
            } else {

                ContentValues values;
                // Each listing is stored with the application id, locale key and its server order
                // as position.
                for (Listing item : items) {
                    values = new ContentValues();
                    values.put("app_id", mApplicationId);
                    values.put("package_name", item.getPackageName());
                    values.put("description", item.getDescription());
                    values.put("title", item.getTitle());

                    String iconUrl = item.getIconUrl();

                    if (!TextUtils.isEmpty(iconUrl)) {
                        // Outside production settings, loopback host names in both icon URLs are
                        // replaced with a fixed host before storage. Empty or null URLs are stored
                        // as they are.
                        if (!Settings.isProduction()) {
                            iconUrl = iconUrl.replace("0.0.0.0", "192.168.1.152").replace("localhost", "192.168.1.152");
                        }
                    }

                    values.put("default_icon", iconUrl);

                    iconUrl = item.getOptionalIconUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        if (!Settings.isProduction()) {
                            iconUrl = iconUrl.replace("0.0.0.0", "192.168.1.152").replace("localhost", "192.168.1.152");
                        }
                    }

                    values.put("optional_icon", iconUrl);
                    values.put("position", item.getOrder());
                    values.put("locale_id", locale);
                    dBAdapter.insertListing(values);
                }

                // Rows are read back from the database, so fresh and cached loads return lists in
                // the same shape and order.
                List<LocAppListing> appList = dBAdapter.getListing(mApplicationId);

                Log.d(HandyAdsView.class.getSimpleName(), "Loading listing from database");
                Log.d(HandyAdsView.class.getSimpleName(), "Listing count: " + appList.size());

                taskResponse.setData(appList);

                // save last downloaded time
                msp.edit().putLong(EXTRA_LAST_DOWNLOADED_TIME, System.currentTimeMillis()).commit();

                return true;
            }
        }

        public boolean isCachedExist(String applicationId) {
            // Uses the outer view's context rather than the task's, and checks the cache only for
            // this application id.
            return DBAdapter.getInstance(getContext()).isListingExist(applicationId);
        }

        /**
         * A missing timestamp (0) counts as expired. For example, with lastDownloaded
         * 1,000,000,000 the expiry is 1,604,800,000, so a current time of 1,700,000,000 gives a
         * difference of 95,200,000 and the cache is expired.
         */
        public boolean isCachedExpired() {
            boolean isCacheExpired = true;

            long lastDownloaded = msp.getLong(EXTRA_LAST_DOWNLOADED_TIME, 0);

            if (lastDownloaded != 0) {
                long todayInMili = System.currentTimeMillis();
                long expiredTime = lastDownloaded + (DEFAULT_CACHED_DAYS * ONEDAYINMILI);
                long diffInTime = todayInMili - expiredTime;

                if (diffInTime > 0) {
                    log("Cache is expired");
                } else {
                    // For an unexpired cache the difference is negative; its absolute value is the
                    // time left.
                    log("Days and time before cached expired: " + Utility.convertTimeToHuman(Math.abs(diffInTime)));
                }

                // A current time equal to expiredTime still counts as fresh; only a strictly later
                // time expires the cache.
                isCacheExpired = todayInMili <= expiredTime ? false : true;
            }

            return isCacheExpired;
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Logs only when setDebug(true) was called. It is also reached from doInBackground, so the
     * callback may run off the main thread.
     */
    public void log(String message) {
        if (mDebug) {
            Log.d(AppRaterManager.class.getSimpleName(), message);
            if (mCallbacks != null) {
                mCallbacks.onDebugMessage(message);
            }
        }
    }

    /**
     * Holds a row's views plus the Glide target currently loading its icon, so a recycled row can
     * cancel that load.
     */
    public static class ViewHolder {
        ImageView image;
        TextView text;
        TextView desc;
        SimpleTarget<GlideDrawable> iconTarget;

        public ViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.logo);
            text = (TextView) v.findViewById(R.id.appName);
            desc = (TextView) v.findViewById(R.id.appDesc);
        }
    }

    /**
     * Renders the rows for one load result. It shares the outer view's colors, sizes, fonts and
     * layout choice.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private final Resources res;

        private List<LocAppListing> appList;

        public MyAdapter(Context context, List<LocAppListing> results) {
            appList = results;
            mInflater = LayoutInflater.from(context);
            res = context.getResources();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public LocAppListing getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Styling is applied only when a row is inflated; recycled rows keep it and only
            // receive new text and icon.
            if (convertView == null) {
                convertView = mInflater.inflate(isUseGrid ? R.layout.app_item_grid : R.layout.app_item, parent, false);
                holder = new ViewHolder(convertView);

                holder.text.setTextColor(mTitleColor);
                holder.desc.setTextColor(mDescColor);

                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
                holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescSize);

                holder.text.setTypeface(mDefaultTitleTypeFace);
                holder.desc.setTypeface(mDefaultDescTypeFace);

                convertView.findViewById(R.id.container).setBackgroundResource(mItemBackground);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocAppListing listing = getItem(position);
            // The optional icon takes precedence, and the default icon is used only when the
            // optional URL is empty or null.
            String iconUrl = listing.getOptionalIconUrl();

            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = listing.getIconUrl();
            }

            final ViewHolder itemHolder = holder;

            // Clearing the previous request stops an icon still loading for an older position from
            // landing in this reused row.
            if (itemHolder.iconTarget != null) {
                Glide.clear(itemHolder.iconTarget);
            }

            // Icons are cached on disk both as source and as resized results, and they are shown
            // without a fade.
            itemHolder.iconTarget = Glide.with(getContext())
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The icon is set as the ImageView's background, using setBackground
                            // from API 16 and the older setBackgroundDrawable below that.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                itemHolder.image.setBackground(resource);
                            } else {
                                itemHolder.image.setBackgroundDrawable(resource);
                            }
                        }
                    });

            holder.text.setText(listing.getTitle());
            holder.desc.setText(listing.getDescription());

            return convertView;
        }
    }

    public static void goToProduct(Context context, final String product, String sourcePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + product + SOURCE_REFERER + getLastInfo(sourcePackage)));

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot. For example, "com.x.demo" gives "demo", while null,
     * "demo" (no dot) or ".demo" (dot at index 0) give "others". A trailing dot, as in "com.x.",
     * gives an empty string.
     */
    private static String getLastInfo(String source) {
        String app = "others";
        try {
            if (source != null) {
                int to = source.lastIndexOf(".");
                if (to > 0)
                    app = source.substring(to + 1, source.length());
                else
                    app = "others";
            }
        } catch (Exception e) {
            app = "others";
            e.printStackTrace();
        }

        return app;
    }
}
