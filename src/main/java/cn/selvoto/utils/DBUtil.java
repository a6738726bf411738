/*
 * Wraps the xUtils DbUtils from XUtils.getDbUtils() behind one shared instance and absorbs every
 * DbException. Reads return an empty list or null when the table is missing or the query fails.
 * The conditional writes first query the rows that match the WhereBuilder, update them when any
 * exist and otherwise insert, so one condition drives both the lookup and the update.
 */
package cn.selvoto.utils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	private static DBUtil instance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static DBUtil getInstance() {
		if (instance == null)
			instance = new DBUtil();
		return instance;
	}

	public <T> List<T> getDatasFromDb(Class<T> clazz, Selector selector) {
		List<T> datas = new ArrayList<T>();
		try {
			// Checking that the table exists first means a class that was never saved returns an
			// empty list instead of querying a missing table.
			if (XUtils.getDbUtils().tableIsExist(clazz)) {
				// A null selector reads every row of the class's table.
				if(selector != null)
					datas = XUtils.getDbUtils().findAll(selector);
				else
					datas = XUtils.getDbUtils().findAll(clazz);
			}
		} catch (DbException e) {
		}
		return datas;
	}

	public <T> T getDataFromDb(Class<T> clazz, Selector selector) {
		List<T> datas = getDatasFromDb(clazz, selector);
		T data = null;
		// Returns the first row the selector yields, or null when there is none.
		if (datas != null && datas.size() > 0) {
			data = datas.get(0);
		}
		return data;
	}

	public <T> void save(Class<T> clazz, T t) {
		try {
			XUtils.getDbUtils().save(t);
		} catch (DbException e) {
		}
	}

	public <T> void saveBindingId(Class<T> clazz, T t) {
		try {
			// saveBindingId writes the generated id back onto t, and DaoUtil.saveMomentTaskToDB
			// relies on this when it tags media rows.
			XUtils.getDbUtils().saveBindingId(t);
		} catch (DbException e) {
		}
	}

	public <T> void saveAll(Class<T> clazz, List<T> t) {
		try {
			XUtils.getDbUtils().saveAll(t);
		} catch (DbException e) {
		}
	}
	
	public <T> void saveBindingIdAll(Class<T> clazz, List<T> t) {
		try {
			XUtils.getDbUtils().saveBindingIdAll(t);
		} catch (DbException e) {
		}
	}

	public <T> void update(Class<T> clazz, T t, WhereBuilder whereBuilder) {
		try {
			List<T> data = XUtils.getDbUtils().findAll(
					Selector.from(clazz).where(whereBuilder));
			// The update runs only when at least one row matches; otherwise nothing is written.
			if (data != null && data.size() > 0) {
				XUtils.getDbUtils().update(t, whereBuilder);
			}
		} catch (DbException e) {
		}
	}
	
	public <T> void saveOrUpdate(Class<T> clazz, T t, WhereBuilder whereBuilder) {
		try {
			List<T> data = XUtils.getDbUtils().findAll(
					Selector.from(clazz).where(whereBuilder));
			if (data != null && data.size() > 0) {
				XUtils.getDbUtils().update(t, whereBuilder);
			} else {
				// When no row matches, the object is inserted, so the condition should identify
				// the row this object stands for.
				save(clazz, t);
			}
		} catch (DbException e) {
		}
	}

	public <T> void saveOrUpdate(T t) {
		try {
			// Leaves the choice between insert and update to DbUtils instead of testing a where
			// clause.
			XUtils.getDbUtils().saveOrUpdate(t);
		} catch (DbException e) {
		}
	}
	
	public <T> void saveOrUpdateAll(List<T> t) {
		try {
			XUtils.getDbUtils().saveOrUpdateAll(t);
		} catch (DbException e) {
		}
	}
	
	public <T> void saveOrUpdateBinding(Class<T> clazz, T t, WhereBuilder whereBuilder) {
		try {
			List<T> data = XUtils.getDbUtils().findAll(
					Selector.from(clazz).where(whereBuilder));
			if (data != null && data.size() > 0) {
				XUtils.getDbUtils().update(t, whereBuilder);
			} else {
				// Same as the conditional saveOrUpdate, except that the insert goes through
				// saveBindingId, so a new row's id ends up on t.
				saveBindingId(clazz, t);
			}
		} catch (DbException e) {
		}
	}

	public <T> void delete(Class<T> clazz, WhereBuilder whereBuilder) {
		try {
			XUtils.getDbUtils().delete(clazz, whereBuilder);
		} catch (DbException e) {
		}
	}

	public <T> void delete(T t) {
		try {
			XUtils.getDbUtils().delete(t);
		} catch (DbException e) {
		}
	}

	public <T> void clearData(Class<T> clazz) {
		try {
			// Loads every row and deletes them as a list, which keeps the table itself, unlike
			// dropTable.
			XUtils.getDbUtils()
					.deleteAll(XUtils.getDbUtils().findAll(clazz));
		} catch (DbException e) {
		}
	}
	
	public <T> void dropTable(Class<T> clazz) {
		try {
			XUtils.getDbUtils().dropTable(clazz);
		} catch (DbException e) {
		}
	}

}
