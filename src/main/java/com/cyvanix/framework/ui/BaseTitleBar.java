package com.cyvanix.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanix.framework.c.titlebar.TitleBarConfig;

/**
 * Title bar drawn from a TitleBarConfig; refresh rebuilds it after the config changes.
 */
public class BaseTitleBar extends LinearLayout {
    private TitleBarConfig config = TitleBarConfig.createDefault();
    private OnTitleBarClickListener listener;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Old views are removed first, so refresh can run again without adding duplicates.
        removeAllViews();
        setMinimumHeight(config.getMinHeight());
        TitleBarConfig.TextItem titleItem = config.getTitleItem();
        // With no title item the bar stays empty apart from its minimum height.
        if (titleItem != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(titleItem.getText());
            titleView.setTextColor(titleItem.getTextColor());
            titleView.setTextSize(titleItem.getTextSize());
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundResource(titleItem.getRippleRes());
            titleView.setOnClickListener(v -> {
                // The listener is read at click time, so one set after refresh still gets clicks;
                // the index is always 0 for the title.
                if (listener != null) listener.onTitleBarClick(v.getId(), 0, titleItem);
            });
            titleItem.setView(titleView);
            // Width 0 with weight 1 lets the title take all the remaining width.
            addView(titleView, new LayoutParams(0, config.getHeight(), 1));
        }
    }

    public interface OnTitleBarClickListener {
        <V extends TitleBarConfig.ViewItem> void onTitleBarClick(int id, int index, V item);
    }
}
