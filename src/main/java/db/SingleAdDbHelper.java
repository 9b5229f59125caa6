/*
 * Stores and reads single-ad records (id, name, size, URL) in T_SINGLE_AD on the connection shared
 * through DBHelper. The singleton captures that connection once when first created, so
 * DBHelper.open must already have run. Insert and update wait in checkDBLocked and are serialized
 * on this instance, while reads map each row back into a SingleAdInfo.
 */
package db;

import activity.LocationApplication;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bririren.phone.entity.SingleAdInfo;

import java.util.ArrayList;
import java.util.List;

public class SingleAdDbHelper {

	public static final String TABLE_NAME = "T_SINGLE_AD";

	private static final String TAG = "SingleAdDbHelper";

	private static final String COLUMN_ID = "AD_ID";

	private static final String COLUMN_NAME = "NAME";

	private static final String COLUMN_SIZE = "SINGLE_AD_SIZE";

	private static final String COLUMN_URL = "URL";

	/**
	 * The table has no key or constraints, so duplicate AD_ID values are allowed; DBHelper runs
	 * this on create and on the upgrade to version 3.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_SIZE + " TEXT,"
			+ COLUMN_URL + " TEXT)";

	private static SingleAdDbHelper sInstance = null;

	private SQLiteDatabase db = null;

	private SingleAdDbHelper() {
		// The handle is read once here; a later DBHelper.open replaces DBHelper's handle but not
		// this cached one.
		this.db = DBHelper.getInstance(LocationApplication.getInstance().getApplicationContext()).getSQLiteDatabase();
	}

	public static synchronized SingleAdDbHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SingleAdDbHelper();
		}
		return sInstance;
	}

	public synchronized void insert(SingleAdInfo splashImg) {
		DBHelper.getInstance(LocationApplication.getInstance().getApplicationContext()).checkDBLocked();
		try {
			db.beginTransaction();
			// SQLiteDatabase.insert returns -1 for a failed row instead of throwing, so the catch
			// only sees other errors.
			db.insert(TABLE_NAME, null, this.getContentValues(splashImg));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			db.endTransaction();
		}
	}

	public void delete() {
		try {
			// A null where clause removes every row.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private ContentValues getContentValues(SingleAdInfo splashImg) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, splashImg.getId());
		values.put(COLUMN_NAME, splashImg.getName());
		values.put(COLUMN_SIZE, splashImg.getSize());
		values.put(COLUMN_URL, splashImg.getUrl());
		return values;
	}

	public synchronized void update(String id, String oldname, String name, String size, String url) {
		DBHelper.getInstance(LocationApplication.getInstance().getApplicationContext()).checkDBLocked();
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_SIZE, size);
			values.put(COLUMN_URL, url);
			// Every row whose AD_ID equals id is changed, since the column is not unique; the id
			// itself is not rewritten.
			db.update(TABLE_NAME, values, "AD_ID=?", new String[] { id });
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * An empty table or a failed query gives an empty list; rows read before a failure stay in it.
	 */
	public List<SingleAdInfo> queryAll() {
		List<SingleAdInfo> infos = new ArrayList<SingleAdInfo>();
		Cursor c = null;
		try {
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

	/**
	 * Columns are looked up by name because the query used a null projection, selecting all
	 * columns.
	 */
	private SingleAdInfo parseCursor(Cursor c) {
		SingleAdInfo info = new SingleAdInfo();
		info.setId(c.getString(c.getColumnIndex(COLUMN_ID)));
		info.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
		info.setSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
		info.setUrl(c.getString(c.getColumnIndex(COLUMN_URL)));

		return info;
	}

}
