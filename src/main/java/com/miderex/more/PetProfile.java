/*
 * Lets the user create or edit a pet's profile across four included screens and submit it as one
 * multipart request. onCreate binds the views through initView and, when the intent carries an
 * existing pet id, fills every field from the serialized Pet. A photo comes from the camera or the
 * gallery: showImageDialog starts the picker, and onActivityResult decodes a subsampled bitmap,
 * shows it and sets the flags that changeProfile reads to decide whether to attach a file. The
 * save button runs validate, checks connectivity and calls changeProfile; a response tagged addPet
 * opens the pet list and finishes this screen. Several fields are static, so the camera path,
 * chosen URI and context are shared by every instance in the process.
 */
package com.miderex.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends BaseActivity, which supplies serviceHelper, webService, convertFile,
 * getStringRequestBody and the ResponseSuccess callback used below, since none of them is declared
 * in this class.
 */
public class PetProfile extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to tell a
     * gallery pick (1) from a camera capture (2).
     */
    private static final int SELECT_PHOTO = 1;
    private static final int TAKE_PICTURE = 2;
    /**
     * Formed by appending the script name to Constants.BASE_URL.
     */
    private static final String INSERT_URL = Constants.BASE_URL + "insert_pet.php";
    private Button btnChange, btnUpload, btnRemove;
    private ImageView mAvatarView, genderSwitch;
    private RadioButton rbFemale, rbMale, rbNeutered, rbSpayed, rbVaccNo, rbVaccYes, rbInsuranceYes, rbInsuranceNo, rbPetTrackerYes, rbPetTrackerNo, rbVetYes, rbVetNo;
    private EditText etName, etAge, etBreed, etColor, etWeight, etHistory, etAllergy, etMedication, etDiet, etInsuranceComp, etPolicyNumber, etTrackerComp, etPinNumber, etVetName, etVetPhone;
    private Spinner spSpecies;
    private LinearLayout save;
    /**
     * picChanged means a new image was chosen and picRemoved means the user cleared it;
     * changeProfile checks picChanged first, so a pick made after a removal still uploads.
     * fromCamera decides whether the upload path comes from the URI or from picturePath.
     */
    private boolean picChanged = false, picRemoved = false, fromCamera = true;
    /**
     * petId "-1" marks a new pet; picturePath holds the file path found for a gallery pick, or ""
     * when none was found.
     */
    private String picturePath = "", petId = "-1";
    private TextView nextBtn1, nextBtn2, nextBtn3, backBtn1, backBtn2, backBtn3;
    private View includeLayout1, includeLayout2, includeLayout3, includeLayout4, insuranceView, trackerView, veterinarianView;
    private Pet mCurrentPet;
    /**
     * Static, so these values outlive this activity instance: path is the camera output file
     * chosen in showImageDialog, imagePathStore is the app files directory, and storeBitmap
     * carries a gallery bitmap to the background write in onActivityResult.
     */
    private static Context mContext;
    private static Bitmap storeBitmap;
    private static String imagePathStore, path = "";
    /**
     * imageUri is set when the camera starts and copied to selectedUri when the result returns;
     * selectedUri also receives gallery picks and is read by changeProfile.
     */
    public static Uri imageUri, selectedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
        setContentView(R.layout.pet_profile);
        // Assigned before initView because the save listener and the validation dialog use
        // mContext.
        mContext = PetProfile.this;
        // Must be set before onActivityResult, whose background task writes into a folder under
        // this directory.
        imagePathStore = getFilesDir().getAbsolutePath();
        initView();
        if (getIntent().hasExtra("petId")) {
            petId = getIntent().getStringExtra(Constants.PET_ID);
            // For a new pet petId stays "-1" and the form starts empty; any other id loads the Pet
            // passed in the intent.
            if (!petId.equals("-1")) {
                mCurrentPet = (Pet) getIntent().getSerializableExtra(Constants.PET_DATA);
                populatePetInfo();
            }
        }
    }

    /**
     * Copies each Pet field into its view and sets every radio pair from the stored strings; any
     * value other than the one tested picks the second button (for example, sex "f" or "" selects
     * female).
     */
    @SuppressLint("NewApi")
    private void populatePetInfo() {
        etName.setText(mCurrentPet.getAnimalName());
        etAge.setText(mCurrentPet.getAge());
        etBreed.setText(mCurrentPet.getBreed());
        etColor.setText(mCurrentPet.getColor());
        etWeight.setText(mCurrentPet.getWeight());
        etHistory.setText(mCurrentPet.getHistory());
        etAllergy.setText(mCurrentPet.getAllergies());
        etMedication.setText(mCurrentPet.getMedication());
        etDiet.setText(mCurrentPet.getDiet());
        etPolicyNumber.setText(mCurrentPet.getPolicyNumber());
        etPinNumber.setText(mCurrentPet.getPin_number());
        etInsuranceComp.setText(mCurrentPet.getInsuranceCompany());
        etTrackerComp.setText(mCurrentPet.getTrackerCompany());
        etVetName.setText(mCurrentPet.getVeterinarian_name());
        etVetPhone.setText(mCurrentPet.getVeterinarian_phone());
        if (mCurrentPet.getSex().equalsIgnoreCase("M")) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }
        if (mCurrentPet.getType().equalsIgnoreCase("Neutered")) {
            rbNeutered.setChecked(true);
        } else {
            rbSpayed.setChecked(true);
        }
        // Visibility and background are also set here, not only by the Yes listener, because that
        // listener fires only when the Yes button changes state; checking No on a fresh form does
        // not fire it.
        if (mCurrentPet.getPetInsurance().equalsIgnoreCase("Yes")) {
            rbInsuranceYes.setChecked(true);
            etInsuranceComp.setVisibility(View.VISIBLE);
            etPolicyNumber.setVisibility(View.VISIBLE);
            insuranceView.setBackground(getResources().getDrawable(R.drawable.pet_insurance_bg));
        } else {
            rbInsuranceNo.setChecked(true);
            etInsuranceComp.setVisibility(View.GONE);
            etPolicyNumber.setVisibility(View.GONE);
            insuranceView.setBackground(getResources().getDrawable(R.drawable.pet_insurance_bg_small));
        }
        if (mCurrentPet.getPetTracker().equalsIgnoreCase("Yes")) {
            rbPetTrackerYes.setChecked(true);
            etTrackerComp.setVisibility(View.VISIBLE);
            etPinNumber.setVisibility(View.VISIBLE);
            trackerView.setBackground(getResources().getDrawable(R.drawable.pet_tacker_bg));
        } else {
            rbPetTrackerNo.setChecked(true);
            etTrackerComp.setVisibility(View.GONE);
            etPinNumber.setVisibility(View.GONE);
            trackerView.setBackground(getResources().getDrawable(R.drawable.pet_tacker_bg_small));
        }
        if (mCurrentPet.getVaccinated().equalsIgnoreCase("Yes")) {
            rbVaccYes.setChecked(true);
        } else {
            rbVaccNo.setChecked(true);
        }
        if (mCurrentPet.getVeterinarian().equalsIgnoreCase("Yes")) {
            rbVetYes.setChecked(true);
            etVetName.setVisibility(View.VISIBLE);
            etVetPhone.setVisibility(View.VISIBLE);
            veterinarianView.setBackground(getResources().getDrawable(R.drawable.vetrinarian_bg));
        } else {
            rbVetNo.setChecked(true);
            etVetName.setVisibility(View.GONE);
            etVetPhone.setVisibility(View.GONE);
            veterinarianView.setBackground(getResources().getDrawable(R.drawable.vetrinarian_bg_small));
        }

        // getSelectSpecies must hold a numeric string; Integer.parseInt throws on anything else,
        // and the value becomes the spinner position.
        int position = Integer.parseInt(mCurrentPet.getSelectSpecies());
        spSpecies.setSelection(position);
        // The picture is loaded only when the stored URL is neither empty nor the app's default
        // pet-picture URL, so a pet with the default image keeps the upload button showing.
        if (!mCurrentPet.getImage().equals("") && !mCurrentPet.getImage().equals(getResources().getString(R.string.default_url_pet_pic))) {
            setProfilePicture(mCurrentPet.getImage());
        }
    }

    /**
     * Looks up each field inside the included screen that owns it, since every screen reuses the
     * ids next_btn and back_btn and a search from the activity root would return only the first
     * match.
     */
    private void initView() {
        includeLayout1 = findViewById(R.id.screen1);
        includeLayout2 = findViewById(R.id.screen2);
        includeLayout3 = findViewById(R.id.screen3);
        includeLayout4 = findViewById(R.id.screen4);

        insuranceView = findViewById(R.id.insurance_layout);
        trackerView = findViewById(R.id.tracker_layout);
        veterinarianView = findViewById(R.id.veterinarian_layout);

        etName = includeLayout1.findViewById(R.id.animal_name);
        etAge = includeLayout1.findViewById(R.id.age);
        etBreed = includeLayout1.findViewById(R.id.breed);
        etColor = includeLayout1.findViewById(R.id.color);
        etWeight = includeLayout1.findViewById(R.id.weight_lbs);

        etHistory = includeLayout2.findViewById(R.id.history_of_illness);
        etAllergy = includeLayout2.findViewById(R.id.allergies);
        etMedication = includeLayout2.findViewById(R.id.medication);
        etDiet = includeLayout2.findViewById(R.id.diet);

        // Colours the hint text of the screen 2 fields with the header colour.
        etHistory.setHintTextColor(getResources().getColor(R.color.header));
        etAllergy.setHintTextColor(getResources().getColor(R.color.header));
        etMedication.setHintTextColor(getResources().getColor(R.color.header));
        etDiet.setHintTextColor(getResources().getColor(R.color.header));

        etInsuranceComp = includeLayout3.findViewById(R.id.issurance_company);
        etTrackerComp = includeLayout3.findViewById(R.id.tracker_company);
        etPolicyNumber = includeLayout3.findViewById(R.id.policy_number);
        etPinNumber = includeLayout3.findViewById(R.id.pin_number);
        etVetName = includeLayout3.findViewById(R.id.vaterinary_name);
        etVetPhone = includeLayout3.findViewById(R.id.phone_number);

        etInsuranceComp.setHintTextColor(getResources().getColor(R.color.header));
        etTrackerComp.setHintTextColor(getResources().getColor(R.color.header));
        etPolicyNumber.setHintTextColor(getResources().getColor(R.color.header));
        etPinNumber.setHintTextColor(getResources().getColor(R.color.header));
        etVetName.setHintTextColor(getResources().getColor(R.color.header));
        etVetPhone.setHintTextColor(getResources().getColor(R.color.header));

        rbFemale = includeLayout1.findViewById(R.id.female);
        rbMale = includeLayout1.findViewById(R.id.male);

        rbNeutered = includeLayout1.findViewById(R.id.neutered);
        rbSpayed = includeLayout1.findViewById(R.id.spayed);

        rbVaccYes = includeLayout2.findViewById(R.id.yes_vacc);
        rbVaccNo = includeLayout2.findViewById(R.id.no_vacc);

        rbInsuranceYes = includeLayout3.findViewById(R.id.yes);
        rbInsuranceNo = includeLayout3.findViewById(R.id.no);

        rbPetTrackerYes = includeLayout3.findViewById(R.id.yes2);
        rbPetTrackerNo = includeLayout3.findViewById(R.id.no2);

        rbVetNo = includeLayout3.findViewById(R.id.no3);
        rbVetYes = includeLayout3.findViewById(R.id.yes3);

        spSpecies = includeLayout1.findViewById(R.id.spinnerSpacies);
        btnChange = includeLayout4.findViewById(R.id.changeBtn);
        btnUpload = includeLayout4.findViewById(R.id.uploadBtn);
        btnRemove = includeLayout4.findViewById(R.id.removeBtn);

        mAvatarView = includeLayout4.findViewById(R.id.avatar);

        nextBtn1 = includeLayout1.findViewById(R.id.next_btn);
        nextBtn2 = includeLayout2.findViewById(R.id.next_btn);
        nextBtn3 = includeLayout3.findViewById(R.id.next_btn);
        backBtn1 = includeLayout2.findViewById(R.id.back_btn);
        backBtn2 = includeLayout3.findViewById(R.id.back_btn);
        backBtn3 = includeLayout4.findViewById(R.id.back_btn);
        save = includeLayout4.findViewById(R.id.saveLayout);

        // Each Yes button shows or hides its two detail fields and switches the section background
        // between a large and a small drawable; the matching No button has no listener, so
        // unchecking Yes drives the hide.
        rbInsuranceYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etInsuranceComp.setVisibility(View.VISIBLE);
                    etPolicyNumber.setVisibility(View.VISIBLE);
                    insuranceView.setBackground(getResources().getDrawable(R.drawable.pet_insurance_bg));
                } else {
                    etInsuranceComp.setVisibility(View.GONE);
                    etPolicyNumber.setVisibility(View.GONE);
                    insuranceView.setBackground(getResources().getDrawable(R.drawable.pet_insurance_bg_small));
                }
            }
        });

        rbPetTrackerYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etTrackerComp.setVisibility(View.VISIBLE);
                    etPinNumber.setVisibility(View.VISIBLE);
                    trackerView.setBackground(getResources().getDrawable(R.drawable.pet_tacker_bg));
                } else {
                    etTrackerComp.setVisibility(View.GONE);
                    etPinNumber.setVisibility(View.GONE);
                    trackerView.setBackground(getResources().getDrawable(R.drawable.pet_tacker_bg_small));
                }
            }
        });

        rbVetYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etVetName.setVisibility(View.VISIBLE);
                    etVetPhone.setVisibility(View.VISIBLE);
                    veterinarianView.setBackground(getResources().getDrawable(R.drawable.vetrinarian_bg));
                } else {
                    etVetName.setVisibility(View.GONE);
                    etVetPhone.setVisibility(View.GONE);
                    veterinarianView.setBackground(getResources().getDrawable(R.drawable.vetrinarian_bg_small));
                }
            }
        });

        // Saving runs in three steps: validate must pass, then the device must be online, and only
        // then does changeProfile build and send the request; otherwise a dialog explains why.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (validate()) {
                    if (CommonMethod.isOnline(mContext)) {
                        changeProfile();
                    } else {
                        CommonMethod.showDialog(mContext, getString(R.string.internet_not_available));
                    }
                }
            }
        });

        // Change and Upload open the same camera-or-gallery dialog; which one is visible depends
        // on whether an image is shown.
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showImageDialog();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showImageDialog();
            }
        });

        // Hides the avatar, leaves only Upload visible and clears picChanged, so the next save
        // sends setimage "No" unless a new image is picked first.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mAvatarView.setVisibility(View.GONE);
                btnUpload.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.GONE);
                btnRemove.setVisibility(View.GONE);
                picRemoved = true;
                picChanged = false;
            }
        });
    }

    /**
     * Reads two hex digits per output byte, high nibble first; for "0aFF" it returns {0x0A, 0xFF}.
     * The length must be even, since an odd length makes charAt(i + 1) run past the end, and a
     * character that is not a hex digit gives -1 from Character.digit, which corrupts that byte.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Builds a new options object on each call: a stub drawable while loading, an empty drawable
     * for an empty URI or a failed load, and caching in memory and on disk.
     */
    public static DisplayImageOptions getUserAvaterImageOpt() {

        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory().cacheOnDisc().build();

        return imageOptions;
    }

    /**
     * Shows a two-item list: item 0 starts the camera writing to a new file, any other item opens
     * the gallery picker for any image type.
     */
    private void showImageDialog() {
        String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PetProfile.this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(PetProfile.this);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Builds the camera output path as a timestamped .png, formatted
                    // yyyyMMdd_HHmmss, inside a YourVetNow folder on external storage, creating
                    // the folder if needed; the static path keeps this file name so
                    // savePhotoIntoSdcard can overwrite the same file later.
                    path = Environment.getExternalStorageDirectory() + "/YourVetNow/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = timeStamp + ".png";

                    path = path + imageFileName;
                    File mediaFile = new File(path);

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera starts only if some app can handle the capture intent; if none
                    // can, the dialog simply closes and imageUri keeps its previous value.
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
                        imageUri = Uri.fromFile(mediaFile);
                        startActivityForResult(cameraIntent, TAKE_PICTURE);
                    }

                    dialog.cancel();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");

                    startActivityForResult(intent, SELECT_PHOTO);
                    dialog.cancel();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads a remote picture into the avatar view; only onLoadingComplete acts, swapping Upload
     * for Change and Remove, so a failed load leaves the button layout as it was.
     */
    private void setProfilePicture(String pictureUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initializes the shared ImageLoader with default settings before each display call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(PetProfile.this));
        DisplayImageOptions aviatorOptions = getUserAvaterImageOpt();
        ImageLoadingListener loadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                mAvatarView.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.VISIBLE);
                btnRemove.setVisibility(View.VISIBLE);
                btnUpload.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        imageLoader.displayImage(pictureUrl, mAvatarView, aviatorOptions, loadingListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // storeBitmap is reset on every successful result, so only a gallery pick that decodes
        // triggers the background write below; the camera branch never sets it.
        if (resultCode == RESULT_OK) {
            storeBitmap = null;
            if (requestCode == TAKE_PICTURE) {
                System.out.println("Take Pic camera");
                selectedUri = imageUri;
                Log.i("ProfileActivity", "notifyChange");
                // Notifies observers of the camera output URI so other apps see the file content
                // has changed.
                getContentResolver().notifyChange(selectedUri, null);

                try {
                    // Decodes the captured file subsampled toward 150x150 pixels. The identity
                    // Matrix applies no rotation or scaling, so any turn comes only from the
                    // orientation step inside decodeSampledBitmapFromUri.
                    Bitmap pic = decodeSampledBitmapFromUri(selectedUri, 150, 150);
                    Matrix matrix = new Matrix();
                    Bitmap bitmap = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
                            pic.getHeight(), matrix, true);

                    // Writes the resized bitmap over the full-size file the camera produced at
                    // path, which is also selectedUri's path, so changeProfile uploads this
                    // smaller image.
                    savePhotoIntoSdcard(bitmap);

                    if (bitmap != null) {
                        Log.i("ProfileActivity", "resized bitmap set");
                        mAvatarView.setImageBitmap(bitmap);
                    } else {
                        mAvatarView.setImageBitmap(pic);
                    }
                    mAvatarView.setVisibility(View.VISIBLE);
                    btnChange.setVisibility(View.VISIBLE);
                    btnRemove.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.GONE);
                    picChanged = true;
                    fromCamera = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_PHOTO && data != null) {
                selectedUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // With no cursor, row or path, picturePath stays "" and changeProfile uses the URI's path.
                Cursor cursor = mContext.getContentResolver().query(selectedUri, filePathColumn, null, null, null);
                picturePath = "";
                if (cursor != null) {
                    // getColumnIndex returns -1 when the provider has no DATA column, so the index
                    // is checked before reading the row.
                    int column = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && column >= 0 && cursor.getString(column) != null) {
                        picturePath = cursor.getString(column);
                    }
                    cursor.close();
                }
                fromCamera = false;
                // The target size is 100 density-independent pixels; at a density of 2.0 it is 200
                // pixels square.
                int imageWidth = (int) (100 * getResources().getDisplayMetrics().density);
                try {
                    Bitmap pic = decodeSampledBitmapFromUri(selectedUri, imageWidth, imageWidth);
                    Matrix matrix = new Matrix();
                    Bitmap bitmap = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
                            pic.getHeight(), matrix, true);

                    mAvatarView.setImageBitmap(bitmap);
                    mAvatarView.setVisibility(View.VISIBLE);
                    btnChange.setVisibility(View.VISIBLE);
                    btnRemove.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.GONE);

                    storeBitmap = bitmap;
                    picChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Copied into a final local so the anonymous AsyncTask can capture it; the static
            // field may be replaced by a later result.
            final Bitmap finalBitmap = storeBitmap;
            if (finalBitmap != null) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected Boolean doInBackground(Void... arg0) {
                        // Writes the bitmap as PNG to userImage/<userID>.png under the files
                        // directory and returns false if the folder cannot be made, the file
                        // cannot be opened or compression throws. The local path here is separate
                        // from the static camera path.
                        FileOutputStream fos;
                        boolean isThere = true;
                        try {
                            String path = imagePathStore + "/userImage";
                            File dir = new File(path);
                            boolean isExists = true;
                            if (!dir.exists()) {
                                isExists = dir.mkdirs();
                            }
                            if (!isExists) {
                                return false;
                            }
                            File fileImage = new File(imagePathStore + "/userImage/" + Constants.userID + ".png");
                            fos = new FileOutputStream(fileImage);
                            try {
                                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();

                            } catch (Exception e) {
                                // On a compression failure the task asks the garbage collector to
                                // run and reports false; the stream is still closed in finally.
                                System.gc();
                                isThere = false;
                            } finally {
                                try {
                                    fos.close();
                                } catch (Throwable ignored) {
                                }
                            }
                        } catch (FileNotFoundException e) {
                            return false;
                        }
                        return isThere;
                    }

                    @Override
                    protected void onPostExecute(Boolean isThere) {
                        if (isThere) {
                            // Records under a key specific to the current user that a local
                            // profile picture exists; nothing is recorded when the write failed.
                            CommonMethod.setPreferncesBoolean(mContext, Constants.PREF_KEY_PROFILE_PIC_EXIST + Constants.userID, true);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Compresses the bitmap to PNG in memory and then writes the bytes to the static path,
     * creating the file if absent; an IOException is only printed, so the caller cannot tell the
     * write failed.
     */
    public void savePhotoIntoSdcard(Bitmap bitmap) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        File file = new File(path);
        try {
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bs.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, which calculateInSampleSize
     * uses to choose a sampling factor, and the second decodes the pixels. The stream is opened
     * twice because the first pass consumes it.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // Rotates the decoded bitmap according to the orientation CommonMethod reads from the
            // URI's path, using the bitmap's own width and height.
            bitmap = CommonMethod.adjustPhotoImage(bitmap, CommonMethod.getImageOrientation(uri.getPath()), bitmap.getWidth(), bitmap.getHeight());
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The factor is chosen from the shorter side: a 4000x3000 image with a 150x150 request gives
     * round(3000 / 150) = 20. An image already within the request, or one whose bounds could not
     * be read (sizes of -1), gets 1. A result of 0 from rounding, as with a 200x50 image, decodes
     * at full size, because the decoder treats values below 1 as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Packs the form into text parts keyed by the server's field names, plus an optional file
     * part, and enqueues the call with tag "addPet". Name, breed and age are sent trimmed; color,
     * weight, vet, history, allergy, medication, diet, policy and pin text are sent as typed.
     */
    public void changeProfile() {

        Map<String, RequestBody> map = new HashMap<>();
        String animalName = "", breed = "", age = "", species = "0";

        animalName = etName.getText().toString().trim().equals("") ? "" : etName.getText().toString().trim();
        String gender = rbFemale.isChecked() ? "F" : "M";

        // Spinner positions 1 and 2 map to species "1" and "2"; every other position stays "0",
        // which validate already rejects for position 0.
        int pos = spSpecies.getSelectedItemPosition();
        if (pos == 1) {
            species = "1";
        } else if (pos == 2) {
            species = "2";
        }

        String type = rbSpayed.isChecked() ? "Spayed" : "Neutered";
        breed = etBreed.getText().toString().trim().equals("") ? "" : etBreed.getText().toString().trim();
        age = etAge.getText().toString().trim().equals("") ? "" : etAge.getText().toString().trim();
        // Each flag is "Yes" whenever its No button is not checked, including when neither button
        // of the pair is checked.
        String insurance = rbInsuranceNo.isChecked() ? "No" : "Yes";
        String tracker = rbPetTrackerNo.isChecked() ? "No" : "Yes";
        String vacc = rbVaccNo.isChecked() ? "No" : "Yes";
        String vet = rbVetNo.isChecked() ? "No" : "Yes";

        MultipartBody.Part fileImage = null;
        // setimage takes one of three values: "Yes" with a file part when a new picture is ready,
        // "No" after a removal, or "Update" when the picture was not touched. If picChanged is set
        // but no URI or path is available, no setimage entry and no file are sent.
        if (picChanged) {
            if (selectedUri != null) {
                String uploadPath = selectedUri.getPath();
                // A gallery pick uploads the path found in MediaStore when one was found;
                // otherwise, and for camera shots, the URI's own path is used.
                if (!fromCamera && !picturePath.equals("")) {
                    uploadPath = picturePath;
                }
                if (uploadPath != null) {
                    fileImage = MultipartBody.Part.createFormData("file", "file", convertFile(uploadPath));
                    map.put("setimage", getStringRequestBody("Yes"));
                    // Stores the uploaded file path in preferences under a key specific to the
                    // current user.
                    CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_PROFILE_PIC_PATH + Constants.userID, uploadPath);
                }
            }
        } else if (picRemoved) {
            map.put("setimage", getStringRequestBody("No"));
        } else {
            map.put("setimage", getStringRequestBody("Update"));
        }

        map.put("userId", getStringRequestBody(Constants.userID));
        map.put("petId", getStringRequestBody(petId));
        map.put("animalName", getStringRequestBody(animalName));
        map.put("species", getStringRequestBody(species));
        map.put("breed", getStringRequestBody(breed));
        map.put("sex", getStringRequestBody(gender));
        map.put("type", getStringRequestBody(type));
        map.put("age", getStringRequestBody(age));
        map.put("color", getStringRequestBody(etColor.getText().toString()));
        map.put("weight", getStringRequestBody(etWeight.getText().toString()));
        map.put("veterinarian", getStringRequestBody(vet));
        map.put("vaccinated", getStringRequestBody(vacc));
        map.put("veterinarian_name", getStringRequestBody(etVetName.getText().toString()));
        map.put("veterinarian_phone", getStringRequestBody(etVetPhone.getText().toString()));
        map.put("history", getStringRequestBody(etHistory.getText().toString()));
        map.put("allergies", getStringRequestBody(etAllergy.getText().toString()));
        map.put("medication", getStringRequestBody(etMedication.getText().toString()));
        map.put("diet", getStringRequestBody(etDiet.getText().toString()));
        map.put("petInsurance", getStringRequestBody(insurance));
        map.put("insuranceCompany", getStringRequestBody(etInsuranceComp.getText().toString().trim()));
        map.put("policyNumber", getStringRequestBody(etPolicyNumber.getText().toString()));
        map.put("petTracker", getStringRequestBody(tracker));
        map.put("trackerCompany", getStringRequestBody(etTrackerComp.getText().toString().trim()));
        map.put("pinNumber", getStringRequestBody(etPinNumber.getText().toString()));

        // The tag passed here must match the case in ResponseSuccess for the success path to run.
        serviceHelper.enqueueCall(webService.addPet(fileImage, map), "addPet");
    }

    @Override
    public void ResponseSuccess(Object object, String tag) {
        super.ResponseSuccess(object, tag);
        switch (tag) {
            case "addPet":
                startActivity(new Intent(mContext, MyPetsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }

    }

    /**
     * Requires name, a species other than position 0, breed, age, color and weight, plus both
     * detail fields of each section whose Yes button is checked. It tests the raw text, so a field
     * holding only spaces counts as filled.
     */
    private boolean validate() {
        if (etName.getText().toString().equals("") || spSpecies.getSelectedItemPosition() == 0 || etBreed.getText().toString().equals("") || etAge.getText().toString().equals("")
                || etColor.getText().toString().equals("") || etWeight.getText().toString().equals("")
                || (rbInsuranceYes.isChecked() && (etInsuranceComp.getText().toString().isEmpty() || etPolicyNumber.getText().toString().isEmpty()))
                || (rbPetTrackerYes.isChecked() && (etTrackerComp.getText().toString().isEmpty() || etPinNumber.getText().toString().isEmpty()))
                || (rbVetYes.isChecked() && (etVetName.getText().toString().isEmpty() || etVetPhone.getText().toString().isEmpty()))
                ) {
            CommonMethod.showDialog(mContext, "Empty Fields",
                    "All fields are Mandatory on this screen.");
            return false;
        }
        return true;
    }
}
