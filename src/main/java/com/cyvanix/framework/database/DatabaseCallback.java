/*
 * Hooks run when an SQLite database is created or moved between schema versions.
 */
package com.cyvanix.framework.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseCallback {

	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
