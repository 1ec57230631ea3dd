/*
 * Wraps Paper storage, where a book names a separate store and a key names an entry in it; read
 * and write errors are printed and turned into null or false instead of being thrown.
 */
package com.raldaria.poly.draw.game.util;

import io.paperdb.Paper;

public class DbUtil {

    public static <T> T readValue(String book, String key) {
        return readValueWithDefault(book, key, null);
    }

    public static <T> T readValueWithDefault(String book, String key, T defValue) {
        try {
            // A missing key gives defValue, but any thrown error returns null, not defValue.
            return Paper.book(book).read(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> boolean writeValue(String book, String key, T value) {
        try {
            Paper.book(book).write(key, value);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
