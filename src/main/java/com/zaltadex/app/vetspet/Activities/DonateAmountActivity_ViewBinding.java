/*
 * Attaches DonateAmountActivity's et_amount and tv_donate fields to views, routes the four amount
 * buttons to their donate methods, and detaches all of it in unbind. Each button is kept in its
 * own field so unbind can clear exactly the listeners set here: bt_amount5 in view7f090056,
 * bt_amount10 in view7f090053, bt_amount15 in view7f090054 and bt_amount20 in view7f090055. The
 * listener that the activity puts on tv_donate is not touched here.
 */
package com.zaltadex.app.vetspet.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DonateAmountActivity_ViewBinding implements Unbinder {
  private DonateAmountActivity target;

  private View view7f090056;

  private View view7f090053;

  private View view7f090054;

  private View view7f090055;

  @UiThread
  public DonateAmountActivity_ViewBinding(DonateAmountActivity target) {
    // Searching from the decor view covers the whole window, including the content inflated into
    // the drawer frame.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DonateAmountActivity_ViewBinding(final DonateAmountActivity target, View source) {
    this.target = target;

    View view;
    target.et_amount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'et_amount'", EditText.class);
    target.tv_donate = Utils.findRequiredViewAsType(source, R.id.tv_donate, "field 'tv_donate'", TextView.class);
    // view is reused for each button, so the field assignment right after each lookup is what
    // keeps that button reachable for unbind.
    view = Utils.findRequiredView(source, R.id.bt_amount5, "method 'donate5'");
    view7f090056 = view;
    // The debouncing listener drops a tap that follows another too closely, so one quick double
    // tap starts the payment screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate5();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount10, "method 'donate10'");
    view7f090053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate10();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount15, "method 'donate15'");
    view7f090054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate15();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount20, "method 'donate20'");
    view7f090055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate20();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateAmountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the clearing means a second unbind hits the check above and throws.
    this.target = null;

    target.et_amount = null;
    target.tv_donate = null;

    // Clearing each listener drops the anonymous class that captures target, so the buttons no
    // longer hold the activity.
    view7f090056.setOnClickListener(null);
    view7f090056 = null;
    view7f090053.setOnClickListener(null);
    view7f090053 = null;
    view7f090054.setOnClickListener(null);
    view7f090054 = null;
    view7f090055.setOnClickListener(null);
    view7f090055 = null;
  }
}
