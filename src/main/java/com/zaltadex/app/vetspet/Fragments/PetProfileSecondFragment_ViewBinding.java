/*
 * Connects PetProfileSecondFragment to its inflated layout for ButterKnife. The constructor looks
 * up each required view by id and assigns it to the fragment's fields, failing if one is missing
 * or of the wrong type, and routes clicks on the Next button to the fragment's onClick. unbind
 * reverses this once, clearing the fragment's view fields and the Next listener.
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

public class PetProfileSecondFragment_ViewBinding implements Unbinder {
  private PetProfileSecondFragment target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View btNextView;

  @UiThread
  public PetProfileSecondFragment_ViewBinding(final PetProfileSecondFragment target, View source) {
    this.target = target;

    View view;
    target.etHistory = Utils.findRequiredViewAsType(source, R.id.history_of_illness, "field 'etHistory'", EditText.class);
    target.etMedicalAllergies = Utils.findRequiredViewAsType(source, R.id.allergies, "field 'etMedicalAllergies'", EditText.class);
    target.etMedication = Utils.findRequiredViewAsType(source, R.id.medication, "field 'etMedication'", EditText.class);
    target.etDiet = Utils.findRequiredViewAsType(source, R.id.diet, "field 'etDiet'", EditText.class);
    target.rbVac_yes = Utils.findRequiredViewAsType(source, R.id.yes_vacc, "field 'rbVac_yes'", RadioButton.class);
    target.rbVac_no = Utils.findRequiredViewAsType(source, R.id.no_vacc, "field 'rbVac_no'", RadioButton.class);
    target.bt_previous = Utils.findRequiredViewAsType(source, R.id.bt_previous, "field 'bt_previous'", Button.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onClick'");
    btNextView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a
    // double tap on Next does not run onClick twice.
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
    PetProfileSecondFragment target = this.target;
    // A second unbind call fails here, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etHistory = null;
    target.etMedicalAllergies = null;
    target.etMedication = null;
    target.etDiet = null;
    target.rbVac_yes = null;
    target.rbVac_no = null;
    // The listener the fragment itself sets on bt_previous is not removed; only Next's listener is
    // cleared.
    target.bt_previous = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
