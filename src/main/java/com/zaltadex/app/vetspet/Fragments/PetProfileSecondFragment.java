/*
 * Shows and collects the second page of a pet profile: illness history, allergies, medication,
 * diet and whether the pet is vaccinated. onCreateView binds the views, wires Previous and, when
 * the launching intent carries an existing pet, fills the fields from it. onActivityCreated then
 * enables or disables every input according to the host activity. Next hands the five values to
 * the shared pager under fixed keys and moves one page forward, but only when the device is
 * online; the third page reads them back when it submits the profile.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.OldPetProfileActivity;
import com.zaltadex.app.vetspet.util.NonSwipeableViewPager;

public class PetProfileSecondFragment extends Fragment {
    @BindView(R.id.history_of_illness) EditText etHistory;
    @BindView(R.id.allergies) EditText etMedicalAllergies;
    @BindView(R.id.medication) EditText etMedication;
    @BindView(R.id.diet) EditText etDiet;
    @BindView(R.id.yes_vacc) RadioButton rbVac_yes;
    @BindView(R.id.no_vacc) RadioButton rbVac_no;
    @BindView(R.id.bt_previous)
    Button bt_previous;
    /**
     * Stays "-1" unless the launching intent carries a pet id; "-1" means no existing pet, so
     * nothing is prefilled.
     */
    private String petId = "-1";
    NonSwipeableViewPager viewPager;
    OldPetProfileActivity oldPetProfileActivity;
    boolean isclickable;
    private Pet mCurrentPet;
    private Bundle extras;
    private String activityName = "";


    /**
     * The pager is stored directly instead of through fragment arguments. Previous and Next both
     * use it; a page the system re-creates takes it from its container.
     */
    public static PetProfileSecondFragment instantiateFragment(NonSwipeableViewPager viewPager) {
        PetProfileSecondFragment petProfileSecondFragment = new PetProfileSecondFragment();
        petProfileSecondFragment.viewPager = viewPager;
        return petProfileSecondFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_second_pet_profile, container, false);
        // A page the system re-creates (after a rotation, say) gets no pager: its container is it.
        if (viewPager == null) viewPager = (NonSwipeableViewPager) container;
        ButterKnife.bind(this, rootView);
        setUpListeners();
        extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("activityName");
        }
        if (getActivity().getIntent().hasExtra("petId")) {
            petId = getActivity().getIntent().getStringExtra(Constants.PET_ID);
            // Only a real id loads the Pet from Constants.PET_DATA, and it must then be present,
            // because populatePetInfo reads every field from it.
            if (!petId.equals("-1")) {
                mCurrentPet = (Pet) getActivity().getIntent().getSerializableExtra(Constants.PET_DATA);
                // set up profile info
                populatePetInfo();
            }
        }
        return rootView;
    }

    private void setUpListeners() {
        bt_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem(-1) is relative to the pager's current page, e.g. from page 1 to page 0,
                // with a smooth scroll.
                viewPager.setCurrentItem(getItem(-1), true);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast makes OldPetProfileActivity a precondition for hosting this fragment; any other
        // host throws ClassCastException here.
        oldPetProfileActivity = (OldPetProfileActivity) getActivity();
        CommonMethod.showLog("Called", String.valueOf(oldPetProfileActivity.isClickable()));
        isclickable = oldPetProfileActivity.isClickable();
        CommonMethod.showLog("clickableValue", String.valueOf(isclickable));
        setClickable(isclickable);
        super.onActivityCreated(savedInstanceState);
    }

    private void populatePetInfo() {
        etHistory.setText(mCurrentPet.getHistory());
        etMedicalAllergies.setText(mCurrentPet.getAllergies());
        etMedication.setText(mCurrentPet.getMedication());
        etDiet.setText(mCurrentPet.getDiet());
        // The match is case-sensitive: only "Yes" checks the yes button, and anything else,
        // including "yes", checks no.
        if (mCurrentPet.getVaccinated().equals("Yes")) {
            rbVac_yes.setChecked(true);
        } else
            rbVac_no.setChecked(true);
    }

    /**
     * Only the inputs are switched, not Previous or Next, so a read-only profile can still be
     * paged through.
     */
    public void setClickable(boolean clickable) {
        CommonMethod.showLog("Called", "Called");
        etHistory.setEnabled(clickable);
        etMedicalAllergies.setEnabled(clickable);
        etMedication.setEnabled(clickable);
        etDiet.setEnabled(clickable);
        rbVac_yes.setEnabled(clickable);
        rbVac_no.setEnabled(clickable);
    }




    @OnClick(R.id.bt_next)
    void onClick() {
        // Nothing is sent from this page, yet the online check gates moving on; offline, the user
        // stays here with a dialog.
        if (CommonMethod.isOnline(getActivity())) {
            // Defaults to "Yes": if neither radio button is checked, status is still "Yes"; only a
            // checked no gives "No".
            String status = "Yes";
            if (rbVac_no.isChecked()) {
                status = "No";
            }

            // These keys must match what PetProfileThirdFragment.changeProfile reads with getData:
            // history, allergies, medication, diet and vaccinated.
            viewPager.AddField("history", etHistory.getText().toString());
            viewPager.AddField("allergies", etMedicalAllergies.getText().toString());
            viewPager.AddField("medication", etMedication.getText().toString());
            viewPager.AddField("diet", etDiet.getText().toString());
            viewPager.AddField("vaccinated", status);

            viewPager.setCurrentItem(getItem(+1), true);
        } else {
            CommonMethod.showDialog(getActivity(), getString(R.string.internet_not_available));
        }
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
}
