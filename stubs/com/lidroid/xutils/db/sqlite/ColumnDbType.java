// Replaces xUtils 2's ColumnDbType: the SQLite column type of a stored field.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
