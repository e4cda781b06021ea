/*
 * Dialog fragment that shows one promoted App: its name, a feature image or logo, a description, a
 * download button and a close icon. The App arrives in the fragment arguments under the key app
 * and is written to the saved state so it survives recreation. Clicks go to an optional
 * AppCallback set by the host. Download forwards the view and the App, close dismisses the dialog,
 * and every dismissal reports onDismiss.
 */
package com.obbemex.houseads2.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.model.ads.App;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class AppDialog extends DialogFragment implements View.OnClickListener {

    private App app;

    private RelativeLayout container;
    TextView title;
    ImageView image;
    TextView featureText;
    Button download;
    ImageView close;

    // Callbacks
    public interface AppCallback {
        void onDownloadClick(View view, App app);

        void onDismiss();
    }

    private AppCallback mCallbacks;


    /**
     * Use this factory rather than the constructor, because onCreate reads the App from the
     * arguments bundle set here.
     */
    public static AppDialog newInstance(App app) {
        AppDialog dialog = new AppDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("app", app);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the App comes from the arguments; after recreation the copy stored in
        // onSaveInstanceState is used.
        if (savedInstanceState == null) {
            app = getArguments().getParcelable("app");
        } else {
            app = savedInstanceState.getParcelable("app");
        }
    }

    public void setAppCallbacks(AppCallback callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("app", app);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional; without one, dismissal and download clicks go no further.
        if (mCallbacks != null) {
            mCallbacks.onDismiss();
        }
    }

    private TypefaceCollection typeface;

    @Override
    public void onClick(View v) {
        int closeId = R.id.close;
        int downloadId = R.id.download;
        if (v.getId() == closeId) {
            dismiss();
        } else if (v.getId() == downloadId) {
            if (mCallbacks != null) {
                mCallbacks.onDownloadClick(v, app);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.ha_dialog, null);
        // Roboto Thin and Bold are loaded from the assets and applied to the whole inflated tree,
        // so normal text uses the thin face and bold text the bold one.
        typeface = new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf"))
                .set(Typeface.BOLD, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"))

                .create();

        TypefaceHelper.init(typeface);
        TypefaceHelper.typeface(root);

        title = (TextView) root.findViewById(R.id.title);
        image = (ImageView) root.findViewById(R.id.image);
        featureText = (TextView) root.findViewById(R.id.feature_text);
        download = (Button) root.findViewById(R.id.download);
        close = (ImageView) root.findViewById(R.id.close);

        download.setOnClickListener(this);
        close.setOnClickListener(this);

        title.setText(app.getName());

        // -1 marks a missing image. The feature image wins when present, otherwise the logo is
        // shown, and the view is hidden when both are -1. For example, feature -1 with a logo id
        // shows the logo.
        if (app.getLogo() == -1 && app.getFeatureImage() == -1) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(
                    app.getFeatureImage() != -1
                            ? app.getFeatureImage()
                            : app.getLogo());
        }

        featureText.setText(app.getDescription());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The inflated layout has its own title view, so the dialog frame gets no title.
        builder.setTitle(null);
        builder.setView(root);

        return builder.create();
    }
}
