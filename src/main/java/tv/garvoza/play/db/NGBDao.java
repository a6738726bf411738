/*
 * Stores lists of string values under a key in the ngb table, with each row starting at error_time
 * 0. getNGB returns a key's values whose error count is below 3, and upDataErrorTime adds one to
 * the count for a key/value pair, so a value reported three times stops being returned. Each
 * method opens the database through NGBHelper, closes it before returning, and is synchronized on
 * the instance.
 */
package tv.garvoza.play.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class NGBDao {
	public static final String TABLE_NAME = "ngb";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	public static final String FIELD_ERROR_TIME = "error_time";

	private NGBHelper helper;

	public NGBDao(Context context) {
		helper = new NGBHelper(context);
	}

	/**
	 * Null or empty input does nothing. All rows go in one transaction, so if any insert throws,
	 * setTransactionSuccessful is skipped and the whole batch rolls back. Duplicate values are
	 * inserted again.
	 */
	public synchronized void add(String key, String[] values) {
		if (values == null || values.length == 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (String value : values) {
				String sql = "INSERT INTO ngb" + "(" + FIELD_KEY + ","
						+ FIELD_VALUE + "," + FIELD_ERROR_TIME + ")" + " VALUES" + "(?,?,"
						+ 0 + ");";
				db.execSQL(sql, new Object[]{key, value});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void clear() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (!db.isOpen()) {
				return;
			}
			String sql = "DELETE FROM ngb;";
			db.execSQL(sql);
			// Recreating the table after the delete does no harm, because the create statement
			// uses IF NOT EXISTS.
			helper.createNGBTable(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}



	public synchronized String[] getNGB(String key) {
		String[] array = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (!db.isOpen()) {
			return array;
		}
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append(FIELD_VALUE).append(" from ").append(TABLE_NAME).append(" WHERE ");
			sb.append(FIELD_KEY).append(" = ?and error_time<3");
			cursor = db.rawQuery(sb.toString(), new String[]{key});
			if (cursor == null) {
				return array;
			}
			// The array is sized from the row count, so a key with no rows yields an empty array.
			// Null comes back only when the database is not open or the query throws before this
			// point.
			array = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				array[i++] = cursor.getString(cursor.getColumnIndex(FIELD_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return array;
	}

	public synchronized void upDataErrorTime(String key, String ipValue){
		// Also locks on the class, so updates are serialized across every NGBDao instance.
		synchronized (NGBDao.class) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				if (db == null || !db.isOpen()) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("UPDATE").append(" %s SET ");
				sb.append(FIELD_ERROR_TIME).append(" = ");
				sb.append(FIELD_ERROR_TIME).append("+1 ");
				sb.append("WHERE %s = ? and %s = ?");
				db.execSQL(String.format(Locale.CHINA, sb.toString(), TABLE_NAME, FIELD_VALUE, FIELD_KEY),
						new Object[]{ipValue, key});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
