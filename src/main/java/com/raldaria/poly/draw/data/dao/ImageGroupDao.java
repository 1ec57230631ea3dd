/*
 * Stores the ImageGroup records that IndexTopAdapter shows, in tb_image_group. queryList maps
 * every column, including nameLanguage, bgColor and btColor, which the adapter later parses as
 * JSON and colour strings. findAll puts the newest createdAt first, and the find methods return
 * the first match through queryOne. insert copies createdAt and updatedAt from the bean instead of
 * reading the clock.
 */
package com.raldaria.poly.draw.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.raldaria.poly.draw.model.ImageGroup;
import com.cyvanix.framework.database.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupDao extends BaseDao {
    /**
     * Public, unlike the ImageDao version, and returns null rather than an empty list when
     * rawQuery gives no cursor.
     */
    public static List<ImageGroup> queryList(String sql) {
        Cursor c = rawQuery(sql);
        if (c == null) {
            return null;
        }
        List<ImageGroup> list = new ArrayList<>();
        while (c.moveToNext()) {
            ImageGroup item = new ImageGroup();
            item.setCode(getString(c, "code"));
            item.setName(getString(c, "name"));
            item.setImg(getString(c, "img"));
            item.setNameLanguage(getString(c, "nameLanguage"));
            item.setTitle(getString(c, "title"));
            item.setBgColor(getString(c, "bgColor"));
            item.setBtColor(getString(c, "btColor"));
            // Timestamps are stored as numbers here, not as formatted date text as in the other
            // tables.
            item.setCreatedAt(c.getLong(c.getColumnIndex("createdAt")));
            item.setUpdatedAt(c.getLong(c.getColumnIndex("updatedAt")));
            list.add(item);
        }
        c.close();
        return list;
    }

    public static List<ImageGroup> findAll() {
        final String sql = "Select * From tb_image_group ORDER BY `createdAt` DESC";
        return queryList(sql);
    }

    public static ImageGroup findByCode(String code) {
        final String sql = "Select * From tb_image_group Where `code`='" + escape(code) + "'";
        return queryOne(sql);
    }

    public static ImageGroup findByName(String name) {
        final String sql = "Select * From tb_image_group Where `name`='" + escape(name) + "'";
        return queryOne(sql);
    }

    /**
     * No colour check is made, so a bgColor or btColor that Color.parseColor rejects makes
     * IndexTopAdapter.bindBanner throw when the row is shown.
     */
    public static long insert(ImageGroup bean) {
        ContentValues cv = new ContentValues();
        cv.put("code", bean.getCode());
        cv.put("name", bean.getName());
        cv.put("nameLanguage", bean.getNameLanguage());
        cv.put("img", bean.getImg());
        cv.put("title", bean.getTitle());
        cv.put("bgColor", bean.getBgColor());
        cv.put("btColor", bean.getBtColor());
        cv.put("createdAt", bean.getCreatedAt());
        cv.put("updatedAt", bean.getUpdatedAt());

        return insert("tb_image_group", null, cv);
    }

    /**
     * Null covers both a failed query and a missing row.
     */
    private static ImageGroup queryOne(String sql) {
        final List<ImageGroup> list = queryList(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escape(String value) {
        // For example, "O'Brien" becomes "O''Brien"; a null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
