package com.raldaria.poly.draw.utils;

/**
 * margin is read from BitmapOverlay.margin, so change it there.
 */
public class Constants {

    /**
     * The logo margin, the same as BitmapOverlay.margin.
     */
    public static final int margin = BitmapOverlay.margin;
}
