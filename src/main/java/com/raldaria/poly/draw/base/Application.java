/*
 * Sets up process-wide state when the app starts and supplies the SQLite schema for the app's
 * local database. attachBaseContext installs MultiDex before onCreate runs. onCreate then
 * registers the application context, initialises Paper storage and hands DbSchemaCallback to
 * DatabaseHelper. DbSchemaCallback's onCreate builds five tables: saved drawing configs, image
 * groups, images, texture groups and textures. tb_game_config is keyed on code and tb_texture on
 * an autoincrement id. The other three tables have no key, so the schema does not reject duplicate
 * codes in them.
 */
package com.raldaria.poly.draw.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.database.DatabaseCallback;
import com.cyvanix.framework.db.DatabaseHelper;

import io.paperdb.Paper;

public class Application extends android.app.Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that later startup code can reach the application context through
        // AppContextHolder; ShareResDialog's constructor, for example, reads resources from it.
        AppContextHolder.init(this);
        Paper.init(this);
        // This only registers the callback; its onCreate receives the SQLiteDatabase to build, and
        // DatabaseHelper decides when it is invoked.
        DatabaseHelper.setCallback(new DbSchemaCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the APK's secondary dex files; doing it in attachBaseContext,
        // which runs before onCreate, makes those classes available when onCreate starts.
        MultiDex.install(this);
    }


    private static class DbSchemaCallback implements DatabaseCallback {

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Rows are keyed by a 36-character code, the value IndexBeginDialog and ShareResDialog
            // pass to GameConfigDao.findByCode. Colour columns hold up to 9 characters, and the
            // two times are text of up to 19.
            db.execSQL("create table tb_game_config " +
                "(" +
                "code varchar(36) primary key," +
                "state integer," +
                "circle_num integer," +
                "index_path varchar(255)," +
                "share_path varchar(255)," +
                "image_code varchar(36)," +
                "colors varchar(255)," +
                "bgColor varchar(9)," +
                "bgImage varchar(255)," +
                "bgGradient_head varchar(9)," +
                "bgGradient_foot varchar(9)," +
                "bgType integer," +
                "path varchar(255)," +
                "game_time integer," +
                "game_progress reat," +
                "first_time varchar(19)," +
                "change_time varchar(19)" +
                ");"
            );
            // No key or uniqueness constraint, so inserting the same code twice leaves two rows.
            // createdAt and updatedAt are integers, matching ImageGroup's long fields.
            db.execSQL("create table tb_image_group " +
                "( " +
                "code varchar(36) ," +
                "name varchar(36) ," +
                "nameLanguage varchar(255) ," +
                "img varchar(255) ," +
                "title varchar(36) ," +
                "bgColor varchar(9) ," +
                "btColor varchar(9) ," +
                "createdAt INTEGER ," +
                "updatedAt INTEGER " +
                ");"
            );

            db.execSQL("create table tb_image" +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36) ," +
                    "path varchar(255)," +
                    "group_code varchar(36)," +
                    "index_path varchar(255)," +
                    "circle_num integer," +
                    "layer_num integer," +
                    "color_group_size ," +
                    "type integer," +
                    "price reat," +
                    "state integer," +
                    "version integer default 0," +
                    "showAt integer default 0," +
                    "change_time varchar(19)" +
                    ");"
            );


            db.execSQL("create table tb_texture_group" +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36)," +
                    "isFree integer," +
                    "price reat," +
                    "subKey varchar(36)," +
                    "isBuy integer," +
                    "type integer default 0," +
                    "change_time varchar(19)" +
                    ");"
            );

            // The autoincrement id is the key, so several texture rows can share a code.
            // group_code has the same width as tb_texture_group.code.
            db.execSQL("create table tb_texture" +
                    "( " +

                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +

                    "code varchar(36) ," +
                    "path varchar(255) ," +
                    "url varchar(255) ," +
                    "color integer ," +
                    "group_code varchar(36)" +
                    ");"
            );

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
