/*
 * Logs each call at error level while enabled, with the tag repeated in the message and all
 * arguments joined by Arrays.toString.
 */
package com.raldaria.poly.draw.game.util;

import android.util.Log;

import java.util.Arrays;

public class GameLogger {
    private static boolean enabled = true;

    public static void log(String tag, Object... obj) {
        if (enabled) {
            Log.e(tag, "------------" + tag + "  " + Arrays.toString(obj));
        }
    }
}
