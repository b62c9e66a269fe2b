/*
 * Shows the third and last page of a pet profile, covering insurance, tracker and veterinarian
 * details, and submits the whole profile. onCreateView binds views, wires Previous and the three
 * yes buttons that show or hide their detail sections, and fills the page from an existing pet
 * when the launching intent carries one. onActivityCreated then enables or disables the inputs per
 * the host activity. Finish validates the sections answered yes and, if online, combines this
 * page's values with those the earlier pages stored in the pager into a multipart request sent
 * through the base fragment's service helper. ResponseSuccess then picks the next screen from the
 * activityName extra.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.GetMembershipActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.OldPetProfileActivity;
import com.zaltadex.app.vetspet.util.NonSwipeableViewPager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PetProfileThirdFragment extends BaseFragment {
    private static final String INSERT_URL = Constants.BASE_URL + "insert_pet.php";
    /**
     * Sent as-is as the petId form field, so a new pet goes out as "-1".
     */
    private String petId = "-1";

    NonSwipeableViewPager viewPager;
    
    /**
     * Looked up by hand in setUpComponents rather than bound, so that method must run before
     * anything touches these.
     */
    RadioButton rb_pet_insurance_yes, rb_pet_tracker_yes, rb_pet_veterinarian_yes;
    LinearLayout ll_insurance_container, ll_tracker_container, ll_veterinarian_container;
    /**
     * Set at the end of onCreateView; Finish uses it for the online check.
     */
    Activity activity;
    @BindView(R.id.issurance_company) EditText etInsuranceComp;
    @BindView(R.id.tracker_company) EditText etTrackerComp;
    @BindView(R.id.vaterinary_name) EditText etVetName;
    @BindView(R.id.phone_number) EditText etVetPhone;
    @BindView(R.id.policy_number) EditText etPolicyNumber;
    @BindView(R.id.pin_number) EditText etPinNumber;
    @BindView(R.id.bt_previous) Button bt_previous;
    @BindView(R.id.rb_pet_insurance_no) RadioButton rb_pet_insurance_no;
    @BindView(R.id.rb_pet_tracker_no) RadioButton rb_pet_tracker_no;
    @BindView(R.id.rb_pet_veterinarian_no) RadioButton rb_pet_veterinarian_no;
    OldPetProfileActivity oldPetProfileActivity;
    boolean isclickable;
    private Pet mCurrentPet;
    private Bundle extras;
    /**
     * Read from the launching intent, and ResponseSuccess picks the next screen from it. It stays
     * "" when the intent has no extras and becomes null when extras exist without this key.
     */
    private String activityName = "";

    
    /**
     * Works like the second page's factory; the pager given here is also where changeProfile reads
     * every earlier page's values.
     */
    public static PetProfileThirdFragment instantiateFragment(NonSwipeableViewPager viewPager) {
        PetProfileThirdFragment petProfileThirdFragment = new PetProfileThirdFragment();
        petProfileThirdFragment.viewPager = viewPager;
        return petProfileThirdFragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_third_pet_profile, container, false);
        // A page the system re-creates (after a rotation, say) gets no pager: its container is it.
        if (viewPager == null) viewPager = (NonSwipeableViewPager) container;
        ButterKnife.bind(this, rootView);
        // Order matters: setUpComponents fills the three yes buttons that setUpListeners and
        // populatePetInfo use. Listeners are attached before populatePetInfo, so its setChecked
        // calls on yes buttons also reveal their containers.
        setUpComponents(rootView);
        setUpListeners();
        extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("activityName");
        }
        if (getActivity().getIntent().hasExtra("petId")) {
            petId = getActivity().getIntent().getStringExtra(Constants.PET_ID);
            // Only a real id loads the Pet, and populatePetInfo then needs the three yes/no
            // getters to be non-null, since it calls equalsIgnoreCase on them.
            if (!petId.equals("-1")) {
                mCurrentPet = (Pet) getActivity().getIntent().getSerializableExtra(Constants.PET_DATA);
                // set up profile info
                populatePetInfo();
            }
        }
        // The cast fails unless the host is OldPetProfileActivity.
        activity = (OldPetProfileActivity)getActivity();
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so setUpComponents has already filled the views setClickable
        // touches; a false flag makes the page's inputs read-only.
        oldPetProfileActivity = (OldPetProfileActivity)getActivity();
        CommonMethod.showLog("Called",  String.valueOf(oldPetProfileActivity.isClickable()));
        isclickable =  oldPetProfileActivity.isClickable();
        CommonMethod.showLog("clickableValue", String.valueOf(isclickable));
        setClickable(isclickable);
        super.onActivityCreated(savedInstanceState);
    }

    private void populatePetInfo() {
        etPolicyNumber.setText(mCurrentPet.getPolicyNumber());
        etPinNumber.setText(mCurrentPet.getPin_number());
        etInsuranceComp.setText(mCurrentPet.getInsuranceCompany());
        etTrackerComp.setText(mCurrentPet.getTrackerCompany());
        etVetName.setText(mCurrentPet.getVeterinarian_name());
        etVetPhone.setText(mCurrentPet.getVeterinarian_phone());
        CommonMethod.showLog("Insu", mCurrentPet.getPetInsurance());
        CommonMethod.showLog("Tracker", mCurrentPet.getPetTracker());
        CommonMethod.showLog("Veterian", mCurrentPet.getVeterinarian());

        // Matched ignoring case, unlike the second page's vaccinated check. For example, "YES"
        // checks yes and shows the company and policy fields, while any other value checks no and
        // hides them.
        if (mCurrentPet.getPetInsurance().equalsIgnoreCase("Yes")) {
            rb_pet_insurance_yes.setChecked(true);
            etInsuranceComp.setVisibility(View.VISIBLE);
            etPolicyNumber.setVisibility(View.VISIBLE);
        }else {
            rb_pet_insurance_no.setChecked(true);
            etInsuranceComp.setVisibility(View.GONE);
            etPolicyNumber.setVisibility(View.GONE);
        }

        if (mCurrentPet.getPetTracker().equalsIgnoreCase("Yes")) {
            rb_pet_tracker_yes.setChecked(true);
            etTrackerComp.setVisibility(View.VISIBLE);
            etPinNumber.setVisibility(View.VISIBLE);
        } else {
            rb_pet_tracker_no.setChecked(true);
            etTrackerComp.setVisibility(View.GONE);
            etPinNumber.setVisibility(View.GONE);
        }
        if (mCurrentPet.getVeterinarian().equalsIgnoreCase("Yes")) {
            rb_pet_veterinarian_yes.setChecked(true);
            etVetName.setVisibility(View.VISIBLE);
            etVetPhone.setVisibility(View.VISIBLE);
        }else {
            rb_pet_veterinarian_no.setChecked(true);
            etVetName.setVisibility(View.GONE);
            etVetPhone.setVisibility(View.GONE);
        }
    }
    /**
     * Disables the inputs, radio buttons and section containers but not Previous or Finish, so
     * Finish can still submit a read-only page.
     */
    public void setClickable(boolean clickable) {
        CommonMethod.showLog("Called", "Called");
        etInsuranceComp.setEnabled(clickable);
        etPolicyNumber.setEnabled(clickable);
        etTrackerComp.setEnabled(clickable);
        etPinNumber.setEnabled(clickable);
        etVetName.setEnabled(clickable);
        etVetPhone.setEnabled(clickable);

        rb_pet_insurance_yes.setEnabled(clickable);
        rb_pet_tracker_yes.setEnabled(clickable);
        rb_pet_veterinarian_yes.setEnabled(clickable);

        rb_pet_veterinarian_no.setEnabled(clickable);
        rb_pet_tracker_no.setEnabled(clickable);
        rb_pet_insurance_no.setEnabled(clickable);

        ll_insurance_container.setEnabled(clickable);
        ll_tracker_container.setEnabled(clickable);
        ll_veterinarian_container.setEnabled(clickable);
    }
   
    private void setUpComponents(View view) {
        rb_pet_insurance_yes = view.findViewById(R.id.rb_pet_insurance_yes);
        rb_pet_tracker_yes = view.findViewById(R.id.rb_pet_tracker_yes);
        rb_pet_veterinarian_yes = view.findViewById(R.id.rb_pet_veterinarian_yes);
        ll_insurance_container = view.findViewById(R.id.ll_pet_insurance_container);
        ll_tracker_container = view.findViewById(R.id.ll_pet_tracker_container);
        ll_veterinarian_container = view.findViewById(R.id.ll_pet_veterinarian_container);
    }
    
    private void setUpListeners() {
        bt_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(getItem(-1), true);
            }
        });
        // Unchecking hides only the container; the fields inside keep their own visibility.
        // Checking also shows the fields explicitly, since populatePetInfo may have set them GONE
        // for a pet without insurance.
        rb_pet_insurance_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ll_insurance_container.setVisibility(View.VISIBLE);
                    etInsuranceComp.setVisibility(View.VISIBLE);
                    etPolicyNumber.setVisibility(View.VISIBLE);
                }else{
                    ll_insurance_container.setVisibility(View.GONE);
                }
            }
        });
        // Same pattern for the tracker's company and PIN fields.
        rb_pet_tracker_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ll_tracker_container.setVisibility(View.VISIBLE);
                    etTrackerComp.setVisibility(View.VISIBLE);
                    etPinNumber.setVisibility(View.VISIBLE);
                }else{
                    ll_tracker_container.setVisibility(View.GONE);
                }
            }
        });
        // Same pattern for the veterinarian's name and phone fields.
        rb_pet_veterinarian_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ll_veterinarian_container.setVisibility(View.VISIBLE);
                    etVetName.setVisibility(View.VISIBLE);
                    etVetPhone.setVisibility(View.VISIBLE);
                }else{
                    ll_veterinarian_container.setVisibility(View.GONE);
                }
            }
        });
    }
    
    @OnClick(R.id.bt_finish)
    void onClick() {
        // A section counts only when its yes button is checked, and then both of its fields must
        // be non-empty. For example, tracker yes with a company but no PIN makes the page invalid,
        // while tracker no ignores both fields. Whitespace counts as filled, since nothing is
        // trimmed here.
        boolean isIvalid = (rb_pet_insurance_yes.isChecked() && (etInsuranceComp.getText().toString().isEmpty() || etPolicyNumber.getText().toString().isEmpty())) ||
                (rb_pet_tracker_yes.isChecked() && (etTrackerComp.getText().toString().isEmpty() || etPinNumber.getText().toString().isEmpty())) ||
                (rb_pet_veterinarian_yes.isChecked() && (etVetName.getText().toString().isEmpty() || etVetPhone.getText().toString().isEmpty()));
        if (!isIvalid) {
            // Validation runs before the online check, so an invalid page shows the
            // mandatory-fields dialog even when offline.
            if (CommonMethod.isOnline(activity)) {
                changeProfile();
            } else {
                CommonMethod.showDialog(getActivity(), getString(R.string.internet_not_available));
            }
        } else {
            CommonMethod.showDialog(getActivity(), "Please ensure mandatory fields");
        }
    }
    public void changeProfile() {
        // Each section is "Yes" only when its yes button is checked and "No" otherwise; e.g. an
        // insurance question left unanswered sends "No".
        String petInsurance = rb_pet_insurance_yes.isChecked() ? "Yes": "No";
        String petTracker = rb_pet_tracker_yes.isChecked() ? "Yes": "No";
        String petVeterinarian = rb_pet_veterinarian_yes.isChecked() ? "Yes": "No";

        Map<String, RequestBody> params = new HashMap<>();

        // Values from the earlier pages come back from the pager under the keys they were stored
        // with; the second page stores history, allergies, medication, diet and vaccinated.
        String animalName = viewPager.getData("animalName");
        String sex = viewPager.getData("sex");
        String species = viewPager.getData("species");
        String type = viewPager.getData("type");
        String breed= viewPager.getData("breed");
        String age = viewPager.getData("age");
        String vaccinated = viewPager.getData("vaccinated");

        // Detail fields of sections answered no are still sent, with whatever text their hidden
        // fields hold.
        params.put("userId", getStringRequestBody(Constants.userID));
        params.put("petId", getStringRequestBody(petId));
        params.put("animalName", getStringRequestBody(animalName));
        params.put("species", getStringRequestBody(species));
        params.put("breed", getStringRequestBody(breed));
        params.put("sex", getStringRequestBody(sex));
        params.put("type", getStringRequestBody(type));
        params.put("age", getStringRequestBody(age));
        params.put("color", getStringRequestBody(viewPager.getData("color")));
        params.put("weight", getStringRequestBody(viewPager.getData("weight")));
        params.put("veterinarian", getStringRequestBody(petVeterinarian));
        params.put("vaccinated", getStringRequestBody(vaccinated));
        params.put("veterinarian_name", getStringRequestBody(etVetName.getText().toString()));
        params.put("veterinarian_phone", getStringRequestBody(etVetPhone.getText().toString()));
        params.put("history", getStringRequestBody(viewPager.getData("history")));
        params.put("allergies", getStringRequestBody(viewPager.getData("allergies")));
        params.put("medication", getStringRequestBody(viewPager.getData("medication")));
        params.put("diet", getStringRequestBody(viewPager.getData("diet")));
        params.put("petInsurance", getStringRequestBody(petInsurance));
        // Only the two company names are trimmed; policy number, PIN and veterinarian fields go as
        // typed.
        params.put("insuranceCompany", getStringRequestBody(etInsuranceComp.getText().toString().trim()));
        params.put("policyNumber", getStringRequestBody(etPolicyNumber.getText().toString()));
        params.put("petTracker", getStringRequestBody(petTracker));
        params.put("trackerCompany", getStringRequestBody(etTrackerComp.getText().toString().trim()));
        params.put("pinNumber", getStringRequestBody(etPinNumber.getText().toString()));

        // The host activity supplies the multipart image part and is handed the finished params
        // map.
        MultipartBody.Part body = ((OldPetProfileActivity) getActivity()).ImageRequest(params);

        // The tag "addPet" is what ResponseSuccess switches on when the call succeeds.
        serviceHelper.enqueueCall(webService.
                addPet(body, params), "addPet");

    }

    /**
     * Offsets from the current page, e.g. page 2 with -1 goes back to page 1.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
    @Override
    public void ResponseSuccess(Object result, String Tag) {
        // The base handling runs before any navigation.
        super.ResponseSuccess(result, Tag);
        switch (Tag) {
            case "addPet":
                try {
                    // A null activityName or a detached fragment throws NullPointerException in
                    // this chain, which the catch swallows, so the screen stays put.
                    // RadiusActivity and any name not listed also leave the user here.
                    if (activityName.equals("lostAPet")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "lostAPet");
                        startActivity(intent);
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
                    } else  if (activityName.equals("HomeAddPet")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "HomeAddPet");
                        startActivity(intent);
                        getActivity().finish();
                    } else if (activityName.equals("RadiusActivity")) {
                        // stays on the current screen
                    } else if (activityName.equals("HomeEditPet")) {
                        Intent intent = new Intent(getActivity(), OldPetLicensingActivity.class);
                        // HomeEditPet passes the same "HomeAddPet" extra as the add flow.
                        intent.putExtra("PetLicensing", "HomeAddPet");
                        startActivity(intent);
                        getActivity().finish();
                    } else if (activityName.equals("HomeLicence")) {
                        Intent intent = new Intent(getActivity(), GetMembershipActivity.class);
                        // Only this branch forwards the pet id, and it opens GetMembershipActivity
                        // instead of the licensing screen.
                        intent.putExtra(Constants.PET_ID, petId);
                        intent.putExtra("PetLicensing", "HomeLicence");
                        startActivity(intent);
                        getActivity().finish();
                    }
                }catch (NullPointerException e){

                }
                break;
        }

    }
}
