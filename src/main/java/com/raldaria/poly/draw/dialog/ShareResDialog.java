/*
 * Lets the user export a saved drawing as a picture or as a rendered video, either to the gallery
 * or through a share target. The constructor decodes the watermark, binds the views, hides the
 * video option and creates an SvgVideoRecorder for the drawing's code. When the recorder calls
 * onLoaded, a background check decides whether the video option appears. show resets the dialog to
 * its choice screen. The picture path writes a watermarked PNG and saves or shares it; the video
 * path shows a progress ring while RenderListener receives progress and the finished file.
 */
package com.raldaria.poly.draw.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.game.ui.dialog.ShareCompleteDialog;
import com.raldaria.poly.draw.game.ui.view.CircleProgressBar;
import com.raldaria.poly.draw.game.util.BitmapSaver;
import com.raldaria.poly.draw.game.util.GameLogger;
import com.raldaria.poly.draw.game.video.SvgVideoRecorder;
import com.raldaria.poly.draw.utils.BitmapOverlay;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.raldaria.poly.draw.utils.VideoFrameRenderer;
import com.raldaria.poly.draw.utils.ViewClickGuard;
import com.cyvanix.framework.base.AppContextHolder;
import com.cyvanix.framework.dialog.BaseDialog;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.cyvanix.framework.util.ImageUtil;
import com.cyvanix.framework.util.StoragePaths;

import java.io.File;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareResDialog extends BaseDialog implements SvgVideoRecorder.LoadCallback {

    @BindView(R.id.circleProgressbar)
    CircleProgressBar circleProgressBar;
    @BindView(R.id.ll_pic)
    View llPic;
    @BindView(R.id.ll_video)
    View llVideo;
    @BindView(R.id.rl_box)
    View rlBox;
    private SvgVideoRecorder recorder;
    private String configCode;
    /**
     * Set each time a gallery save finishes and closed by CloseTimer; a later save replaces the
     * reference.
     */
    private Dialog completeDialog;
    /**
     * Only forwarded to the recorder's setShowOutline. The picture path decides on its watermark
     * from the subscription flag instead.
     */
    private boolean watermarkEnabled = true;
    /**
     * Decoded once here and recycled in release, so release has to be the dialog's last call.
     */
    private Bitmap watermark;
    private boolean saveToGallery;

    public ShareResDialog(Context context, String code) {
        super(context, R.layout.dialog_share_res_layout);
        watermark = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.video_logo);
        // Binding happens in the constructor, with initViews left empty, so llVideo can be hidden
        // immediately.
        ButterKnife.bind(this, contentView);
        llVideo.setVisibility(View.GONE);
        this.configCode = code;
        this.recorder = new SvgVideoRecorder(context, code, this);
    }

    @Override
    public void initViews(View view) {

    }

    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
        recorder.setShowOutline(this.watermarkEnabled);
    }

    /**
     * Passed unchanged to ViewClickGuard.share on both the picture and the video path.
     */
    private int shareType;

    /**
     * saveToGallery selects between saving to the gallery and sharing through shareType. It resets
     * the dialog to the choice screen each time.
     */
    public void show(boolean saveToGallery, boolean noAd, int shareType) {
        this.saveToGallery = saveToGallery;
        this.shareType = shareType;
        recorder.setNoAd(noAd);
        // Showing ll_save and hiding rl_box returns to the choice screen, even if an earlier video
        // render left the progress box on screen.
        findViewById(R.id.ll_save).setVisibility(View.VISIBLE);
        rlBox.setVisibility(View.INVISIBLE);
        super.show();
    }

    @OnClick({R.id.ll_pic, R.id.ll_video})
    void onItemClick(View view) {
        if(AppHelper.isFastClick())return;

        // Hides the choices, shows the ring at 0 and starts rendering. The dialog stays open until
        // RenderListener.onComplete dismisses it.
        if (view.getId() == R.id.ll_video) {
            findViewById(R.id.ll_save).setVisibility(View.GONE);
            rlBox.setVisibility(View.VISIBLE);
            circleProgressBar.setProgress(0);
            recorder.render(true, false, new RenderListener());
        } else {
            // The picture path decodes, watermarks and writes the PNG on the calling thread before
            // dismissing. If no config is found, nothing is saved or shared, but the dialog still
            // closes.
            GameConfig config = GameConfigDao.findByCode(configCode);
            if (config != null) {
                String path = config.getSharePath();
                // The file is named by the config code, so every export of one drawing targets the
                // same path; code abc gives abc.png in the external image directory.
                String newPath = StoragePaths.getExternalImageDir() + configCode + ".png";
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // copy with true returns a mutable ARGB_8888 bitmap for the watermark to be drawn
                // on.
                Bitmap cover = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Only non-subscribers get the watermark, placed bottom-right. The cast expects
                // IS_SUBSCRIBE to hold a Boolean.
                if (!(Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
                    cover = BitmapOverlay.overlayBottomRight(cover, watermark);
                }
                BitmapSaver.saveBitmapToFile(cover, Bitmap.CompressFormat.PNG, 100, newPath);
                if (saveToGallery) {
                    insertImage(newPath);
                    completeDialog = ShareCompleteDialog.show(context);
                    new CloseTimer(1500, 1000).start();
                } else {
                    ViewClickGuard.share(shareType,context, newPath, null);
                }

                ImageUtil.recycle(cover);
            }
            dismiss();
        }
    }

    @Override
    public void onLoaded() {
        // Runs testVideoSupport on a background scheduler and delivers the result on the main
        // thread, because it touches views.
        Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Emits one value and never calls onCompleted.
                subscriber.onNext(recorder.testVideoSupport());
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultSubscriber());
    }

    /**
     * Shows the video option when recording is supported. false leaves it hidden, as the
     * constructor set it, and errors are only logged.
     */
    class ResultSubscriber extends Subscriber<Boolean> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            GameLogger.log("Throwable", e.getMessage());
        }

        @Override
        public void onNext(Boolean supported) {
            onResult(supported);
        }

        public void onResult(Boolean supported) {
            if (supported) {
                llVideo.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Adds the PNG to the MediaStore images with the file name as title, then asks the media
     * scanner to index the file. An insertImage failure is printed, and the scan broadcast is
     * still sent.
     */
    private void insertImage(String saveLocation) {
        File file = new File(saveLocation);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveLocation))));
    }

    /**
     * Inserts a video row pointing at the copied MP4 through its DATA path, then broadcasts a scan
     * for the content URI the insert returned.
     */
    private void insertVideo(String saveLocation) {
        File file = new File(saveLocation);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, buildVideoValues(file, System.currentTimeMillis()));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * The same millisecond time goes into all three date columns. SIZE is read from the file at
     * this point, so the copy must already be finished, as onComplete ensures.
     */
    private static ContentValues buildVideoValues(File saveFile, long time) {
        ContentValues videoValues = new ContentValues();
        videoValues.put(MediaStore.MediaColumns.TITLE,
            saveFile.getName());
        videoValues.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFile.getName());
        videoValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        videoValues.put(MediaStore.Video.Media.DATE_TAKEN, time);
        videoValues.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
        videoValues.put(MediaStore.Images.Media.DATE_ADDED, time);
        videoValues.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
        videoValues.put(MediaStore.MediaColumns.SIZE, saveFile.length());
        return videoValues;
    }


    /**
     * Receives render callbacks from the recorder. View work is posted to the dialog's handler
     * rather than done in place.
     */
    private class RenderListener implements VideoFrameRenderer.RenderListener {

        @Override
        public void onComplete(String dataPath) {
            // A gallery save copies the render to a new UUID-named MP4 in the external video
            // directory and registers that copy. Sharing passes the rendered file path directly.
            if(saveToGallery) {
                String path = dataPath;
                dataPath = StoragePaths.getExternalVideoDir() + UUID.randomUUID().toString() + ".mp4";
                FileUtil.copyFile(path, dataPath);
                insertVideo(dataPath);
            }else{
                ViewClickGuard.share(shareType,context, dataPath, null);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the user has already closed the dialog, it is neither dismissed again nor
                    // followed by the completion popup.
                    if (isShowing()) {
                        dismiss();
                        if(saveToGallery){
                            completeDialog = ShareCompleteDialog.show(context);
                            new CloseTimer(1500, 1000).start();
                        }
                    }
                }
            });
        }

        @Override
        public void onProgress(final float progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A progress of 0.42 sets the ring to 42; the cast truncates rather than
                    // rounds.
                    circleProgressBar.setProgress((int) (progress * 100));
                }
            });
        }


        @Override
        public void onCancelled() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a toast is shown; the progress box stays on screen and the dialog stays
                    // open.
                    AppHelper.showToast(ShareResDialog.this.getStringById(R.string.dialog_tip_video_error));
                }
            });
        }

        @Override
        public void onFrame(Bitmap bitmap) {

        }
    }


    /**
     * Frees the recorder and the watermark bitmap; both export paths rely on them, so call this
     * only when the dialog is no longer used.
     */
    public void release() {
        recorder.release();
        ImageUtil.recycle(watermark);
    }

    /**
     * Closes the completion dialog when the countdown ends. With (1500, 1000) that happens after
     * 1.5 s, and ticks are ignored.
     */
    public class CloseTimer extends CountDownTimer {

        public CloseTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Null until a gallery save has finished.
            if(completeDialog!=null){
                completeDialog.dismiss();
            }
        }
    }
}
