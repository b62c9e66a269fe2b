/*
 * First page of a pet profile form inside a `NonSwipeableViewPager`. It collects name, species,
 * breed, age, color, weight, sex and spay/neuter status. `onCreateView` binds the views, wires the
 * editor actions and the species dropdown, and fills the fields from a `Pet` in the intent when
 * the intent carries a pet id other than "-1". `onActivityCreated` then reads the host
 * `OldPetProfileActivity`'s clickable flag and passes it to `setClickable`, which locks or unlocks
 * every input. The Next button (wired in `PetProfileFirstFragment_ViewBinding`) checks the text
 * fields in order. If the device is online, it writes the values into the pager with `AddField`
 * and moves to the next page.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.OldPetProfileActivity;
import com.zaltadex.app.vetspet.util.NonSwipeableViewPager;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class PetProfileFirstFragment extends Fragment {
    /**
     * Only the display texts "Dog" and "Cat" matter. `populatePetInfo` and `onClick` map them to
     * the species ids "1" and "2".
     */
    private String[] speciesList = {"Dog", "Cat"};
    private String[] breedList = {"Shepherd", "Bulldog", "Pug", "Beagle", "Pit bull"};
    private String[] ageList = {"1 years old", "2 years old", "3 years old", "4 years old", "5 years old"};
    private String[] weightList = {"15 Lbs", "20 Lbs", "30 Lbs", "40 Lbs", "50Lbs"};
    private Pet mCurrentPet;
    private String activityName = "";
    private Bundle extras;
    /**
     * The value "-1" means no existing pet, so the fields stay empty.
     */
    private String petId = "-1";
    private EditText etName, etAge, etBreed, etWeight, etColor;
    private RadioButton rbMale, rbFemale, rbNeut, rbSpayed;
    private RadioGroup rgSex, rgSpay_Neut;
    /**
     * Set in `onActivityCreated` by a cast, so the host activity must be an
     * `OldPetProfileActivity`.
     */
    OldPetProfileActivity oldPetProfileActivity;
    ArrayAdapter<String> speciesAdapter;
    MaterialBetterSpinner spnSpecies;
    ViewGroup view;
    boolean isclickable;
    CardView cardView;
    /**
     * This receives the form values and is moved one page forward by `onClick`.
     */
    NonSwipeableViewPager viewPager;

    /**
     * `onClick` writes the form fields into `viewPager` and advances it. A re-created page takes the
     * pager from its container instead.
     */
    public static PetProfileFirstFragment instantiateFragment(final NonSwipeableViewPager viewPager) {
        PetProfileFirstFragment petProfileFirstFragment = new PetProfileFirstFragment();
        petProfileFirstFragment.viewPager=viewPager;

        return petProfileFirstFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.fragment_first_petprofile, container, false);
        // A page the system re-creates (after a rotation, say) gets no pager: its container is it.
        if (viewPager == null) viewPager = (NonSwipeableViewPager) container;
        // Binding attaches `bt_next` to `onClick` through `PetProfileFirstFragment_ViewBinding`.
        ButterKnife.bind(this, view);
        initView(view);
        setUpListners();
        // This must run after `initView`, which finds `spnSpecies`.
        SpinnerList();
        // `activityName` is read only when the intent has extras. Otherwise it stays "".
        extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("activityName");
        }
        // An existing pet is loaded only when the intent has `petId` and the id read is not "-1".
        // The pet is read from the `Constants.PET_DATA` extra.
        if (getActivity().getIntent().hasExtra("petId")) {
            petId = getActivity().getIntent().getStringExtra(Constants.PET_ID);
            if (!petId.equals("-1")) {
                mCurrentPet = (Pet) getActivity().getIntent().getSerializableExtra(Constants.PET_DATA);
                populatePetInfo();
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        oldPetProfileActivity = (OldPetProfileActivity) getActivity();
        CommonMethod.showLog("Called", String.valueOf(oldPetProfileActivity.isClickable()));
        isclickable = oldPetProfileActivity.isClickable();
        CommonMethod.showLog("clickableValue", String.valueOf(isclickable));
        // This runs after `onCreateView`, so the views exist and any loaded pet data is already
        // shown before the inputs are locked or unlocked.
        setClickable(isclickable);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Switches each input's enabled state, and also swaps the species dropdown between an empty
     * adapter and the full species list.
     */
    public void setClickable(boolean clickable) {
        CommonMethod.showLog("Called", "Called");
        etName.setEnabled(clickable);
        etColor.setEnabled(clickable);

        // An empty adapter keeps the species dropdown from opening while editing is off
        if (clickable == false) {
            String[] resourceList = new String[0];
            speciesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, resourceList);
        } else {
            speciesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, speciesList);

        }

        // This replaces the adapter `SpinnerList` set.
        spnSpecies.setAdapter(speciesAdapter);
        spnSpecies.setEnabled(clickable);
        etBreed.setEnabled(clickable);
        etAge.setEnabled(clickable);
        etWeight.setEnabled(clickable);

        // Disabling a `RadioGroup` does not disable its buttons, so each radio button is also set
        // on its own.
        rgSpay_Neut.setEnabled(clickable);
        rgSex.setEnabled(clickable);
        rbMale.setEnabled(clickable);
        rbFemale.setEnabled(clickable);
        rbSpayed.setEnabled(clickable);
        rbNeut.setEnabled(clickable);


    }

    private void initView(View view) {
        etName = view.findViewById(R.id.et_animal_name);
        etColor = view.findViewById(R.id.et_color);
        etAge = view.findViewById(R.id.et_age);
        etBreed = view.findViewById(R.id.et_breed);
        etWeight = view.findViewById(R.id.et_weight);

        spnSpecies = view.findViewById(R.id.spn_species);
        rgSpay_Neut = view.findViewById(R.id.rg_order_Spay_Neut);
        rgSex = view.findViewById(R.id.rg_order_sex);
        rbMale = view.findViewById(R.id.rb_order_male);
        rbFemale = view.findViewById(R.id.rb_order_female);
        rbSpayed = view.findViewById(R.id.rb_order_spayed);
        rbNeut = view.findViewById(R.id.rb_order_neutered);
        // The IME "next" action moves focus breed → age → color → weight. Returning true consumes
        // the action, so the default focus search does not run.
        etBreed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etBreed.clearFocus();
                    etAge.requestFocus();
                    return true;
                }

                return false;
            }
        });
        etAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etAge.clearFocus();
                    etColor.requestFocus();
                    return true;
                }

                return false;
            }
        });
        etColor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etColor.clearFocus();
                    etWeight.requestFocus();
                    return true;
                }

                return false;
            }
        });

        // The two flags occupy separate bits, so adding them gives the same value as OR-ing them:
        // text input with the first letter of each sentence capitalized.
        etName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES + InputType.TYPE_CLASS_TEXT);

    }

    /**
     * Species id "1" shows "Dog" and "2" shows "Cat"; any other id leaves the dropdown text
     * unchanged. Any sex other than exactly "Male" checks Female. The type is matched ignoring
     * case, and a type that is neither "Neutered" nor "spayed" leaves both buttons unchecked.
     */
    private void populatePetInfo() {
        etName.setText(mCurrentPet.getAnimalName());
        etAge.setText(mCurrentPet.getAge());
        etBreed.setText(mCurrentPet.getBreed());
        if (mCurrentPet.getSelectSpecies().equals("1")) {
            spnSpecies.setText("Dog");
        }else if(mCurrentPet.getSelectSpecies().equals("2")){
            spnSpecies.setText("Cat");
        }
        etColor.setText(mCurrentPet.getColor());
        etWeight.setText(mCurrentPet.getWeight());

        if (mCurrentPet.getSex().equals("Male")) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }
        if (mCurrentPet.getType().equalsIgnoreCase("Neutered")) {
            rbNeut.setChecked(true);
        } else if (mCurrentPet.getType().equalsIgnoreCase("spayed")) {
            rbSpayed.setChecked(true);
        }
    }

    /**
     * Values are trimmed before checking, so a field of only spaces counts as empty. The first
     * empty field, in the order name, species, breed, age, color, weight, shows its dialog and
     * stops the method.
     */
    @OnClick(R.id.bt_next)
    void onClick() {
        String petName = etName.getText().toString().trim();
        String Species = spnSpecies.getText().toString().trim();
        String breed = etBreed.getText().toString().trim();
        String age = etAge.getText().toString().trim();
        String color = etColor.getText().toString().trim();
        String weight = etWeight.getText().toString().trim();
        String sex = "";
        String type = "";

         if(petName.equals("") || petName.equals(null)){
            CommonMethod.showDialog(getActivity(),"Please enter animal name");
        }
        else if(Species.equals("") || Species.equals(null)){
             CommonMethod.showDialog(getActivity(),"Please enter species");
         }
        else if(breed.equals("") || breed.equals(null)){
             CommonMethod.showDialog(getActivity(),"Please enter breed");
        }
        else if(age.equals("") || age.equals(null)){
             CommonMethod.showDialog(getActivity(),"Please enter age");
        }
        else if(color.equals("") || color.equals(null)){
             CommonMethod.showDialog(getActivity(),"Please enter color");
        }

        else if(weight.equals("") || weight.equals(null)){
             CommonMethod.showDialog(getActivity(),"Please enter weight");
        }
         else {
             // When the device is offline, nothing is written to the pager and the page does not
             // change.
             if(CommonMethod.isOnline(getActivity())) {
                 viewPager.AddField("animalName", petName);
                 viewPager.AddField("color", color);
                 viewPager.AddField("weight", weight);
                 // Any state other than Female checked, including no selection, is sent as "Male".
                 sex = rgSex.getCheckedRadioButtonId() == R.id.rb_order_female ? "Female" : "Male";
                 viewPager.AddField("sex", sex);
                 String spe = spnSpecies.getText().toString().trim();
                 // `spe` and `Species` hold the same trimmed text. "Dog" becomes "1", "Cat"
                 // becomes "2", and any other text is sent unchanged.
                 String selectid = Species;
                 if (spe.equals("Dog")) {
                     selectid = "1";
                 } else if (spe.equals("Cat")) {
                     selectid = "2";
                 }
                 viewPager.AddField("species", selectid);

                 // Gives "Spayed" or "Neutered" depending on the checked button, or "" when
                 // neither is checked.
                 type = rgSpay_Neut.getCheckedRadioButtonId() == R.id.rb_order_spayed ? "Spayed" : rgSpay_Neut.getCheckedRadioButtonId() == R.id.rb_order_neutered ? "Neutered" : "";
                 viewPager.AddField("type", type);

                 viewPager.AddField("breed", breed);
                 viewPager.AddField("age", age);

                 CommonMethod.showLog("count", String.valueOf(viewPager.getCurrentItem()));

                 // The target is the current page plus one; for example, page 0 becomes 1. The
                 // `true` argument makes the pager scroll smoothly.
                 viewPager.setCurrentItem(getItem(+1), true);
             }else {
                 CommonMethod.showDialog(getActivity(), getString(R.string.internet_not_available));
             }

         }
    }

    /**
     * Sets the full species list and clears the dropdown's compound drawables.
     */
    private void SpinnerList(){
        speciesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, speciesList);
        spnSpecies.setUnderlineColor(ContextCompat.getColor(getActivity(),R.color.color_text_underline));
        spnSpecies.setAdapter(speciesAdapter);
        spnSpecies.setCompoundDrawables(null, null, null, null);
    }

    private void setUpListners() {

        // Checking Male shows the spay/neuter group. Unchecking Male does not hide it again.
        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean bChecked) {

                if (bChecked) {
                    rgSpay_Neut.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Returns the pager's current page plus the offset `i`.
     */
    private int getItem(int i) {
        return this.viewPager.getCurrentItem() + i;
    }

    public void setEditButtonValue(Boolean isButtonEnable){

        CommonMethod.showLog("Object",String.valueOf(cardView));
    }

}
