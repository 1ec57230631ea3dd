package com.cyvanix.framework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvanix.framework.db.DatabaseHelper;
import com.cyvanix.framework.util.LogUtil;

/**
 * Static helpers over DatabaseHelper for the app's DAOs. A column missing from a cursor reads as
 * null or 0.
 */
public class BaseDao {

    /**
     * Every DAO goes through the one DatabaseHelper instance and so shares its database.
     */
    private static SQLiteDatabase getDb() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * Returns null when the query fails.
     */
    public static Cursor rawQuery(String sql, String... args) {
        try {
            // Callers must check for null and close the cursor they get.
            return getDb().rawQuery(sql, args);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index == -1 ? null : c.getString(index);
    }

    public static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index == -1 ? 0 : c.getInt(index);
    }

    public static float getFloat(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index == -1 ? 0 : c.getFloat(index);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
     */
    public static long insert(String table, String nullColumnHack, ContentValues values) {
        return getDb().insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed.
     */
    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDb().update(table, values, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows deleted; a null whereClause deletes every row.
     */
    public static int delete(String table, String whereClause, String[] whereArgs) {
        return getDb().delete(table, whereClause, whereArgs);
    }
}
