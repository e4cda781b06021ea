/*
 * Renders one app promotion as a list row, and opens that app's store page when the row, its
 * download button or its image is tapped. getView reuses a recycled row through the PlaceHolder
 * kept in the view's tag, otherwise inflating a fresh one. It passes the item's id to
 * ResourcesHelper to find an image, which the shared ImageLoader displays while the row's spinner
 * shows progress. The same id is handed to StoreBuild as the package name in onClick.
 */
package com.obbemex.library.model;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbemex.houseads.R;
import com.obbemex.library.adapter.TwoTextArrayAdapter;
import com.obbemex.library.store.StoreBuild;
import com.obbemex.library.utils.ResourcesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class AppItem implements Item, View.OnClickListener {

    /**
     * Serves two roles: the key for the drawable lookup in getView and the package name sent to
     * the store in onClick.
     */
    private String id;
    private String appName;
    private String description;

    public AppItem(String id, String appName, String description) {
        super();
        this.id = id;
        this.appName = appName;
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        final PlaceHolder finalHolder;

        // A new row caches its child views in a PlaceHolder tag; a recycled row is assumed to
        // carry that tag, so convertView must come from a row of this view type.
        if (convertView == null) {
            finalHolder = new PlaceHolder();
            view = inflater.inflate(R.layout.ads__list_item, null);
            finalHolder.feature = (ImageView) view.findViewById(R.id.feature);
            finalHolder.text = (TextView) view.findViewById(R.id.desc);
            finalHolder.name = (TextView) view.findViewById(R.id.name);
            finalHolder.mButton = (Button) view.findViewById(R.id.download);
            finalHolder.spinner = (ProgressBar) view.findViewById(R.id.loading);
            view.setTag(finalHolder);
        } else {
            view = convertView;
            finalHolder = (PlaceHolder) view.getTag();
        }

        // Listeners are set again on every bind, because a recycled row may still point at the
        // AppItem it showed before.
        view.setOnClickListener(this);
        finalHolder.mButton.setOnClickListener(this);
        finalHolder.feature.setOnClickListener(this);

        // The looked-up resource id is turned into a string and passed to getDrawableByResource,
        // which builds the image source handed to ImageLoader.
        final int resourceId = ResourcesHelper.getDrawableByName(inflater.getContext(), getId());

        ImageLoader.getInstance().displayImage(ResourcesHelper.getDrawableByResource(inflater.getContext(),
                String.valueOf(resourceId)), finalHolder.feature, TwoTextArrayAdapter.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                finalHolder.spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            // The spinner is shown when loading starts and hidden only on completion.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                finalHolder.spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        finalHolder.text.setText(getDescription());
        finalHolder.name.setText(getAppName());
        return view;
    }

    @Override
    public int getViewType() {
        // Returns 0, the LIST_ITEM ordinal, so reordering RowType changes the view type the
        // adapter sees.
        return RowType.LIST_ITEM.ordinal();
    }

    @Override
    public void onClick(View v) {
        // The row, the button and the image all end up here, so they all open the same store page.
        StoreBuild.getSingleInstance().getStoreBuild().setPackageName(getId());
        StoreBuild.getSingleInstance().goToProduct(false);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public static class PlaceHolder {
        public ImageView feature;
        public TextView text;
        public TextView name;
        public Button mButton;
        public ProgressBar spinner;
    }
}
