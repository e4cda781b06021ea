/*
 * Shows the house-ad apps as a styled vertical list or grid and reports taps through Callbacks.
 * Construction reads theme and view attributes into the style fields and builds either a
 * FixedGridView or a FixedListView. It then calls load, which fetches the app list from AppManager
 * on an IO thread and installs a MyAdapter on the main thread. MyAdapter reads the same style
 * fields when it inflates rows, so they are set before any adapter exists. A tapped row is turned
 * back into its App and handed to the listener.
 */
package com.obbemex.houseads2.ui.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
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

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.library.houseads.AppManager;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.ui.FixedGridView;
import com.obbemex.houseads2.ui.FixedListView;
import com.obbemex.houseads2.utils.content.AttributesUtils;
import com.obbemex.houseads2.utils.content.res.SizeConversionUtils;
import com.obbemex.houseads2.utils.view.TypeFaceUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HandyAdsView extends LinearLayout { 
	
	/**
	 * Values for the hav_theme attribute; any value other than THEME_LIGHT selects the dark style.
	 */
	public static int THEME_LIGHT = 0;
	public static int THEME_DARK = 1;
	
	
	private int mGridHSpacing;
	private int mGridVSpacing;
	private boolean isScrollable;
	private boolean isUseGrid;
	private int mGridColumn;
	private int mSelectorBackground;
	private int mListBackgroundColor;
	private int mItemBackground;
	private int mTheme;
	private int mTitleSize;
	private int mDescSize;
	
	private Typeface mDefaultTitleTypeFace;
	private Typeface mDefaultDescTypeFace;
	
	private int mDescColor;
	private int mTitleColor;
	private int mListDividerColor;
	/**
	 * Either a FixedGridView or a FixedListView, depending on hav_useGrid, and it keeps that type
	 * for the life of the view.
	 */
	private AbsListView mList;
	private LayoutInflater mInflater;
	/**
	 * Optional listener; clicks are ignored while it is null.
	 */
	private Callbacks mCallbacks;

	
	public HandyAdsView(Context context) {
		super(context);
        initView(context, null);
	}
	
	public HandyAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HandyAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HandyAdsView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
	}

    /**
     * Each style value follows the same order. A code default is replaced by the attribute
     * resolved from the chosen theme style, and that is replaced again by the attribute set on
     * this view. With a null AttributeSet, only the theme and code defaults apply.
     */
    public void initView(Context context, AttributeSet attrs) {
        mDefaultTitleTypeFace = TypeFaceUtils.get(context, "Roboto-Light");
        mDefaultDescTypeFace = TypeFaceUtils.get(context, "Roboto-Light");
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.HandyAdsView,
				0, 0);
		
		// Declared outside the try, so the list views built after it also use the theme style.
		Context themeWrapper;
		boolean hasListDivider;
		try {
			mTheme = a.getInt(R.styleable.HandyAdsView_hav_theme, THEME_LIGHT);

            // A ContextThemeWrapper lets the hav_* theme attributes resolve from theme_light or
            // theme_dark without changing the host activity's theme.
            themeWrapper = new ContextThemeWrapper(
                    context,
                    mTheme == THEME_LIGHT?
                            R.style.theme_light :
                            R.style.theme_dark
            );

            // theme attribute first, then the view attribute overrides it
            mTitleColor = AttributesUtils.resolveColor(
                    themeWrapper, R.attr.hav_titleColor,
                    getResources().getColor(android.R.color.black));

            mTitleColor = a.getColor(
                    R.styleable.HandyAdsView_hav_titleColor,
                    mTitleColor);

            // Without a divider colour from the theme or the view, the list keeps its default divider.
            hasListDivider = themeWrapper.getTheme().resolveAttribute(
                    R.attr.hav_listDivider, new TypedValue(), true)
                    || a.hasValue(R.styleable.HandyAdsView_hav_listDivider);
            mListDividerColor = AttributesUtils.resolveColor(
                    themeWrapper, R.attr.hav_listDivider,
                    -1);

            mListDividerColor = a.getColor(
                    R.styleable.HandyAdsView_hav_listDivider,
                    mListDividerColor);

            // A font name replaces the Roboto-Light default only when the attribute is present.
            String titleTypeFace = a.getString(R.styleable.HandyAdsView_hav_titleFontType);

            if (titleTypeFace != null) {
                mDefaultTitleTypeFace = TypeFaceUtils.get(themeWrapper, titleTypeFace);
            }


            String descTypeFace = a.getString(R.styleable.HandyAdsView_hav_descFontType);

            if (descTypeFace != null) {
                mDefaultDescTypeFace = TypeFaceUtils.get(themeWrapper, descTypeFace);
            }

            mListBackgroundColor = AttributesUtils.resolveResId(
                    themeWrapper, R.attr.hav_listBackground,
                    getResources().getColor(android.R.color.transparent));

            mListBackgroundColor = a.getResourceId(
                    R.styleable.HandyAdsView_hav_listBackground,
                    mListBackgroundColor);

            // Falls back to R.drawable.app_item_bg, which is applied to each row's container.
            mItemBackground = AttributesUtils.resolveResId(
                    themeWrapper, R.attr.hav_itemBackground,
                    R.drawable.app_item_bg);

            mItemBackground = a.getResourceId(
                    R.styleable.HandyAdsView_hav_itemBackground,
                    mItemBackground);

            // -1 leaves the list's default selector in place.
            mSelectorBackground = AttributesUtils.resolveResId(
                    themeWrapper, R.attr.hav_selector,
                    -1);

            mSelectorBackground = a.getResourceId(
                    R.styleable.HandyAdsView_hav_selector,
                    mSelectorBackground);

            mTitleColor = AttributesUtils.resolveColor(
                    themeWrapper, R.attr.hav_titleColor,
                    getResources().getColor(android.R.color.black));

            mTitleColor = a.getColor(
                    R.styleable.HandyAdsView_hav_titleColor,
                    mTitleColor);

            mDescColor = AttributesUtils.resolveColor(
                    themeWrapper, R.attr.hav_descColor,
                    getResources().getColor(android.R.color.black));

            mDescColor = a.getColor(
                    R.styleable.HandyAdsView_hav_descColor,
                    mDescColor);


			// in px, defaults given in sp
			mTitleSize = AttributesUtils.resolveDimension(
                    themeWrapper, R.attr.hav_titleSize,
                    SizeConversionUtils.spToPx(themeWrapper, 16.0F));
			// getDimensionPixelSize converts XML dimensions to pixels, matching the px unit the
			// rows use when they apply the size.
			mTitleSize = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_titleSize, mTitleSize);

			// in px, defaults given in sp
            mDescSize = AttributesUtils.resolveDimension(
                    themeWrapper, R.attr.hav_descSize,
                    SizeConversionUtils.spToPx(themeWrapper, 12.0F));
            mDescSize = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_descSize, mDescSize);

			
			// GRID
			isUseGrid = a.getBoolean(R.styleable.HandyAdsView_hav_useGrid, false);
			// this helps to show it in scrollview
			isScrollable = a.getBoolean(R.styleable.HandyAdsView_hav_scrollable, false);
            // Defaults to two columns. Both spacings default to -1, meaning unset.
            mGridColumn = a.getInteger(R.styleable.HandyAdsView_hav_gridColumns, 2);
            mGridHSpacing = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridHSpacing, -1);
            mGridVSpacing = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridVSpacing,-1);

		} finally {
			// Recycled in finally so the TypedArray is released even when reading an attribute
			// throws; nothing reads a after this.
			a.recycle();
		}
		mInflater = LayoutInflater.from(getContext());
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(mListBackgroundColor);
		if (isUseGrid) {
            // Built with the theme wrapper so the child view also picks up the theme style.
            mList = new FixedGridView(themeWrapper);
			mList.setLayoutParams(new AbsListView.
					LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Adjusting columns
			FixedGridView grid = (FixedGridView) mList;
			grid.setNumColumns(mGridColumn);
			// STRETCH_COLUMN_WIDTH splits the leftover width among the columns, so with the
			// default of two columns each gets half.
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

			// List has no idea about surrounding scrollviews so
			// put maximum height to prevent the view to force scroll
			if (isScrollable) grid.setExpanded(true);

			// Adding spacing between each item
			// -1 is unset spacing so it shouldn't be applied
			if (mGridHSpacing != -1) grid.setHorizontalSpacing(mGridHSpacing);
			if (mGridVSpacing != -1) grid.setVerticalSpacing(mGridVSpacing);

			// Styling
			if (mSelectorBackground != -1)
                grid.setSelector(mSelectorBackground);
		} else {
            mList = new FixedListView(themeWrapper);
			mList.setLayoutParams(new AbsListView.
					LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			FixedListView _list = (FixedListView) mList;

			if (isScrollable) _list.setExpanded(true);

			// Styling
			if (hasListDivider) {
				_list.setDivider(new ColorDrawable(mListDividerColor));
				// Set after setDivider, which takes its height from the drawable, and a
				// ColorDrawable has no intrinsic height.
				_list.setDividerHeight(1);
			}
			if (mSelectorBackground != -1)
                _list.setSelector(mSelectorBackground);
		}		
		
		addView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns MyAdapter.getItem, so the cast to App holds for both
				// list kinds.
				App app = (App) parent.getItemAtPosition(position);
				if (mCallbacks != null)
					mCallbacks.onAdsClick(app);
			}
		});		
		// Loading starts at construction, after mList exists, because onNext sets the adapter on
		// mList.
		load();	
	}

    /**
     * Each call fetches again and installs a new MyAdapter. An error ends the stream without
     * changing the current list.
     */
    public void load() {
        getListObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // observeOn puts onNext on the main thread, so touching mList here is allowed.
                    @Override
                    public void onNext(List<App> apps) {
                        if (mList instanceof GridView) {
                            ((GridView)mList).setAdapter(new MyAdapter(getContext(), apps));
                        } else if (mList instanceof ListView) {
                            ((ListView)mList).setAdapter(new MyAdapter(getContext(), apps));
                        }
                    }
                });
	}

    /**
     * The work is deferred until subscription, so the AppManager calls run on the io scheduler
     * chosen in load.
     */
    private Observable<List<App>> getListObservable() {
        return Observable.create(new Observable.OnSubscribe<List<App>>() {
            @Override
            public void call(Subscriber<? super List<App>> subscriber) {
                try {
                    // First initialize if not already created
                    AppManager.getInstance(getContext());
                    // Can call now single instance
                    subscriber.onNext(AppManager.getAppList());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including one from AppManager setup, is printed and then
                    // forwarded to onError.
                    subscriber.onError(e);
                }
            }
        });
    }

	/**
	 * Caches the three child lookups per row view, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {		
		TextView desc;
		ImageView image;			
		TextView text;
		
		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.logo);
			text = (TextView) view.findViewById(R.id.appName);
			desc = (TextView) view.findViewById(R.id.appDesc);	
		}
	}	
	
	public class MyAdapter extends BaseAdapter {

		private final Resources res;
		private List<App> appList;
		private LayoutInflater mInflater;		
		
		public MyAdapter(
				Context mContext,
				List<App> appList
		) {
			this.appList = appList;
			this.mInflater = LayoutInflater.from(mContext);
			this.res = mContext.getResources();
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public App getItem(int i) {
			return appList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// Colours, sizes, fonts and the item background are applied only when a row is
			// inflated, because a recycled view already carries them from its first use.
			if (view == null) {
				// Grid and list rows use different layouts. Both must contain the logo, appName,
				// appDesc and container ids.
				view  = mInflater.inflate(isUseGrid? R.layout.app_item_grid : R.layout.app_item, parent, false);
				holder = new ViewHolder(view);
				holder.text.setTextColor(mTitleColor);
				holder.desc.setTextColor(mDescColor);
				// COMPLEX_UNIT_PX is used because mTitleSize and mDescSize already hold pixels.
				holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
				holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescSize);
				holder.text.setTypeface(mDefaultTitleTypeFace);
				holder.desc.setTypeface(mDefaultDescTypeFace);
				view.findViewById(R.id.container).setBackgroundResource(mItemBackground);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Per-position content is set on every call so that recycled views show the current
			// app.
			App app = getItem(position);
			holder.image.setImageResource(app.getLogo());
			holder.text.setText(app.getName());
			holder.desc.setText(app.getDescription());

			return view;
		}
	}

	/**
	 * May be set at any time, because the click listener reads the field when a click happens.
	 */
	public void setCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

    public static interface Callbacks {
        public void onAdsClick(App app);
    }
}
