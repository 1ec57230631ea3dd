package com.raldaria.poly.draw.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b;

import com.raldaria.poly.draw.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  private View backView;

  /**
   * Binds the web view and wires the back icon to onBackClick. The view is kept in backView,
   * though that field is never read.
   */
  public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
    this.target = target;

    View view;
    target.webView = b.a(source, R.id.webView, "field 'webView'", WebView.class);
    view = b.a(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View p0) {
        target.onBackClick();
      }
    });
  }
}
