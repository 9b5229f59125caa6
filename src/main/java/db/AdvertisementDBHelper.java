/*
 * Persists Advertisement objects through the SQLiteDatabase handle obtained once from DBHelper.
 * getContentValues maps each field to a column, and parseCursor maps a row back by parsing numeric
 * fields from the text stored in every column. insert and update are synchronized and call
 * checkDBLocked before writing; the queries and deletes do neither. Every method logs SQL and
 * parse errors instead of throwing, so failures show up as empty lists, null results or unchanged
 * rows.
 */
package db;

import activity.LocationApplication;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import entity.Advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores advertisements in the T_ADINFO table.
 */
public class AdvertisementDBHelper {
	private static final String TAG = "AdvertisementDBHelper";

	public static final String TABLE_NAME = "T_ADINFO";
	private static final String COLUMN_AM_ID = "AM_ID";
	private static final String COLUMN_AM_TITLE = "AM_TITLE";
	private static final String COLUMN_AM_TEXT = "AM_TEXT";
	private static final String COLUMN_AM_DESC = "AM_DESC";
	private static final String COLUMN_AM_IMG = "AM_IMG";
	private static final String COLUMN_AM_IMGNORMAL = "AM_IMGNORMAL";
	private static final String COLUMN_AM_ATTACH = "AM_ATTACH";
	private static final String COLUMN_AM_ADVMANAGER = "AM_ADVMANAGER";
	private static final String COLUMN_AM_ADVTYPE = "AM_ADVTYPE";
	private static final String COLUMN_AM_POSITION = "AM_POSITION";
	private static final String COLUMN_AM_URL = "AM_URL";
	private static final String COLUMN_AM_URLTYPE = "AM_URLTYPE";
	private static final String COLUMN_AM_BEGINTIME = "AM_BEGINTIME";
	private static final String COLUMN_AM_ENDTIME = "AM_ENDTIME";
	private static final String COLUMN_AM_POINTCOUNT = "AM_POINTCOUNT";
	private static final String COLUMN_AM_POINT = "AM_POINT";
	private static final String COLUMN_AM_AUDITSTATE = "AM_AUDITSTATE";
	private static final String COLUMN_AM_AUDIT = "AM_AUDIT";
	private static final String COLUMN_AM_AUDITREASON = "AM_AUDITREASON";
	private static final String COLUMN_AM_STATE = "AM_STATE";
	private static final String COLUMN_AM_VIEWCOUNT = "AM_VIEWCOUNT";
	private static final String COLUMN_AM_MEMO = "AM_MEMO";
	private static final String COLUMN_AM_SORT = "AM_SORT";
	private static final String COLUMN_AM_TYPE = "AM_TYPE";
	private static final String COLUMN_AM_POSTID = "AM_POSTID";
	private static final String COLUMN_AM_P2SIMPLECOUNT = "AM_P2SIMPLECOUNT";
	private static final String COLUMN_AM_P2SIMPLEVALUE = "AM_P2SIMPLEVALUE";
	private static final String COLUMN_AM_P2SVIPCOUNT = "AM_P2SVIPCOUNT";
	private static final String COLUMN_AM_P2SVIPVALUE = "AM_P2SVIPVALUE";

	/**
	 * Every column is TEXT and there is no key or unique constraint. Inserting the same AM_ID
	 * twice keeps both rows; update and delete by id then touch all of them, while queryInfoById
	 * returns just one.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_AM_ID + " TEXT," + COLUMN_AM_TITLE + " TEXT,"
			+ COLUMN_AM_TEXT + " TEXT," + COLUMN_AM_DESC + " TEXT,"
			+ COLUMN_AM_IMG + " TEXT," + COLUMN_AM_IMGNORMAL + " TEXT,"
			+ COLUMN_AM_ATTACH + " TEXT," + COLUMN_AM_ADVMANAGER + " TEXT,"
			+ COLUMN_AM_ADVTYPE + " TEXT," + COLUMN_AM_POSITION + " TEXT,"
			+ COLUMN_AM_URLTYPE + " TEXT," + COLUMN_AM_URL + " TEXT,"
			+ COLUMN_AM_BEGINTIME + " TEXT," + COLUMN_AM_ENDTIME + " TEXT,"
			+ COLUMN_AM_POINTCOUNT + " TEXT," + COLUMN_AM_POINT + " TEXT,"
			+ COLUMN_AM_AUDITSTATE + " TEXT," + COLUMN_AM_AUDIT + " TEXT,"
			+ COLUMN_AM_AUDITREASON + " TEXT," + COLUMN_AM_STATE + " TEXT,"
			+ COLUMN_AM_VIEWCOUNT + " TEXT," + COLUMN_AM_MEMO + " TEXT,"
			+ COLUMN_AM_SORT + " TEXT," + COLUMN_AM_TYPE + " TEXT,"
			+ COLUMN_AM_POSTID + " TEXT," + COLUMN_AM_P2SIMPLECOUNT + " TEXT,"
			+ COLUMN_AM_P2SIMPLEVALUE + " TEXT," + COLUMN_AM_P2SVIPCOUNT
			+ " TEXT," + COLUMN_AM_P2SVIPVALUE + " TEXT)";

	private static AdvertisementDBHelper sInstance = null;

	private SQLiteDatabase db = null;

	/**
	 * The handle is fetched once here and reused by every method; none of them opens or closes it.
	 */
	private AdvertisementDBHelper() {
		db = DBHelper.getInstance(
				LocationApplication.getInstance()
						.getApplicationContext())
				.getSQLiteDatabase();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AdvertisementDBHelper getInstance() {
		if (sInstance == null) {
			sInstance = new AdvertisementDBHelper();
		}
		return sInstance;
	}

	/**
	 * Synchronized on this instance together with update, so the two writes never overlap each
	 * other.
	 */
	public synchronized void insert(Advertisement info) {
		DBHelper.getInstance(
				LocationApplication
						.getInstance().getApplicationContext())
				.checkDBLocked();
		// If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
		// rolls the row back; the error is only logged.
		try {
			db.beginTransaction();
			db.insert(TABLE_NAME, null, this.getContentValues(info));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues getContentValues(Advertisement advertisement) {
		ContentValues values = new ContentValues();
		// Begin and end times are stored as their string form. The other values go in with their
		// own types, and SQLite's TEXT affinity turns numbers into text, so amId 42 is stored as
		// "42" and amPoint 2.5 as "2.5".
		values.put(COLUMN_AM_ID, advertisement.amId);
		values.put(COLUMN_AM_TITLE, advertisement.amTitle);
		values.put(COLUMN_AM_DESC, advertisement.amDesc);
		values.put(COLUMN_AM_TEXT, advertisement.amText);
		values.put(COLUMN_AM_IMG, advertisement.amImg);
		values.put(COLUMN_AM_IMGNORMAL, advertisement.amImgNormal);
		values.put(COLUMN_AM_ATTACH, advertisement.amAttach);
		values.put(COLUMN_AM_ADVMANAGER, advertisement.amAdvManager);
		values.put(COLUMN_AM_ADVTYPE, advertisement.amAdvType);
		values.put(COLUMN_AM_POSITION, advertisement.amPostion);
		values.put(COLUMN_AM_URLTYPE, advertisement.amUrlType);
		values.put(COLUMN_AM_URL, advertisement.amUrl);
		values.put(COLUMN_AM_BEGINTIME, advertisement.amBeginTime + "");
		values.put(COLUMN_AM_ENDTIME, advertisement.amEndTime + "");
		values.put(COLUMN_AM_POINTCOUNT, advertisement.amPointCount);
		values.put(COLUMN_AM_POINT, advertisement.amPoint);
		values.put(COLUMN_AM_AUDITSTATE, advertisement.amAuditState);
		values.put(COLUMN_AM_AUDIT, advertisement.amAudit);
		values.put(COLUMN_AM_AUDITREASON, advertisement.amAuditReason);
		values.put(COLUMN_AM_STATE, advertisement.amState);
		values.put(COLUMN_AM_VIEWCOUNT, advertisement.amViewCount);
		values.put(COLUMN_AM_MEMO, advertisement.amMemo);
		values.put(COLUMN_AM_SORT, advertisement.amSort);
		values.put(COLUMN_AM_TYPE, advertisement.amType);
		values.put(COLUMN_AM_POSTID, advertisement.amPostId);
		values.put(COLUMN_AM_P2SIMPLECOUNT, advertisement.amP2simpleCount);
		values.put(COLUMN_AM_P2SIMPLEVALUE, advertisement.amP2simpleValue);
		values.put(COLUMN_AM_P2SVIPCOUNT, advertisement.amP2SvipCount);
		values.put(COLUMN_AM_P2SVIPVALUE, advertisement.amP2SvipValue);

		return values;
	}

	public List<Advertisement> queryAll() {
		List<Advertisement> infos = new ArrayList<Advertisement>();
		Cursor c = null;
		try {
			// All columns are read with no selection or ORDER BY, so row order is whatever SQLite
			// returns.
			c = db.query(TABLE_NAME, null, null, null, null, null, null);
			// A NULL or non-numeric value in a parsed column makes parseCursor throw; the catch
			// then ends the loop, and the rows read so far are returned.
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

	public void delete(String amId) {
		try {
			// Removes every row whose AM_ID equals amId; an unknown id deletes nothing and raises
			// no error.
			db.delete(TABLE_NAME, COLUMN_AM_ID + "=?", new String[] { amId });
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void deleteAll() {
		try {
			// A null where clause deletes every row; the table itself remains.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public synchronized void update(Advertisement info) {
		DBHelper.getInstance(
				LocationApplication
						.getInstance().getApplicationContext())
				.checkDBLocked();
		try {
			ContentValues values = getContentValues(info);
			// The id is matched as text, so amId 42 becomes "42", the same text that insert
			// stored. With no matching row, nothing changes and no row is inserted.
			db.update(TABLE_NAME, values, COLUMN_AM_ID + "=?",
					new String[] { info.amId + "" });
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public Advertisement queryInfoById(String amId) {
		Advertisement info = null;
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, null, COLUMN_AM_ID + "=?",
					new String[] { amId }, null, null, null);
			// Only the first matching row is parsed; with no match, or if parsing fails, null is
			// returned.
			if (c.moveToNext()) {
				info = parseCursor(c);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

	private Advertisement parseCursor(Cursor c) {
		Advertisement info = new Advertisement();
		// Columns are located by name with getColumnIndex, so the CREATE TABLE column order does
		// not matter. amId and the other integer fields go through Integer.parseInt, which throws
		// NumberFormatException on NULL, empty or decimal text such as "4.0".
		info.amId = Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_AM_ID)));
		info.amTitle = c.getString(c.getColumnIndex(COLUMN_AM_TITLE));
		info.amDesc = c.getString(c.getColumnIndex(COLUMN_AM_DESC));
		info.amText = c.getString(c.getColumnIndex(COLUMN_AM_TEXT));
		info.amImg = c.getString(c.getColumnIndex(COLUMN_AM_IMG));
		info.amImgNormal = c.getString(c.getColumnIndex(COLUMN_AM_IMGNORMAL));
		info.amAttach = c.getString(c.getColumnIndex(COLUMN_AM_ATTACH));
		info.amAdvManager = c
				.getString(c.getColumnIndex(COLUMN_AM_ADVMANAGER));
		info.amAdvType = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_ADVTYPE)));
		info.amPostion = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_POSITION)));
		info.amUrlType = c.getString(c.getColumnIndex(COLUMN_AM_URLTYPE));
		info.amUrl = c.getString(c.getColumnIndex(COLUMN_AM_URL));
		// Only these two point fields are read as doubles; for example, "2.5" gives 2.5.
		info.amPointCount = Double.parseDouble(c.getString(c
				.getColumnIndex(COLUMN_AM_POINTCOUNT)));
		info.amPoint = Double.parseDouble(c.getString(c
				.getColumnIndex(COLUMN_AM_POINT)));
		info.amAuditState = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_AUDITSTATE)));
		// Plain string columns are copied as they are, NULL included, so they never make parsing
		// fail.
		info.amAudit = c.getString(c.getColumnIndex(COLUMN_AM_AUDIT));
		info.amAuditReason = c.getString(c
				.getColumnIndex(COLUMN_AM_AUDITREASON));
		info.amState = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_STATE)));
		info.amViewCount = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_VIEWCOUNT)));
		info.amMemo = c.getString(c.getColumnIndex(COLUMN_AM_MEMO));
		info.amSort = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_SORT)));
		info.amType = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_TYPE)));
		info.amPostId = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_POSTID)));
		info.amP2simpleCount = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_P2SIMPLECOUNT)));
		info.amP2simpleValue = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_P2SIMPLEVALUE)));
		info.amP2SvipCount = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_P2SVIPCOUNT)));
		info.amP2SvipValue = Integer.parseInt(c.getString(c
				.getColumnIndex(COLUMN_AM_P2SVIPVALUE)));
		return info;
	}
}
