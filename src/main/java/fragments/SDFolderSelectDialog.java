/*
 * Lets the user browse directories under the external-storage root and either pick one or type a
 * name for a new folder, reporting the outcome through FolderListener. onCreateDialog, or
 * onCreateView when the fragment is embedded, inflates the layout and then calls setup(). setup()
 * wires the buttons and loads the first directory through getDir. getDirImpl rebuilds two parallel
 * lists, the rows in mList and the full paths in path, so a tapped list position maps straight to
 * a path. The click listener descends into readable directories and records scroll positions so
 * that moving back up restores them.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import util.MDialogHelper;

/*
 * Allows user to select a folder from SD Card
 */
public class SDFolderSelectDialog extends DialogFragment {
	
	/**
	 * Row map keys: SimpleAdapter binds ITEM_KEY to the row text view and ITEM_IMAGE to the row
	 * icon.
	 */
	private final static String ITEM_KEY = "key";
	private final static String ITEM_IMAGE = "image";
	/**
	 * Top of the browsable tree and also the fallback when a directory cannot be listed; it is
	 * computed once, when the class loads.
	 */
	private final static String ROOT = Environment.getExternalStorageDirectory().getPath();
	class ABCSort implements Comparator<File>{
		public int compare(File file1, File file2){
			return file1.getName().toLowerCase().compareTo(
					file2.getName().toLowerCase());
			
		}
	}
	
	/**
	 * Full paths in the same order as the rows in mList: tapping list position i opens
	 * path.get(i), so both lists must always be filled in lockstep.
	 */
	private List<String> path = null;
	private TextView myPath;
	private EditText mFileName;
	private ArrayList<HashMap<String, Object>> mList;
	
	private View mView;
	private LinearLayout layoutSelect;
	private LinearLayout layoutCreate;
	private InputMethodManager inputManager;
	private String parentPath;
	private String currentPath = ROOT;

	private ListView lv;

	/**
	 * A value of 1 disables the new-folder button; any other value leaves it enabled.
	 */
	private int selectionMode = 0;
	private String[] formatFilter = null;

	/**
	 * When true, entering a directory also selects it, and the start directory is preselected with
	 * the select button enabled.
	 */
	private boolean canSelectDir = false;
	
	private Button selectButton;
	
	private FolderListener mFolderListener;
	private File selectedFile;
	/**
	 * Maps a directory path to the list position of the child tapped there; for example, tapping
	 * row 5 in /sdcard/Movies stores "/sdcard/Movies" → 5.
	 */
	private HashMap<String, Integer> lastPositions = 
			new HashMap<String, Integer>();
	
	public interface FolderListener{
		public void OnFolderSelectedListener(String folder);
		public void OnDialogDismiss();
	}
	
	@SuppressLint("ValidFragment")
	public SDFolderSelectDialog(String currDir, int selectMode, boolean selectDir){
		this.startPath = currDir;
		this.canSelectDir = selectDir;
		this.selectionMode = selectMode;
    }
	
	public SDFolderSelectDialog(){
	}
	
	
	public void setFolderListener(FolderListener l){
		mFolderListener = l;
	}
	
	String startPath;

	
	private void addItem(String fileName, int imageId){
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, fileName);
		item.put(ITEM_IMAGE, imageId);
		mList.add(item);
	}
	
	/**
	 * Restores the scroll position only when moving up. A shorter path than the current one counts
	 * as going up, and the position is looked up by the target path dirPath.
	 */
	private void getDir(String dirPath){
		boolean isGoingUp = false;
		// This must be computed before getDirImpl overwrites currentPath; for example, going from
		// /sdcard/Movies/Clips to /sdcard/Movies is shorter and counts as going up, and so does
		// jumping to ROOT.
		if(dirPath.length() < currentPath.length()){
			isGoingUp = true;
		}
		Integer last = lastPositions.get(dirPath);
		getDirImpl(dirPath);
		if(last != null && isGoingUp){
			lv.setSelection(last);
		}
	}
	
	private void getDirImpl(final String dirPath){
		// Set first so the unreadable-directory fallback below can replace it with ROOT.
		currentPath = dirPath;
		List<String> item = new ArrayList<String>();
	    path = new ArrayList<String>();
	    mList = new ArrayList<HashMap<String, Object>>();
	    File f = new File(currentPath);
	    File[] files = f.listFiles(new FileFilter() {
	        @Override
	        public boolean accept(File file) {
	            return file.isDirectory() && !file.isHidden();
	        }
	    });
		// listFiles returns null when the path is not a listable directory, so the view falls back
		// to ROOT instead of failing.
		if(files == null){
			currentPath = ROOT;
			f = new File(currentPath);
			files = f.listFiles(new FileFilter() {
		        @Override
		        public boolean accept(File file) {
		            return file.isDirectory() && !file.isHidden();
		        }
		    });
		}

		myPath.setText(getString(R.string.location) + ": " + currentPath);
		
		// Outside ROOT, the first two rows are always ROOT and "../" (the parent), added to both
		// row and path lists so that positions stay aligned.
		if(!currentPath.equals(ROOT))
		{
			item.add(ROOT);
			addItem(ROOT, R.drawable.ic_launcher_folder);
			path.add(ROOT);
			
			item.add("../");
			addItem("../", R.drawable.ic_launcher_folder);
			path.add(f.getParent());
			parentPath = f.getParent();
			
		}
		
		// Case-insensitive keys give alphabetical order that ignores case; two names differing
		// only in case map to one key, so only the later-listed path is kept.
		TreeMap<String, String> dirsMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String s, String s1) {
				return s.toLowerCase().compareTo(s1.toLowerCase());
			}
		});
		TreeMap<String, String> dirsPathMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String s, String s1) {
				return s.toLowerCase().compareTo(s1.toLowerCase());
			}
		});
		TreeMap<String, String> filesMap = new TreeMap<String, String>();
		TreeMap<String, String> filesPathMap = new TreeMap<String, String>();
		for(File file : files)
		{
			if(file.isDirectory())
			{
				String dirName = file.getName();
				dirsMap.put(dirName, dirName);
				dirsPathMap.put(dirName, file.getPath());
			}
			else
			{
				String filename = file.getName();
				String filenameLowercase = filename.toLowerCase();
				if(formatFilter != null)
				{
					boolean contains = false;
					for(int i = 0; i < formatFilter.length; i++)
					{
						if(filenameLowercase.endsWith(formatFilter[i].toLowerCase()))
						{
							contains = true;
							break;
						}
					}
					if(contains)
					{
						filesMap.put(filename, filename);
						filesPathMap.put(filename, file.getPath());
					}
				}
				else
				{
					filesMap.put(filename, filename);
					filesPathMap.put(filename, file.getPath());
				}
			}
		}
		// tailMap("") spans every key, so these copy all values in sorted order.
		item.addAll(dirsMap.tailMap("").values());
		item.addAll(filesMap.tailMap("").values());
		path.addAll(dirsPathMap.tailMap("").values());
		path.addAll(filesPathMap.tailMap("").values());
		
		// The adapter holds a reference to mList, and the rows added below, in the same order as
		// path, appear once it is set on the list view.
		SimpleAdapter fileList = new SimpleAdapter(getActivity(), mList, 
				R.layout.file_dialog_row,
	    		new String[] {ITEM_KEY, ITEM_IMAGE}, 
	    		new int[] {R.id.fdrowtext, R.id.fdrowimage });
		
		// Fill list of directories
		for (String dir : dirsMap.tailMap("").values()){
			addItem(dir, R.drawable.ic_launcher_folder);
		}
		
		// Fill files list
		for (String file : filesMap.tailMap("").values()){
			addItem(file, R.drawable.file);
		}
		
		fileList.notifyDataSetChanged();
		lv.setAdapter(fileList);
		
	}
	
	private AdapterView.OnItemClickListener mOnListItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes path directly because the rows and paths were added in the same
			// order.
			File file = new File(path.get(position));
			// Any tap first closes the create panel and disables select; the branches below
			// re-enable it only when something is chosen.
			setSelectVisible(view);
			
			if (file.isDirectory())
			{
				selectButton.setEnabled(false);
				if(file.canRead()){
					// The position is stored under the directory being left, so getDir can restore
					// it on the way back up.
					lastPositions.put(currentPath, position);
					getDir(path.get(position));
					if(canSelectDir)
					{
						// The selection is the directory just entered, which is now currentPath.
						selectedFile = file;
						view.setSelected(true);
						selectButton.setEnabled(true);
					}
				}
				else
				{
					
					// An unreadable folder leaves the listing unchanged and only shows a message
					// naming it.
					MDialogHelper.getBuilder(getActivity())
					.iconRes(com.obbemex.houseads.R.drawable.ic_launcher)
					.title("[" + file.getName() + "] "+
							getText(R.string.cant_read_folder)).positiveText("OK").show();
				}
			}
			else
			{
				selectedFile = file;
				view.setSelected(true);
				selectButton.setEnabled(true);
			}
		}
	};
	
	private void setSelectVisible(View v)
	{
		layoutCreate.setVisibility(View.GONE);
		layoutSelect.setVisibility(View.VISIBLE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		selectButton.setEnabled(false);
		
	}
	
	private void setCreateVisible(View v)
	{
		layoutCreate.setVisibility(View.VISIBLE);
		layoutSelect.setVisibility(View.GONE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		selectButton.setEnabled(false);
		
	}

	private void setup(){
		
		lv = (ListView) mView.findViewById(android.R.id.list);
        myPath = (TextView) mView.findViewById(R.id.path);
        mFileName = (EditText) mView.findViewById(R.id.fdEditTextFile);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        selectButton = (Button) mView.findViewById(R.id.fdButtonSelect);
        selectButton.setEnabled(false);
		// mFolderListener is called without a null check, so setFolderListener must run before the
		// user can press select.
		selectButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				if (selectedFile != null){
					mFolderListener.OnFolderSelectedListener(selectedFile.getPath());
					dismiss();
				}
			}
		});

		final Button newButton = (Button) mView.findViewById(R.id.fdButtonNew);
		newButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The name field is cleared and focused each time the create panel opens.
				setCreateVisible(v);
				
				mFileName.setText("");
				mFileName.requestFocus();
			}
		});
		if(formatFilter != null)
		{
			formatFilter = null;
		}
		
		// selection mode 1 disables creating new folders
		if(selectionMode == 1)
		{
			newButton.setEnabled(false);
		}
		layoutSelect = (LinearLayout) mView.findViewById(R.id.fdLinearLayoutSelect);
		layoutCreate = (LinearLayout) mView.findViewById(R.id.fdLinearLayoutCreate);
		layoutCreate.setVisibility(View.GONE);
		
		final Button cancelButton = (Button) mView.findViewById(R.id.fdButtonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				setSelectVisible(v);
			}
		});
		final Button createButton = (Button) mView.findViewById(R.id.fdButtonCreate);
		createButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(mFileName.getText().length() > 0)
				{
					// The folder is not made here and the dialog stays open; for example,
					// "/sdcard/Movies" with "Trips" reports "/sdcard/Movies/Trips".
					mFolderListener.OnFolderSelectedListener(currentPath + "/" + mFileName.getText());
				}
			}
		});
		// The no-arg constructor leaves startPath null, so browsing starts at ROOT.
		startPath = startPath == null ? ROOT : startPath;
		if(canSelectDir) {
			selectedFile = new File(startPath);
			selectButton.setEnabled(true);
		}

		
		// This must follow the findViewById calls, because getDirImpl writes to myPath and lv.
		getDir(startPath);
		
		lv.setOnItemClickListener(mOnListItemClick);
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated before setup(), which looks up every view in mView.
        mView = inflater.inflate(R.layout.file_dialog_main, null);
        TypefaceHelper.typeface(mView);
        builder.title(R.string.select_default_folder);
		setup();
		builder.customView(mView, false);
		return builder.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Builds the view only when embedded, not shown as a dialog. The title and icon are only
        // set when a dialog exists.
        if(!getShowsDialog()){
			mView = inflater.inflate(R.layout.file_dialog_main, null);
			TypefaceHelper.typeface(mView);
			if(getDialog() != null){
				getDialog().setTitle(R.string.select_default_folder);
				getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
			}
			setup();
			return mView;
		}
		return null;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// The icon is set only for the embedded case when a dialog window still exists.
		if (!getShowsDialog() && getDialog() != null)
			getDialog().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.ic_folder);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// This fires on every dismissal, including the one after a successful select.
		if(mFolderListener != null){
			mFolderListener.OnDialogDismiss();
		}
	}
}
