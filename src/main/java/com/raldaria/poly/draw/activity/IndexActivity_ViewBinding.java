package com.raldaria.poly.draw.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.ui.BaseViewPager;

/**
 * Wires the main screen's views and click handlers; unbind clears each field and listener and may
 * be called only once.
 */
public class IndexActivity_ViewBinding implements Unbinder {
  private IndexActivity target;

  private View viewIvWork;

  private View viewIvHome;

  private View viewIvMenu;

  private View viewRlSubscribe;

  private View viewRlMyWorks;

  private View viewRlAbout;

  private View viewRlClause;

  private View viewRlTerms;

  private View viewRlCourse;

  private View viewRlRate;

  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_work, "field 'ivWork' and method 'onWorkClick'");
    target.ivWork = Utils.castView(view, R.id.iv_work, "field 'ivWork'", ImageView.class);
    viewIvWork = view;
    // Each click listener debounces rapid repeat taps, so one tap runs its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWorkClick();
      }
    });
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'iv_home' and method 'onHomeClick'");
    target.iv_home = Utils.castView(view, R.id.iv_home, "field 'iv_home'", ImageView.class);
    viewIvHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'iv_menu' and method 'onMenuClick'");
    target.iv_menu = view;
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    // The subscribe row is kept as a field so its visibility can follow the subscription state; it
    // shares the menu click handler.
    view = Utils.findRequiredView(source, R.id.rlSubscribe, "field 'rlSubscribe' and method 'onMenuItemClick'");
    target.rlSubscribe = view;
    viewRlSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onMenuItemClick picks its action from the view id.
        target.onMenuItemClick(p0);
      }
    });
    target.rlTitle = Utils.findRequiredView(source, R.id.rlTitle, "field 'rlTitle'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", BaseViewPager.class);
    // These menu rows have no field and are bound only for clicks, all routed to the same handler.
    view = Utils.findRequiredView(source, R.id.rlMyWorks, "method 'onMenuItemClick'");
    viewRlMyWorks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAbout, "method 'onMenuItemClick'");
    viewRlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlClause, "method 'onMenuItemClick'");
    viewRlClause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTerms, "method 'onMenuItemClick'");
    viewRlTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCourse, "method 'onMenuItemClick'");
    viewRlCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRate, "method 'onMenuItemClick'");
    viewRlRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndexActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.ivWork = null;
    target.iv_logo = null;
    target.iv_home = null;
    target.iv_menu = null;
    target.rlSubscribe = null;
    target.rlTitle = null;
    target.tv_title = null;
    target.viewPager = null;

    // Listeners are removed before the references are dropped, so no view keeps calling the
    // cleared activity.
    viewIvWork.setOnClickListener(null);
    viewIvWork = null;
    viewIvHome.setOnClickListener(null);
    viewIvHome = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewRlSubscribe.setOnClickListener(null);
    viewRlSubscribe = null;
    viewRlMyWorks.setOnClickListener(null);
    viewRlMyWorks = null;
    viewRlAbout.setOnClickListener(null);
    viewRlAbout = null;
    viewRlClause.setOnClickListener(null);
    viewRlClause = null;
    viewRlTerms.setOnClickListener(null);
    viewRlTerms = null;
    viewRlCourse.setOnClickListener(null);
    viewRlCourse = null;
    viewRlRate.setOnClickListener(null);
    viewRlRate = null;
  }
}
