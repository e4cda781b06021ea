/*
 * Renders several app promotions as cards inside one list row, each card opening its own app's
 * store page when tapped. getView clears the row and then inflates a new card for each child on
 * every bind, so only the outer row is recycled. Each card gets weight 1, so all cards share the
 * row equally. Every child must be an AppItem, because getView casts each one.
 */
package com.obbemex.library.model;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbemex.houseads.R;
import com.obbemex.library.adapter.TwoTextArrayAdapter;
import com.obbemex.library.store.StoreBuild;
import com.obbemex.library.utils.ResourcesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class AppItemGroup implements Item {

    /**
     * Kept as passed in and read only in getView; a child that is not an AppItem makes the cast
     * there throw ClassCastException.
     */
    private List<Item> items;

    public AppItemGroup(List<Item> children) {
        this.items = children;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.ads__list_two_item, null);
        } else {
            view = convertView;
        }

        // The root of ads__list_two_item must be a LinearLayout, or this cast fails.
        LinearLayout root = (LinearLayout) view;
        // A recycled row still holds the previous cards; without this step every rebind would add
        // another set of cards.
        root.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            final AppItem item = (AppItem) items.get(i);

            // Captures this loop's item, so each card's card, button and image open that card's
            // own app.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreBuild.getSingleInstance().getStoreBuild().setPackageName(item.getId());
                    StoreBuild.getSingleInstance().goToProduct(false);
                }
            };

            LinearLayout card = (LinearLayout) inflater.inflate(R.layout.ads__list_item, null);

            ImageView imageView = (ImageView) card.findViewById(R.id.feature);
            TextView text = (TextView) card.findViewById(R.id.desc);
            TextView name = (TextView) card.findViewById(R.id.name);
            Button button = (Button) card.findViewById(R.id.download);
            // Declared final so the image listener below can toggle it after getView has returned.
            final ProgressBar loading = (ProgressBar) card.findViewById(R.id.loading);

            card.setOnClickListener(listener);
            button.setOnClickListener(listener);
            imageView.setOnClickListener(listener);

            final int resourceId = ResourcesHelper.getDrawableByName(inflater.getContext(), item.getId());

            ImageLoader.getInstance().displayImage(ResourcesHelper.getDrawableByResource(inflater.getContext(),
                    String.valueOf(resourceId)), imageView, TwoTextArrayAdapter.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            text.setText(item.getDescription());
            name.setText(item.getAppName());

            // With MATCH_PARENT and weight 1 each card takes an equal share; for example, three
            // children get a third each.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            card.setLayoutParams(param);

            root.addView(card);
        }
        return view;
    }

    @Override
    public int getViewType() {
        // Returns ordinal 4, GROUP_ITEM.
        return RowType.GROUP_ITEM.ordinal();
    }
}
