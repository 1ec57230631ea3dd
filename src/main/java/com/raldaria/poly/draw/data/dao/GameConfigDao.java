/*
 * Reads and writes rows of tb_game_config as GameConfig objects through BaseDao's static helpers.
 * Every read goes through queryList, which copies each cursor row column by column, and queryOne
 * keeps just the first row. The find methods splice an escaped value into the SQL, while the
 * update and delete methods bind code as a parameter. insert stamps both time columns and each
 * update rewrites change_time, so findAll lists the most recently changed configs first.
 */
package com.raldaria.poly.draw.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.raldaria.poly.draw.model.GameConfig;
import com.cyvanix.framework.database.dao.BaseDao;
import com.cyvanix.framework.util.DateUtils;

import java.util.ArrayList;

public class GameConfigDao extends BaseDao {
    /**
     * Returns null when rawQuery yields no cursor, but an empty list when the query ran and
     * matched nothing; callers have to handle both.
     */
    public static ArrayList<GameConfig> queryList(String sql) {
        Cursor c = rawQuery(sql);
        if (c == null) {
            return null;
        }
        ArrayList<GameConfig> list = new ArrayList<>();
        while (c.moveToNext()) {
            GameConfig item = new GameConfig();
            item.setCode(getString(c, "code"));
            item.setState(getInt(c, "state"));
            item.setCircleNum(getInt(c, "circle_num"));
            item.setImageCode(getString(c, "image_code"));
            item.setColors(getString(c, "colors"));
            item.setBgColor(getString(c, "bgColor"));
            item.setBgImage(getString(c, "bgImage"));
            item.setBgGradientHead(getString(c, "bgGradient_head"));
            item.setBgGradientFoot(getString(c, "bgGradient_foot"));
            item.setBgType(getInt(c, "bgType"));
            item.setGameTime(getInt(c, "game_time"));
            item.setProgress(getFloat(c, "game_progress"));
            item.setIndexPath(getString(c, "index_path"));
            item.setSharePath(getString(c, "share_path"));
            item.setPath(getString(c, "path"));
            item.setFirstTime(getString(c, "first_time"));
            item.setChangeTime(getString(c, "change_time"));
            list.add(item);
        }
        c.close();
        return list;
    }

    public static ArrayList<GameConfig> findAll() {
        final String sql = "Select * From tb_game_config ORDER BY `change_time` DESC";
        return queryList(sql);
    }

    /**
     * Several configs can share an image_code; the DESC order makes queryOne return the one
     * changed most recently.
     */
    public static GameConfig findByImageCode(String code) {
        final String sql = "Select * From tb_game_config Where `image_code`='" + escape(code) + "' order by `change_time` DESC";
        return queryOne(sql);
    }
    public static GameConfig findByCode(String code) {
        // No ORDER BY here, so if codes repeat, the row returned is whichever SQLite yields first.
        final String sql = "Select * From tb_game_config Where `code`='" + escape(code) + "'";
        return queryOne(sql);
    }

    public static long insert(GameConfig bean) {
        ContentValues cv = new ContentValues();
        cv.put("code", bean.getCode());
        cv.put("state", bean.getState());
        cv.put("circle_num", bean.getCircleNum());
        cv.put("image_code", bean.getImageCode());
        cv.put("colors", bean.getColors());
        cv.put("bgColor", bean.getBgColor());
        cv.put("bgImage", bean.getBgImage());
        cv.put("bgGradient_head", bean.getBgGradientHead());
        cv.put("bgGradient_foot", bean.getBgGradientFoot());
        cv.put("bgType", bean.getBgType());
        cv.put("game_time", bean.getGameTime());
        cv.put("game_progress", bean.getProgress());
        cv.put("index_path", bean.getIndexPath());
        cv.put("share_path", bean.getSharePath());
        cv.put("path", bean.getPath());
        // Both times come from the current clock, so whatever first and change time the bean
        // carries is not stored.
        cv.put("first_time", DateUtils.formatDateTime());
        cv.put("change_time", DateUtils.formatDateTime());

        return insert("tb_game_config", null, cv);
    }
    public static long updateState(String code, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("change_time", DateUtils.formatDateTime());
        // Only state and change_time are written; the other columns of the matching row stay as
        // they were.
        return update("tb_game_config", cv, "code=?", new String[]{code});
    }
    public static long updatePaths(String code, String indexPath, String sharePath) {
        ContentValues cv = new ContentValues();
        // A null or empty path leaves that column untouched: updatePaths(c, "/a.png", "") changes
        // only index_path and change_time.
        if (!TextUtils.isEmpty(indexPath)) {
            cv.put("index_path", indexPath);
        }
        if (!TextUtils.isEmpty(sharePath)) {
            cv.put("share_path", sharePath);
        }
        cv.put("change_time", DateUtils.formatDateTime());
        return update("tb_game_config", cv, "code=?", new String[]{code});
    }

    public static long deleteByCode(String code) {
        return delete("tb_game_config", "code=?", new String[]{code});
    }

    /**
     * Null means either no cursor or no matching row; callers cannot tell which.
     */
    private static GameConfig queryOne(String sql) {
        final ArrayList<GameConfig> list = queryList(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escape(String value) {
        // For example, "it's" becomes "it''s". A null value turns into the text "null", so it
        // matches a row whose value is literally null, not SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }
}
