/*
 * Base dialog that inflates a layout, wires standard child views by id and animates both showing
 * and dismissing. The constructor inflates the layout, finds the optional cancel, continue, title
 * and two index views, registers clicks on all but the title, then calls initViews. show() starts
 * the enter animations and then sizes the window to the stored width and height. dismiss() plays
 * the exit animations and calls Dialog.dismiss only when the content animation ends. Clicks route
 * to overridable hooks, and handler messages reach onHandleMessage.
 */
package com.cyvanix.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyvanix.framework.R;
import com.cyvanix.framework.util.SafeHandler;

public abstract class BaseDialog extends Dialog implements View.OnClickListener{
	protected Context context;
	protected View contentView;
	protected View windowsIndexView;
	protected View indexView;
	protected View cancelButton;
	protected View continueButton;
	private TextView titleView;
	
	private int exitAnimRes = R.anim.fw_windows_anim_exit;
	private int enterAnimRes = R.anim.fw_windows_anim_enter;
	private int contentEnterAnimRes = R.anim.fw_windows_content_anim_enter;
	private int contentExitAnimRes = R.anim.fw_windows_content_anim_exit;
	
	private int width;
	private int height;
	protected boolean animateContent = true;
	private boolean dismissOnIndexClick = true;
	
	protected SafeHandler handler = new SafeHandler(new MessageCallback());
	/**
	 * Set by the first dismiss() and cleared by show(), so repeated dismiss calls during the exit
	 * animation start it only once.
	 */
	private boolean dismissing=false;
	public BaseDialog(Context context,int layoutRes) {
		// The dialog fills the window by default.
		this(context,layoutRes,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
	}
	public BaseDialog(Context context,int layoutRes,int width,int height) {
		super(context,R.style.FW_Dialog);
		this.context = context;
		this.width = width;
		this.height = height;
		
		// Inflated with no parent, so the root's layout attributes are not applied; the window
		// size comes from width and height instead.
		contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(contentView);
		bindViews(contentView);
		this.setOnDismissListener(this::handleDismiss);
		this.setOnShowListener(this::handleShow);
	}

	private void handleDismiss(DialogInterface dialog) {
        onDismissed();
    }

    private void handleShow(DialogInterface dialog) {
        onShown();
    }
	
	private void bindViews(View contentView) {
		windowsIndexView=contentView.findViewById(R.id.ll_windows_index);
		indexView=contentView.findViewById(R.id.ll_index);
		cancelButton =contentView.findViewById(R.id.bt_cancel);
		continueButton =contentView.findViewById(R.id.bt_continue);
		titleView = contentView.findViewById(R.id.tv_title);

		if (cancelButton!=null){
			cancelButton.setOnClickListener(this);
		}
		if (continueButton!=null){
			continueButton.setOnClickListener(this);
		}
		if (windowsIndexView!=null){
			windowsIndexView.setOnClickListener(this);
		}
		if (indexView!=null){
			indexView.setOnClickListener(this);
		}
		// Runs inside the superclass constructor, before any subclass field initialisers, so
		// overrides must not depend on subclass fields.
		initViews(contentView);
	}
	
	@Override
	public void show() {
		dismissing=false;
		if(windowsIndexView!=null) {
			Animation panelAnim = AnimationUtils.loadAnimation(context, contentEnterAnimRes);
			windowsIndexView.setAnimation(panelAnim);
			windowsIndexView.startAnimation(panelAnim);
		}
		// animateContent only gates the contentView animation; windowsIndexView animates whenever
		// it exists.
		if(animateContent) {
			Animation contentAnim = AnimationUtils.loadAnimation(context, enterAnimRes);
			contentView.setAnimation(contentAnim);
			contentView.startAnimation(contentAnim);
		}
		contentView.setVisibility(View.VISIBLE);
		// Any exception from showing or sizing the window is printed and swallowed, so show() does
		// not throw from these steps.
		try {
			Window dialogWindow = getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(-1);  //设置窗口弹出动画
			}
			super.show();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp != null) {
				lp.width=width;
				lp.height=height;
			}
			getWindow().setAttributes(lp);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public abstract void initViews(View contentView);
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_continue) {
			onContinueClicked();
		} else if (id == R.id.bt_cancel) {
			onCancelClicked();
		} else if (id == R.id.ll_index) {
			// With dismissOnIndexClick false, ll_index clicks do nothing, not even onIndexClicked.
			// When true, the default onIndexClicked already dismisses, and the dismissing flag
			// makes this second call a no-op.
			if(dismissOnIndexClick) {
				onIndexClicked();
				dismiss();
			}
		} else {
			// Other registered views end here, including windowsIndexView, whose id has no case
			// above.
			onViewClick(v,v.getId());
		}
		
	}
	@CallSuper
	public void onViewClick(View v, int id){}
	
	@Override
	public void dismiss() {
		if(!dismissing) {
			dismissing=true;
			Animation panelAnim =AnimationUtils.loadAnimation(context, contentExitAnimRes);
			if(windowsIndexView!=null) {
				windowsIndexView.setAnimation(panelAnim);
				windowsIndexView.startAnimation(panelAnim);
			}
			Animation contentAnim = AnimationUtils.loadAnimation(context, exitAnimRes);
			// Fill-after keeps the last animation frame applied until the real dismiss, instead of
			// snapping back.
			contentAnim.setFillAfter(true);
			contentView.setAnimation(contentAnim);
			contentView.startAnimation(contentAnim);
			contentAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Dialog.dismiss runs only now, so the dismiss listener and onDismissed fire
					// after the animation, not when dismiss() is called; show() makes the content
					// visible again.
					BaseDialog.super.dismiss();
					contentView.setVisibility(View.INVISIBLE);
				}
			});
			
		}
	}

	@CallSuper
	public void onDismissed(){
	}

	protected void onShown() {
	}

	protected void onCancelClicked() {
		dismiss();
	}
	
	protected void onIndexClicked() {
		dismiss();
	}
	protected void onContinueClicked() {
		dismiss();
	}

	private class MessageCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			onHandleMessage(msg,msg.what,msg.obj);
			return false;
		}
	}
	public void onHandleMessage(Message msg, int what, Object obj){}

	protected String getStringById(int stringId){
		// Uses the constructor's context, so it works before the dialog is shown.
		return context.getString(stringId);
	}
}
