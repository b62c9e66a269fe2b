/*
 * Binds OldPetLicensingActivity's empty_screen and background views from the window's decor view
 * and, when bt_add_pet exists, routes its clicks to target.click() through a debouncing listener.
 * unbind clears those references and the listener, and throws if it is called a second time.
 */
package com.zaltadex.app.vetspet.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OldPetLicensingActivity_ViewBinding implements Unbinder {
    private OldPetLicensingActivity target;

    private View viewAddPet;

    @UiThread
    public OldPetLicensingActivity_ViewBinding(OldPetLicensingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OldPetLicensingActivity_ViewBinding(final OldPetLicensingActivity target, View source) {
        this.target = target;

        View view;
        // Required views: the lookup fails with the quoted field name when the id is missing or
        // has the wrong type.
        target.empty_screen = Utils.findRequiredViewAsType(source, R.id.fl_empty_screen, "field 'empty_screen'", LinearLayout.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'background'", LinearLayout.class);
        // Optional view: it is looked up without a requirement, matching the @Optional on click().
        view = source.findViewById(R.id.bt_add_pet);
        if (view != null) {
            viewAddPet = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.click();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        OldPetLicensingActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.empty_screen = null;
        target.background = null;

        if (viewAddPet != null) {
            viewAddPet.setOnClickListener(null);
            viewAddPet = null;
        }
    }
}
