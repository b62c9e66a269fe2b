/*
 * Butter Knife binding for ChangePasswordActivity: it finds the email, current-password and
 * new-password fields and the change-password button in the given view and stores them in the
 * activity. It sends button taps to ChnagePassword, and unbind clears all of it and may run only
 * once.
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

public class ChangePasswordActivity_ViewBinding  implements Unbinder {
    private ChangePasswordActivity target;

    private View changePasswordView;

    @UiThread
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        // Binds against the decor view, so the layout must already be inflated into the drawer
        // frame.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        target.et_CurrentEmail = Utils.findRequiredViewAsType(source, R.id.et_CurrentEmail, "field 'et_CurrentEmail'", EditText.class);
        target.et_CurrentPassword = Utils.findRequiredViewAsType(source, R.id.et_CurrentPassword, "field 'et_CurrentPassword'", EditText.class);
        target.et_NewPassword = Utils.findRequiredViewAsType(source, R.id.et_NewPassword, "field 'et_NewPassword'", EditText.class);

        View source1;
        source1 = Utils.findRequiredView(source, R.id.bt_change_password, "method 'ChnagePassword'");
        changePasswordView = source1;
        // The debouncing listener ignores taps that land before the main thread has moved past the
        // first one, so a fast double tap queues one request.
        source1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ChnagePassword();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_CurrentEmail = null;
        target.et_CurrentPassword = null;
        target.et_NewPassword = null;

        // The listener is removed so the button no longer holds a reference to the activity.
        changePasswordView.setOnClickListener(null);
        changePasswordView = null;

    }

}
