package com.raldaria.poly.draw.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.raldaria.poly.draw.R;

public class ShareCompleteDialog {
    public static Dialog show(Context context) {
        Dialog shareDialog = new Dialog(context, R.style.Theme_white) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                dismiss();
                return false;
            }
        };
        shareDialog.setCanceledOnTouchOutside(true);

        shareDialog.setContentView(R.layout.dialog_share_complete);

        shareDialog.getWindow().setGravity(Gravity.CENTER);
        shareDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        shareDialog.getWindow().setAttributes(params);

        shareDialog.show();

        return shareDialog;
    }
}
