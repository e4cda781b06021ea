/*
 * Shows the folders loaded from DbAdapter as a single-choice radio list and reports the chosen
 * folder, or a request for a new folder, to the host activity. onCreate wraps each CFolder in a
 * FolderWrapper that carries a selected flag. It then reads the preselected folder id from the
 * arguments and turns it into a list index. onCreateView builds FolderAdapter over that same
 * wrapper list and marks that index. A tap passes the row's folder id to setChecked, which moves
 * the flag and stores the new index, and OK hands the folder at that index to the listener;
 * onAttach throws unless the activity implements onSetFolderListener.
 */
package fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obbemex.videolocker.R;

import database.DbAdapter;

import folders.CFolder;

import java.util.ArrayList;
import java.util.List;

public class SystemFolderSelectFragment extends Fragment {

	DbAdapter dbAdapter;

	public static final String EXTRA_ID = "id";
	public static final String EXTRA_TITLE = "title";

	private ListView mList;
	private List<FolderWrapper> folderList;

	private onSetFolderListener mOnSetFolderListener;

	/**
	 * Handles both buttons. OK does nothing when the list is empty. New folder only asks the
	 * listener, so the activity does the creating.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_ok: {
					if (mOnSetFolderListener != null && folderList.size() > 0) {
						// selectedPosition holds a list index here, set by setChecked or by
						// getSelectedPos in onCreate.
						CFolder mFolder = folderList.get(selectedPosition).folder;
						mOnSetFolderListener.setFolder(mFolder);
					}
					break;
				}
				case R.id.button_new_folder:
					if (mOnSetFolderListener != null) {
						mOnSetFolderListener.createFolder();
					}
					break;
			}
		}
	};

	/**
	 * Set to the passed folder id in onCreate and compared with folder ids in getSelectedPos
	 * before it is overwritten with a list index.
	 */
	private int selectedPosition = -1;
	private String title = "";

	/**
	 * Wraps the folders in the same order, so an index into the result is also an index into the
	 * database list; empty input gives an empty list.
	 */
	private List<FolderWrapper> asFolderWrapper(List<CFolder> folderList) {
		List<FolderWrapper> mList = new ArrayList<>();
		for (CFolder mFolder : folderList) {
			mList.add(new FolderWrapper(mFolder));
		}
		return mList;
	}

	/**
	 * Resets every wrapper's flag without notifying the adapter, so the caller must trigger the
	 * redraw.
	 */
	private void clearSelection() {
		ArrayAdapter mAdapter = (FolderAdapter) mList.getAdapter();
		int count = mAdapter.getCount();
		if (count > 0) {
			for (int x = 0; x < count; x++) {
				FolderWrapper mWrapper = (FolderWrapper) mAdapter.getItem(x);
				mWrapper.setSelected(false);
			}
		}
	}

	/**
	 * Maps the folder id held in selectedPosition to its index. -1, or an id not found, gives 0,
	 * so the first folder is preselected. For example, id 7 stored at index 2 returns 2.
	 */
	private int getSelectedPos() {
		if (selectedPosition == -1) {
			return 0;
		} else {
			int x = 0;
			while (x < folderList.size()) {
				if (folderList.get(x).getId() == selectedPosition) {
					return x;
				}
				x++;
			}
		}
		return 0;
	}

	/**
	 * The id is stored as a long under EXTRA_ID; onCreate reads it back with a default of -1 and
	 * narrows it to int.
	 */
	public static SystemFolderSelectFragment newInstance(long selectedId,
			String title) {
		SystemFolderSelectFragment mFragment = new SystemFolderSelectFragment();
		Bundle args = new Bundle();
		args.putLong(EXTRA_ID, selectedId);
		args.putString(EXTRA_TITLE, title);
		mFragment.setArguments(args);
		return mFragment;
	}

	/**
	 * Receives the row id, which getItemId makes the folder id. On a match it clears all flags,
	 * marks that row, stores the row's index for the OK button and redraws the radio buttons.
	 */
	private void setChecked(long id) {
		ArrayAdapter mAdapter = (FolderAdapter) mList.getAdapter();
		int count = mAdapter.getCount();
		if (count > 0) {
			for (int x = 0; x < count; x++) {
				FolderWrapper mWrapper = (FolderWrapper) mAdapter.getItem(x);
				if (mWrapper.getId() == id) {
					clearSelection();
					mWrapper.setSelected(true);
					selectedPosition = x;
					((FolderAdapter) mList.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Marks the row at pos without clearing the others; it is called once, right after the adapter
	 * is set. A pos of -1 or one at or past the count changes nothing.
	 */
	private void setCheckedPosition(int pos) {
		ArrayAdapter mAdapter = (FolderAdapter) mList.getAdapter();
		int count = mAdapter.getCount();
		if (count > pos && pos != -1) {
			FolderWrapper mWrapper = (FolderWrapper) mAdapter.getItem(pos);
			if (mWrapper != null) {
				mWrapper.setSelected(true);
			}
			((FolderAdapter) mList.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof onSetFolderListener) {
			mOnSetFolderListener = (onSetFolderListener) activity;
		} else {
			throw new IllegalArgumentException(
					"Activity must implement OnSetFolderListener");

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbAdapter = DbAdapter.getSingleInstance();
		List<CFolder> folders = dbAdapter.getFolderArrays();
		folderList = asFolderWrapper(folders);
		// The order matters: the field must first hold the passed id, because getSelectedPos
		// compares folder ids against it before it becomes an index.
		selectedPosition = (int) getArguments().getLong(EXTRA_ID, -1);
		selectedPosition = getSelectedPos();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.send_to_list, container, false);

		Button btn_new_folder = root.findViewById(R.id.button_new_folder);
		Button btn_ok = root.findViewById(R.id.button_ok);
		mList = root.findViewById(R.id.list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter shares folderList with the fragment, so flags set through the adapter are
		// what the OK handler reads. The -1 resource is never inflated, because getView inflates
		// its own layout.
		FolderAdapter mAdapter = new FolderAdapter(getContext(), -1, folderList);
		mList.setAdapter(mAdapter);
		// The click listener is attached from a posted runnable, so taps are handled only after
		// the list's queued message has run.
		mList.post(new Runnable() {
			@Override
			public void run() {
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						setChecked(id);
					}
				});
			}
		});

		mList.setEmptyView(inflater.inflate(R.layout.empty, null));

		// Shows the preselected row; by this point selectedPosition already holds an index.
		setCheckedPosition(selectedPosition);

		btn_new_folder.setOnClickListener(mOnClickListener);
		btn_ok.setOnClickListener(mOnClickListener);
		return root;
	}

	private class FolderAdapter extends ArrayAdapter<FolderWrapper> {

		private LayoutInflater mInflater;

		public FolderAdapter(Context context, int resource,
				List<FolderWrapper> objects) {
			super(context, resource, objects);
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Returns the folder id as the row id, so the id that onItemClick passes to setChecked
		 * matches FolderWrapper.getId.
		 */
		@Override
		public long getItemId(int position) {
			FolderWrapper mWrapper = getItem(position);
			return mWrapper.getId();
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.md_listitem_singlechoice, parent, false);
			}

			RadioButton mRadio = (RadioButton) convertView
					.findViewById(R.id.md_control);

			TextView mTitle = convertView.findViewById(R.id.md_title);

			FolderWrapper mWrapper = getItem(position);
			mTitle.setText(mWrapper.getName());
			mRadio.setChecked(mWrapper.isSelected());
			return convertView;
		}
	}

	/**
	 * Callbacks the host activity must provide; this fragment calls setFolder and createFolder.
	 */
	public interface onSetFolderListener {
		void setFolder(CFolder mFolderInfo);

		void onCancel();

		void createFolder();

	}

	/**
	 * Pairs a folder with the selected flag that its row's radio button displays.
	 */
	public class FolderWrapper {
		private CFolder folder;
		private boolean selected;

		public FolderWrapper(CFolder folder) {
			this.folder = folder;
		}

		private long getId() {
			return folder.getId();
		}

		private String getName() {
			return folder.getName();
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
