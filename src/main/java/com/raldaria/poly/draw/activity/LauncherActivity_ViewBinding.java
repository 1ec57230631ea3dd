package com.raldaria.poly.draw.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.raldaria.poly.draw.R;

/**
 * Binds the launcher title view from the inflated layout.
 */
public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.mTextView = b.a(source, R.id.app_name_launcher, "field 'mTextView'", TextView.class);
  }
}
