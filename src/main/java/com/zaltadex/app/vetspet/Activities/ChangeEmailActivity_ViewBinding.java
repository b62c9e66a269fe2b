/*
 * Butter Knife binding for ChangeEmailActivity: it finds the three EditText fields and the
 * change-email button in the given view tree and writes them into the activity's package-private
 * fields. It also routes button taps to changeEmail, and unbind reverses all of it and may run
 * only once.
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

public class ChangeEmailActivity_ViewBinding implements Unbinder {
    private ChangeEmailActivity target;

    private View changeEmailView;

    @UiThread
    public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target) {
        // The one-argument form binds against the window's decor view, so the activity's content
        // must already be in place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeEmailActivity_ViewBinding(final ChangeEmailActivity target, View source) {
        this.target = target;

        target.et_CurrentEmail = Utils.findRequiredViewAsType(source, R.id.et_CurrentEmail, "field 'et_CurrentEmail'", EditText.class);
        target.et_CurrentPassword = Utils.findRequiredViewAsType(source, R.id.et_CurrentPassword, "field 'et_CurrentPassword'", EditText.class);
        target.et_NewEmail = Utils.findRequiredViewAsType(source, R.id.et_NewEmail, "field 'et_NewEmail'", EditText.class);

        View source1;
        // If a required view is missing, Butter Knife throws, and the message names the field or
        // method from the string passed here.
        source1 = Utils.findRequiredView(source, R.id.bt_change_email, "method 'changeEmail'");
        changeEmailView = source1;
        source1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeEmail();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeEmailActivity target = this.target;
        // target is cleared just below, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_CurrentEmail = null;
        target.et_CurrentPassword = null;
        target.et_NewEmail = null;

        changeEmailView.setOnClickListener(null);
        changeEmailView = null;

    }

}
