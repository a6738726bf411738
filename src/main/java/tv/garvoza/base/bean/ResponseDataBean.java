/*
 * Generic page wrapper filled by Gson; total and totalPage are taken as sent and are not checked
 * against the size of list.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * 分页列表 {"list":[T],"total":int,"totalPage":int}
 */
public class ResponseDataBean<T> {
    /**
     * Stays null, not empty, when the key is absent.
     */
    private List<T> list;
    private int total;
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
