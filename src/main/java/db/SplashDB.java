/*
 * Stores and reads splash image records (name, size, URL) in T_SPLASH_IMG on the connection shared
 * through DBHelper, mapping rows to and from SplashImg. The singleton caches that connection when
 * first created, so DBHelper.open must run first. Insert and update wait on checkDBLocked and are
 * serialized on this instance.
 */
package db;

import activity.LocationApplication;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import entity.bo.SplashImg;

import java.util.ArrayList;
import java.util.List;

public class SplashDB {

	public static final String TABLE_NAME = "T_SPLASH_IMG";

	private static final String TAG = "SplashDB";

	private static final String COLUMN_NAME = "NAME";

	private static final String COLUMN_SIZE = "SPLASH_SIZE";

	private static final String COLUMN_URL = "URL";

	/**
	 * SPLASH_SIZE is in the created table, and DBHelper's upgrade from version 1 also adds it to
	 * older databases.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_NAME + " TEXT," + COLUMN_SIZE + " TEXT," + COLUMN_URL + " TEXT)";

	private static SplashDB sInstance = null;

	private SQLiteDatabase db = null;

	private SplashDB() {
		this.db = DBHelper.getInstance(LocationApplication.getInstance().getApplicationContext()).getSQLiteDatabase();
	}

	public static synchronized SplashDB getInstance() {
		if (sInstance == null) {
			sInstance = new SplashDB();
		}
		return sInstance;
	}

	public synchronized void insert(SplashImg splashImg) {
		DBHelper.getInstance(LocationApplication.getInstance().getApplicationContext()).checkDBLocked();
		try {
			// Each insert gets its own transaction; endTransaction in finally commits only when
			// setTransactionSuccessful was reached.
			db.beginTransaction();
			db.insert(TABLE_NAME, null, this.getContentValues(splashImg));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues getContentValues(SplashImg splashImg) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, splashImg.getName());
		values.put(COLUMN_SIZE, splashImg.getSize());
		values.put(COLUMN_URL, splashImg.getUrl());
		return values;
	}

	public synchronized void update(String oldname, String name, String size, String url) {
		DBHelper.getInstance(LocationApplication.getInstance().getApplicationContext()).checkDBLocked();
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_SIZE, size);
			values.put(COLUMN_URL, url);
			// Rows are matched on the old name, so renaming "a" to "b" changes every row named "a"
			// and also rewrites its size and URL.
			db.update(TABLE_NAME, values, "NAME=?", new String[] { oldname });
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public List<SplashImg> queryAll() {
		List<SplashImg> infos = new ArrayList<SplashImg>();
		Cursor c = null;
		try {
			// An empty table or a failed query gives an empty list, never null.
			c = db.query(TABLE_NAME, null, null, null, null, null, null);
			while (c.moveToNext()) {
				infos.add(parseCursor(c));
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infos;
	}

	private SplashImg parseCursor(Cursor c) {
		SplashImg info = new SplashImg();
		info.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
		info.setSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
		info.setUrl(c.getString(c.getColumnIndex(COLUMN_URL)));

		return info;
	}

}
