/*
 * Maps rows of tb_image to TextureGroup objects and back through BaseDao's static helpers.
 * queryList passes any bind args to rawQuery: getByUrl uses a ? placeholder, while the other finds
 * splice an escaped value into the SQL. Several column names differ from their fields, but insert
 * writes each field to the same column queryList reads it from. index_path feeds groupCode,
 * group_code feeds subKey, version feeds typeCode, and showAt feeds changeTime.
 */
package com.raldaria.poly.draw.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.raldaria.poly.draw.model.TextureGroup;
import com.cyvanix.framework.database.dao.BaseDao;
import com.cyvanix.framework.util.DateUtils;

import java.util.ArrayList;

public class ImageDao extends BaseDao {
    /**
     * Returns null when there is no cursor and an empty list when no row matches.
     */
    private static ArrayList<TextureGroup> queryList(String sql, String... args) {
        Cursor c = rawQuery(sql, args);
        if (c == null) {
            return null;
        }
        ArrayList<TextureGroup> list = new ArrayList<>();
        while (c.moveToNext()) {
            TextureGroup item = new TextureGroup();
            item.setCode(getString(c, "code"));
            item.name = getString(c, "name");
            item.setUrl(getString(c, "path"));
            item.setCircleNum(getInt(c, "circle_num"));
            item.setType(getInt(c, "type"));
            item.setPrice(getFloat(c, "price"));
            item.setState(getInt(c, "state"));
            item.setColorGroupSize(getInt(c, "color_group_size"));
            item.setGroupCode(getString(c, "index_path"));
            item.setSubKey(getString(c, "group_code"));
            item.setTypeCode(getInt(c, "version"));
            // showAt is read as a raw long; insert writes it back from the same changeTime field.
            // The change_time column is written by insert and the updates but never read here.
            item.changeTime = c.getLong(c.getColumnIndex("showAt"));
            // This runs after setCircleNum(circle_num), so the circleNum field ends up holding
            // layer_num; insert writes getCircleNum() to circle_num and the field to layer_num.
            item.circleNum = getInt(c, "layer_num");
            list.add(item);
        }
        c.close();
        return list;
    }

    public static ArrayList<TextureGroup> findAll() {
        // The largest showAt comes first.
        final String sql = "Select * From tb_image ORDER BY `showAt` DESC";
        return queryList(sql);
    }

    public static TextureGroup findByCode(String code) {
        final String sql = "Select * From tb_image Where `code`='" + escape(code) + "'";
        return queryOne(sql);
    }

    public static TextureGroup getByUrl(String url) {
        // The url is bound as a parameter, so it needs no escape.
        return queryOne("Select * From tb_image Where `path`=?", url);
    }

    public static TextureGroup findByName(String name) {
        final String sql = "Select * From tb_image Where `name`='" + escape(name) + "'";
        return queryOne(sql);
    }

    /**
     * Can return several rows, unlike the queryOne lookups; null or an empty list covers a failed
     * query or no match.
     */
    public static ArrayList<TextureGroup> findByGroupCode(String groupCode) {
        final String sql = "Select * From tb_image Where `group_code`='" + escape(groupCode) + "'";
        return queryList(sql);
    }

    public static long insert(TextureGroup bean) {
        ContentValues cv = new ContentValues();
        cv.put("code", bean.getCode());
        cv.put("name", bean.name);
        cv.put("path", bean.getUrl());
        cv.put("circle_num", bean.getCircleNum());
        cv.put("type", bean.getType());
        cv.put("price", bean.getPrice());
        cv.put("state", bean.getState());
        cv.put("color_group_size", bean.getColorGroupSize());
        cv.put("index_path", bean.getGroupCode());
        cv.put("group_code", bean.getSubKey());
        cv.put("version", bean.getTypeCode());
        cv.put("change_time", DateUtils.formatDateTime());
        // showAt is copied from the bean rather than the clock, so it sets the order findAll
        // returns.
        cv.put("showAt", bean.changeTime);
        cv.put("layer_num", bean.circleNum);

        return insert("tb_image", null, cv);
    }

    public static long updateState(String code, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("change_time", DateUtils.formatDateTime());
        // The trailing space in "code=? " has no effect on the SQL.
        return update("tb_image", cv, "code=? ", new String[]{code});
    }

    public static long updateIndexPath(String code, String indexPath) {
        ContentValues cv = new ContentValues();
        cv.put("index_path", indexPath);
        cv.put("change_time", DateUtils.formatDateTime());
        return update("tb_image", cv, "code=?", new String[]{code});
    }

    public static long updateName(String code, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("change_time", DateUtils.formatDateTime());
        return update("tb_image", cv, "code=?", new String[]{code});
    }

    public static long updatePath(String code, String path) {
        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("change_time", DateUtils.formatDateTime());
        return update("tb_image", cv, "code=?", new String[]{code});
    }

    /**
     * Without ORDER BY in its callers, the first row is whichever SQLite yields first.
     */
    private static TextureGroup queryOne(String sql, String... args) {
        final ArrayList<TextureGroup> list = queryList(sql, args);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escape(String value) {
        // The same escaping as in the other DAOs: a null value searches for the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
