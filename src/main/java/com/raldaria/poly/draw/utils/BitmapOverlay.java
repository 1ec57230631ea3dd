/*
 * Draws one bitmap onto the bottom-right corner of another, inset by a margin, changing the base
 * bitmap in place and returning it.
 */
package com.raldaria.poly.draw.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.ImageUtil;

/**
 * Bitmap的覆盖,使一个Bitmap在另一个Bitmap上显示
 */
public class BitmapOverlay {


    /**
     * 添加边缘边距
     */
    public static int margin = AppHelper.dpToPx(8);

    private static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    /**
     * 添加到右下角
     */
    public static Bitmap overlayBottomRight(Bitmap base, Bitmap top) {
        // If either bitmap is unusable, base comes back unchanged. Drawing through a Canvas
        // requires base to be mutable.
        if(ImageUtil.isUsable(base)&&ImageUtil.isUsable(top)){
            Canvas canvas = new Canvas(base);
            canvas.setDrawFilter(drawFilter);
            // Example with a 24 px margin: base width 1080 and top width 200 give left = 856; a
            // top larger than the base gives a negative offset and is clipped.
            int left = base.getWidth() -  top.getWidth() - margin;
            int topOffset = base.getHeight() -  top.getHeight() - margin;
            canvas.drawBitmap(top,
                    left,
                    topOffset,
                    null);
        }
        return base;
    }

}
