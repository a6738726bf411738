/*
 * Opens the local gift database at schema version 2 and creates its gift table, whose column names
 * come from GiftDao constants. Any version change, up or down, drops the table and recreates it
 * empty, so cached gift rows are discarded rather than migrated.
 */
package tv.garvoza.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地礼物资源
 */
public class GiftHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "yzb_gift.db";
	private static final int VERSION = 2;

	public GiftHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createGift(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS gift;");
				createGift(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors onUpgrade so that opening the database with an older version also rebuilds the table
	 * instead of failing.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS gift;");
				createGift(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Because the statement uses IF NOT EXISTS, calling it on a database that already has the
	 * table does nothing; a fresh schema depends on the preceding DROP.
	 */
	public void createGift(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS gift (" +
				GiftDao.GiftId + " INTEGER, " +
				GiftDao.GiftAmount + " INTEGER, " +
				GiftDao.Name + " TEXT, " +
				GiftDao.GoldCoin + " INTEGER, " +
				GiftDao.Diamond + " INTEGER, " +
				GiftDao.Category + " INTEGER, " +
				GiftDao.Type + " INTEGER, " +
				GiftDao.FIELD_CHILD_TYPE + " INTEGER, " +
				GiftDao.Isbursts + " INTEGER, " +
				GiftDao.Cover + " TEXT, " +
				GiftDao.FIELD_FILE_PATH + " TEXT, " +
				GiftDao.FIELD_DURATION + " INTEGER, " +
				GiftDao.FIELD_NUMBER + " TEXT, " +
				GiftDao.Isfold + " INTEGER, " +
				GiftDao.Animationtype + " INTEGER );";
		db.execSQL(sql);
	}

}
