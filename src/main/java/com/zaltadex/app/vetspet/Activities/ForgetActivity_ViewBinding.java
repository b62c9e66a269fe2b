/*
 * Binds ForgetActivity's old_Email field to the et_email_old view and routes taps on bt_submit to
 * Click through a debouncing listener. The button is kept in view7f090081 so unbind can remove
 * that listener. unbind nulls target first and throws if it is called again.
 */
package com.zaltadex.app.vetspet.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgetActivity_ViewBinding implements Unbinder {
  private ForgetActivity target;

  private View view7f090081;

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view is not an EditText, so the content view
    // must be set before binding.
    target.old_Email = Utils.findRequiredViewAsType(source, R.id.et_email_old, "field 'old_Email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'Click'");
    view7f090081 = view;
    // Debouncing drops a tap that comes right after another, so a double tap sends one reset
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_Email = null;

    // Removing the listener releases the anonymous class that holds target, so the button no
    // longer keeps the activity reachable.
    view7f090081.setOnClickListener(null);
    view7f090081 = null;
  }
}
