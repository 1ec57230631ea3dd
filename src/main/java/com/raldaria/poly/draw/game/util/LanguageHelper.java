/*
 * Maps the device's language setting to a fixed index from 0 to 12, falling back to 2, the index
 * used for English, when no preferred locale matches.
 */
package com.raldaria.poly.draw.game.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageHelper {
    public static int getLanguageIndex(Context context) {
        // From API 24 the user can list several locales; they are tried in preference order and
        // the first supported one wins, e.g. [fi-FI, de-DE] gives 4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final LocaleList locales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < locales.size(); i++) {
                int result = getLanguageIndex(locales.get(i));
                if (result != -1) {
                    return result;
                }
            }
            return 2;
        } else {
            // Older versions expose a single locale.
            int result = getLanguageIndex(context.getResources().getConfiguration().locale);
            if (result == -1) {
                return 2;
            }
            return result;
        }
    }

    /**
     * Returns -1 for an unsupported language so the caller can try the next locale or fall back.
     */
    private static int getLanguageIndex(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Comparing against a Locale's getLanguage keeps both sides in the same normalized form.
        // Chinese is split by country only: CN gives 1, and any other country or none at all gives
        // 0.
        if (language.equals(new Locale("zh").getLanguage())) {
            if (country.equalsIgnoreCase("CN")) {
                // 简体
                return 1;
            } else {
                // 繁体
                return 0;
            }
        } else if (language.equals(new Locale("en").getLanguage())) {
            // 英语
            return 2;
        } else if (language.equals(new Locale("ko").getLanguage())) {
            // 韩语
            return 3;
        } else if (language.equals(new Locale("de").getLanguage())) {
            // 德语
            return 4;
        } else if (language.equals(new Locale("es").getLanguage())) {
            // 西班牙语
            return 5;
        } else if (language.equals(new Locale("fr").getLanguage())) {
            // 法语
            return 6;
        } else if (language.equals(new Locale("it").getLanguage())) {
            // 意大利语
            return 7;
        } else if (language.equals(new Locale("ja").getLanguage())) {
            // 日语
            return 8;
        } else if (language.equals(new Locale("pt").getLanguage())) {
            // 葡萄牙
            return 9;
        } else if (language.equals(new Locale("ro").getLanguage())) {
            // 罗马尼亚
            return 10;
        } else if (language.equals(new Locale("ru").getLanguage())) {
            // 俄罗斯
            return 11;
        } else if (language.equals(new Locale("uk").getLanguage())) {
            // 乌克兰
            return 12;
        }
        return -1;
    }
}
