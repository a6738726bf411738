/*
 * Wraps one page of a paged response: the items as raw JSON text in entities or body, a cursor for
 * the next request, a has-more flag, a total count and a message.
 */
package cn.selvoto.bean;

/**
 * 分页应答。entities 与 body 为 JSON 数组的原文，由调用者再解析；
 * cursor 在下一页请求时送回；mes 为 "操作失败" 时表示没有数据。
 */
public class PageBean {
    /**
     * Unparsed JSON text that the caller parses into the item type it expects; null means the
     * response had no such key.
     */
    private String entities;
    private String body;
    private String cursor;
    /**
     * Defaults to false, so a response without this key is treated as the last page.
     */
    private boolean hasNext;
    private int totalCount;
    /**
     * Compare it with equals, not ==, since it is parsed text.
     */
    private String mes;

    public String getEntities() {
        return entities;
    }

    public void setEntities(String entities) {
        this.entities = entities;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }
}
