/*
 * Callback that receives the ImageView once its image has loaded.
 */
package com.cyvanix.framework.callback;

import android.widget.ImageView;

public interface OnImageLoadListener {

    void onImageLoaded(ImageView imageView);
}
