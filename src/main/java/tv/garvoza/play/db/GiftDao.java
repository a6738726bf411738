/*
 * Keeps gift definitions in a local SQLite table and turns rows back into GiftBean objects through
 * Gson: a bean becomes a JSON tree, and the listed columns are copied between that tree and
 * ContentValues or a Cursor. Writes are a batch insert inside one transaction, while setWebp
 * patches a single column by id; every read goes through query, which orders by rowid, so results
 * come out in insertion order. All public instance methods are synchronized on the single
 * instance, which is rebuilt when a different application context is passed.
 */
package tv.garvoza.play.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.play.bean.GiftBean;

/**
 * 本地礼物表（GiftHelper 建表）。GetGiftsListRequest 存入服务器的礼物列表，DownloadGiftServer
 * 解压动画后用 setWebp 记下本地目录；读出的 GiftBean 的 webpurl 就是这个本地目录，没有下载
 * 的礼物为空。列名与 GiftBean 的 JSON 字段同名，存取经 Gson 对应。
 */
public class GiftDao {
	public static final String TABLE_NAME = "gift";
	public static final String GiftId = "giftid";
	public static final String GiftAmount = "giftamount";
	public static final String Name = "name";
	public static final String GoldCoin = "goldcoin";
	public static final String Diamond = "diamond";
	public static final String Category = "category";
	public static final String Type = "type";
	public static final String FIELD_CHILD_TYPE = "childtype";
	public static final String Isbursts = "isbursts";
	public static final String Cover = "cover";
	/** 动画解压后的本地目录 */
	public static final String FIELD_FILE_PATH = "webpurl";
	/** 动画时长（毫秒） */
	public static final String FIELD_DURATION = "animationtime";
	public static final String FIELD_NUMBER = "number";
	public static final String Isfold = "isfold";
	public static final String Animationtype = "animationtype";

	/** 弹幕礼物的 type */
	public static final int TYPE_DANMAKU = 1;

	/**
	 * Columns copied as strings; a column missing from both arrays is neither stored nor read
	 * back, so a new column must be added to one of them.
	 */
	private static final String[] TEXT_COLUMNS = {Name, Cover, FIELD_FILE_PATH, FIELD_NUMBER};
	/**
	 * Columns copied as integers through getAsLong and getLong; a fractional JSON number is
	 * truncated, and a non-numeric string makes getAsLong throw NumberFormatException.
	 */
	private static final String[] INT_COLUMNS = {GiftId, GiftAmount, GoldCoin, Diamond, Category, Type,
			FIELD_CHILD_TYPE, Isbursts, FIELD_DURATION, Isfold, Animationtype};

	private static GiftDao instance;
	private final Context appContext;
	private final GiftHelper helper;
	private final Gson gson = new Gson();

	private GiftDao(Context context) {
		// Keeping the application context stops a passed-in Activity from being retained by the
		// static instance.
		appContext = context.getApplicationContext();
		helper = new GiftHelper(appContext);
	}

	public static synchronized GiftDao getInstance(Context context) {
		// Compares contexts by identity: the same application context reuses the instance and any
		// other replaces it, so callers still holding the old instance keep using its helper.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new GiftDao(context);
		}
		return instance;
	}

	/**
	 * 存入礼物列表。服务器给的 webpurl 是下载地址，不存入；本地目录由 setWebp 写入。
	 */
	public synchronized void add(List<GiftBean> list) {
		// Null or empty input returns before the database is opened.
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction covers the whole list: the rows commit together only once
		// setTransactionSuccessful is reached, and an exception rolls all of them back.
		db.beginTransaction();
		try {
			for (GiftBean bean : list) {
				// Null entries are skipped rather than inserted as empty rows.
				if (bean == null) {
					continue;
				}
				// Keys in this tree are GiftBean's JSON property names; a column with no matching
				// key is left out of values.
				JsonObject json = gson.toJsonTree(bean).getAsJsonObject();
				ContentValues values = new ContentValues();
				for (String column : TEXT_COLUMNS) {
					JsonElement e = json.get(column);
					// Fields that are missing or JSON null are left out of values, so SQLite
					// stores the column's default for them.
					if (!FIELD_FILE_PATH.equals(column) && e != null && !e.isJsonNull()) {
						values.put(column, e.getAsString());
					}
				}
				for (String column : INT_COLUMNS) {
					JsonElement e = json.get(column);
					if (e != null && !e.isJsonNull()) {
						values.put(column, e.getAsLong());
					}
				}
				// Plain insert with no conflict strategy; if the table has no unique key on
				// giftid, adding a list twice duplicates rows, and getGiftByID then returns the
				// earliest by rowid.
				db.insert(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void clear() {
		// Deletes every row but keeps the table; call it before add to replace the list instead of
		// appending to it.
		helper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}

	/** 礼物条数 */
	public synchronized int getNum() {
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
		try {
			// COUNT(*) returns one row, so the 0 fallback only covers an empty cursor; the finally
			// block closes the cursor even if getInt throws.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 记下礼物动画的本地目录 */
	public synchronized void setWebp(int giftId, String path) {
		ContentValues values = new ContentValues();
		values.put(FIELD_FILE_PATH, path);
		// Matches by giftid as text; if no row has that id nothing changes and no error is raised,
		// and if several rows do, all of them get the path.
		helper.getWritableDatabase().update(TABLE_NAME, values, GiftId + " = ?",
				new String[]{String.valueOf(giftId)});
	}

	/** 按 id 取礼物，没有时为 null */
	public synchronized GiftBean getGiftByID(int giftId) {
		List<GiftBean> list = query(GiftId + " = ?", new String[]{String.valueOf(giftId)});
		// With several rows for one id, the first by rowid wins.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 收费礼物（goldcoin 大于 0），按 giftid */
	public synchronized Map<Integer, GiftBean> getGifts() {
		// A NULL goldcoin fails the > comparison in SQL, so such rows appear only in getFreeGifts.
		return toMap(query(GoldCoin + " > ?", new String[]{"0"}));
	}

	/** 免费礼物（goldcoin 为 0），按 giftid */
	public synchronized Map<Integer, GiftBean> getFreeGifts() {
		// IS NULL is needed because NULL = 0 is not true in SQL; together with getGifts, each row
		// whose goldcoin is NULL or at least 0 lands in exactly one of the two maps.
		return toMap(query(GoldCoin + " IS NULL OR " + GoldCoin + " = ?", new String[]{"0"}));
	}

	/** 弹幕礼物 */
	public synchronized List<GiftBean> getDanmaku() {
		return query(Type + " = ?", new String[]{String.valueOf(TYPE_DANMAKU)});
	}

	private Map<Integer, GiftBean> toMap(List<GiftBean> list) {
		// LinkedHashMap keeps query's rowid order; a repeated giftid overwrites the earlier bean
		// but keeps its original position.
		Map<Integer, GiftBean> map = new LinkedHashMap<Integer, GiftBean>();
		for (GiftBean bean : list) {
			map.put(bean.getGiftid(), bean);
		}
		return map;
	}

	/** 按存入的顺序读出 */
	private List<GiftBean> query(String selection, String[] args) {
		List<GiftBean> list = new ArrayList<GiftBean>();
		// Null columns selects all of them; ordering by rowid gives insertion order.
		Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, null, selection, args,
				null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				JsonObject json = new JsonObject();
				for (String column : TEXT_COLUMNS) {
					// getColumnIndex returns -1 for a column the table lacks, which is not a valid
					// index for isNull, so each listed column must exist in the table.
					int index = cursor.getColumnIndex(column);
					// NULL cells are left out of the JSON, so that bean field keeps whatever value
					// a new GiftBean has.
					if (!cursor.isNull(index)) {
						json.addProperty(column, cursor.getString(index));
					}
				}
				for (String column : INT_COLUMNS) {
					int index = cursor.getColumnIndex(column);
					if (!cursor.isNull(index)) {
						// Values go in as long, and Gson converts them to GiftBean's field types
						// when it builds the bean.
						json.addProperty(column, cursor.getLong(index));
					}
				}
				// Uses the same Gson mapping as add, so a column round-trips only if its JSON key
				// matches the column name.
				list.add(gson.fromJson(json, GiftBean.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
