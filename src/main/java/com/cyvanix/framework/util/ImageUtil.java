package com.cyvanix.framework.util;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * Recycles each bitmap that is still usable; nulls are skipped.
     */
    public static void recycle(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (isUsable(bitmap)) {
                // After this the bitmap cannot be drawn, and isUsable returns false for it.
                bitmap.recycle();
            }
        }
    }

    /**
     * True for a non-null bitmap that has not been recycled.
     */
    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
