/*
 * A vertical LinearLayout that turns a menu XML resource into tappable rows or a grid and reports
 * taps through Callbacks. initView reads the styled attributes into fields, then calls one of load
 * or loadToGrid. Both get the item list from getListObservable, which parses the menu on an io
 * thread, and build views on the main thread. Row clicks and grid clicks both pass the menu item's
 * id to mCallbacks, which is read at click time and so can be set after construction.
 */
package com.obbemex.houseads2.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.utils.content.AttributesUtils;
import com.obbemex.houseads2.utils.content.menu.ActionMenu;
import com.obbemex.houseads2.utils.content.menu.ActionMenuItem;
import com.obbemex.houseads2.utils.content.res.SizeConversionUtils;
import com.obbemex.houseads2.utils.view.TypeFaceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HandyMenuView extends LinearLayout{

    /**
     * Values of hmv_theme; initView picks theme_dark for any value other than THEME_LIGHT.
     */
    public static int THEME_LIGHT = 0;
    public static int THEME_DARK = 1;

    /**
     * id is the item id declared in the inflated menu resource.
     */
    public interface Callbacks{
        void OnClick(View v, int id);
    }

    /**
     * Caches the grid cell's title TextView so recycled cells skip findViewById; MyAdapter.getView
     * stores it as the cell's tag.
     */
    public static class ViewHolder{
        TextView text;

        public ViewHolder(View v){
            text = (TextView) v.findViewById(R.id.item_name);
        }
    }

    private Typeface mDefaultTypeface;

    /**
     * Colour, background and size are read in initView before any view is built, so later changes
     * do not reach existing rows or cells.
     */
    private int mTextColor;
    /**
     * Drawable resource id for grid cells, or -1 when hmv_itemBackground is absent.
     */
    private int mItemBackground;
    /**
     * Only grid cells use this size; list rows keep the size from their own layout.
     */
    private int mTextSize;

    /**
     * Menu resource id to inflate, -1 when hmv_menu is absent.
     */
    private int mMenuRes;

    private boolean mUseGrid = false;

    private int mTheme;
    /**
     * Used for list rows; MyAdapter has its own inflater for grid cells.
     */
    private LayoutInflater mInflater;

    private Callbacks mCallbacks;

    public HandyMenuView(Context context) {
        super(context);
        initView(context, null);
    }

    public HandyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HandyMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HandyMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The constructors call this after super; load and loadToGrid read the fields set here, so it
     * must finish before items are built.
     */
    public void initView(Context context, AttributeSet attrs){
        setOrientation(VERTICAL);

        mInflater = LayoutInflater.from(context);
        // Fallback typeface, replaced only when hmv_typeface names another.
        mDefaultTypeface = TypeFaceUtils.get(context, "Roboto-Light");

        // With null attrs, as from the one-argument constructor, every getter below returns its
        // default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HandyMenuView, 0, 0);

        try{
            mTheme = a.getInt(R.styleable.HandyMenuView_hmv_theme, THEME_LIGHT);
            // Themed context used to resolve the default text colour and the custom typeface, so
            // theme_light or theme_dark can supply hmv_textColor.
            Context c = new ContextThemeWrapper(context, mTheme == THEME_LIGHT ? R.style.theme_light : R.style.theme_dark);

            mItemBackground = a.getResourceId(R.styleable.HandyMenuView_hmv_itemBackground, -1);
            mMenuRes = a.getResourceId(R.styleable.HandyMenuView_hmv_menu, -1);

            String typeFace = a.getString(R.styleable.HandyMenuView_hmv_typeface);
            if (typeFace != null)
                mDefaultTypeface = TypeFaceUtils.get(c, typeFace);

            // Colour is decided in three levels: white as fallback, then the theme's
            // hmv_textColor, then an hmv_textColor set directly on this view.
            mTextColor = AttributesUtils.resolveColor(c, R.attr.hmv_textColor, getResources().getColor(android.R.color.white));
            mTextColor = a.getColor(R.styleable.HandyMenuView_hmv_textColor, mTextColor);

            // The default is 14sp converted to pixels by SizeConversionUtils.
            mTextSize = a.getDimensionPixelSize(R.styleable.HandyMenuView_hmv_textSize, SizeConversionUtils.spToPx(getContext(), 14));

            mUseGrid = a.getBoolean(R.styleable.HandyMenuView_hmv_useGrid, false);

        }finally {
            // Recycled in finally so the TypedArray is returned even if a getter throws.
            a.recycle();
        }

        if(!mUseGrid)
            load();
        else
            loadToGrid();
    }

    /**
     * Adds one GridView filling this layout, then sets its adapter once the parsed list arrives;
     * each call adds another GridView.
     */
    public void loadToGrid(){
        final GridView gridView = new GridView(getContext());
        gridView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
        addView(gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent's getItemAtPosition goes to MyAdapter.getItem, which returns the
                // ActionMenuItem at that position.
                ActionMenuItem item = (ActionMenuItem) parent.getItemAtPosition(position);

                if (item != null && mCallbacks != null)
                    mCallbacks.OnClick(view, item.getItemId());
            }
        });

        // Parsing runs on an io thread; setAdapter runs in onNext on the main thread, where view
        // changes must happen.
        getListObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ActionMenuItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ActionMenuItem> actionMenuItems) {
                        gridView.setAdapter(new MyAdapter(getContext(), actionMenuItems));
                    }
                });
    }

    /**
     * Flattens the parsed list into single items and appends one inflated row per item, in the
     * order the menu declares them.
     */
    public void load(){
        getListObservable().flatMap(new Func1<List<ActionMenuItem>, Observable<ActionMenuItem>>() {
                    @Override
                    public Observable<ActionMenuItem> call(List<ActionMenuItem> actionMenuItems) {
                        return Observable.from(actionMenuItems);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActionMenuItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final ActionMenuItem item) {
                        // The parent is given only for layout params; attachToRoot is false
                        // because addView below attaches the row.
                        LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.ha_menu_row, HandyMenuView.this, false);
                        TextView textView = (TextView) ll.findViewById(R.id.item_name);
                        textView.setTypeface(mDefaultTypeface);
                        textView.setTextColor(mTextColor);

                        ImageView image = (ImageView) ll.findViewById(R.id.icon);

                        textView.setText(item.getTitle());
                        image.setImageDrawable(item.getIcon());

                        // item is final, so each row's listener keeps its own item id.
                        ll.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCallbacks != null)
                                    mCallbacks.OnClick(v, item.getItemId());
                            }
                        });
                        addView(ll);
                    }
                });
    }

    /**
     * Each subscription inflates mMenuRes afresh and copies each item's id, order, title and icon
     * into a new ActionMenuItem. It emits the whole list once and then completes; any exception is
     * printed and passed to onError instead.
     */
    private Observable<List<ActionMenuItem>> getListObservable(){
        return Observable.create(new Observable.OnSubscribe<List<ActionMenuItem>>() {
            @Override
            public void call(Subscriber<? super List<ActionMenuItem>> subscriber) {
                try {
                    ActionMenu menu = new ActionMenu(getContext());

                    // MenuInflater fills the ActionMenu from the menu XML.
                    MenuInflater ref = new MenuInflater(getContext());
                    ref.inflate(mMenuRes, menu);

                    List<ActionMenuItem> menuItems = new ArrayList<>();

                    for(int i = 0; i < menu.size(); i++){
                        MenuItem item = menu.getItem(i);
                        ActionMenuItem menuItem = new ActionMenuItem(getContext(), 0, item.getItemId(), 0, item.getOrder(), item.getTitle());
                        menuItem.setIcon(item.getIcon());
                        menuItems.add(menuItem);
                    }

                    subscriber.onNext(menuItems);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }});
    }

    /**
     * Passing null stops click reporting; listeners check for null on each click.
     */
    public void setCallbacks(Callbacks callbacks){
        mCallbacks = callbacks;
    }

    /**
     * Grid adapter; cells show only the title, while list rows also show the icon.
     */
    public class MyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private List<ActionMenuItem> appList;
        private final Resources res;

        public MyAdapter(Context ctx, List<ActionMenuItem> l){
            appList = l;
            mInflater = LayoutInflater.from(ctx);
            res = ctx.getResources();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public ActionMenuItem getItem(int pos) {
            return appList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every position gets id 0; the grid's click listener reads the item through
            // getItemAtPosition instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;

            // Typeface, colour and size are set once when a cell is created; recycled cells keep
            // them, so only the title and background are set for each position.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.ha_grid_menu_row, parent, false);
                holder = new ViewHolder(v);
                holder.text.setTypeface(mDefaultTypeface);
                holder.text.setTextColor(mTextColor);
                // mTextSize holds pixels, so it is applied in pixel units.
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder)v.getTag();
            }

            ActionMenuItem item = getItem(position);

            holder.text.setText(item.getTitle());

            // -1 means hmv_itemBackground was not given, so the cell keeps its layout's own
            // background.
            if(mItemBackground != -1)
                v.setBackgroundResource(mItemBackground);
            return v;
        }
    }
}
