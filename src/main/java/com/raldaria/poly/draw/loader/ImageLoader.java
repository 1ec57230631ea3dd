/*
 * Declares one operation: loading an image into a given ImageView.
 */
package com.raldaria.poly.draw.loader;

import android.widget.ImageView;

/**
 * View Loader
 */

public interface ImageLoader {

    public void load(ImageView imageView);
}
