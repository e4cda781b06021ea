/*
 * Creates the VideoLocker SQLite schema of user, folder and item tables at schema version 2, and
 * adds the item table's file_version column to databases made at version 1.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	protected static final String DATABASE_CREATE_TABLE_USER  = "create table user (" +
			"_id integer primary key autoincrement, login_id text, password text, email text) ";
	
	protected static final String DATABASE_CREATE_TABLE_FOLDER  = "create table folder (" +
															"_id integer primary key autoincrement, " +
															"name text, " +
															"is_locked Integer default 0, " +
															"path text) ";
	protected static final String DATABASE_CREATE_TABLE_ITEM  = "create table item (" +
			"_id integer primary key autoincrement, " +
			
			"folder_id integer, " +
			"file_name text, " +
			"duration integer, " +
			"date_added integer, " +
			"size integer, " +
			"resolution text, " +
			"audio_info text, " +
			"file_version integer default 1, " +
			"video_info text) ";
	
	protected static final String DATABASE_NAME = "VideoLocker";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, passing their
	 * stored version as oldVersion.
	 */
	protected static final int DATABASE_VERSION = 2;
	protected Context mCtx;
	
	public DatabaseHelper(Context context) {
		  super(context, DATABASE_NAME, null, DATABASE_VERSION);
		  mCtx = context;
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_TABLE_USER);	
	    db.execSQL(DATABASE_CREATE_TABLE_FOLDER);
	    db.execSQL(DATABASE_CREATE_TABLE_ITEM);
	     
	    // Passing 2 as the old version skips the ALTER, because the item table created above
	    // already has file_version and adding the column twice would fail; a real version-1
	    // database takes the ALTER path.
	    onUpgrade(db,2, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		 if (oldVersion < 2) {
	            db.execSQL("ALTER TABLE item ADD COLUMN file_version integer default 1");
	     }
	}

	
}
