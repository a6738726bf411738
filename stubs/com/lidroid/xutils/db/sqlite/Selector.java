// Replaces xUtils 2's Selector: which rows of a bean's table DbUtils.findAll reads.
package com.lidroid.xutils.db.sqlite;

/**
 * Unlike xUtils 2's Selector, this one has no orderBy, limit or offset.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        return where(WhereBuilder.b(columnName, op, value));
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** @return 条件；没有条件时为null */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
