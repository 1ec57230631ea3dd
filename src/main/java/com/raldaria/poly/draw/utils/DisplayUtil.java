package com.raldaria.poly.draw.utils;

import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.ScreenUtils;

/**
 * Sizes of the top banner cards, in pixels.
 */
public class DisplayUtil {

    /**
     * Screen width less the card's 6 dp margins on both sides.
     */
    public static int getItemSize() {
        return ScreenUtils.getScreenWidth() - AppHelper.dpToPx(12);
    }

    /**
     * Half the width, so the square image fills the left half.
     */
    public static int getItemHeight(int itemSize) {
        // Integer division drops the half pixel; a width of 707 gives 353.
        return itemSize / 2;
    }

    public static int getTextSize() {
        return AppHelper.dpToPx(20);
    }
}
