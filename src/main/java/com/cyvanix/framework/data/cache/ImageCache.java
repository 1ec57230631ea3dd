package com.cyvanix.framework.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvanix.framework.base.AppContextHolder;

/**
 * Persistent map from an image URL to the local file that holds it, kept across runs in its own
 * preferences file.
 */
public class ImageCache {
    /**
     * Read once when the class first loads, so AppContextHolder.init must have run before any
     * ImageCache call.
     */
    private static final SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("image_cache", Context.MODE_PRIVATE);

    /**
     * Records a finished download; the extension is already part of the path.
     */
    public static void save(String url, String path, String extension) {
        update(url, path);
    }

    public static void update(String url, String path) {
        preferences.edit().putString(url, path).apply();
    }

    /**
     * Null for a URL that was never saved.
     */
    public static String getPath(String url) {
        return preferences.getString(url, null);
    }
}
