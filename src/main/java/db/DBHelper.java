/*
 * Keeps one process-wide SQLite connection for the splash and ad tables. open() builds the nested
 * SQLiteOpenHelper and stores the database it returns. Table helpers then read that handle through
 * getSQLiteDatabase, so open() must run first. The nested helper creates all three tables on first
 * use and migrates older schema versions.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper {

	public static DBHelper singleton = null;

	private final static String TAG = "DBHelper";

	private final static String DATABASE_NAME = "2131230720.db";

	private final static int DATABASE_VERSION = 3;

	private DBHelper(Context context) {
		this.context = context;
	}

	private Context context = null;

	private DataBaseHelper dbHelper = null;

	private SQLiteDatabase db = null;

	/**
	 * Only the first call's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (singleton == null) {
			synchronized (DBHelper.class) { // 此处为类级别的锁
				if (singleton == null) {
					singleton = new DBHelper(context);
				}
			}
		}

		return singleton;
	}

	/**
	 * open the connection to db, falling back to a readable one
	 */
	public void open() {
		Log.d(TAG, "open()");
		dbHelper = new DataBaseHelper(context);

		// If both attempts fail, db keeps its previous value, which is null on the first call.
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			try {
				db = dbHelper.getReadableDatabase();
			} catch (Exception e1) {
				Log.e(TAG, e1.toString());
			}
		}
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	/**
	 * close the connection to db
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Polls every 10 ms while any thread holds a lock on the connection, so writers block until it
	 * is free; an exception from the checks is logged and ends the wait.
	 */
	public void checkDBLocked() {
		try {
			if (db != null) {
				while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
					Log.e(TAG, "db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						Log.e(TAG, e1.toString());
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public class DataBaseHelper extends SQLiteOpenHelper {

		private final static String TAG = "DataBaseHelper";

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All three CREATE statements share one transaction: if any throws,
			// setTransactionSuccessful is skipped and endTransaction rolls all of them back.
			db.beginTransaction();
			try {
				db.execSQL(SplashDB.TABLE_CREATE_SQL);
				db.execSQL(AdvertisementDBHelper.TABLE_CREATE_SQL);
				db.execSQL(SingleAdDbHelper.TABLE_CREATE_SQL);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion == 1 && newVersion == 2) {
				dbUpdate1(db);
			}
			if (oldVersion == 1 && newVersion == 3) {
				dbUpdate1(db);
				dbUpdate2(db);
			}
			if (oldVersion == 2 && newVersion == 3) {
				dbUpdate2(db);
			}

		}

		private void dbUpdate1(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				String Sql = "ALTER TABLE T_SPLASH_IMG ADD SPLASH_SIZE TEXT";
				db.execSQL(Sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				db.endTransaction();
			}

		}

		private void dbUpdate2(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				db.execSQL(AdvertisementDBHelper.TABLE_CREATE_SQL);
				db.execSQL(SingleAdDbHelper.TABLE_CREATE_SQL);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				db.endTransaction();
			}

		}

		@Override
		public void close() {
			try {
				db.close();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
