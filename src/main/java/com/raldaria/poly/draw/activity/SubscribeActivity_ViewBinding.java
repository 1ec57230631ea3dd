/*
 * Binds SubscribeActivity's views and clicks in ButterKnife's style: four text views and the back
 * image are assigned to the activity, tvReset and iv_back are both fields and click targets, and
 * the three plan rows share onPurchaseClick. Clickable views are stored so unbind can remove their
 * listeners; unbind nulls the fields and refuses a second call.
 */
package com.raldaria.poly.draw.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;

public class SubscribeActivity_ViewBinding implements Unbinder {
  private SubscribeActivity target;

  private View viewReset;

  private View viewBack;

  private View viewMonthly;

  private View viewTrial;

  private View viewYearly;

  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    this.target = target;

    View view;
    target.tvMonthlyMoney = Utils.findRequiredViewAsType(source, R.id.tv_monthly_money, "field 'tvMonthlyMoney'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is cast to TextView
    // separately; castView fails with the given description if the type differs.
    view = Utils.findRequiredView(source, R.id.tvReset, "field 'tvReset' and method 'onResetClick'");
    target.tvReset = Utils.castView(view, R.id.tvReset, "field 'tvReset'", TextView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    target.tvTrialMoney = Utils.findRequiredViewAsType(source, R.id.tv_trial_money, "field 'tvTrialMoney'", TextView.class);
    target.tvYearlyMoney = Utils.findRequiredViewAsType(source, R.id.tv_yearly_money, "field 'tvYearlyMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Plan rows are click targets only, not fields on the activity, so they are held here just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.ll_monthly, "method 'onPurchaseClick'");
    viewMonthly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The row view is passed so onPurchaseClick can switch on its id to choose trial, monthly
        // or yearly.
        target.onPurchaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_trial, "method 'onPurchaseClick'");
    viewTrial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yearly, "method 'onPurchaseClick'");
    viewYearly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SubscribeActivity target = this.target;
    // target is nulled on the first call, so a second call lands here and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvMonthlyMoney = null;
    target.tvReset = null;
    target.tvTrialMoney = null;
    target.tvYearlyMoney = null;
    target.iv_back = null;

    // Each stored view drops its listener, which holds the activity, and the reference is cleared.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMonthly.setOnClickListener(null);
    viewMonthly = null;
    viewTrial.setOnClickListener(null);
    viewTrial = null;
    viewYearly.setOnClickListener(null);
    viewYearly = null;
  }
}
