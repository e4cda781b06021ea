/*
 * Shows a dialog built around an app name, with a close image and a download button, and sends the
 * resulting events to a Callback. The name travels in the arguments from newInstance, is read in
 * onCreate, and is written back in onSaveInstanceState. onCreateDialog formats the name into three
 * strings and wraps the view with buildDialog. The callback comes from the activity in onAttach,
 * and setCallback can replace it afterwards.
 */
package com.obbemex.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class WhatsNewDialog73 extends DialogFragment {

    /**
     * Used as the format argument of all three strings set in onCreateDialog.
     */
    private String mAppName;
    private Callback mCallback;
    public static final String EXTRA_APP_NAME = "extras.app_name";

    public interface Callback {
        void onWhatsNewDialogCancel();
        void onWhatsNewDialogClosed();
        void onWhatsnewDownload();
    }

    /**
     * The name goes into the arguments so that a fragment re-created by the framework can still
     * restore it in onCreate.
     */
    public static WhatsNewDialog73 newInstance(String appName) {

        Bundle args = new Bundle();

        args.putString(EXTRA_APP_NAME, appName);

        WhatsNewDialog73 fragment = new WhatsNewDialog73();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds an AppCompat AlertDialog with no title, so the inflated view supplies all the
     * content. It uses getContext(), so it needs the fragment to be attached.
     */
    public Dialog buildDialog(View dialogView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(null);

        builder.setView(dialogView);

        return builder.create();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException when the host activity does not implement Callback.
        if (!(activity instanceof Callback)) {
            throw new ClassCastException("Unable to cast to LockerCrossedLinkDialog callback ");
        }

        mCallback = (Callback) activity;
    }

    /**
     * The callback runs before the superclass handling. It fires only on cancel, not when the
     * close button dismisses the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (mCallback != null) {
            mCallback.onWhatsNewDialogCancel();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority after recreation; otherwise the arguments from newInstance
        // are read.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        mAppName = bundle.getString(EXTRA_APP_NAME);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_whatsnew73, null);

        ImageView close = (ImageView) view.findViewById(R.id.close);
        Button downloadApp = (Button) view.findViewById(R.id.download);
        TextView li1 = (TextView) view.findViewById(R.id.line_1);
        TextView li0 = (TextView) view.findViewById(R.id.line_0);

        // Each string resource receives the app name as its single format argument.
        li0.setText(getString(R.string.cla_integrate_app, mAppName));
        li1.setText(getString(R.string.cla_line_1, mAppName));
        downloadApp.setText(getString(R.string.cla_download_app, mAppName));

        close.setOnClickListener(mClickListener);
        downloadApp.setOnClickListener(mClickListener);

        return buildDialog(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_APP_NAME, mAppName);
    }

    /**
     * Close dismisses the dialog and then reports it. Download only reports and leaves the dialog
     * open, so the host decides whether to close it.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.close) {
                dismiss();

                if (mCallback != null) {
                    mCallback.onWhatsNewDialogClosed();
                }

            } else if (v.getId() == R.id.download) {

                if (mCallback != null) {
                    mCallback.onWhatsnewDownload();
                }
            }
        }
    };


    /**
     * onAttach assigns the activity to mCallback, so a callback set before attachment is replaced
     * there; call this after attach to override it.
     */
    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }
}
