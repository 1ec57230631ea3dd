/*
 * Shows the rating dialog from its own layout and gives the window a white background drawable
 * once the views are created.
 */
package com.raldaria.poly.draw.dialog;

import android.content.Context;
import android.view.View;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.dialog.BaseDialog;

public class RateDialog extends BaseDialog {
    public RateDialog(Context context) {
        super(context, R.layout.dialog_rate_layout);
    }

    @Override
    public void initViews(View view) {
        windowsIndexView.setBackgroundResource(R.drawable.dialog_bg_white);
    }
}
