// Stand-in for com.etiennelawlor.quickreturn (QuickReturnListViewOnScrollListener): as the list or
// grid scrolls down the footer slides out (translationY up to minFooterTranslation), as it scrolls
// up the footer slides back; if snappable, a half-hidden footer snaps fully in or out when the
// scrolling stops.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final View footer;
    private final int minFooterTranslation;
    private final boolean snappable;

    private int prevFirstVisible = -1;
    private int prevTop;
    private int footerTranslation;

    private QuickReturnListViewOnScrollListener(Builder builder) {
        footer = builder.footer;
        minFooterTranslation = builder.minFooterTranslation;
        snappable = builder.snappable;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || !snappable || footer == null) {
            return;
        }
        footerTranslation = footerTranslation > minFooterTranslation / 2 ? minFooterTranslation : 0;
        footer.animate().translationY(footerTranslation).setDuration(100).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (footer == null || view.getChildCount() == 0) {
            return;
        }
        View first = view.getChildAt(0);
        int top = first.getTop();
        if (prevFirstVisible >= 0) {
            int columns = view instanceof GridView ? Math.max(1, ((GridView) view).getNumColumns()) : 1;
            int rows = firstVisibleItem / columns - prevFirstVisible / columns;
            // distance scrolled down since the last call (negative when scrolling up)
            int delta = rows * first.getHeight() + prevTop - top;
            int translation = Math.max(0, Math.min(minFooterTranslation, footerTranslation + delta));
            if (translation != footerTranslation) {
                footerTranslation = translation;
                footer.animate().cancel();
                footer.setTranslationY(footerTranslation);
            }
        }
        prevFirstVisible = firstVisibleItem;
        prevTop = top;
    }

    public static class Builder {
        private View footer;
        private int minFooterTranslation;
        private boolean snappable;

        /**
         * The type is ignored, so only a footer is ever moved, unlike the library, whose listener
         * also moves headers for the other view types.
         */
        public Builder(QuickReturnViewType type) {
        }

        public Builder footer(View footer) {
            this.footer = footer;
            return this;
        }

        public Builder minFooterTranslation(int minFooterTranslation) {
            this.minFooterTranslation = minFooterTranslation;
            return this;
        }

        public Builder isSnappable(boolean snappable) {
            this.snappable = snappable;
            return this;
        }

        public QuickReturnListViewOnScrollListener build() {
            return new QuickReturnListViewOnScrollListener(this);
        }
    }
}
