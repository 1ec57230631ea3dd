/*
 * Shows the subscription confirmation dialog; its cancel button is bound in initViews and only
 * dismisses the dialog.
 */
package com.raldaria.poly.draw.dialog;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.cyvanix.framework.dialog.BaseDialog;

public class SubOkDialog extends BaseDialog {
    @BindView(R.id.bt_cancel) View btCancel;
    public SubOkDialog(Context context) {
        super(context, R.layout.dialog_sub_ok_layout);
    }

    @Override
    public void initViews(View view) {
        // Must run before any click can reach onCancelClick, since this binding attaches the
        // listener.
        ButterKnife.bind(this,view);
    }

    @OnClick({R.id.bt_cancel})
    public void onCancelClick() {
        dismiss();
    }
}
