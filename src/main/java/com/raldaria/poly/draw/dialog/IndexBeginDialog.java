/*
 * Shows a start dialog for one saved drawing, previewing it in a looping GameVideoView and
 * offering continue, new, share, delete and cancel. The caller calls setData with where the dialog
 * was opened from and the drawing's code; setData reads the GameConfig row and toggles the buttons
 * to match. The show listener starts the video 300 ms after the dialog appears. Each button
 * dismisses the dialog and, when a Listener is set, passes the stored code, path and image code to
 * it. Dismissal stops playback.
 */
package com.raldaria.poly.draw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.game.ui.view.GameVideoView;
import com.cyvanix.framework.dialog.BaseDialog;
import com.cyvanix.framework.util.AppHelper;

public class IndexBeginDialog extends BaseDialog {

    @BindView(R.id.gamePlayView)
    GameVideoView gamePlayView;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.bt_continue)
    View btContinue;
    @BindView(R.id.iv_icon)
    AppCompatImageView ivIcon;
    @BindView(R.id.tv_text)
    AppCompatTextView tvText;
    @BindView(R.id.iv_new)
    ImageView ivNew;
    @BindView(R.id.bt_cancel)
    View btCancel;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_tools)
    LinearLayout llTools;

    private Listener listener;
    private String configCode;
    /**
     * Changed only by showContinueIcon, so continue passes 0 on a fresh dialog whose config state
     * is 0.
     */
    private int circleIndex = 0;
    private String source;
    private String puzzlePath;
    private String imageCode;

    public IndexBeginDialog(Context context) {
        super(context, R.layout.dialog_index_begin_layout);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Waits 300 ms after show before loading the video, then enables looping, unless
                // the dialog has closed meanwhile.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowing()) return;
                        gamePlayView.loadVideo();
                        gamePlayView.setInterceptLayoutLoad(false);
                        gamePlayView.setLoop(true);
                    }
                };
                gamePlayView.postDelayed(runnable, 300);
            }
        });
    }

    /**
     * Must be called after the views are bound. source must not be null.
     */
    public void setData(String source, String configCode, String puzzlePath, String imageCode) {
        this.source = source;
        this.configCode = configCode;
        this.puzzlePath = puzzlePath;
        this.imageCode = imageCode;
        updateViews();
    }

    private void updateViews() {
        // Opened from home or theme, delete is hidden; from any other source it shows. Both
        // branches hide new, which is shown again below only when state is non-zero.
        if (source.equals("home") || source.equals("theme")) {
            ivDel.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
        } else {
            ivDel.setVisibility(View.VISIBLE);
            ivNew.setVisibility(View.GONE);
        }

        // Expects a stored config for configCode, since it is dereferenced without a check.
        GameConfig config = GameConfigDao.findByCode(configCode);
        // Layout loads are intercepted while the video source is set. The onShow runnable turns
        // them back on.
        gamePlayView.setInterceptLayoutLoad(true);
        gamePlayView.setVideoConfig(config.getCode());
        int state = config.getState();
        // With state 0 the main button keeps its layout text, and circleIndex keeps whatever it
        // already held, which is 0 on a fresh dialog.
        if (state != 0) {
            ivNew.setVisibility(View.VISIBLE);
            // state doubles as the circle index that continue resumes from. For example, 3
            // resumes at circle 3.
            showContinueIcon(state);
        }
    }


    /**
     * Relabels the main button as continue and reveals share. The null check skips all of this
     * while the views are unbound.
     */
    private void showContinueIcon(int circleNum) {
        if (btContinue != null) {
            circleIndex = circleNum;
            ivIcon.setImageResource(R.drawable.continue_white);
            tvText.setText(R.string.app_continue_big);
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews(View view) {
        // Fills the @BindView fields. setData and updateViews use them, so they must not run
        // before this binding.
        ButterKnife.bind(this, view);
        windowsIndexView.setBackgroundResource(R.drawable.dialog_bg_white);
    }


    @OnClick(R.id.bt_continue)
    public void onContinueClick(View v) {
        // isFastClick drops rapid repeat taps, so a double tap does not resume twice. The dialog
        // is dismissed before the listener runs.
        if (!AppHelper.isFastClick()) {
            dismiss();
            if (listener != null) {
                listener.onContinue(circleIndex, configCode, puzzlePath, imageCode);
            }
        }
    }

    @OnClick(R.id.bt_cancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.iv_new)
    void onNewClick() {
        dismiss();
        if (listener != null) {
            listener.onNew(configCode, puzzlePath, imageCode);
        }
    }

    @OnClick(R.id.iv_share)
    void onShareClick() {
        dismiss();
        if (listener != null) {
            listener.onShare(configCode);
        }
    }

    @OnClick(R.id.iv_del)
    void onDelClick() {
        dismiss();
        if (listener != null) {
            listener.onDelete(configCode);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the four actions other than cancel; each one is called after dismiss, and only
     * if a listener has been set.
     */
    public interface Listener {
        void onContinue(int circleIndex, String configCode, String puzzlePath, String imageCode);

        void onNew(String configCode, String puzzlePath, String imageCode);

        void onShare(String configCode);

        void onDelete(String configCode);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Runs however the dialog was closed, so every button and outside dismissal stops the
        // preview.
        gamePlayView.stopPlay();
    }

    public void stopVideo() {
        // Resets the player without dismissing the dialog.
        gamePlayView.reset();
    }

    @Override
    protected void onShown() {
        super.onShown();
    }
}
