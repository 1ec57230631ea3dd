/*
 * Looks up the tip TextView by id, throwing if it is missing or of another type, and stores it in
 * YesNoDialog.tvTip. unbind clears it and throws if called twice.
 */
package com.raldaria.poly.draw.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;

public class YesNoDialog_ViewBinding implements Unbinder {
  private YesNoDialog target;

  public YesNoDialog_ViewBinding(YesNoDialog target, View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    YesNoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
  }
}
