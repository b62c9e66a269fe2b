/*
 * Connects HourGlassActivity's view fields and its onClick method to a layout, and undoes this in
 * unbind. The constructor looks up each view by id, failing if a view is missing or has the wrong
 * type, writes it into the activity, and keeps both clickable views so their listeners can be
 * removed later.
 */
package com.zaltadex.app.vetspet.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HourGlassActivity_ViewBinding implements Unbinder {
  private HourGlassActivity target;

  private View tvCodeView;
  private View tvLearMoreView;

  @UiThread
  public HourGlassActivity_ViewBinding(HourGlassActivity target) {
    // Uses the window's decor view as the root, so the activity must call setContentView before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HourGlassActivity_ViewBinding(final HourGlassActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvCode, "field 'tvCode' and method 'onClick'");
    target.tvCode = Utils.castView(view, R.id.tvCode, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    // The debouncing listener ignores rapid repeat taps, and both views route to the same onClick,
    // which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivGif = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'ivGif'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvLearMore, "field 'tvLearMore' and method 'onClick'");
    target.tvLearMore = Utils.castView(view, R.id.tvLearMore, "field 'tvLearMore'", TextView.class);
    tvLearMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HourGlassActivity target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCode = null;
    target.ivGif = null;
    target.tvLearMore = null;

    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    tvLearMoreView.setOnClickListener(null);
    tvLearMoreView = null;
  }
}
