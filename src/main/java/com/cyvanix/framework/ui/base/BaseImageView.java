package com.cyvanix.framework.ui.base;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView used by the list and banner items; images are loaded into it with Glide.
 */
public class BaseImageView extends AppCompatImageView {

    /**
     * The only constructor, the one used when inflating from XML.
     */
    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
