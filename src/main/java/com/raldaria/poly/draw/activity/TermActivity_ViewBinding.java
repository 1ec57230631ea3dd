/*
 * Binds TermActivity's WebView field and routes the back button to onBackClick through a
 * debouncing click listener, keeping the button so unbind can detach it. unbind clears the field
 * and listener and throws if called again.
 */
package com.raldaria.poly.draw.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;

public class TermActivity_ViewBinding implements Unbinder {
  private TermActivity target;

  private View backView;

  public TermActivity_ViewBinding(final TermActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // The lookup fails with the method description if the layout has no back button.
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    TermActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
