package com.raldaria.poly.draw.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.cyvanix.framework.util.AppHelper;
import com.raldaria.poly.draw.R;

import java.io.File;

/**
 * Share buttons: drops double taps and sends a file to the app the button stands for.
 */
public class ViewClickGuard {

    private static final String INSTAGRAM = "com.instagram.android";

    /**
     * False for a tap right after another, or for the Instagram button without Instagram installed.
     */
    public static boolean canClick(int viewId, Context context) {
        if (AppHelper.isFastClick()) {
            return false;
        }
        // Only the Instagram button needs the app installed; any other id passes once the
        // fast-click check does.
        return viewId != R.id.iv_share_ins || context.getPackageManager().getLaunchIntentForPackage(INSTAGRAM) != null;
    }

    /**
     * Sends the file with ACTION_SEND: to Instagram for iv_share_ins, through a chooser otherwise.
     */
    public static void share(int viewId, Context context, String path, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the .mp4 suffix marks a video; any other path is sent as an image.
        intent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
        // The authority is the package name plus ".fileprovider"; getUriForFile throws if no
        // provider matches it or the path is not covered.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (viewId == R.id.iv_share_ins) {
            intent.setPackage(INSTAGRAM);
        } else {
            intent = Intent.createChooser(intent, title);
        }
        // NEW_TASK lets a non-activity context start the intent; it is set on the chooser too.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
