/*
 * Maps the folder and item tables to CFolder and MediaItem objects and back, over one
 * SQLiteDatabase taken from MyApplication when the adapter is built. Callers can share one
 * instance through getSingleInstance. Read methods run a query, walk the Cursor from moveToFirst
 * until isAfterLast, build objects column by column and close the cursor. Write methods fill
 * ContentValues and choose update or insert by whether the object's id is above zero. Items belong
 * to folders through folder_id, so item lookups by folder name resolve the folder id first.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obbemex.videolocker.MyApplication;

import comparator.MyComparator;

import folders.CFolder;
import folders.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// (аналог SQL-mapper/DAO)
public class DbAdapter {
	/**
	 * Table names match the create statements in DatabaseHelper.
	 */
	public static final String TABLE_FOLDER  = "folder";
	public static final String TABLE_ITEM = "item";
	public static final String TABLE_USER = "user";	
	/**
	 * Column list for every folder query; the readers look these columns up by name with
	 * getColumnIndex, so a column missing here cannot be read back.
	 */
	public static final String[] FOLDER_PROJECTION_MAP = new String[] {
		 "_id",
		 "name",
		 "is_locked",
		 "path"};
	 
		/**
		 * Lazily created shared instance, set on the first getSingleInstance call and kept for the
		 * life of the process.
		 */
		private static DbAdapter dbAdapter;	
	    private SQLiteDatabase db;
	    
	    public DbAdapter() {
	    	// The database handle is fetched once here and reused by every method.
	    	db = MyApplication.getWritableDatabase();
	    }
	    
	    /**
	     * Returns the same adapter on every call once it exists; the constructor is still public,
	     * so separate instances can also be built.
	     */
	    public static DbAdapter getSingleInstance() {
	    	if ( dbAdapter == null ) {
	    		dbAdapter = new DbAdapter();
	    	}
	    	return dbAdapter;
	    }

		public long  createFolder(CFolder folder) {
			 ContentValues values = new ContentValues();
			 // SQLite has no boolean column type, so the lock flag is stored as 1 or 0 and read
			 // back by comparing with 1.
			 values.put("is_locked", folder.isLocked()?1:0);
			 values.put("name", folder.getName());
			 values.put("path", folder.getPath());	 
			 // Returns the new row id, or -1 when the insert fails.
			 return db.insert(TABLE_FOLDER, null, values);
		}
	 
	 public boolean deleteFolder(long rowId) {
	        // True only when at least one row was removed; items in the folder stay in place,
	        // unlike in deleteFolderAndItem.
	        return db.delete(TABLE_FOLDER, "_id=" + rowId, null) > 0;
	 }
	 
	 public void deleteFolderAndItem(long rowId) {
		 
		 // Both deletes run in one transaction: if either throws, endTransaction runs without
		 // setTransactionSuccessful and neither delete is kept.
		 db.beginTransaction();
		 try {
			 db.delete(TABLE_FOLDER, "_id=" + rowId, null) ;
			 db.delete(TABLE_ITEM, MediaItem.FOLDER_ID + "=" + rowId, null);
			 db.setTransactionSuccessful();
		 }
		 finally {
		     db.endTransaction();
		 }
		 
	 }
	 
	 public boolean deleteItem(long rowId) {
	        // True only when a row with this id existed and was removed.
	        return db.delete(TABLE_ITEM, MediaItem.ID + "=" + rowId, null) > 0;
	 }
	 
	 
	 /**
	  * Returns an open cursor over every folder in table order; the caller must close it.
	  */
	 public Cursor getAllFolders() {
	        return db.query(TABLE_FOLDER, FOLDER_PROJECTION_MAP, 
	        				null, null, null, null, null);
	 }

	 
	 public CFolder  getCFolder(long rowId) {
		 CFolder folder = null;
		 Cursor d = getFolder(rowId);		
		 // Returns null when no folder has this id.
		 if(d != null && d.getCount() > 0) {
	            d.moveToFirst();
	            String name = d.getString( d.getColumnIndex("name"));
	            String path = d.getString( d.getColumnIndex("path"));
	            // Only the stored value 1 reads as locked; any other value reads as unlocked.
	            boolean is_locked = (d.getInt(d.getColumnIndex("is_locked")))==1;
	            long id = d.getLong(d.getColumnIndex("_id"));
	            folder = new CFolder( id,  name,  path,  is_locked);             
	     }
		 // Closed on both paths, so the cursor from getFolder is not left open when no row
		 // matched.
		 if (d != null) d.close();
		return folder;
	 }

	 
	 /**
	  * Returns an open cursor, possibly empty, which the caller closes as getCFolder does.
	  */
	 public Cursor getFolder(long rowId) {
	        Cursor mCursor =db.query(TABLE_FOLDER, FOLDER_PROJECTION_MAP, 
	        		"_id = " + rowId, null,
	                null, null, null); 
	        return mCursor;
	 }
	 
	 /**
	  * Never returns null: on an empty table moveToFirst leaves the cursor after the last row, the
	  * loop body never runs and an empty list comes back.
	  */
	 public ArrayList<CFolder> getFolderArrays( ) {
		 ArrayList<CFolder> folders = new ArrayList<CFolder>();
		 Cursor d = getAllFolders();		  
		 d.moveToFirst();
		 while (!d.isAfterLast()) {
			 String name  = d.getString(d.getColumnIndex("name"));
			 String path = d.getString(d.getColumnIndex("path"));
			 boolean is_locked = (d.getInt(d.getColumnIndex("is_locked")))==1;
			 long id =  d.getLong(d.getColumnIndex("_id"));
			
			 folders.add(new CFolder( id,  name, path,  is_locked  ) );			
		     d.moveToNext();
		 }  
		 d.close();
		 // Sorted by lower-cased name, so for example "apple" comes before "Banana" whatever order
		 // the table returns.
		 Collections.sort(folders, new MyComparator.AlphabeticalSort());
		 return folders;
	 }
	 
	public long getFolderId(String name)
	 {
		
		 long  id = -1;
		 // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so a
		 // name containing an apostrophe still matches as a literal.
		 String whereClause = DatabaseUtils.sqlEscapeString(name);
		 Cursor  d = db.query(TABLE_FOLDER, FOLDER_PROJECTION_MAP, "name = "+whereClause, null, null, null, null);		  
		 // With several folders of the same name the first row's id is returned; with none, -1
		 // stays.
		 if(d!= null && d.getCount()> 0) {
			  d.moveToFirst();			  
			  id = d.getLong(d.getColumnIndex("_id"));
		 }
		 if (d != null) d.close();
		 return id;
	 }
	
	 public long getItemByFileName(String folderName, String fileName)
	 {
		 long	id = -1;
		 long folderid = getFolderId(folderName);
		 // -1 means not found for both the folder name and the file name.
		 if( folderid == -1) return -1;

		 // Both values are bound through ? placeholders, so the file name needs no escaping.
		 String selection = MediaItem.FOLDER_ID + "=?" + " AND " +   MediaItem.FILENAME+ "=?";
		 String [] selectionArgs = {String.valueOf(folderid), fileName};

		 Cursor d = db.query(TABLE_ITEM, new String[]{MediaItem.ID}, 
				 	selection, selectionArgs, null, null, null);		  
		 if(d!= null && d.getCount()> 0) {
			  d.moveToFirst();			  
			  id = d.getLong(d.getColumnIndex(MediaItem.ID));
		 }
		 if (d != null) d.close();
		 return id;
	 }
	 
	 public ArrayList<MediaItem> getItems(long folderId ) {
		 
		// The folder row is read only for its path, which every MediaItem receives; a missing
		// folder leaves the path empty, but its items are still returned.
		CFolder folder = getCFolder(folderId);
		 
		  ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		  Cursor d= getItemsByFolderId(folderId);
		  String folder_path = "";
		  if(folder != null)
			  folder_path = folder.getPath();
		  if(d!= null && d.getCount()> 0) {
			  d.moveToFirst();
			  while (!d.isAfterLast()) {
		
				  // Every row matched this folder id, so it is the item's folder id.
				  long folder_id = folderId;
				  long id = d.getLong( d.getColumnIndex(MediaItem.ID));
		
				  long  file_size = d.getLong( d.getColumnIndex(MediaItem.SIZE));
				  long  duration =d.getLong(d.getColumnIndex(MediaItem.DURATION));
				  long  date_added =d.getLong(d.getColumnIndex(MediaItem.DATE_ADDED));
				  String  file_name =d.getString(d.getColumnIndex(MediaItem.FILENAME));
				  String  resolution = d.getString(d.getColumnIndex(MediaItem.RESOLUTION));
				  			  
				  String audio_info = d.getString( d.getColumnIndex(MediaItem.INFO_AUDIO));		 
				  String     video_info = d.getString( d.getColumnIndex(MediaItem.INFO_VIDEO));
				  // file_version exists from schema version 2, through either the create statement
				  // or the ALTER in DatabaseHelper.
				  int     file_version = d.getInt( d.getColumnIndex(MediaItem.FILE_VERSION));
				  MediaItem item = new MediaItem(id,folder_id,file_size, duration, file_name, resolution, video_info, audio_info, 
																														folder_path,date_added, file_version);
				  items.add(item);					 
				  
				  d.moveToNext();
			  }  
		  }  
		  if (d != null) d.close();
		 return items;
	 }

	  /**
	   * The id is concatenated into the where clause; a null folderId becomes folder_id=null,
	   * which matches no row in SQL.
	   */
	  public Cursor getItemsByFolderId(Long folderId) {
			
	        Cursor mCursor = 
	        		db.query(TABLE_ITEM, MediaItem.PROJECTION_MEDIA_ITEM, 
	        				MediaItem.FOLDER_ID + "=" + folderId ,
	        				null, null, null, null);
	        return mCursor;
	    }
	  
	  public long  getItemsCountByFolderId(Long folderId) {
		  
		  // count(*) yields exactly one row for simpleQueryForLong to read, so an empty folder
		  // gives 0 rather than no result.
		  String strSQL = "select count(*) from "+TABLE_ITEM
				  +" where "+MediaItem.FOLDER_ID + "=" + folderId;
		  SQLiteStatement statement = db.compileStatement(strSQL);
		  return statement.simpleQueryForLong();
	  }

	  
	  /**
	   * Same row-to-MediaItem mapping as getItems, but over at most one row; a folder without
	   * items gives an empty list.
	   */
	  public List<MediaItem> getTopItem(long folderId ) {
			 
			CFolder folder = getCFolder(folderId);
			 
			  ArrayList<MediaItem> items = new ArrayList<MediaItem>();
			  Cursor d= getTopItemByFolderId(folderId);
			  String folder_path = "";
			  if(folder != null)
				  folder_path = folder.getPath();
			  if(d!= null && d.getCount()> 0) {
				  d.moveToFirst();
				  while (!d.isAfterLast()) {
					  
					  // As in getItems, the folder id is the one the rows were queried by.
					  long folder_id = folderId;
					  long id = d.getLong( d.getColumnIndex(MediaItem.ID));
			
					  long  file_size = d.getLong( d.getColumnIndex(MediaItem.SIZE));
					  long  duration =d.getLong(d.getColumnIndex(MediaItem.DURATION));
					  long  date_added =d.getLong(d.getColumnIndex(MediaItem.DATE_ADDED));
					  String  file_name =d.getString(d.getColumnIndex(MediaItem.FILENAME));
					  String  resolution = d.getString(d.getColumnIndex(MediaItem.RESOLUTION));
			  			  
					  String audio_info = d.getString( d.getColumnIndex(MediaItem.INFO_AUDIO));		 
					  String     video_info = d.getString( d.getColumnIndex(MediaItem.INFO_VIDEO));
					  int     file_version = d.getInt( d.getColumnIndex(MediaItem.FILE_VERSION));
					  MediaItem item = new MediaItem(id,folder_id,file_size, duration, file_name, resolution, video_info, audio_info, 
							  																	folder_path,date_added, file_version);
					  items.add(item);					  
					  d.moveToNext();
				  }  
				  d.close();
			  }  
			 return items;
		  }
	  
	  /**
	   * The limit "1" caps the result at one row, and with no order clause SQLite decides which
	   * item comes back.
	   */
	  public Cursor getTopItemByFolderId(Long folderId) {
			
	        Cursor mCursor = 
	        		db.query(TABLE_ITEM, MediaItem.PROJECTION_MEDIA_ITEM, 
	        				MediaItem.FOLDER_ID + "=" + folderId ,
	        				null, null, null, null,"1");
	        return mCursor;
	    }
	      
	/**
	 * Moves an item by rewriting its folder_id and also writes the item's current file name in the
	 * same update. Returns true without looking at how many rows update changed.
	 */
	public boolean moveItemToFolder(MediaItem item, long dstFolderId)
	{
		ContentValues values = new ContentValues();		 
		values.put(MediaItem.FOLDER_ID, dstFolderId);
		values.put(MediaItem.FILENAME, item.getFileName());
		
		String whereClause = MediaItem.ID + "=" + item.getId();	 
	
		db.update(TABLE_ITEM, values, whereClause, null);
		
		return true;
	}
	
	 /**
	  * Updates when the folder has a positive id, otherwise inserts. Returns false if the update
	  * matched no row, for example id 7 after that folder was deleted, or if insert returned -1.
	  * The row id from insert is only compared with -1 and is not stored in the folder.
	  */
	 public boolean saveFolder(CFolder folder) {
	        ContentValues values = new ContentValues();
	        values.put("is_locked", folder.isLocked()?1:0);
	        values.put("name", folder.getName());
	        values.put("path", folder.getPath());
	        if (folder.getId() > 0) {
	        	long rows = db.update(TABLE_FOLDER, values, "_id = " + folder.getId(), null);
	        	if (rows > 0) {
	        		return true;
	        	}
	        } else {
	        	if (db.insert(TABLE_FOLDER, null, values) != -1) {
	        		return true;
	        	}
	        }
	        
			return false;
	 }
	 
	 /**
	  * Same update-or-insert rule as saveFolder, writing every item column except _id.
	  */
	 public boolean saveItem(MediaItem item) {
		 	
	        ContentValues values = new ContentValues();	       
	        values.put( MediaItem.FILENAME, item.getFileName());
	        values.put( MediaItem.FOLDER_ID, item.getFolderId());
	        values.put( MediaItem.RESOLUTION,  item.getResolution());
	        values.put( MediaItem.SIZE,   item.getFileSize());
	        values.put( MediaItem.INFO_AUDIO,  item.getAudioInfo());		 
	        values.put( MediaItem.INFO_VIDEO,   item.getVideoInfo());
	        values.put( MediaItem.DURATION,  item.getDuration() );
	        values.put( MediaItem.DATE_ADDED, item.getDateAdded() );	
	        values.put( MediaItem.FILE_VERSION,  item.getFileVersion());
	        if (item.getId() > 0) {
	        	long rows = db.update(TABLE_ITEM, values, MediaItem.ID + " = " + item.getId(), null);
	        	if (rows > 0) {
	        		return true;
	        	}
	        } else {
	        	if (db.insert(TABLE_ITEM, null, values) != -1) {
	        		return true;
	        	}
	        }
	        
			return false;
	 }
	 
	 /**
	  * Writes only file_version, for the row whose id is itemId, bound as a ? argument; all other
	  * columns keep their values.
	  */
	 public void updateItemId(long itemId, int version) {				

		  ContentValues values = new ContentValues();
		  values.put(MediaItem.FILE_VERSION, version);
		  String[] mArgs = {String.valueOf(itemId)};	     
			
		  db.update(TABLE_ITEM, values, MediaItem.ID+"= ?", mArgs);

	 }
}
