package com.cyvanix.framework.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.database.DatabaseCallback;

/**
 * The app's one database; schema work is left to the callback set by the app.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private static DatabaseCallback callback;

    /**
     * Version 1 of app.db; onUpgrade only runs once this number is raised.
     */
    private DatabaseHelper() {
        super(AppContextHolder.getContext(), "app.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot each build a helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /**
     * Set this before the database is first opened; while it is null, onCreate and onUpgrade do
     * nothing.
     */
    public static void setCallback(DatabaseCallback callback) {
        DatabaseHelper.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (callback != null) {
            callback.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (callback != null) {
            callback.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
