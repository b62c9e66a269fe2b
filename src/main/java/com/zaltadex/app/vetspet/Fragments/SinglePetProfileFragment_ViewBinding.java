/*
 * Binds the views of a pet profile form layout onto the fields of a SinglePetProfileFragment and
 * routes their clicks to that fragment. The constructor looks up each view by resource id inside
 * the given root view, casts it to the field's widget type and stores it on the target. The radio
 * buttons, the sex radio group and the done button also get a debouncing click listener that
 * forwards to the fragment's single onClick, and each of those views is kept in a field here. The
 * constructor must run first, and unbind may run only once; it empties the fragment's fields and
 * detaches every listener.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.invision.links.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class SinglePetProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null and then treats that null as the
   * sign that the bindings were already cleared.
   */
  private SinglePetProfileFragment target;

  /**
   * Each of these fourteen View fields keeps one view that was given a click listener in the
   * constructor, so that unbind can remove that listener again; views bound without a listener get
   * no field here.
   */
  private View view2131296815;

  private View view2131296814;

  private View view2131296837;

  private View view2131296817;

  private View view2131296816;

  private View view2131297078;

  private View view2131296746;

  private View view2131296819;

  private View view2131296818;

  private View view2131296821;

  private View view2131296820;

  private View view2131296823;

  private View view2131296822;

  private View view2131296361;

  /**
   * Runs on the UI thread, as the annotation states; source is the root view searched for every
   * id, and a missing id or a view of the wrong type makes the lookup fail with the quoted
   * description naming the field.
   */
  @UiThread
  public SinglePetProfileFragment_ViewBinding(final SinglePetProfileFragment target, View source) {
    this.target = target;

    // Reused holder for each view that needs both a field and a listener: it is looked up once,
    // cast for the field, then saved in its own field and given the listener.
    View view;
    // Views bound without listeners, such as the text inputs, the wrapper layout and the species
    // spinner, are only looked up, cast and assigned.
    target.etAnimalName = Utils.findRequiredViewAsType(source, R.id.et_animal_name, "field 'etAnimalName'", EditText.class);
    target.spnSpecies = Utils.findRequiredViewAsType(source, R.id.spn_species, "field 'spnSpecies'", MaterialBetterSpinner.class);
    target.etBreed = Utils.findRequiredViewAsType(source, R.id.et_breed, "field 'etBreed'", EditText.class);
    target.etAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'etAge'", EditText.class);
    target.etColor = Utils.findRequiredViewAsType(source, R.id.et_color, "field 'etColor'", EditText.class);
    target.usernameWrapper = Utils.findRequiredViewAsType(source, R.id.usernameWrapper, "field 'usernameWrapper'", TextInputLayout.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'etWeight'", EditText.class);
    // The description names both the field and onClick, so a failed lookup reports which binding
    // needed this view.
    view = Utils.findRequiredView(source, R.id.rb_order_male, "field 'rbOrderMale' and method 'onClick'");
    target.rbOrderMale = Utils.castView(view, R.id.rb_order_male, "field 'rbOrderMale'", RadioButton.class);
    view2131296815 = view;
    // Every listener forwards to the same target.onClick, so the fragment has to tell the clicked
    // view apart by its id; the debouncing base class drops a repeated click that arrives before
    // the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_order_female, "field 'rbOrderFemale' and method 'onClick'");
    target.rbOrderFemale = Utils.castView(view, R.id.rb_order_female, "field 'rbOrderFemale'", RadioButton.class);
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sex radio group itself also gets a listener, while the spay/neuter group further down is
    // bound only as a field.
    view = Utils.findRequiredView(source, R.id.rg_order_sex, "field 'rgOrderSex' and method 'onClick'");
    target.rgOrderSex = Utils.castView(view, R.id.rg_order_sex, "field 'rgOrderSex'", RadioGroup.class);
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_order_spayed, "field 'rbOrderSpayed' and method 'onClick'");
    target.rbOrderSpayed = Utils.castView(view, R.id.rb_order_spayed, "field 'rbOrderSpayed'", RadioButton.class);
    view2131296817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_order_neutered, "field 'rbOrderNeutered' and method 'onClick'");
    target.rbOrderNeutered = Utils.castView(view, R.id.rb_order_neutered, "field 'rbOrderNeutered'", RadioButton.class);
    view2131296816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only; the spayed and neutered buttons inside it carry the listeners
    // instead.
    target.rgOrderSpayNeut = Utils.findRequiredViewAsType(source, R.id.rg_order_Spay_Neut, "field 'rgOrderSpayNeut'", RadioGroup.class);
    target.historyOfIllness = Utils.findRequiredViewAsType(source, R.id.history_of_illness, "field 'historyOfIllness'", EditText.class);
    target.allergies = Utils.findRequiredViewAsType(source, R.id.allergies, "field 'allergies'", EditText.class);
    target.medication = Utils.findRequiredViewAsType(source, R.id.medication, "field 'medication'", EditText.class);
    target.diet = Utils.findRequiredViewAsType(source, R.id.diet, "field 'diet'", EditText.class);
    // The vaccination, insurance, tracker and veterinarian questions each bind a yes and a no
    // button with listeners, followed for the last three by plain input fields and a container
    // layout.
    view = Utils.findRequiredView(source, R.id.yes_vacc, "field 'yesVacc' and method 'onClick'");
    target.yesVacc = Utils.castView(view, R.id.yes_vacc, "field 'yesVacc'", RadioButton.class);
    view2131297078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_vacc, "field 'noVacc' and method 'onClick'");
    target.noVacc = Utils.castView(view, R.id.no_vacc, "field 'noVacc'", RadioButton.class);
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_pet_insurance_yes, "field 'rbPetInsuranceYes' and method 'onClick'");
    target.rbPetInsuranceYes = Utils.castView(view, R.id.rb_pet_insurance_yes, "field 'rbPetInsuranceYes'", RadioButton.class);
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_pet_insurance_no, "field 'rbPetInsuranceNo' and method 'onClick'");
    target.rbPetInsuranceNo = Utils.castView(view, R.id.rb_pet_insurance_no, "field 'rbPetInsuranceNo'", RadioButton.class);
    view2131296818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.issuranceCompany = Utils.findRequiredViewAsType(source, R.id.issurance_company, "field 'issuranceCompany'", EditText.class);
    target.policyNumber = Utils.findRequiredViewAsType(source, R.id.policy_number, "field 'policyNumber'", EditText.class);
    target.llPetInsuranceContainer = Utils.findRequiredViewAsType(source, R.id.ll_pet_insurance_container, "field 'llPetInsuranceContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_pet_tracker_yes, "field 'rbPetTrackerYes' and method 'onClick'");
    target.rbPetTrackerYes = Utils.castView(view, R.id.rb_pet_tracker_yes, "field 'rbPetTrackerYes'", RadioButton.class);
    view2131296821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_pet_tracker_no, "field 'rbPetTrackerNo' and method 'onClick'");
    target.rbPetTrackerNo = Utils.castView(view, R.id.rb_pet_tracker_no, "field 'rbPetTrackerNo'", RadioButton.class);
    view2131296820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.trackerCompany = Utils.findRequiredViewAsType(source, R.id.tracker_company, "field 'trackerCompany'", EditText.class);
    target.pinNumber = Utils.findRequiredViewAsType(source, R.id.pin_number, "field 'pinNumber'", EditText.class);
    target.llPetTrackerContainer = Utils.findRequiredViewAsType(source, R.id.ll_pet_tracker_container, "field 'llPetTrackerContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_pet_veterinarian_yes, "field 'rbPetVeterinarianYes' and method 'onClick'");
    target.rbPetVeterinarianYes = Utils.castView(view, R.id.rb_pet_veterinarian_yes, "field 'rbPetVeterinarianYes'", RadioButton.class);
    view2131296823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_pet_veterinarian_no, "field 'rbPetVeterinarianNo' and method 'onClick'");
    target.rbPetVeterinarianNo = Utils.castView(view, R.id.rb_pet_veterinarian_no, "field 'rbPetVeterinarianNo'", RadioButton.class);
    view2131296822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vaterinaryName = Utils.findRequiredViewAsType(source, R.id.vaterinary_name, "field 'vaterinaryName'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.llPetVeterinarianContainer = Utils.findRequiredViewAsType(source, R.id.ll_pet_veterinarian_container, "field 'llPetVeterinarianContainer'", LinearLayout.class);
    // The done button goes through the same shared onClick as the radio buttons, so the fragment
    // sees it only through its id.
    view = Utils.findRequiredView(source, R.id.bt_done, "field 'btDone' and method 'onClick'");
    target.btDone = Utils.castView(view, R.id.bt_done, "field 'btDone'", Button.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the bindings so the fragment stops referencing the views of this layout; a subclass
   * that overrides it must call this version, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    SinglePetProfileFragment target = this.target;
    // A second call finds the target already null and throws here instead of going on, since the
    // view fields below would then be null and calling setOnClickListener on them would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the guard above trips on any later call; the local copy
    // keeps the fragment reachable for the clearing below.
    this.target = null;

    // Every field the constructor set is nulled, including those bound without a listener.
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

    // Removing each listener matters because the anonymous listeners capture the fragment, so a
    // view that kept one would keep the fragment reachable.
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
    view2131296817.setOnClickListener(null);
    view2131296817 = null;
    view2131296816.setOnClickListener(null);
    view2131296816 = null;
    view2131297078.setOnClickListener(null);
    view2131297078 = null;
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131296820.setOnClickListener(null);
    view2131296820 = null;
    view2131296823.setOnClickListener(null);
    view2131296823 = null;
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    // The done button's listener is removed last, like the others; after this the binding holds no
    // view or fragment references.
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
