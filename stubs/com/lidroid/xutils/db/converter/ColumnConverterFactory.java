// Replaces xUtils 2's ColumnConverterFactory: the converters DbUtils uses per field type; more can be registered.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ColumnConverterFactory {

    private static final Map<Class<?>, ColumnConverter<?>> CONVERTERS = new HashMap<Class<?>, ColumnConverter<?>>();

    static {
        // char and Character get no converter in this stub, so getColumnConverter returns null for
        // them, unlike xUtils 2, which registers a converter for both.
        Class<?>[] types = {boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class,
                int.class, Integer.class, long.class, Long.class, float.class, Float.class,
                double.class, Double.class, String.class, Date.class, java.sql.Date.class, byte[].class};
        for (Class<?> type : types) {
            CONVERTERS.put(type, new SimpleConverter(type));
        }
    }

    private ColumnConverterFactory() {
    }

    /**
     * @return 该类型的转换器；不能存储的类型返回null
     */
    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        synchronized (CONVERTERS) {
            return CONVERTERS.get(columnType);
        }
    }

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        synchronized (CONVERTERS) {
            CONVERTERS.put(columnType, converter);
        }
    }

    /** 基本类型、String、日期和byte[]的转换 */
    private static class SimpleConverter implements ColumnConverter<Object> {
        private final Class<?> type;

        SimpleConverter(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            if (cursor.isNull(index)) {
                return null;
            }
            switch (getColumnDbType()) {
                case TEXT:
                    return cursor.getString(index);
                case BLOB:
                    return cursor.getBlob(index);
                case REAL:
                    return getFieldValue(String.valueOf(cursor.getDouble(index)));
                default:
                    return getFieldValue(String.valueOf(cursor.getLong(index)));
            }
        }

        @Override
        public Object getFieldValue(String s) {
            if (s == null) {
                return null;
            }
            if (type == String.class) return s;
            if (type == boolean.class || type == Boolean.class) return "1".equals(s) || "true".equals(s);
            if (type == byte.class || type == Byte.class) return Byte.valueOf(s);
            if (type == short.class || type == Short.class) return Short.valueOf(s);
            if (type == int.class || type == Integer.class) return Integer.valueOf(s);
            if (type == long.class || type == Long.class) return Long.valueOf(s);
            if (type == float.class || type == Float.class) return Float.valueOf(s);
            if (type == double.class || type == Double.class) return Double.valueOf(s);
            if (type == Date.class) return new Date(Long.parseLong(s));
            if (type == java.sql.Date.class) return new java.sql.Date(Long.parseLong(s));
            return s.getBytes();
        }

        @Override
        public Object fieldValue2ColumnValue(Object value) {
            if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
            if (value instanceof Date) return ((Date) value).getTime();
            return value;
        }

        @Override
        public ColumnDbType getColumnDbType() {
            if (type == String.class) return ColumnDbType.TEXT;
            if (type == byte[].class) return ColumnDbType.BLOB;
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return ColumnDbType.REAL;
            }
            return ColumnDbType.INTEGER;
        }
    }
}
