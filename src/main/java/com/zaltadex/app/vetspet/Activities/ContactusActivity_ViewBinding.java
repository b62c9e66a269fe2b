/*
 * Connects ContactusActivity's annotated fields and its feedback button to views in the window,
 * and disconnects them again in unbind. The one-argument constructor searches from the window's
 * decor view, and the two-argument one does the lookups. The button is kept in view7f09004f so
 * unbind can remove its listener. Clicks reach FeedBack through a debouncing listener, so a fast
 * second tap is dropped.
 */
package com.zaltadex.app.vetspet.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactusActivity_ViewBinding implements Unbinder {
  private ContactusActivity target;

  private View view7f09004f;

  @UiThread
  public ContactusActivity_ViewBinding(ContactusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactusActivity_ViewBinding(final ContactusActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the id is missing or the view has
    // another type, so the layout must already be in the window when binding runs.
    target.email = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.etName, "field 'name'", EditText.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.etSubject, "field 'subject'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'message'", EditText.class);
    target.textInput_Email = Utils.findRequiredViewAsType(source, R.id.textInput_email, "field 'textInput_Email'", TextInputLayout.class);
    target.textInput_Name = Utils.findRequiredViewAsType(source, R.id.textInput_name, "field 'textInput_Name'", TextInputLayout.class);
    target.textInput_Subject = Utils.findRequiredViewAsType(source, R.id.textInput_subject, "field 'textInput_Subject'", TextInputLayout.class);
    target.textInput_Message = Utils.findRequiredViewAsType(source, R.id.textInput_message, "field 'textInput_Message'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_Feedback, "method 'FeedBack'");
    view7f09004f = view;
    // Debouncing ignores a click that comes right after another, so a double tap opens only one
    // email chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.FeedBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactusActivity target = this.target;
    // target doubles as the bound flag: a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.name = null;
    target.subject = null;
    target.message = null;
    target.textInput_Email = null;
    target.textInput_Name = null;
    target.textInput_Subject = null;
    target.textInput_Message = null;

    // Removing the listener drops the anonymous class that holds target, so the button no longer
    // keeps the activity reachable.
    view7f09004f.setOnClickListener(null);
    view7f09004f = null;
  }
}
