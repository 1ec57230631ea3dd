package com.cyvanix.framework.base;

import android.content.Context;

/**
 * Holds the application context for the framework's static helpers; init must run first in
 * Application.onCreate.
 */
public class AppContextHolder {
    /**
     * Null until init runs, so any class that reads it while loading needs init called first.
     */
    private static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
