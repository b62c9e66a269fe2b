/*
 * Shows one pet's photo and its three-page form. Views are bound with ButterKnife, and the species
 * spinner is filled with fixed choices. Any image URL in the Pet extra is loaded with Glide, and a
 * NonSwipeableViewPager holds the form pages. The floating button opens an image chooser; the
 * picked image is copied into the cache, compressed and previewed, and its path is kept in
 * photoPath. ImageRequest turns that path into the multipart file part, and isClickable reads the
 * caller's edit flag; both are public.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import com.zaltadex.app.vetspet.util.CompressUtills;
import com.zaltadex.app.vetspet.util.NonSwipeableViewPager;
import com.zaltadex.app.vetspet.util.ScreenSlidePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Adds or edits a pet: a photo on top and the three-step profile form below, in a pager that only
 * the form's buttons move. The extras say which pet ("petId", "-1" for a new one, and "petData"),
 * where the caller came from ("activityName") and whether the form may be edited ("clickable").
 */
public class OldPetProfileActivity extends BaseActivity {
    /**
     * Request code for the image chooser, checked in onActivityResult.
     */
    private static final int PICK_PHOTO = 7;

    /**
     * Shows the stored pet photo and, after a pick, the compressed preview.
     */
    @BindView(R.id.iv_order_pet_profile) ImageView ivOrderPetProfile;
    @BindView(R.id.et_animal_name) EditText etAnimalName;
    /**
     * Filled in onCreate with the two fixed species choices.
     */
    @BindView(R.id.spn_species) MaterialBetterSpinner spnSpecies;
    @BindView(R.id.et_breed) EditText etBreed;
    @BindView(R.id.et_age) EditText etAge;
    @BindView(R.id.et_color) EditText etColor;
    @BindView(R.id.usernameWrapper) TextInputLayout usernameWrapper;
    @BindView(R.id.et_weight) EditText etWeight;
    @BindView(R.id.rb_order_male) RadioButton rbOrderMale;
    @BindView(R.id.rb_order_female) RadioButton rbOrderFemale;
    @BindView(R.id.rg_order_sex) RadioGroup rgOrderSex;
    @BindView(R.id.rb_order_spayed) RadioButton rbOrderSpayed;
    @BindView(R.id.rb_order_neutered) RadioButton rbOrderNeutered;
    @BindView(R.id.rg_order_Spay_Neut) RadioGroup rgOrderSpayNeut;
    @BindView(R.id.history_of_illness) EditText historyOfIllness;
    @BindView(R.id.allergies) EditText allergies;
    @BindView(R.id.medication) EditText medication;
    @BindView(R.id.diet) EditText diet;
    @BindView(R.id.yes_vacc) RadioButton yesVacc;
    @BindView(R.id.no_vacc) RadioButton noVacc;
    @BindView(R.id.rb_pet_insurance_yes) RadioButton rbPetInsuranceYes;
    @BindView(R.id.rb_pet_insurance_no) RadioButton rbPetInsuranceNo;
    @BindView(R.id.issurance_company) EditText issuranceCompany;
    @BindView(R.id.policy_number) EditText policyNumber;
    @BindView(R.id.ll_pet_insurance_container) LinearLayout llPetInsuranceContainer;
    @BindView(R.id.rb_pet_tracker_yes) RadioButton rbPetTrackerYes;
    @BindView(R.id.rb_pet_tracker_no) RadioButton rbPetTrackerNo;
    @BindView(R.id.tracker_company) EditText trackerCompany;
    @BindView(R.id.pin_number) EditText pinNumber;
    @BindView(R.id.ll_pet_tracker_container) LinearLayout llPetTrackerContainer;
    @BindView(R.id.rb_pet_veterinarian_yes) RadioButton rbPetVeterinarianYes;
    @BindView(R.id.rb_pet_veterinarian_no) RadioButton rbPetVeterinarianNo;
    @BindView(R.id.vaterinary_name) EditText vaterinaryName;
    @BindView(R.id.phone_number) EditText phoneNumber;
    @BindView(R.id.ll_pet_veterinarian_container) LinearLayout llPetVeterinarianContainer;
    @BindView(R.id.bt_done) Button btDone;
    /**
     * Bound to Onclick, which opens the image chooser.
     */
    @BindView(R.id.fab_add_pic) FloatingActionButton fab;

    /**
     * Path of the compressed picked photo; it stays null until a pick succeeds, and ImageRequest
     * returns null while it is.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_pet_profile);
        // Must follow setContentView, since the bound views are looked up in that layout; the
        // @BindView fields are null until this runs.
        ButterKnife.bind(this);
        setTitle("Pet Profile");
        // The spinner offers exactly "Dog" and "Cat".
        spnSpecies.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new String[]{"Dog", "Cat"}));
        // The extra is absent for a new pet, so pet may be null. The image is then not loaded, and
        // the view keeps whatever its layout gives it.
        Pet pet = (Pet) getIntent().getSerializableExtra(Constants.PET_DATA);
        if (pet != null && pet.getImage() != null && !pet.getImage().isEmpty()) {
            // pet1 shows while the URL loads.
            Glide.with(this).load(pet.getImage()).placeholder(R.drawable.pet1).into(ivOrderPetProfile);
        }
        NonSwipeableViewPager pager = findViewById(R.id.vp_pet_profile);
        // A limit of 2 on each side covers all three pages, so no page is destroyed as the form
        // moves between steps and the entries on other pages stay in place.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(), 3, 4, pager));
    }

    /** Whether the form may be edited, as the caller says; a new pet's form always may. */
    public boolean isClickable() {
        return getIntent().getBooleanExtra("clickable", true);
    }

    @OnClick(R.id.fab_add_pic)
    public void Onclick() {
        // Any app that serves images can answer; the chooser lists them.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(pick, getString(R.string.choose_from_library)), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try {
            // Uses its own fixed cache name, separate from the profile screen's copy, and every
            // pick overwrites it.
            File copy = new File(getCacheDir(), "pet_photo.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read reports no more bytes; a 10,000-byte image goes
                // over as 8192 and then 1808 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            // A null result clears any earlier pick and leaves the preview unchanged.
            photoPath = CompressUtills.compresssImage(copy.getPath(), this);
            if (photoPath != null) ivOrderPetProfile.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        } catch (Exception e) {
            // Failures are only logged; if the failure comes before the compress step, photoPath
            // keeps any earlier pick.
            CommonMethod.showLog("OldPetProfile", "photo not read: " + e);
        }
    }

    /** The photo part of the save request, or null when no new photo was picked. */
    public MultipartBody.Part ImageRequest(Map<String, RequestBody> params) {
        if (photoPath == null) return null;
        File file = new File(photoPath);
        // The form field is "file", the part's file name is the compressed file's name, and the
        // body comes from convertFile.
        return MultipartBody.Part.createFormData("file", file.getName(), convertFile(photoPath));
    }
}
