/*
 * Shows a message with continue and cancel handling taken from the base dialog, which is extended
 * to call onConfirm and onHidden. Both are empty here, so a subclass overrides them to react.
 * setMessage returns the dialog for chaining and needs tvTip, bound in initViews.
 */
package com.raldaria.poly.draw.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.dialog.BaseDialog;

public class YesNoDialog extends BaseDialog {
    public YesNoDialog(Context context) {
        super(context, R.layout.dialog_yes_no_layout);
    }

    @BindView(R.id.tv_tip) TextView tvTip;

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this,view);
        windowsIndexView.setBackgroundResource(R.drawable.dialog_bg_white);
    }

    public YesNoDialog setMessage(String message) {
        tvTip.setText(message);
        return this;
    }

    public YesNoDialog setPositiveText(String string) {
        return this;
    }

    public void onConfirm() {
    }
    public void onHidden() {
    }

    /**
     * The base handling runs before onConfirm, and in the same way before onHidden below.
     */
    @Override
    protected void onContinueClicked() {
        super.onContinueClicked();
        onConfirm();
    }

    @Override
    protected void onCancelClicked() {
        super.onCancelClicked();
        onHidden();
    }
}
