/*
 * Holds one folder's id, name, path and lock flag, with column-name constants for reading it from
 * a database cursor. load fills name, path and the lock flag from the cursor's first row and
 * closes the cursor on both paths, but it never reads the id, so setId has to supply that
 * separately.
 */
package folders;

import android.database.Cursor;

import library.renderer.BaseItemRenderer;

public class CFolder extends BaseItemRenderer {
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PATH = "path";
	public static final String KEY_ISLOCKED = "is_locked";

	private long _id;
	private String name;
	private String path;
	private boolean isLocked;

	public CFolder() {		
		name = "";
		path = "";
		isLocked = false;
	}
	
	public CFolder(long id, String name, String path, boolean isLocked) {
		this._id = id;
		this.name = name;
		this.path = path;
		this.isLocked = isLocked;
	}

	public long getId() {
		return _id;
	}

	@Override
	public int getItemViewType() {
		// A folder reports view type 1, which keeps it apart from MediaItem's 2.
		return 1;
	}

	@Override
	public long getItemId() {
		return _id;
	}
	
	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
	
	public boolean isLocked() {
		return isLocked;
	}
		
	/**
	 * For Success/Fail
	 * 
	 * @return boolean
	 */
	public boolean load(Cursor cursor) {
		cursor.moveToFirst();
		// An empty cursor leaves every field as it was and returns false. The cursor is closed in
		// both branches, so callers must not use it again.
		if (cursor.isAfterLast() == false) {
			name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
			path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
			// The flag is stored as an integer and only 1 counts as locked, so 0 and 2 both read
			// as unlocked.
			isLocked = cursor.getInt(cursor.getColumnIndex(KEY_ISLOCKED)) == 1 ? true : false;
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public void setId(long id) {
		this._id = id;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean save() {

		return false;
	}
	
}
