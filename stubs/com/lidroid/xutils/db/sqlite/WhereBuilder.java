// Replaces xUtils 2's WhereBuilder: a WHERE clause whose values travel as `?` parameters.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds exactly one condition: unlike xUtils 2's WhereBuilder, there is no and(), or() or expr(),
 * and "in" or "between" bind the value as a single parameter.
 */
public class WhereBuilder {

    private String sql;
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /**
     * @param op 比较运算符，如"="、"!="、"<"、"like"；值为null时"="与"!="变为IS NULL与IS NOT NULL
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        String column = "\"" + columnName + "\"";
        if (value == null && "=".equals(op)) {
            builder.sql = column + " IS NULL";
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            builder.sql = column + " IS NOT NULL";
        } else {
            builder.sql = column + " " + op + " ?";
            ColumnConverter converter = value == null ? null
                    : ColumnConverterFactory.getColumnConverter(value.getClass());
            builder.args.add(converter == null ? value : converter.fieldValue2ColumnValue(value));
        }
        return builder;
    }

    public String getWhereSql() {
        return sql;
    }

    public Object[] getWhereArgs() {
        return args.toArray();
    }
}
