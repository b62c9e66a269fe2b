/*
 * Connects the views of the pet profile form to the matching fields of an OldPetProfileActivity
 * and sends taps on the add-picture button to its Onclick method. The one-argument constructor
 * searches the activity's whole window, and the two-argument one looks up every required view by
 * id inside a given root and stores it in the target. The same pass attaches the click listener.
 * unbind then nulls every field and detaches the listener. It may run only once per binding,
 * because a second call finds the target already cleared and throws.
 */
package com.zaltadex.app.vetspet.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class OldPetProfileActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the activity's fields; setting it to null is what marks the bindings
   * as cleared.
   */
  private OldPetProfileActivity target;

  /**
   * Remembers the button that got the click listener so unbind can detach it, because target.fab
   * is nulled before that step.
   */
  private View view7f090128;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set,
   * otherwise the lookups below fail.
   */
  @UiThread
  public OldPetProfileActivity_ViewBinding(OldPetProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OldPetProfileActivity_ViewBinding(final OldPetProfileActivity target, View source) {
    this.target = target;

    // Temporary reference for the one view that needs both a field and a listener.
    View view;
    // The quoted string only names the field in the exception message when the lookup fails.
    target.ivOrderPetProfile = Utils.findRequiredViewAsType(source, R.id.iv_order_pet_profile, "field 'ivOrderPetProfile'", ImageView.class);
    target.etAnimalName = Utils.findRequiredViewAsType(source, R.id.et_animal_name, "field 'etAnimalName'", EditText.class);
    target.spnSpecies = Utils.findRequiredViewAsType(source, R.id.spn_species, "field 'spnSpecies'", MaterialBetterSpinner.class);
    target.etBreed = Utils.findRequiredViewAsType(source, R.id.et_breed, "field 'etBreed'", EditText.class);
    target.etAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'etAge'", EditText.class);
    target.etColor = Utils.findRequiredViewAsType(source, R.id.et_color, "field 'etColor'", EditText.class);
    target.usernameWrapper = Utils.findRequiredViewAsType(source, R.id.usernameWrapper, "field 'usernameWrapper'", TextInputLayout.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'etWeight'", EditText.class);
    target.rbOrderMale = Utils.findRequiredViewAsType(source, R.id.rb_order_male, "field 'rbOrderMale'", RadioButton.class);
    target.rbOrderFemale = Utils.findRequiredViewAsType(source, R.id.rb_order_female, "field 'rbOrderFemale'", RadioButton.class);
    target.rgOrderSex = Utils.findRequiredViewAsType(source, R.id.rg_order_sex, "field 'rgOrderSex'", RadioGroup.class);
    target.rbOrderSpayed = Utils.findRequiredViewAsType(source, R.id.rb_order_spayed, "field 'rbOrderSpayed'", RadioButton.class);
    target.rbOrderNeutered = Utils.findRequiredViewAsType(source, R.id.rb_order_neutered, "field 'rbOrderNeutered'", RadioButton.class);
    target.rgOrderSpayNeut = Utils.findRequiredViewAsType(source, R.id.rg_order_Spay_Neut, "field 'rgOrderSpayNeut'", RadioGroup.class);
    target.historyOfIllness = Utils.findRequiredViewAsType(source, R.id.history_of_illness, "field 'historyOfIllness'", EditText.class);
    target.allergies = Utils.findRequiredViewAsType(source, R.id.allergies, "field 'allergies'", EditText.class);
    target.medication = Utils.findRequiredViewAsType(source, R.id.medication, "field 'medication'", EditText.class);
    target.diet = Utils.findRequiredViewAsType(source, R.id.diet, "field 'diet'", EditText.class);
    target.yesVacc = Utils.findRequiredViewAsType(source, R.id.yes_vacc, "field 'yesVacc'", RadioButton.class);
    target.noVacc = Utils.findRequiredViewAsType(source, R.id.no_vacc, "field 'noVacc'", RadioButton.class);
    target.rbPetInsuranceYes = Utils.findRequiredViewAsType(source, R.id.rb_pet_insurance_yes, "field 'rbPetInsuranceYes'", RadioButton.class);
    target.rbPetInsuranceNo = Utils.findRequiredViewAsType(source, R.id.rb_pet_insurance_no, "field 'rbPetInsuranceNo'", RadioButton.class);
    target.issuranceCompany = Utils.findRequiredViewAsType(source, R.id.issurance_company, "field 'issuranceCompany'", EditText.class);
    target.policyNumber = Utils.findRequiredViewAsType(source, R.id.policy_number, "field 'policyNumber'", EditText.class);
    target.llPetInsuranceContainer = Utils.findRequiredViewAsType(source, R.id.ll_pet_insurance_container, "field 'llPetInsuranceContainer'", LinearLayout.class);
    target.rbPetTrackerYes = Utils.findRequiredViewAsType(source, R.id.rb_pet_tracker_yes, "field 'rbPetTrackerYes'", RadioButton.class);
    target.rbPetTrackerNo = Utils.findRequiredViewAsType(source, R.id.rb_pet_tracker_no, "field 'rbPetTrackerNo'", RadioButton.class);
    target.trackerCompany = Utils.findRequiredViewAsType(source, R.id.tracker_company, "field 'trackerCompany'", EditText.class);
    target.pinNumber = Utils.findRequiredViewAsType(source, R.id.pin_number, "field 'pinNumber'", EditText.class);
    target.llPetTrackerContainer = Utils.findRequiredViewAsType(source, R.id.ll_pet_tracker_container, "field 'llPetTrackerContainer'", LinearLayout.class);
    target.rbPetVeterinarianYes = Utils.findRequiredViewAsType(source, R.id.rb_pet_veterinarian_yes, "field 'rbPetVeterinarianYes'", RadioButton.class);
    target.rbPetVeterinarianNo = Utils.findRequiredViewAsType(source, R.id.rb_pet_veterinarian_no, "field 'rbPetVeterinarianNo'", RadioButton.class);
    target.vaterinaryName = Utils.findRequiredViewAsType(source, R.id.vaterinary_name, "field 'vaterinaryName'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.llPetVeterinarianContainer = Utils.findRequiredViewAsType(source, R.id.ll_pet_veterinarian_container, "field 'llPetVeterinarianContainer'", LinearLayout.class);
    target.btDone = Utils.findRequiredViewAsType(source, R.id.bt_done, "field 'btDone'", Button.class);
    // Fetched first as a plain View so the same reference can be cast into the field, kept in
    // view7f090128 and given the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.fab_add_pic, "field 'fab' and method 'Onclick'");
    target.fab = Utils.castView(view, R.id.fab_add_pic, "field 'fab'", FloatingActionButton.class);
    view7f090128 = view;
    // A DebouncingOnClickListener drops a second click that comes in before the first one's
    // re-enable has run on the main thread, so a quick double tap calls Onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so the call does not depend on
        // the binding's field.
        target.Onclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied and then nulled before the clearing starts, so a repeated unbind sees
    // null at the check and throws instead of clearing twice.
    OldPetProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to its views, so the view tree is not kept
    // reachable through the activity after unbinding.
    target.ivOrderPetProfile = null;
    target.etAnimalName = null;
    target.spnSpecies = null;
    target.etBreed = null;
    target.etAge = null;
    target.etColor = null;
    target.usernameWrapper = null;
    target.etWeight = null;
    target.rbOrderMale = null;
    target.rbOrderFemale = null;
    target.rgOrderSex = null;
    target.rbOrderSpayed = null;
    target.rbOrderNeutered = null;
    target.rgOrderSpayNeut = null;
    target.historyOfIllness = null;
    target.allergies = null;
    target.medication = null;
    target.diet = null;
    target.yesVacc = null;
    target.noVacc = null;
    target.rbPetInsuranceYes = null;
    target.rbPetInsuranceNo = null;
    target.issuranceCompany = null;
    target.policyNumber = null;
    target.llPetInsuranceContainer = null;
    target.rbPetTrackerYes = null;
    target.rbPetTrackerNo = null;
    target.trackerCompany = null;
    target.pinNumber = null;
    target.llPetTrackerContainer = null;
    target.rbPetVeterinarianYes = null;
    target.rbPetVeterinarianNo = null;
    target.vaterinaryName = null;
    target.phoneNumber = null;
    target.llPetVeterinarianContainer = null;
    target.btDone = null;
    target.fab = null;

    // The anonymous listener holds the activity, so it is removed here to break the link from the
    // button back to the activity.
    view7f090128.setOnClickListener(null);
    view7f090128 = null;
  }
}
