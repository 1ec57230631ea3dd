/*
 * Binds LauncherActivity's app-name text view by id and nulls it on unbind.
 */
package com.raldaria.poly.draw.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.appNameView = Utils.findRequiredViewAsType(source, R.id.app_name_launcher, "field 'appNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameView = null;
  }
}
