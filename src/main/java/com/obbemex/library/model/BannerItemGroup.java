/*
 * Supplies a static banner row: it inflates ads__banner once, returns a recycled view unchanged,
 * and reports BANNER_ITEM (ordinal 2) as its type.
 */
package com.obbemex.library.model;

import android.view.LayoutInflater;
import android.view.View;

import com.obbemex.houseads.R;

public class BannerItemGroup implements Item{

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if(convertView == null){
           view =  inflater.inflate(R.layout.ads__banner, null);
        }else{
            view = convertView;
        }

        return view;
    }

    @Override
    public int getViewType() {
        return RowType.BANNER_ITEM.ordinal();
    }
}
