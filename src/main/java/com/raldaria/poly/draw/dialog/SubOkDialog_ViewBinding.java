/*
 * Attaches SubOkDialog's cancel button, failing if the layout lacks it, and sends its debounced
 * clicks to onCancelClick. unbind detaches the listener and clears the field, and it throws if
 * called twice.
 */
package com.raldaria.poly.draw.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;

public class SubOkDialog_ViewBinding implements Unbinder {
  private SubOkDialog target;

  private View cancelView;

  public SubOkDialog_ViewBinding(final SubOkDialog target, View source) {
    this.target = target;

    View view;
    // The view is also kept in cancelView because unbind still needs it after clearing target's
    // field.
    cancelView = view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'btCancel' and method 'onCancelClick'");
    target.btCancel = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SubOkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btCancel = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
