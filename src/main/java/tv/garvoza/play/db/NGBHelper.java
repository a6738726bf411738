/*
 * Manages ngb.db, which holds NGBDao's ngb table of key, value and error_time columns. On upgrade
 * from an older version, the table is dropped and recreated, and stored rows are lost.
 */
package tv.garvoza.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NGBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ngb.db";
	private static final int VERSION = 2;

	public NGBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createNGBTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS ngb;");
				createNGBTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Public so that NGBDao can call it after clearing.
	 */
	public void createNGBTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS ngb(key TEXT, value TEXT, error_time INTEGER); ";
		db.execSQL(sql);
	}

}
