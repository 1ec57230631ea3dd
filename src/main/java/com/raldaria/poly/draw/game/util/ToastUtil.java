/*
 * Shows a short custom-layout toast at the top of the screen, offset by x and y. One static Toast
 * is kept, so a new message cancels the one still on screen.
 */
package com.raldaria.poly.draw.game.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldaria.poly.draw.R;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String msg, int x, int y) {
        if (toast != null) {
            toast.cancel();
        }
        // Using the application context keeps the static toast from holding on to an Activity.
        toast = new Toast(context.getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_view, null);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText(msg);

        toast.setView(view);
        //设置toast的显示位置，我这里设置的是正上方
        toast.setGravity(Gravity.TOP, x, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
