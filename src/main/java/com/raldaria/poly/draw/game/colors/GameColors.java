package com.raldaria.poly.draw.game.colors;

import android.graphics.Color;

/**
 * Overlay colours used by the game.
 */
public class GameColors {

    // Dark overlay: 90% black
    public static final int DARK_OVERLAY = Color.parseColor("#e6000000");

    // Light overlay: ~10% black
    public static final int LIGHT_OVERLAY = Color.parseColor("#19000000");

    // Added to an opaque colour, these lower its alpha: 0xFF + 0xE6 wraps to 0xE5, 0xFF + 0x19 to 0x18.
    public static final int paletteBase = DARK_OVERLAY;

    public static final int SELECTED_COLOR_OFFSET = LIGHT_OVERLAY;

}
