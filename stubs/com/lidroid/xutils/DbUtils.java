// Replaces xUtils 2's DbUtils: a small object store on android.database.sqlite (bean fields become columns, `id` is the key).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表名取@Table(name)，否则为类名（'.'换成'_'）。能转换的字段各成一列（@Transient除外），
 * 名为id或_id的字段是主键，整数主键自增，除非标了@NoAutoIncrement。
 * &#64;Foreign字段存所指对象的foreign字段值，读取时按该值查回对象。所有值都以参数传入SQL。
 */
public class DbUtils {

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Each call opens the database and returns a new DbUtils with an empty table cache. xUtils 2
     * instead keeps one shared DbUtils per database name and hands that back on later calls.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /**
     * @return 表不存在时返回null
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        // Only the Selector's where clause reaches the SQL, so no ORDER BY, LIMIT or OFFSET is
        // added. xUtils 2 builds the statement from the whole Selector.
        WhereBuilder where = selector.getWhereBuilder();
        String sql = "SELECT * FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where.getWhereSql());
        Object[] args = where == null ? new Object[0] : where.getWhereArgs();
        String[] stringArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            stringArgs[i] = String.valueOf(args[i]);
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, stringArgs);
            while (cursor.moveToNext()) {
                result.add((T) read(table, cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public void save(Object entity) throws DbException {
        insert(entity, "INSERT", false);
    }

    /**
     * 保存，并把自增的id写回对象
     */
    public boolean saveBindingId(Object entity) throws DbException {
        return insert(entity, "INSERT", true) > 0;
    }

    public void saveAll(List<?> entities) throws DbException {
        all(entities, 0);
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        all(entities, 1);
    }

    /**
     * 自增主键为0时插入并绑定id，否则按id更新；非自增主键用REPLACE。
     */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            save(entity);
        } else if (!table.autoIncrement) {
            insert(entity, "REPLACE", false);
        } else if (isZero(get(table.id.field, entity))) {
            saveBindingId(entity);
        } else {
            update(entity, WhereBuilder.b(table.id.name, "=", get(table.id.field, entity)));
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        all(entities, 2);
    }

    /**
     * @param updateColumnNames 只更新这些列；不给时更新全部列（自增主键除外）
     */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        List<String> only = Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Column column : table.columns) {
            if ((column == table.id && table.autoIncrement) || (!only.isEmpty() && !only.contains(column.name))) {
                continue;
            }
            sql.append(args.isEmpty() ? "" : ", ").append('"').append(column.name).append("\" = ?");
            args.add(column.value(entity));
        }
        if (args.isEmpty()) {
            return;
        }
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getWhereSql());
            args.addAll(Arrays.asList(whereBuilder.getWhereArgs()));
        }
        execute(sql.toString(), args.toArray(), false);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM \"" + table.name + "\"";
        execute(whereBuilder == null ? sql : sql + " WHERE " + whereBuilder.getWhereSql(),
                whereBuilder == null ? new Object[0] : whereBuilder.getWhereArgs(), false);
    }

    /**
     * 按id删除
     */
    public void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id column in " + table.name);
        }
        delete(entity.getClass(), WhereBuilder.b(table.id.name, "=", get(table.id.field, entity)));
    }

    public void deleteAll(List<?> entities) throws DbException {
        all(entities, 3);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execute("DROP TABLE IF EXISTS \"" + table(entityType).name + "\"", new Object[0], false);
    }

    /** 在一个事务中对每个对象执行：0保存，1保存并绑定id，2保存或更新，3删除 */
    private void all(List<?> entities, int op) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Every batch runs inside one SQLite transaction, which endTransaction rolls back if any
        // item throws. xUtils 2 opens a real transaction only after configAllowTransaction(true);
        // otherwise it only takes a write lock.
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                if (op == 0) save(entity);
                else if (op == 1) saveBindingId(entity);
                else if (op == 2) saveOrUpdate(entity);
                else delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private long insert(Object entity, String verb, boolean bindId) throws DbException {
        TableInfo table = table(entity.getClass());
        createTableIfNotExist(table);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Column column : table.columns) {
            if (column == table.id && table.autoIncrement) {
                continue;
            }
            names.append(args.isEmpty() ? "" : ", ").append('"').append(column.name).append('"');
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(column.value(entity));
        }
        String sql = args.isEmpty() ? verb + " INTO \"" + table.name + "\" DEFAULT VALUES"
                : verb + " INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")";
        long rowId = execute(sql, args.toArray(), true);
        if (bindId && table.id != null && table.autoIncrement && rowId > 0) {
            Object id = table.id.converter.getFieldValue(String.valueOf(rowId));
            set(table.id.field, entity, id);
        }
        return rowId;
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Column column = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ")
                    .append(column.converter.getColumnDbType().name());
            if (column == table.id) {
                sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        execute(sql.append(')').toString(), new Object[0], false);
    }

    private long execute(String sql, Object[] args, boolean insert) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
            }
            if (insert) {
                return statement.executeInsert();
            }
            statement.execute();
            return 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) statement.close();
        }
    }

    private Object read(TableInfo table, Cursor cursor) throws DbException {
        Object entity;
        try {
            Constructor<?> constructor = table.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
        for (Column column : table.columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index < 0) {
                continue;
            }
            Object value = column.converter.getFieldValue(cursor, index);
            if (value != null && column.foreignField != null) {
                List<Object> found = findAll(Selector.from(column.field.getType())
                        .where(foreignColumnName(column), "=", value));
                value = found == null || found.isEmpty() ? null : found.get(0);
            }
            if (value != null) {
                set(column.field, entity, value);
            }
        }
        return entity;
    }

    private String foreignColumnName(Column column) throws DbException {
        for (Column c : table(column.field.getType()).columns) {
            if (c.field.equals(column.foreignField)) {
                return c.name;
            }
        }
        return column.foreignField.getName();
    }

    private TableInfo table(Class<?> type) throws DbException {
        synchronized (tables) {
            TableInfo table = tables.get(type);
            if (table == null) {
                table = new TableInfo(type);
                tables.put(type, table);
            }
            return table;
        }
    }

    private static boolean isZero(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static boolean stored(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                && field.getAnnotation(Transient.class) == null;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && stored(field)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static class Column {
        final String name;
        final Field field;
        final ColumnConverter<Object> converter;
        /** @Foreign字段所指对象中的键字段 */
        final Field foreignField;

        Column(String name, Field field, ColumnConverter<Object> converter, Field foreignField) {
            this.name = name;
            this.field = field;
            this.converter = converter;
            this.foreignField = foreignField;
        }

        Object value(Object entity) throws DbException {
            Object value = get(field, entity);
            if (value != null && foreignField != null) {
                value = get(foreignField, value);
            }
            return value == null ? null : converter.fieldValue2ColumnValue(value);
        }
    }

    private static class TableInfo {
        final Class<?> type;
        final String name;
        final List<Column> columns = new ArrayList<Column>();
        Column id;
        boolean autoIncrement;

        @SuppressWarnings("unchecked")
        TableInfo(Class<?> type) {
            this.type = type;
            Table annotation = type.getAnnotation(Table.class);
            name = annotation != null && annotation.name().length() > 0 ? annotation.name()
                    : type.getName().replace('.', '_');
            List<String> names = new ArrayList<String>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!stored(field)) {
                        continue;
                    }
                    Foreign foreign = field.getAnnotation(Foreign.class);
                    Field foreignField = foreign == null ? null : findField(field.getType(), foreign.foreign());
                    // A column's name is the field name, or the @Foreign column for a reference.
                    // xUtils 2 also reads names from @Column and @Id annotations, which are not
                    // consulted here.
                    String columnName = foreign == null ? field.getName() : foreign.column();
                    ColumnConverter<?> converter = foreign == null ? ColumnConverterFactory.getColumnConverter(field.getType())
                            : foreignField == null ? null : ColumnConverterFactory.getColumnConverter(foreignField.getType());
                    if (converter == null || names.contains(columnName)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (foreignField != null) {
                        foreignField.setAccessible(true);
                    }
                    names.add(columnName);
                    Column column = new Column(columnName, field, (ColumnConverter<Object>) converter, foreignField);
                    columns.add(column);
                    // The key is picked by name alone: the first field called id or _id, met from
                    // the class up through its superclasses. xUtils 2 first looks for a field
                    // marked @Id.
                    if (foreign == null && id == null && ("id".equals(columnName) || "_id".equals(columnName))) {
                        id = column;
                        Class<?> t = field.getType();
                        autoIncrement = field.getAnnotation(NoAutoIncrement.class) == null
                                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
                    }
                }
            }
        }
    }
}
