/*
 * Enum of preference entries, each pairing a storage key with a typed default. getValue and
 * value() read through AppHelper.getPref, falling back to the default; setValue and value(v) write
 * through putPref.
 */
package com.raldaria.poly.draw.utils;

import com.cyvanix.framework.util.AppHelper;

public enum GameConfigUtil {

    BG_TYPE("bg_type", 1),
    IS_SUBSCRIBE("is_subscribe", false),            // 订阅
    IS_FIRST_GAME("is_first_game", true),
    IS_FIRST_GAME_SCALE("is_first_game_scale", false),
    IS_FIRST_GAME_CHOOSE("is_first_game_choose", false),
    IS_FIRST_GAME_COURSE("is_first_game_course", true),
    IS_TINTING("is_tinting", false),
    IS_FIRST_FINISH("is_first_finish", false),
    IS_SHOW_RATE("is_show_rate", true),
    IS_SHOW_ANIM("is_show_anim", false),

    GAME_CONFIG_VERSION("game_config_version", 1),
    GAME_RES_NEW_DATE("game_res_new_date", 1526313600000L),
    IS_FIRST_START("is_first_start", true),
    GAME_PLAY_COUNT("game_play_count", 0),          // 游戏总次数

    IS_FIRST_LAYER("is_first_layer", true),
    SHOW_LAYER_NUM("show_layer_num", 0),                // 层数
    POLICY_RESULT("policy_result", false),              // 执行结果
    IS_SHOW_POLICY("is_show_policy", false),            // 是否执行了条款政策
    POLY_COMPLETE_COUNT("poly_complete_count", 0),   // 完成的poly数量

    GAME_DISPLAY_NUMBER("game_display_number", true),  // 显示数字
    GAME_CLUE_NUMBER("game_clue_number", 10),          // 线索数
    /**
     * The stored key differs from the constant name, and changing the key string would orphan
     * saved values.
     */
    GAME_BUG_IN_APP_REMOVE_BANNER_AD("game_bug_in_app_remove_ad", false), // 内购移除横幅广告
    FIREBASE_URL("firebase_url", "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/android%2F");




    private String key;
    private Object valueDef;

    /**
     * The default's runtime type (Integer, Long, Boolean or String here) is what getPref receives
     * along with the key.
     */
    GameConfigUtil(String key, Object valueDef) {
        this.key = key;
        this.valueDef = valueDef;
    }

    public <V> V getValue() {
        // The cast is unchecked: V is inferred at the call site, e.g. Boolean in AdManager, so a
        // type mismatch throws ClassCastException at the caller's assignment, not here.
        return (V) AppHelper.getPref(key, valueDef);
    }

    public <V> void setValue(V value) {
        AppHelper.putPref(key, value);
    }

    /**
     * Identical to getValue, and value(V) is identical to setValue; both spellings are used across
     * the code.
     */
    public <V> V value() {
        return (V) AppHelper.getPref(key, valueDef);
    }

    public <V> void value(V value) {
        AppHelper.putPref(key, value);
    }
}
