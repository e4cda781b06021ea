/*
 * Shows a promotional message in a dialog with upgrade, later and close controls, and reports the
 * choice to the hosting activity through PromotionCallback. The text goes into the fragment
 * arguments in newInstance, is read back in onCreate, and is written to the saved state so it
 * survives recreation. onAttach requires the activity to implement the callback. onCreateDialog
 * inflates the layout and routes all three controls to this fragment's onClick. onStart then sets
 * the window width from a dimension resource.
 */
package com.obbemex.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class ProLinkDialog extends DialogFragment implements View.OnClickListener {

    private String message;
    /**
     * Set only in onAttach, so it is null before attachment; onCancel and onClick check for that.
     */
    private PromotionCallback mCallback;
    private String title;
    /**
     * The same key is used for the arguments and for the saved state, so onCreate can read either
     * bundle the same way.
     */
    public static final String EXTRA_MESSAGE = "prolinkdialog.message";


    public interface PromotionCallback {
        void onUpgrade();
        void onLater();
        void onCancel();
    }


    /**
     * The text is stored in the arguments rather than a field, because the framework re-creates
     * fragments through the no-argument constructor and only keeps the arguments.
     */
    public static ProLinkDialog newInstance(String text) {

        Bundle args = new Bundle();

        args.putString(EXTRA_MESSAGE, text);

        ProLinkDialog fragment = new ProLinkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast with IllegalArgumentException, so the dialog can only be hosted by an
        // activity that receives its callbacks.
        if (!(activity instanceof PromotionCallback)) {
            throw new IllegalArgumentException("Must implement Promotion Callback");
        }

        mCallback = (PromotionCallback) activity;
    }

    /**
     * Runs only when the dialog is cancelled, for example with back or by touching outside. The
     * dismiss() calls in onClick do not reach it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    @Override
    public void onClick(View v) {

        if (mCallback == null) {
            return;
        }

        // Each path dismisses first, so the callback runs with the dialog already closing. The
        // close control only dismisses, so the host gets no callback for it.
        if (v.getId() == R.id.upgrade) {
            dismiss();
            mCallback.onUpgrade();

        } else if (v.getId() == R.id.btn_later) {
            dismiss();
            mCallback.onLater();

        } else if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved state wins; on first creation the arguments are used. Without
        // newInstance and without saved state, the bundle is null and reading it throws.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        message = bundle.getString(EXTRA_MESSAGE);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent because the AlertDialog hosts the view, so the root's layout
        // parameters from XML are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pro_promo_link_layout, null);

        TextView tv = (TextView) view.findViewById(R.id.features);
        TextView upgrade = (TextView) view.findViewById(R.id.upgrade);
        Button later = (Button) view.findViewById(R.id.btn_later);
        ImageView close = (ImageView) view.findViewById(R.id.btn_close);

        tv.setText(message);
        upgrade.setOnClickListener(this);

        later.setOnClickListener(this);

        close.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_MESSAGE, message);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null when the fragment is not shown as a dialog, in which case there
        // is no window to size.
        if (getDialog() == null) {
            return;
        }

        Resources res = getResources();
        // onStart runs after onCreateDialog, so the window exists here. Width comes from the
        // resource and height follows the content.
        getDialog().getWindow().setLayout(res.getDimensionPixelSize(R.dimen.pa_dialog_width)
                , ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
