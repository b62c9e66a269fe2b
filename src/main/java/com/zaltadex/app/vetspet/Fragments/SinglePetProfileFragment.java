/*
 * Shows a single-page pet profile form, checks it and submits it to the add-pet service.
 * onCreateView binds the views with ButterKnife and reads the caller's name from the host intent.
 * setListner then wires keyboard focus order, the species dropdown and the three yes/no sections
 * that show or hide their detail fields. Tapping done runs validate, which fills the sex, species
 * and type fields and calls changeProfile. changeProfile builds the multipart request, taking the
 * image part from the host activity. When the "addPet" reply arrives, ResponseSuccess uses the
 * stored caller name to choose the next screen.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.GetMembershipActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.OldPetProfileActivity;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SinglePetProfileFragment extends BaseFragment {

    @BindView(R.id.et_animal_name)
    EditText etAnimalName;
    @BindView(R.id.spn_species)
    MaterialBetterSpinner spnSpecies;
    @BindView(R.id.usernameWrapper)
    TextInputLayout usernameWrapper;
    @BindView(R.id.et_breed)
    EditText etBreed;
    @BindView(R.id.et_age)
    EditText etAge;
    @BindView(R.id.et_color)
    EditText etColor;
    @BindView(R.id.et_weight)
    EditText etWeight;
    @BindView(R.id.rb_order_male)
    RadioButton rbOrderMale;
    @BindView(R.id.rb_order_female)
    RadioButton rbOrderFemale;
    @BindView(R.id.rg_order_sex)
    RadioGroup rgOrderSex;
    @BindView(R.id.rb_order_neutered)
    RadioButton rbOrderNeutered;
    @BindView(R.id.rb_order_spayed)
    RadioButton rbOrderSpayed;
    @BindView(R.id.rg_order_Spay_Neut)
    RadioGroup rgOrderSpayNeut;
    @BindView(R.id.bt_done)
    Button btDone;
    @BindView(R.id.yes_vacc)
    RadioButton yesVacc;
    @BindView(R.id.no_vacc)
    RadioButton noVacc;
    @BindView(R.id.vaterinary_name)
    EditText vaterinaryName;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.history_of_illness)
    EditText historyOfIllness;
    @BindView(R.id.allergies)
    EditText allergies;
    @BindView(R.id.medication)
    EditText medication;
    @BindView(R.id.diet)
    EditText diet;
    @BindView(R.id.rb_pet_insurance_no)
    RadioButton rbPetInsuranceNo;
    @BindView(R.id.issurance_company)
    EditText issuranceCompany;
    @BindView(R.id.policy_number)
    EditText policyNumber;
    @BindView(R.id.tracker_company)
    EditText trackerCompany;
    @BindView(R.id.pin_number)
    EditText pinNumber;
    @BindView(R.id.rb_pet_tracker_no)
    RadioButton rbPetTrackerNo;
    Unbinder unbinder;
    ArrayAdapter<String> speciesAdapter;
    /**
     * The labels shown in the species dropdown, in order. validate maps "Dog" to code "1" and
     * "Cat" to code "2", and populatePetInfo maps the codes back.
     */
    private String[] speciesList = {"Dog", "Cat"};
    @BindView(R.id.rb_pet_veterinarian_no)
    RadioButton rbPetVeterinarianNo;
    @BindView(R.id.ll_pet_insurance_container)
    LinearLayout llPetInsuranceContainer;
    @BindView(R.id.ll_pet_tracker_container)
    LinearLayout llPetTrackerContainer;
    @BindView(R.id.ll_pet_veterinarian_container)
    LinearLayout llPetVeterinarianContainer;
    @BindView(R.id.rb_pet_insurance_yes)
    RadioButton rbPetInsuranceYes;
    @BindView(R.id.rb_pet_tracker_yes)
    RadioButton rbPetTrackerYes;
    @BindView(R.id.rb_pet_veterinarian_yes)
    RadioButton rbPetVeterinarianYes;

    /**
     * Starts as "Male"; validate sets it to "Female" when the female button is the checked one in
     * the sex group.
     */
    String sex = "Male";
    /**
     * Stays empty unless a spay or neuter button is checked; it is sent to the server as is.
     */
    String type = "";
    /**
     * Read from the host activity's intent extra "activityName"; ResponseSuccess branches on it
     * after a successful submit.
     */
    private String activityName;
    private Pet mCurrentPet;
    /**
     * species holds the server code that validate derives from the dropdown text. petId is sent as
     * the "petId" parameter and is forwarded to the membership screen.
     */
    private String petId, species;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_pet_profile, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        // The caller names itself in the host's intent, as for the pet profile pages.
        activityName = getActivity().getIntent().getStringExtra("activityName");
        // setListner touches the bound views, so it has to run after ButterKnife.bind.
        setListner();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references once the view hierarchy is gone; the next onCreateView binds
        // them again.
        unbinder.unbind();
    }

    /**
     * All the listed ids are routed here, but only the male button and done act. Every other id
     * matches no case and does nothing, and the yes/no sections are driven by the checked-change
     * listeners from setListner instead.
     */
    @OnClick({R.id.rb_order_male, R.id.rb_order_female, R.id.rg_order_sex, R.id.rb_order_spayed, R.id.rb_order_neutered, R.id.yes_vacc, R.id.no_vacc, R.id.rb_pet_insurance_yes,
            R.id.rb_pet_insurance_no, R.id.rb_pet_tracker_yes, R.id.rb_pet_tracker_no, R.id.rb_pet_veterinarian_yes, R.id.rb_pet_veterinarian_no, R.id.bt_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_order_male:
                if (rbOrderMale.isChecked()) {
                    // Shows the spay/neuter group when male is checked; no branch in this method
                    // hides it again.
                    rgOrderSpayNeut.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_done:
                validate();
                break;
        }
    }

    /**
     * Sets up the Next-key chain breed → age → color → weight, the species dropdown, and the
     * show/hide behaviour of the insurance, tracker and veterinarian sections.
     */
    private void setListner() {
        etBreed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true only for Next consumes that action, so the default focus search
                // does not also move focus. Any other action returns false and keeps its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etBreed.clearFocus();
                    etAge.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        etAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etAge.clearFocus();
                    etColor.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        etColor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etColor.clearFocus();
                    etWeight.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        // Makes the keyboard capitalise the first letter of each sentence in the animal name.
        etAnimalName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        speciesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, speciesList);
        spnSpecies.setUnderlineColor(ContextCompat.getColor(getActivity(), R.color.color_text_underline));
        spnSpecies.setAdapter(speciesAdapter);
        // Clears all four compound drawables of the spinner, so no icon is drawn beside its text.
        spnSpecies.setCompoundDrawables(null, null, null, null);
        // The container hides whenever yes loses its checked state. On check, the inner fields are
        // made visible as well as the container because populatePetInfo may have set them to GONE.
        rbPetInsuranceYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llPetInsuranceContainer.setVisibility(View.VISIBLE);
                    issuranceCompany.setVisibility(View.VISIBLE);
                    policyNumber.setVisibility(View.VISIBLE);
                } else {
                    llPetInsuranceContainer.setVisibility(View.GONE);
                }
            }
        });

        rbPetTrackerYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llPetTrackerContainer.setVisibility(View.VISIBLE);
                    trackerCompany.setVisibility(View.VISIBLE);
                    pinNumber.setVisibility(View.VISIBLE);
                } else {
                    llPetTrackerContainer.setVisibility(View.GONE);
                }
            }
        });

        rbPetVeterinarianYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llPetVeterinarianContainer.setVisibility(View.VISIBLE);
                    vaterinaryName.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                } else {
                    llPetVeterinarianContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Copies mCurrentPet into the form. It turns the species codes "1" and "2" back into dropdown
     * labels and sets each radio pair from the stored strings. The three yes/no sections are
     * updated last, so their listeners see the detail text already filled in.
     */
    private void populatePetInfo() {

        etAnimalName.setText(mCurrentPet.getAnimalName());
        etAge.setText(mCurrentPet.getAge());
        etBreed.setText(mCurrentPet.getBreed());
        // A species code other than "1" or "2" leaves the dropdown text unchanged.
        if (mCurrentPet.getSelectSpecies().equals("1")) {
            spnSpecies.setText("Dog");
        } else if (mCurrentPet.getSelectSpecies().equals("2")) {
            spnSpecies.setText("Cat");
        }
        etColor.setText(mCurrentPet.getColor());
        etWeight.setText(mCurrentPet.getWeight());
        // Only an exact "Male" checks male; any other value, including "male", checks female.
        if (mCurrentPet.getSex().equals("Male")) {
            rbOrderMale.setChecked(true);
        } else {
            rbOrderFemale.setChecked(true);
        }
        // Matching ignores case, so "spayed" and "Spayed" both check the spayed button. A value
        // that matches neither word leaves both buttons as they were.
        if (mCurrentPet.getType().equalsIgnoreCase("Neutered")) {
            rbOrderNeutered.setChecked(true);
        } else if (mCurrentPet.getType().equalsIgnoreCase("spayed")) {
            rbOrderSpayed.setChecked(true);
        }
        historyOfIllness.setText(mCurrentPet.getHistory());
        allergies.setText(mCurrentPet.getAllergies());
        medication.setText(mCurrentPet.getMedication());
        diet.setText(mCurrentPet.getDiet());

        // Only an exact "Yes" checks the vaccinated button; any other value checks no.
        if (mCurrentPet.getVaccinated().equals("Yes")) {
            yesVacc.setChecked(true);
        } else {
            noVacc.setChecked(true);
        }
        policyNumber.setText(mCurrentPet.getPolicyNumber());
        pinNumber.setText(mCurrentPet.getPin_number());
        issuranceCompany.setText(mCurrentPet.getInsuranceCompany());
        trackerCompany.setText(mCurrentPet.getTrackerCompany());
        vaterinaryName.setText(mCurrentPet.getVeterinarian_name());
        phoneNumber.setText(mCurrentPet.getVeterinarian_phone());
        CommonMethod.showLog("Insu", mCurrentPet.getPetInsurance());
        CommonMethod.showLog("Tracker", mCurrentPet.getPetTracker());
        CommonMethod.showLog("Veterian", mCurrentPet.getVeterinarian());
        // Checking yes fires its listener, which shows the container. The explicit visibility
        // calls here cover the inner fields too.
        if (mCurrentPet.getPetInsurance().equalsIgnoreCase("Yes")) {
            rbPetInsuranceYes.setChecked(true);
            issuranceCompany.setVisibility(View.VISIBLE);
            policyNumber.setVisibility(View.VISIBLE);
        } else {
            // This hides only the inner fields. The container is hidden by the yes listener only
            // if yes was checked before and now loses its check.
            rbPetInsuranceNo.setChecked(true);
            issuranceCompany.setVisibility(View.GONE);
            policyNumber.setVisibility(View.GONE);
        }

        if (mCurrentPet.getPetTracker().equalsIgnoreCase("Yes")) {
            rbPetTrackerYes.setChecked(true);
            trackerCompany.setVisibility(View.VISIBLE);
            pinNumber.setVisibility(View.VISIBLE);
        } else {
            rbPetTrackerNo.setChecked(true);
            trackerCompany.setVisibility(View.GONE);
            pinNumber.setVisibility(View.GONE);
        }

        if (mCurrentPet.getVeterinarian().equalsIgnoreCase("Yes")) {
            rbPetVeterinarianYes.setChecked(true);
            vaterinaryName.setVisibility(View.VISIBLE);
            phoneNumber.setVisibility(View.VISIBLE);
        } else {
            rbPetVeterinarianNo.setChecked(true);
            vaterinaryName.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the required fields in a fixed order: name, species, breed, age, weight. The first
     * empty one shows its own message and stops the check, so with name and weight both empty only
     * the name message appears. Color, health history, diet and the vaccination choice are not
     * required.
     */
    private void validate() {
        if (!etAnimalName.getText().toString().equals("") && !etAnimalName.getText().toString().equals(null)) {
            if (!spnSpecies.getText().toString().equals("") && !spnSpecies.getText().toString().equals(null)) {
                if (!etBreed.getText().toString().equals("") && !etBreed.getText().toString().equals(null)) {
                    if (!etAge.getText().toString().equals("") && !etAge.getText().toString().equals(null)) {
                        if (!etWeight.getText().toString().equals("") && !etWeight.getText().toString().equals(null)) {
                            // Connectivity is tested here and again right before sending; failing
                            // either test shows the same dialog.
                            if (CommonMethod.isOnline(getActivity())) {

                                // Only a checked female button changes sex; any other state keeps
                                // the current value.
                                if (rgOrderSex.getCheckedRadioButtonId() == R.id.rb_order_female) {
                                    sex = "Female";
                                }

                                // The text is trimmed before matching. Text other than "Dog" or
                                // "Cat" leaves species unchanged.
                                String spnTxt = spnSpecies.getText().toString().trim();
                                if (spnTxt.equals("Dog")) {
                                    species = "1";
                                } else if (spnTxt.equals("Cat")) {
                                    species = "2";
                                }

                                // If neither button is checked, type keeps its current value,
                                // which starts as the empty string.
                                if (rgOrderSpayNeut.getCheckedRadioButtonId() == R.id.rb_order_spayed) {
                                    type = "Spayed";
                                } else if (rgOrderSpayNeut.getCheckedRadioButtonId() == R.id.rb_order_neutered) {
                                    type = "Neutered";
                                }

                                // Evaluates to true when any section answered yes has an empty
                                // detail field. For example, insurance yes with a company but no
                                // policy number gives true and shows the dialog. Because && binds
                                // tighter than ||, each yes check is paired only with its own two
                                // fields.
                                boolean log = ((rbPetInsuranceYes.isChecked() && (issuranceCompany.getText().toString().isEmpty() || policyNumber.getText().toString().isEmpty())) ||
                                        rbPetTrackerYes.isChecked() && (trackerCompany.getText().toString().isEmpty() || pinNumber.getText().toString().isEmpty()) ||
                                        rbPetVeterinarianYes.isChecked() && (vaterinaryName.getText().toString().isEmpty() || phoneNumber.getText().toString().isEmpty()));
                                // After this branch, log has the opposite meaning: true now means
                                // the form may be submitted.
                                if (log) {
                                    CommonMethod.showDialog(getActivity(), "Please ensure mandatory fields");
                                    log = false;
                                } else {
                                    log = true;
                                }

                                if (log) {
                                    if (CommonMethod.isOnline(getActivity())) {
                                        changeProfile();
                                    } else {
                                        CommonMethod.showDialog(getActivity(), getString(R.string.internet_not_available));
                                    }
                                }
                            } else {
                                CommonMethod.showDialog(getActivity(), getString(R.string.internet_not_available));
                            }
                        } else {
                            CommonMethod.showDialog(getActivity(), "Please enter weight");
                        }
                    } else {
                        CommonMethod.showDialog(getActivity(), "Please enter age");
                    }
                } else {
                    CommonMethod.showDialog(getActivity(), "Please enter breed");
                }
            } else {
                CommonMethod.showDialog(getActivity(), "Please enter species");
            }
        } else {
            CommonMethod.showDialog(getActivity(), "Please enter animal name");
        }
    }

    /**
     * Call Add Pet API
     */
    public void changeProfile() {

        // Each yes/no flag reads only its yes button, so "No" is sent both when no is checked and
        // when neither button is checked.
        String insu = "No";
        if (rbPetInsuranceYes.isChecked()) {
            insu = "Yes";
        }
        String tracker = "No";
        if (rbPetTrackerYes.isChecked()) {
            tracker = "Yes";
        }
        String vet = "No";
        if (rbPetVeterinarianYes.isChecked()) {
            vet = "Yes";
        }
        // Every value is wrapped by the inherited getStringRequestBody. The keys are the form
        // field names the add-pet call receives.
        Map<String, RequestBody> params = new HashMap<>();
        // Constants.userID is shared static state; it is read at send time, so it must already be
        // set.
        params.put("userId", getStringRequestBody(Constants.userID));
        params.put("petId", getStringRequestBody(petId));
        params.put("animalName", getStringRequestBody(etAnimalName.getText().toString()));
        params.put("species", getStringRequestBody(species));
        params.put("breed", getStringRequestBody(etBreed.getText().toString()));
        params.put("sex", getStringRequestBody(sex));
        params.put("type", getStringRequestBody(type));
        params.put("age", getStringRequestBody(etAge.getText().toString()));
        params.put("color", getStringRequestBody(etColor.getText().toString()));
        params.put("weight", getStringRequestBody(etWeight.getText().toString()));
        params.put("veterinarian", getStringRequestBody(vet));
        // Here the logic runs the other way: "Yes" is sent whenever no is unchecked, including
        // when neither vaccination button is chosen.
        String vacc = "No";
        if (!noVacc.isChecked()) {
            vacc = "Yes";
        }
        params.put("vaccinated", getStringRequestBody(vacc));
        // Detail fields are sent whatever the yes/no choice, so text left in a hidden section is
        // still submitted.
        params.put("veterinarian_name", getStringRequestBody(vaterinaryName.getText().toString()));
        params.put("veterinarian_phone", getStringRequestBody(phoneNumber.getText().toString()));
        params.put("history", getStringRequestBody(historyOfIllness.getText().toString()));
        params.put("allergies", getStringRequestBody(allergies.getText().toString()));
        params.put("medication", getStringRequestBody(medication.getText().toString()));
        params.put("diet", getStringRequestBody(diet.getText().toString()));
        params.put("petInsurance", getStringRequestBody(insu));
        // Only the two company names are trimmed; every other text value goes out exactly as
        // typed.
        params.put("insuranceCompany", getStringRequestBody(issuranceCompany.getText().toString().trim()));
        params.put("policyNumber", getStringRequestBody(policyNumber.getText().toString()));
        params.put("petTracker", getStringRequestBody(tracker));
        params.put("trackerCompany", getStringRequestBody(trackerCompany.getText().toString().trim()));
        params.put("pinNumber", getStringRequestBody(pinNumber.getText().toString()));

        // The host must be an OldPetProfileActivity, or this cast throws ClassCastException. The
        // host receives the params map and returns the image part for the request.
        MultipartBody.Part pImage = ((OldPetProfileActivity) getActivity()).ImageRequest(params);
        // The "addPet" tag comes back in ResponseSuccess, where it selects the post-submit
        // navigation.
        serviceHelper.enqueueCall(webService.addPet(pImage, params), "addPet");

    }

    @Override
    public void ResponseSuccess(Object result, String Tag) {
        // The base class handles the reply first; the switch below only adds navigation.
        super.ResponseSuccess(result, Tag);
        switch (Tag) {
            case "addPet":
                // A null activityName, or a fragment no longer attached so that getActivity
                // returns null, throws NullPointerException inside this block. The catch swallows
                // it and no screen is opened.
                try {
                    // Caller names map to the next screen. lostAPet, Message, Call and HomeAddPet
                    // open the licensing screen with the same name as the "PetLicensing" extra.
                    // HomeEditPet also sends "HomeAddPet". HomeLicence opens the membership
                    // screen. RadiusActivity, and any name not listed, stays on this screen.
                    if (activityName.equals("lostAPet")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "lostAPet");
                        startActivity(intent);
                        // Finishing the host means Back does not return to the form that was just
                        // submitted.
                        getActivity().finish();
                    } else if (activityName.equals("Message")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "Message");
                        startActivity(intent);
                        getActivity().finish();
                    } else if (activityName.equals("Call")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "Call");
                        startActivity(intent);
                        getActivity().finish();
                    } else if (activityName.equals("HomeAddPet")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "HomeAddPet");
                        startActivity(intent);
                        getActivity().finish();
                    } else if (activityName.equals("RadiusActivity")) {
                        // Nothing to open for this caller
                    } else if (activityName.equals("HomeEditPet")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "HomeAddPet");
                        startActivity(intent);
                        getActivity().finish();
                    } else if (activityName.equals("HomeLicence")) {
                        Intent intent = new Intent(getActivity(), GetMembershipActivity.class);
                        // The membership screen receives the pet's id under Constants.PET_ID in
                        // addition to the caller name.
                        intent.putExtra(Constants.PET_ID, petId);
                        intent.putExtra("PetLicensing", "HomeLicence");
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (NullPointerException e) {
                }
        }
    }
}
