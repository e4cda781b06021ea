/*
 * Provides the help list dialog, plus static helpers that open individual help topics in their own
 * dialogs. Index 0 of the list opens the hiding guide with a do-not-show checkbox, and index 1
 * opens the stealth-mode guide; any other index does nothing. The checkbox state is kept under
 * PREFS_HELP in the default shared preferences. When the dialog is built with isAutoEnd true,
 * dismissing the list also finishes the hosting activity, and that flag is saved and restored
 * across recreation.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import util.MDialogHelper;

public class HelpDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private ListView lv;
    /**
     * The no-arg constructor, used when the fragment is recreated, clears this; onActivityCreated
     * then restores the saved value.
     */
    private boolean isAutoEnd = true;
    private SharedPreferences sp;
    
    public HelpDialog() {
        isAutoEnd = false;
    }
    
    @SuppressLint("ValidFragment")
    public HelpDialog (boolean isAutoEnd) {
        this.isAutoEnd = isAutoEnd;
    }
    
    /**
     * Hides the views with ids s0 to s6 found inside v, skipping any id the layout lacks.
     */
    public static void hideViews (View v) {        
        final int[] ids = { 
                R.id.s1, R.id.s2, R.id.s3, 
                R.id.s4, R.id.s5, R.id.s6, R.id.s0 };
        for (int i : ids) {
            View v0 = v.findViewById(i);
            if (v0 != null) {
                v0.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Inflates the topic layout, which must have a LinearLayout root and a dontshow checkbox. It
     * seeds the box from PREFS_HELP, which is false if unset, and on OK writes the box state back
     * before dismissing. selected is the title string resource and topic the layout resource.
     */
    public static void showFirstTopic (final Context context, int selected, int topic) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final LinearLayout ll = (LinearLayout) ((LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(topic, null);
        final CheckBox dontShow = (CheckBox) ll.findViewById(R.id.dontshow);
        boolean checked = sp.getBoolean("PREFS_HELP", false);
        
        dontShow.setChecked(checked);
        dontShow.setText(R.string.do_not_show);
        
        // Set typeface
        TypefaceHelper.typeface(ll);
        
        MDialogHelper.getBuilder(context)
        .title(selected)
        .customView(ll, false).positiveText(R.string.ok)
        .theme(Theme.DARK)
        .callback(new MaterialDialog.ButtonCallback () {
            
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                
                boolean checked = dontShow.isChecked();
                // Both branches write the current box state, so unticking the box clears a
                // previously stored true.
                if (checked) {
                    sp.edit().putBoolean("PREFS_HELP", true).commit();
                } else {
                    sp.edit().putBoolean("PREFS_HELP", false).commit();
                }
                dialog.dismiss();
            }
            
        })
        .show();
    }
    
    public static void showStartingHelp (final Context context) {
        // Opens the same hiding guide as the first list topic.
        showFirstTopic(context, R.string.how_to_hide, R.layout.hide_help);
    }
    
    /**
     * Like showFirstTopic, but with no checkbox and no preference access, and the layout root may
     * be any view.
     */
    public static void showTopic (final Context context, int selected, int topic) {
        LayoutInflater vi = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ll = vi.inflate(topic, null);
        
        TypefaceHelper.typeface(ll);
        
        MDialogHelper.getBuilder(context)
        .title(selected)
        .customView(ll, false).positiveText(R.string.ok)
        .callback(new MaterialDialog.ButtonCallback () {
            
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
            }
            
        })
        .show();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            isAutoEnd = savedInstanceState.getBoolean("auto_end");
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
        // autoDismiss(false) keeps the list open when a topic is picked, so the topic dialog opens
        // on top of it; only OK dismisses the list.
        return MDialogHelper.getBuilder(getActivity())
            .title(R.string.help).items(R.array.help_topics)
            .positiveText(R.string.ok).positiveColorRes(android.R.color.white)
            .callback(new MaterialDialog.ButtonCallback () {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                }
            })
            .autoDismiss(false).theme(Theme.DARK)
            .itemsCallback(new MaterialDialog.ListCallback() {
                
                @Override
                public void onSelection(MaterialDialog dialog, View itemView,
                        int which, CharSequence text) {
                    switch (which) {
                        case 0:
                            showFirstTopic(getActivity(), R.string.how_to_hide, R.layout.hide_help);
                            break;
                        case 1:
                            showTopic(getActivity(), R.string.how_to_stealth_mode, R.layout.stealth_help);
                            break;
                    }
                }
            })
            .build();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check covers a dismissal after the fragment has already detached from its
        // activity.
        if (isAutoEnd && getActivity() != null) {
            getActivity().finish();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Uses the same index-to-topic mapping as the list callback in onCreateDialog.
        switch (position) {
            case 0:
                showFirstTopic(getActivity(), R.string.how_to_hide, R.layout.hide_help);
                break;
            case 1:
                showTopic(getActivity(), R.string.how_to_stealth_mode, R.layout.stealth_help);
                break;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("auto_end", isAutoEnd);
    }
}
