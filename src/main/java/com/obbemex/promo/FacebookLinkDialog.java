/*
 * Shows a follow-link promo dialog in English locales once a stored launch count reaches its
 * limit, and records the user's answer in a LaunchCounter kept in its own preferences file.
 * launch() is meant for each app start: it bumps the count and shows the dialog when
 * shouldLaunch() holds. Following, or choosing later with the box ticked, marks the counter
 * completed, and after that launch() stops early. A plain later or a cancel sets the count back to
 * zero and raises the later count, so the dialog returns after another full run of launches.
 * Answers go to the target fragment through onActivityResult when one is set, and otherwise to an
 * attached Activity that implements FacebookLinkCallback.
 */
package com.obbemex.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public class FacebookLinkDialog extends DialogFragment {

    public static final String SHARED_PREFERENCES_NAME = "SP_FACEBOOK_LINK";
    public static final String EN = "en";
    public static final int MAX_COUNT = 5;
    /**
     * Height-to-width ratio applied to the dialog window in onStart.
     */
    public  static final float ASPECT_RATIO = 1.5489f;
    /**
     * Values stored under EXTRAS_ACTION in the result Intent sent to a target fragment.
     */
    public static final int ACTION_LATER = 2;
    public static final int ACTION_FOLLOW = 1;
    public static final int ACTION_LATER_DONT_SHOW = 3;

    private static final String EXTRAS_ACTION = "buttons_actions";
    private CheckBox mCBDontShow;
    private long MAX_COUNT_TO_SHOW_DONT_SHOW = 1;
    private LaunchCounter mLaunchCounter;
    private FacebookLinkCallback mCallback;

    /**
     * Opens url with whatever handles ACTION_VIEW; requestCode lets the caller recognise the
     * return in onActivityResult.
     */
    public static void follow(Activity activity, String url, int requestCode){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void follow(Fragment fragment, String url, int requestCode){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        fragment.startActivityForResult(intent, requestCode);
    }


    public static String getInfo(Activity activity){
        return getLaunchCounter(activity).toString();
    }

    /**
     * A non-positive maxLaunch falls back to MAX_COUNT. LaunchCounter keeps any maximum already
     * stored, so this value only takes effect on the first run or after reset().
     */
    public static LaunchCounter getLaunchCounter(Activity activity, int maxLaunch){
       return  new LaunchCounter(activity, SHARED_PREFERENCES_NAME, maxLaunch > 0 ? maxLaunch : MAX_COUNT);
    }

    public static void launch(AppCompatActivity activity, int maxLaunch){
        Locale locale = activity.getResources().getConfiguration().locale;
        // Only locales whose language code starts with "en" see the dialog; other locales return
        // without counting.
        if(locale == null || !locale.getLanguage().startsWith(EN)) return;

        LaunchCounter launchCounter = getLaunchCounter(activity, maxLaunch);
        // A completed counter is not incremented, so the count stays frozen once the user has
        // followed or opted out.
        if(launchCounter.isCompleted()) return;

        launchCounter.launch();

        if(launchCounter.shouldLaunch()){
            new FacebookLinkDialog().show(activity.getSupportFragmentManager(), FacebookLinkDialog.class.getName());
        }
    }

    /**
     * Shows the dialog every time, skipping the locale and counter checks.
     */
    public static void launchTest(AppCompatActivity activity){
        new FacebookLinkDialog().show(activity.getSupportFragmentManager(), FacebookLinkDialog.class.getName());
    }

    /**
     * Has the same effect as a later click, for callers outside the dialog; it works through a new
     * counter on the same preferences file.
     */
    public static void onLaterClicked(Activity activity){
        LaunchCounter launchCounter = getLaunchCounter(activity);
        launchCounter.resetLaunch();
        launchCounter.setLaterCount(launchCounter.getLaterCount() + 1);

    }

    private void onLaterClickedOrDismissed(){
        mLaunchCounter.resetLaunch();
        mLaunchCounter.setLaterCount(mLaunchCounter.getLaterCount() + 1);
    }

    private View.OnClickListener mClickListeners = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.follow_now){
                if(getTargetFragment() != null){
                    Intent intent = new Intent();
                    intent.putExtra(EXTRAS_ACTION, ACTION_FOLLOW);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }else{
                    if(mCallback != null){
                        mCallback.onFollow();
                    }
                }

                // Completion is stored after notifying, whether or not any receiver was present.
                mLaunchCounter.setCompleted();
                dismiss();
            }else if(view.getId() == R.id.maybe_later){
                onLaterClickedOrDismissed();

                Intent intent = new Intent();
                intent.putExtra(EXTRAS_ACTION, ACTION_LATER);

                //don't show the dialog again
                if(mCBDontShow.isChecked()){
                    // Replaces ACTION_LATER under the same key, so the receiver sees 3 instead of
                    // 2; the count reset above has still happened.
                    intent.putExtra(EXTRAS_ACTION, ACTION_LATER_DONT_SHOW);
                    mLaunchCounter.setCompleted();
                }

                if(getTargetFragment() != null){
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }else{
                    if(mCallback != null){
                        mCallback.onLater();
                    }
                }

                dismiss();
            }
        }
    };

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside touch counts as a later answer, but only the activity
        // callback is told, never a target fragment.
        onLaterClickedOrDismissed();
        if(mCallback != null){
            mCallback.onLater();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof FacebookLinkCallback){
            mCallback = (FacebookLinkCallback) activity;
        }
        // The click handlers and onCancel use this counter, so they rely on the fragment having
        // been attached first.
        mLaunchCounter = getLaunchCounter(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogPromo);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_facebook_link_layout, null);
        View follow = view.findViewById(R.id.follow_now);
        View later = view.findViewById(R.id.maybe_later);
        mCBDontShow = view.findViewById(R.id.dont_show_again);
        // Ticking the box marks the counter completed at once, before either button is pressed;
        // unticking does not undo it.
        mCBDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    getLaunchCounter(getActivity()).setCompleted();
                }
            }
        });

        follow.setOnClickListener(mClickListeners);
        later.setOnClickListener(mClickListeners);

        builder.setView(view);

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // If no dialog exists there is no window to size.
        if(getDialog() == null){
            return;
        }
        Resources resources = getResources();
        Window window = getDialog().getWindow();
        int id = R.dimen.facebook_link_dialog_width;
        int width = resources.getDimensionPixelSize(id);
        // For example, a width of 300 px gives (int) 464.67, which truncates to 464 px.
        int height = (int) (width * ASPECT_RATIO);
        window.setLayout(width, height);
    }

    /**
     * MAX_COUNT is used only when no maximum has been stored yet.
     */
    public static LaunchCounter getLaunchCounter(Activity activity){
        return  new LaunchCounter(activity, SHARED_PREFERENCES_NAME, MAX_COUNT);
    }

    public interface FacebookLinkCallback{
        void onFollow();
        void onLater();
    }
}
