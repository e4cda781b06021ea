/*
 * Inflates a pro-upgrade promo layout and exposes its root view, its message text and its click
 * targets. It builds no dialog itself, so the caller places getView() into one.
 */
package com.obbemex.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ProAppLinkDialogBuilder {

    private View mView;
    private TextView tvMessage;
    private TextView tvUpgrade;
    private Button btnMaybeLater;
    private ImageView btnClose;

    public ProAppLinkDialogBuilder(Context context) {
        // Inflated with no parent, so the layout's root layout params are not applied; the
        // container it is later added to decides its size.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_pro_promo_link_layout, null);
        tvMessage = mView.findViewById(R.id.features);
        tvUpgrade = mView.findViewById(R.id.upgrade);
        btnMaybeLater = mView.findViewById(R.id.btn_later);
        btnClose = mView.findViewById(R.id.btn_close);
    }

    public View getView(){
        return mView;
    }

    public void setMessage(String message){
        tvMessage.setText(message);
    }

    /**
     * One listener serves upgrade, later and close; the caller tells them apart by view id.
     */
    public void setOnViewClickListener(View.OnClickListener clickListener){
        tvUpgrade.setOnClickListener(clickListener);
        btnMaybeLater.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
    }

}
