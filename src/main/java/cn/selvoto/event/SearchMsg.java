/*
 * Wraps one Search object, given to the constructor and read back through getSearchHistory.
 */
package cn.selvoto.event;

import cn.selvoto.bean.Search;

public class SearchMsg {

    private Search searchHistory;

    public Search getSearchHistory() {
        return searchHistory;
    }

    public SearchMsg(Search searchHistory) {
        this.searchHistory = searchHistory;
    }

}
