/*
 * Shows a sort picker for sort type and order, preselected from shared preferences. On Apply, it
 * reads the checked radio buttons and turns them into enum ordinals. It stores them as the new
 * defaults only if the checkbox is ticked, and always passes them to the host activity through
 * OnSaveClick. onAttach requires the activity to implement that interface, and onCreateDialog
 * loads preferences before setupView, because initSelection reads them.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import util.MDialogHelper;

public class SortDialog extends DialogFragment {
	
	/**
	 * Preference keys holding the stored ordinals of SORT_TYPES and SORT_ORDERS.
	 */
	private static final String SORT_TYPE = "SD_SORT_TYPE";
	private static final String SORT_ORDER = "SD_SORT_ORDER";
	
	public static enum SORT_TYPES {
	    SIZE, LENGTH, ALPHA, DATE;
	    
	    // Map of ordinal index to enum value.
	    private static final Map<Integer, SORT_TYPES> lookup
	        = new HashMap<Integer, SORT_TYPES>();

	    static {
	        // EnumSet iterates in declaration order, so the counter equals each constant's
	        // ordinal: 0 is SIZE, 1 is LENGTH, 2 is ALPHA and 3 is DATE.
	        int count = 0;
	    	for (SORT_TYPES s : EnumSet.allOf(SORT_TYPES.class))
	            lookup.put(count++, s);
	    }

	    /**
	     * This is an instance method, so it is called through any constant; an index with no
	     * constant returns null.
	     */
	    public SORT_TYPES fromOrdinal(int index){
	        return lookup.get(index);
	    }
	    
	}
	public static enum SORT_ORDERS {
	    ASC, DESC;
	    
	    // Map of ordinal index to enum value.
	    private static final Map<Integer, SORT_ORDERS> lookup
	        = new HashMap<Integer, SORT_ORDERS>();

	    static {
	    	int count = 0;
	    	for (SORT_ORDERS s : EnumSet.allOf(SORT_ORDERS.class))
	            lookup.put(count++, s);
	    }

	    public SORT_ORDERS fromOrdinal(int index){
	        return lookup.get(index);
	    }
	}
	
	private RadioGroup rgSortType;
	private RadioGroup rgSortOrder;
	private RadioButton rbAlpha;
	private RadioButton rbLength;
	private RadioButton rbSize;
	private RadioButton rbAsc;
	private RadioButton rbDesc;
	private RadioButton rbDate;
	private CheckBox cbSetDefault;
	private SharedPreferences sp;
	
	
	private void initSelection(){
		// With nothing stored, the order defaults to ASC.
		int sto_ord = sp.getInt(SORT_ORDER, SORT_ORDERS.ASC.ordinal());
		SORT_ORDERS so = SORT_ORDERS.ASC.fromOrdinal(sto_ord);
		switch(so){
			case ASC:
				rbAsc.setChecked(true);
				break;
			case DESC:
				rbDesc.setChecked(true);
				break;
		}
		
		// With nothing stored, the type defaults to DATE.
		int st_ord = sp.getInt(SORT_TYPE, SORT_TYPES.DATE.ordinal());
		SORT_TYPES st = SORT_TYPES.ALPHA.fromOrdinal(st_ord);
		switch(st){
			case ALPHA:
				rbAlpha.setChecked(true);
				break;
			case DATE:
				rbDate.setChecked(true);
				break;
			case LENGTH:
				rbLength.setChecked(true);
				break;
			case SIZE:
				rbSize.setChecked(true);
				break;
		}
		

	}
	
	private OnSaveClick mOnSaveClick;
	
	public interface OnSaveClick{
		void onSave(int sortType, int sortOrder);
	}
	
	private void saveChanges(){
		boolean setDefault = cbSetDefault.isChecked();
		// If no type button is checked, 0 stays, which is SIZE's ordinal.
		int sortType = 0;
		int sortOrder = 0;
	
		// Sort type
		switch(rgSortType.getCheckedRadioButtonId()){
			case R.id.sort_alpha:
				sortType = SORT_TYPES.ALPHA.ordinal();
				break;
			case R.id.sort_date:
				sortType = SORT_TYPES.DATE.ordinal();
				break;
			case R.id.sort_length:
				sortType = SORT_TYPES.LENGTH.ordinal();
				break;
			case R.id.sort_size:
				sortType = SORT_TYPES.SIZE.ordinal();
				break;
		}
		// Sort order
		switch(rgSortOrder.getCheckedRadioButtonId()){
			case R.id.asc:
				sortOrder = SORT_ORDERS.ASC.ordinal();
				break;
			case R.id.desc:
				sortOrder = SORT_ORDERS.DESC.ordinal();
				break;
		}
		
		// For example, ALPHA with DESC stores type 2 and order 1, but only when the default
		// checkbox is ticked.
		if(setDefault){ // Save sort type and order to shared preferences
			sp.edit().putInt(SORT_TYPE, sortType).commit();
			sp.edit().putInt(SORT_ORDER, sortOrder).commit();
			
		}
		// The host always receives the chosen values, whether or not they were saved.
		mOnSaveClick.onSave(sortType, sortOrder);
	}

	/**
	 * Every view is found first, because initSelection checks the buttons as soon as it runs.
	 */
	private void setupView(View v){
		rgSortType = (RadioGroup)v.findViewById(R.id.sort_type);
		rgSortOrder = (RadioGroup)v.findViewById(R.id.sort_order);
		cbSetDefault = (CheckBox)v.findViewById(R.id.cbSetDefault);
		rbSize = (RadioButton) v.findViewById(R.id.sort_size);
		rbAlpha = (RadioButton) v.findViewById(R.id.sort_alpha);
		rbLength = (RadioButton) v.findViewById(R.id.sort_length);
		rbDate = (RadioButton) v.findViewById(R.id.sort_date);
		rbAsc = (RadioButton) v.findViewById(R.id.asc);
		rbDesc = (RadioButton) v.findViewById(R.id.desc);
		initSelection();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v =  inflater.inflate(R.layout.sort_video_layout, null);
		TypefaceHelper.typeface(v);
        // The preferences must be loaded before setupView, since initSelection reads them.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
        setupView(v);


		return MDialogHelper.getBuilder(getActivity())
               .theme(Theme.DARK)
               .customView(v, false)
               .positiveText(R.string.apply)
               .callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);
								// Only the positive (Apply) button saves; closing the dialog any
								// other way reports nothing.
								saveChanges();
							}
						})
               .build();
   }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
			try{
				// The host activity must implement OnSaveClick; otherwise attaching fails with a
				// ClassCastException naming the activity.
				mOnSaveClick = (OnSaveClick)activity;
			}
			catch(ClassCastException e){
				throw new ClassCastException(activity.toString() + 
						" must implement OnSaveClick");
			}

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    }
	
}
