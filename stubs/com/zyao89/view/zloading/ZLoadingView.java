// Stand-in for ZLoading's ZLoadingView: a plain loading view showing one solid circle.
package com.zyao89.view.zloading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ZLoadingView extends View {
    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFFC800);
        setBackground(circle);
    }
}
