/*
 * Base for search pages that keeps an in-memory list of Search rows in step with the database
 * through DBUtil. The list is filled in onCreate, and adding or removing an entry changes both the
 * database and the list.
 */
package cn.selvoto.base;

import android.os.Bundle;

import cn.selvoto.bean.Search;
import cn.selvoto.utils.DBUtil;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页基类：管理保存在数据库里的搜索历史
 */
public abstract class BaseSearchActivity extends BaseActivity {

    /** 搜索历史，在 onCreate 中从数据库读出，按保存顺序排列 */
    protected List<Search> searchHistories = new ArrayList<Search>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing before adding leaves the list holding exactly the rows read from the database.
        searchHistories.clear();
        searchHistories.addAll(DBUtil.getInstance().getDatasFromDb(Search.class, null));
    }

    /**
     * 保存一条搜索历史
     */
    public void addToHistory(Search search) {
        // No duplicate check is made here, so saving the same search twice appends it twice to the
        // list.
        DBUtil.getInstance().save(Search.class, search);
        searchHistories.add(search);
    }

    /**
     * 删除 whereBuilder 匹配的搜索历史
     */
    public void removeHistory(Search search, WhereBuilder whereBuilder) {
        // The database deletes whatever whereBuilder matches, while the list removes the first
        // element equal to search, so both arguments must describe the same record for the two to
        // stay in step.
        DBUtil.getInstance().delete(Search.class, whereBuilder);
        searchHistories.remove(search);
    }
}
