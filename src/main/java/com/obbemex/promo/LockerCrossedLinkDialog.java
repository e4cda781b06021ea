/*
 * Shows a cross-promotion dialog that names another app, with download and close actions and a
 * checkbox whose changes are reported through Callback. Settings arrive as fragment arguments from
 * newInstance and are copied into fields in onCreate. onSaveInstanceState writes them back, so a
 * recreated dialog keeps the checkbox's latest state. The host Activity must implement Callback,
 * or attaching throws.
 */
package com.obbemex.promo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class LockerCrossedLinkDialog extends DialogFragment{

    /**
     * These keys are shared by the arguments bundle and the saved-state bundle.
     */
    public static final String EXTRA_APP_NAME = "extras.app_name";
    public static final String EXTRA_SHOW_HIDE_SHORTCUT_CHECKBOX = "extras.show_hide";
    public static final String EXTRA_IS_HIDE_SHORTCUT_TO_APP = "extras.hide.status";

    private Callback mCallback;
    private String mAppName;
    private boolean mShowHideShortcutCheckbox;
    private boolean mIsHideShortcutToApp;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Download only notifies the callback and leaves the dialog open; close is the only
            // path here that dismisses it.
            if(view.getId() == R.id.download){
                if(mCallback != null){
                    mCallback.onDownload();
                }
            }else if(view.getId() == R.id.close){
                dismiss();
                if(mCallback != null){
                    mCallback.onClosed();}
                }
            }
    };

    public static LockerCrossedLinkDialog newInstance(String appName, boolean showHideCheckbox, boolean isHideShortcutToApp){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_APP_NAME, appName);
        bundle.putBoolean(EXTRA_SHOW_HIDE_SHORTCUT_CHECKBOX, showHideCheckbox);
        bundle.putBoolean(EXTRA_IS_HIDE_SHORTCUT_TO_APP, isHideShortcutToApp);
        LockerCrossedLinkDialog locker = new LockerCrossedLinkDialog();
        locker.setArguments(bundle);
        return locker;
    }

    /**
     * Wraps the inflated content in an appcompat AlertDialog with no title; onCreateDialog calls
     * this as its last step.
     */
    public Dialog buildDialog(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(null);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof Callback){
            mCallback = (Callback) activity;
            return;
        }
        // Reached when the Activity does not implement Callback. setCallback can still replace the
        // callback after a successful attach.
        throw new ClassCastException("Unable to cast to LockerCrossedLinkDialog callback ");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the arguments supply the values; after recreation the saved bundle,
        // which holds the last checkbox state, takes over.
        if(savedInstanceState == null){
            savedInstanceState = getArguments();
        }
        mAppName = savedInstanceState.getString(EXTRA_APP_NAME);
        mShowHideShortcutCheckbox = savedInstanceState.getBoolean(EXTRA_SHOW_HIDE_SHORTCUT_CHECKBOX);
        mIsHideShortcutToApp = savedInstanceState.getBoolean(EXTRA_IS_HIDE_SHORTCUT_TO_APP);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_lockers_cross_link,  null);
        Button download = view.findViewById(R.id.download);
        ImageView action_close = view.findViewById(R.id.close);
        TextView line_0 = view.findViewById(R.id.line_0);
        TextView line_1 = view.findViewById(R.id.line_1);
        final CheckBox cbHide = view.findViewById(R.id.hide);
        // Each string resource is formatted with the app name as its argument.
        line_0.setText(getString(R.string.cla_integrate_app, mAppName));
        line_1.setText(getString(R.string.cla_line_1, mAppName));
        cbHide.setText(getString(R.string.cla_hide_app_shortcut, mAppName));
        download.setText(getString(R.string.cla_download_app, mAppName));

        download.setOnClickListener(mClickListener);
        action_close.setOnClickListener(mClickListener);
        // The listener is attached in a posted Runnable, and setChecked below runs before it. So
        // the restored state does not trigger onToggleHideShortcut; only later toggles are
        // reported.
        cbHide.post(new Runnable() {
            @Override
            public void run() {
                cbHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        mIsHideShortcutToApp = b;
                        if(mCallback != null){
                            mCallback.onToggleHideShortcut(b);
                        }
                    }
                });
            }
        });

        // The checkbox is visible when mShowHideShortcutCheckbox is true and GONE when it is false.
        cbHide.setVisibility(mShowHideShortcutCheckbox ? View.VISIBLE : View.GONE);
        // Restores the last known state before the posted listener is attached.
        cbHide.setChecked(mIsHideShortcutToApp);

        return buildDialog(view);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(EXTRA_APP_NAME, mAppName);
        savedInstanceState.putBoolean(EXTRA_SHOW_HIDE_SHORTCUT_CHECKBOX, mShowHideShortcutCheckbox);
        savedInstanceState.putBoolean(EXTRA_IS_HIDE_SHORTCUT_TO_APP, mIsHideShortcutToApp);
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    public interface Callback{
        void onDownload();
        void onClosed();
        void onToggleHideShortcut(boolean hide);
    }
}
