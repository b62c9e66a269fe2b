/*
 * Wires a PetProfileThirdFragment to its inflated layout. The constructor looks up each required
 * view by resource id, casts it and stores it in the fragment's fields. It then attaches a
 * debouncing click listener to the done button that calls the fragment's no-argument onClick.
 * unbind reverses this by clearing the fragment's fields and the listener, and it may run only
 * once per binding.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PetProfileThirdFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the binding as already released.
   */
  private PetProfileThirdFragment target;

  /**
   * Holds the done button so unbind can still detach its listener after the fragment's own fields
   * are cleared.
   */
  private View view2131296361;

  @UiThread
  public PetProfileThirdFragment_ViewBinding(final PetProfileThirdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // text names the field in that error message.
    target.rb_pet_insurance_no = Utils.findRequiredViewAsType(source, R.id.rb_pet_insurance_no, "field 'rb_pet_insurance_no'", RadioButton.class);
    target.rb_pet_tracker_no = Utils.findRequiredViewAsType(source, R.id.rb_pet_tracker_no, "field 'rb_pet_tracker_no'", RadioButton.class);
    target.rb_pet_veterinarian_no = Utils.findRequiredViewAsType(source, R.id.rb_pet_veterinarian_no, "field 'rb_pet_veterinarian_no'", RadioButton.class);
    target.etInsuranceComp = Utils.findRequiredViewAsType(source, R.id.issurance_company, "field 'etInsuranceComp'", EditText.class);
    target.etTrackerComp = Utils.findRequiredViewAsType(source, R.id.tracker_company, "field 'etTrackerComp'", EditText.class);
    target.etPolicyNumber = Utils.findRequiredViewAsType(source, R.id.policy_number, "field 'etPolicyNumber'", EditText.class);
    target.etPinNumber = Utils.findRequiredViewAsType(source, R.id.pin_number, "field 'etPinNumber'", EditText.class);
    target.etVetName = Utils.findRequiredViewAsType(source, R.id.vaterinary_name, "field 'etVetName'", EditText.class);
    target.etVetPhone = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'etVetPhone'", EditText.class);
    target.bt_previous = Utils.findRequiredViewAsType(source, R.id.bt_previous, "field 'bt_previous'", Button.class);
    view = Utils.findRequiredView(source, R.id.bt_done, "method 'onClick'");
    view2131296361 = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so one
    // tap on done reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PetProfileThirdFragment target = this.target;
    // A second unbind fails here instead of touching fields of a fragment this binding no longer
    // owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb_pet_insurance_no = null;
    target.rb_pet_tracker_no = null;
    target.rb_pet_veterinarian_no = null;
    target.etInsuranceComp = null;
    target.etTrackerComp = null;
    target.etPolicyNumber = null;
    target.etPinNumber = null;
    target.etVetName = null;
    target.etVetPhone = null;
    target.bt_previous = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment.
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
