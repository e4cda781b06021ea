/*
 * Contract for list rows: each one builds or rebinds its own view and reports a RowType ordinal as
 * its view type.
 */
package com.obbemex.library.model;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {

    public View getView(LayoutInflater inflater, View convertView);
    public int getViewType();

    public static enum RowType {
        LIST_ITEM, HEADER_ITEM, BANNER_ITEM, TEXT_ITEM, GROUP_ITEM
    }
}
