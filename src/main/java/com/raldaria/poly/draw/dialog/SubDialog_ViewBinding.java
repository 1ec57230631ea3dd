/*
 * Binds SubDialog's four views from the inflated layout and sends clicks on both continue buttons
 * to onContinueClick through debouncing listeners. unbind reverses this by clearing the fields and
 * the listeners, and it may run only once.
 */
package com.raldaria.poly.draw.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;

public class SubDialog_ViewBinding implements Unbinder {
  private SubDialog target;

  private View continueButton;

  private View continueAdButton;

  public SubDialog_ViewBinding(final SubDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error. Both buttons are also kept here so unbind can
    // detach their listeners.
    continueButton = view = Utils.findRequiredView(source, R.id.bt_continue, "field 'btContinue' and method 'onContinueClick'");
    target.btContinue = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick(v);
      }
    });
    continueAdButton = view = Utils.findRequiredView(source, R.id.bt_continue_ad, "field 'btContinueAd' and method 'onContinueClick'");
    target.btContinueAd = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick(v);
      }
    });
    target.ivPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'ivPrice'", AppCompatImageView.class);
    target.tv_watch_a_video = Utils.findRequiredViewAsType(source, R.id.tv_watch_a_video, "field 'tv_watch_a_video'", TextView.class);
  }

  @Override
  public void unbind() {
    SubDialog target = this.target;
    // A second unbind throws, because target is nulled here before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btContinue = null;
    target.btContinueAd = null;
    target.ivPrice = null;
    target.tv_watch_a_video = null;
    continueButton.setOnClickListener(null);
    continueButton = null;
    continueAdButton.setOnClickListener(null);
    continueAdButton = null;
  }
}
