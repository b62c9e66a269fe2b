/*
 * Attaches the fragment's Next button (`bt_next`) to `PetProfileFirstFragment.onClick`. It is
 * created by `ButterKnife.bind` in `onCreateView`. `unbind` removes the listener and clears the
 * references.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PetProfileFirstFragment_ViewBinding implements Unbinder {
    private PetProfileFirstFragment target;

    private View btNext;

    @UiThread
    public PetProfileFirstFragment_ViewBinding(final PetProfileFirstFragment target, final View source) {
        this.target = target;

        View view;
        // Throws if `bt_next` is not in `source`. The text is used in that error message.
        view = Utils.findRequiredView(source, R.id.bt_next, "method 'onClick'");
        btNext = view;
        // The debouncing listener ignores taps that arrive in quick succession, so the pager is
        // not advanced twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared here, so a second call to `unbind` fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener stops the button from keeping a reference to the fragment.
        btNext.setOnClickListener(null);
        btNext = null;
    }
}
