/*
 * Shows a looping preview of a shared video, identified by the code passed to start(), with
 * buttons that open a ShareResDialog for each share target. initData reads the intent extras and
 * builds the dialog, initView inflates and binds the layout, and bindListeners attaches the layout
 * and switch listeners. The video is configured only after its first layout pass, and the switch
 * keeps the video background and the dialog's watermark setting in the same state. Saving locally
 * needs write-storage permission, requested with code 1 and answered in
 * onRequestPermissionsResult. Leaving the screen releases the dialog and plays a slide-out
 * transition.
 */
package com.raldaria.poly.draw.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.base.BaseActivity;
import com.raldaria.poly.draw.dialog.ShareResDialog;
import com.raldaria.poly.draw.game.ui.view.GameVideoView;
import com.raldaria.poly.draw.utils.ViewClickGuard;
import com.cyvanix.framework.base.AppContextHolder;

public class ShareActivity extends BaseActivity{
    /**
     * Array form needed by ActivityCompat.requestPermissions; it holds the one permission checked
     * before a local save.
     */
    private static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.g_video_view)
    GameVideoView mVideoView;
    @BindView(R.id.sc_see)
    SwitchCompat sc_see;
    @BindView(R.id.ll_index)
    View ll_index;
    /**
     * Decoded when the activity object is constructed, before any lifecycle call, and recycled in
     * onDestroy.
     */
    private Bitmap logoBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.video_logo);
    private String shareCode;
    private ShareResDialog shareDialog;

    /**
     * Entry point for other screens: the code comes back in initData as shareCode, and the flag
     * decides whether the fade-in enter animation replaces the default one.
     */
    public static void start(Context context, String code, boolean animation) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("anim", animation);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra reads as false, which leaves the default enter transition in place.
        if (getIntent().getBooleanExtra("anim", false)) {
            overridePendingTransition(R.anim.alpah_enter_anim, 0);
        }
        shareCode = getIntent().getStringExtra("code");
        // One dialog per activity, reused by every share button and by the permission callback.
        shareDialog = new ShareResDialog(context, shareCode);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        slideInFromRight();
    }

    protected void slideInFromRight() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void slideInFromLeft() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    protected void bindListeners() {
        // The video cannot be configured until the view has a size, so setup waits for the first
        // layout change.
        mVideoView.addOnLayoutChangeListener(new VideoLayoutListener());
        sc_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preview background and the dialog's watermark setting both take the same
                // checked value.
                mVideoView.setDrawNormalBg(isChecked);
                shareDialog.setWatermarkEnabled(isChecked);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resumePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pausePlay();
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        // finish() comes first so the overridePendingTransition in slideInFromLeft applies the
        // slide-right exit to this closing activity; the dialog is released in between.
        finish();
        dismissDialog();
        slideInFromLeft();
    }

    @OnClick({R.id.iv_share_ins, R.id.iv_share_local, R.id.iv_share_more})
    void onShareClick(View view) {
        // Clicks that ViewClickGuard refuses for this view id are dropped.
        if (ViewClickGuard.canClick(view.getId(), context)) {
            if (view.getId() != R.id.iv_share_local) {
                // Every target except the local save opens the dialog at once with false as the
                // first argument; only the local path passes true.
                shareDialog.show(false, true, view.getId());
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The dialog is not shown here; it opens from onRequestPermissionsResult under
                    // request code 1 once the user grants.
                    ActivityCompat.requestPermissions(activity, storagePermissions, 1);
                } else {
                    shareDialog.show(true, true, view.getId());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // storage permission requested for saving locally
            case 1:
                // Only the first entry is checked, since the request made in onShareClick holds
                // exactly one permission.
                if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareDialog.show(true, true, R.id.iv_share_local);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(ll_index, getString(R.string.shape_permissions_tip), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.shape_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package: URI with this app's name opens its own details
                                    // page in system settings.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // System back finishes the activity first, then releases the dialog and overrides the exit
        // transition the same way as the back button.
        super.onBackPressed();
        dismissDialog();
        slideInFromLeft();
    }

    private void dismissDialog() {
        shareDialog.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap decoded at construction; the video view is then reset.
        logoBitmap.recycle();
        mVideoView.reset();
    }


    // Sets up the video once the view has been laid out, then stops listening
    class VideoLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mVideoView.setVideoConfig(shareCode);
            mVideoView.setLoop(true);
            // Removing itself inside the callback means later layout changes do not configure the
            // video a second time.
            mVideoView.removeOnLayoutChangeListener(this);
        }
    }
}
