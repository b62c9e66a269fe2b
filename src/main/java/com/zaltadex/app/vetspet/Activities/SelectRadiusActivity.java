/*
 * Lets the user set a location and search radius on a map and then send a lost-pet or found-pet
 * report built from those values. onCreate reads the mode ("Lost" or "Found") from the intent,
 * starts loading the map, and connects a play-services client whose onConnected asks for one
 * location fix. That fix, or a place picked from the search box, fills latitude and longitude and
 * moves the camera. Each camera move recomputes kilometers and rewrites the search box hint as
 * "name (N KM )", and the send handler reads that hint back for the location text. Reports go out
 * as multipart calls, and ResponseSuccess handles the reply by the tag each call was enqueued
 * with.
 */
package com.zaltadex.app.vetspet.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.zaltadex.app.vetspet.Adapters.ArrayAdapterWithIcon;
import com.zaltadex.app.vetspet.Adapters.AutoCompleteArrayAdapter;
import com.zaltadex.app.vetspet.Adapters.PetImagesAdapter;
import com.zaltadex.app.vetspet.Model.MultiplePet;
import com.zaltadex.app.vetspet.util.CompressUtills;
import com.zaltadex.app.vetspet.util.FaceOverlayView;
import com.zaltadex.app.vetspet.util.LocationReceiver;
import com.zaltadex.app.vetspet.util.MapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the map-ready callback in onCreate and as both client callbacks
 * in setupLocationManager, so these interface methods are driven by those two registrations.
 */
public class SelectRadiusActivity extends BaseActivity implements OnMapReadyCallback ,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    /**
     * Appended as the key query parameter by autocomplete when it builds the request URL.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    private GoogleMap mMap;
    /**
     * Radius sent with both reports. It is written only by the camera-change listener, so it stays
     * 0 until the map camera has moved at least once.
     */
    private int kilometers;
    private Button btn_send_report;
    AutoCompleteTextView actv_search_location;
    /**
     * Report coordinates. They are set by a location fix in requestCurrentLocation or a picked
     * place in getLatLang. Both stay 0 until then, and the lost branch and the pin drawing treat 0
     * as "no location yet".
     */
    private double longitude,latitude;
    private String locStr;
    /**
     * Built once in setupLocationManager. onCreate calls that before setUpComponents, so the
     * autocomplete adapter is handed a built client rather than null.
     */
    private GoogleApiClient mGoogleApiClient = null;
    private LocationReceiver receiver;
    Context context;
    /**
     * Replaced in onCreate by the "NewPetProfileActivity" extra, so the extra must be present
     * because equals is called on this value directly. "Lost" and "Found" select the mode. The
     * send handler treats any value other than "Found" as a lost report, and the pin code treats
     * any value other than "Lost" as found.
     */
    String ComingFrom ="";
    private FaceOverlayView mFaceOverlayView;
    String imagePath ="";
    MultiplePet multiplePet;
    private RadioGroup rg_detail;
    private RadioButton rb_loose,rb_taken,rb_clinic;
    private EditText et_description,et_found_breed,et_found_color,et_found_weight,et_found_sex;
    MaterialBetterSpinner sp_found_species;
    LinearLayout ll_details;
    private ImageView iv_add_image;
    /**
     * Paths of the chosen pet photos. The same list instance is given to PetImagesAdapter, so
     * adding here and calling RefreshList updates the strip. The add-image handler caps it at
     * five.
     */
    ArrayList<String>list_of_images =new ArrayList<>();
    public RecyclerView rv_images_of_pets;
    public PetImagesAdapter petImagesAdapter;
    String FOUND_URL,LOST_URL;
    public SelectRadiusActivity() {
    }
    /**
     * Request codes matched in onActivityResult: gallery pick, camera activity, and the
     * location-settings resolution dialog started from onConnected.
     */
    private final int IMAGE_PICK = 2000;
    private final int PICTURE_IMAGE = 1;
    private final int LOCATION_SETTINGS = 3;
    private String TAG = "Radius:";
    /**
     * Choices for the species dropdown. The selected text is sent as the "species" field of a
     * found report.
     */
    private String[] speciesList ={"Dog","Cat"};
    ArrayAdapter<String>speciesAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_select_radius);
        context=this;
        // The mode is read from an extra keyed by another screen's name, and the photo path from
        // "path".
        ComingFrom =getIntent().getStringExtra("NewPetProfileActivity");
        imagePath = getIntent().getStringExtra("path");
        setTitle("Select Radius");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Until then mMap is null, and code that touches it
        // relies on its surrounding try blocks.
        mapFragment.getMapAsync(this);
        receiver = new LocationReceiver();
        // Registered on the application context. onDestroy unregisters from the same context, and
        // the two must match or the unregister fails.
        getApplicationContext().registerReceiver(receiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

        // The client must exist before setUpComponents passes it to the autocomplete adapter.
        setupLocationManager();
        setUpComponents();
        setUpListners();
    }

    /**
     * Binds the views, fills the species dropdown, and adapts the form to the mode. Lost mode
     * hides every found-only field and clears its hint, while Found mode only relabels the button.
     * It also sets up the place search box and the horizontal photo strip.
     */
    private void setUpComponents() {
        btn_send_report =findViewById(R.id.btn_send_report);
        rg_detail =findViewById(R.id.rg_action);
        rb_loose = findViewById(R.id.rb_loose);
        rb_taken  =findViewById(R.id.rb_taken);
        rb_clinic =findViewById(R.id.rb_clinic);
        et_description = findViewById(R.id.et_description);
        sp_found_species = findViewById(R.id.sp_found_species);
        et_found_breed = findViewById(R.id.et_found_breed);
        et_found_color= findViewById(R.id.et_found_color);
        et_found_weight = findViewById(R.id.et_found_weight);
        et_found_sex = findViewById(R.id.et_found_sex);
        ll_details =findViewById(R.id.ll_details);
        iv_add_image  =findViewById(R.id.iv_add_image);
        rv_images_of_pets=findViewById(R.id.rv_multiple_pet_images);
        speciesAdapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line,speciesList);
        sp_found_species.setUnderlineColor(ContextCompat.getColor(SelectRadiusActivity.this, R.color.color_text_underline));
        sp_found_species.setAdapter(speciesAdapter);
        sp_found_species.setCompoundDrawables(null,null,null,null);
        if (ComingFrom.equals("Lost")){
            btn_send_report.setText("Send Lost Report");
            ll_details.setVisibility(View.GONE);
            rg_detail.setVisibility(View.GONE);
            et_found_sex.setHint("");
            et_found_sex.setVisibility(View.GONE);
            et_found_color.setHint("");
            et_found_color.setVisibility(View.GONE);
            et_found_weight.setHint("");
            et_found_weight.setVisibility(View.GONE);
            sp_found_species.setHint("");
            sp_found_species.setVisibility(View.GONE);
            et_found_breed.setHint("");
            et_found_breed.setVisibility(View.GONE);
        }else if (ComingFrom.equals("Found")){
            btn_send_report.setText("Send Found Report");
        }
        actv_search_location =findViewById(R.id.actv_search_location);
        AutocompleteFilter filter = new AutocompleteFilter.Builder()
                .setTypeFilter(2)
                .build();
        // The adapter gets the shared client and the filter built above. Its predictions are what
        // the item-click listener casts to AutocompletePrediction.
        AutoCompleteArrayAdapter autoCompleteArrayAdapter = new AutoCompleteArrayAdapter(this,mGoogleApiClient,null,filter);
        actv_search_location.setAdapter(autoCompleteArrayAdapter);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rv_images_of_pets.setLayoutManager(linearLayoutManager);
        // Shares list_of_images by reference, so no copy has to be kept in sync.
        petImagesAdapter = new PetImagesAdapter(context,list_of_images);
        rv_images_of_pets.setAdapter(petImagesAdapter);

    }

    /**
     * Wires the place search, the add-photo button and the send button. The send handler reads the
     * shared location state and the photo list and builds a multipart request for the current
     * mode.
     */
    private void setUpListners() {
        actv_search_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked prediction's place id is resolved asynchronously by getLatLang. The
                // text is cleared and the place name is moved into the hint, which the camera
                // listener later extends with the radius.
                final AutocompletePrediction item = (AutocompletePrediction) actv_search_location.getAdapter().getItem(i);
                getLatLang(item.getPlaceId());
                actv_search_location.setText("");
                actv_search_location.setHint(item.getPrimaryText(null));
            }
        });
        iv_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With four photos the picker dialog still opens. With five, only the toast
                // appears, so at most five paths are ever added this way.
                if (list_of_images.size()>=5){
                    CommonMethod.toast(context,"You can add five images max");
                }else{
                    open_dialog();
                }
            }
        });
        btn_send_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "location details :"+kilometers+"KM"
                        +"Longitude : " +longitude + "Latitude : "+latitude+"\nLocation :"+locStr);
                // The hint is split at "(" to drop the radius suffix. For "Park Street (12 KM )",
                // loc[0] is "Park Street ", which trims to "Park Street". A hint with no "(" is
                // used whole.
                String[] loc =actv_search_location.getHint().toString().split("\\(");
                if (ComingFrom != null) {
                    if (CommonMethod.isOnline(context)) {
                        // Found reports need at least one photo. Lost reports are sent whether or
                        // not photos were added.
                        if (ComingFrom.equals("Found")){
                            if (list_of_images.size()>0) {
                                FOUND_URL =Constants.BASE_URL+"found_pet.php";
                                HashMap<String, RequestBody> param = new HashMap<>();
                                // The part array has ten slots, and the five-photo cap keeps every
                                // index within it.
                                MultipartBody.Part[] multipartBodyPart = new MultipartBody.Part[10];
                            Log.d(TAG, "location details :"+kilometers+"KM"
                                    +"Longitude : " +longitude + "Latitude : "+latitude);

                                param.put("user_id", getStringRequestBody(Constants.userID));
                                param.put("latitude", getStringRequestBody(String.valueOf(latitude)));
                                param.put("longitude", getStringRequestBody(String.valueOf(longitude)));
                                param.put("radius", getStringRequestBody(String.valueOf(kilometers)));
                                param.put("location", getStringRequestBody(loc[0].trim()));
                                // The upload loop works on a copy of the list, separate from the
                                // one the adapter displays.
                                ArrayList<String> list_of_image = new ArrayList<>();
                                for (String img : list_of_images) {
                                    list_of_image.add(img);
                                }
                                for (int index = 0; index < list_of_image.size(); index++) {

                                    try {
                                        // Each photo becomes a form part named images[index]. If
                                        // one file fails to convert, the error is logged, its slot
                                        // is left empty, and the other photos are still sent.
                                        multipartBodyPart[index] = MultipartBody.Part.createFormData("images[" + index + "]", "images[" + index + "]", convertFile(list_of_image.get(index)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                param.put("detail", getStringRequestBody(et_description.getText().toString().trim()));
                                param.put("species", getStringRequestBody(sp_found_species.getText().toString().trim()));
                                param.put("breed", getStringRequestBody(et_found_breed.getText().toString().trim()));
                                param.put("color", getStringRequestBody(et_found_color.getText().toString().trim()));
                                param.put("weight", getStringRequestBody(et_found_weight.getText().toString().trim()));
                                param.put("sex", getStringRequestBody(et_found_sex.getText().toString().trim()));
                                // Uses the first checked option in the order loose, taken, clinic.
                                // With none checked, an empty action string is sent.
                                String action = "";
                                if (isChecked(rb_loose)) {
                                    action = "Is the pet still on the loose";
                                } else if (isChecked(rb_taken)) {
                                    action = "Have you taken the pet";
                                } else if (isChecked(rb_clinic)) {
                                    action = "Have taken pet to a shelter or clinic";
                                }
                                param.put("action", getStringRequestBody(action));
                                // The reply comes back through ResponseSuccess under the
                                // "foundPet" tag.
                                serviceHelper.enqueueCall(webService.foundPet(param, multipartBodyPart), "foundPet");
                            }else {
                               CommonMethod.toast(context,"Please insert atleast one picture!");
                            }
                        }else {

                            LOST_URL = Constants.BASE_URL+"lost_pet.php";
                            // Id of the pet being reported lost, passed by the calling screen as
                            // the "petId" extra.
                            String pet_id = getIntent().getStringExtra("petId");
                            String description= et_description.getText().toString().trim();
                            Map<String, RequestBody> lostPet = new HashMap<>();
                            MultipartBody.Part[] petImages = new MultipartBody.Part[10];
                            CommonMethod.showLog("petId",pet_id);
                            ArrayList<String> list_of_image = new ArrayList<>();
                            for (String path : list_of_images){
                                list_of_image.add(path);
                            }
                            // Builds the image parts the same way as the found branch, one
                            // images[i] part per path.
                            for (int i = 0;i<list_of_image.size() ;i++){
                                petImages[i] = MultipartBody.Part.createFormData("images["+i+"]", "images["+i+"]", convertFile(list_of_image.get(i)));
                            }
                            Log.d(TAG, "location details :"+kilometers+"KM"
                                    +"Longitude : " +longitude + "Latitude : "+latitude);
                            lostPet.put("user_id", getStringRequestBody(Constants.userID));
                            lostPet.put("pet_id", getStringRequestBody(pet_id));
                            lostPet.put("detail", getStringRequestBody(description));
                            lostPet.put("latitude",getStringRequestBody(String.valueOf(latitude)));
                            lostPet.put("longitude",getStringRequestBody(String.valueOf(longitude)));
                            lostPet.put("radius",getStringRequestBody(String.valueOf(kilometers)));
                            lostPet.put("location",getStringRequestBody(loc[0].trim()));
                            // coordinates stay 0 until a location has been received
                            if (latitude != 0 || longitude != 0) {
                                // Enqueued with the "lostPet" tag that ResponseSuccess switches
                                // on.
                                serviceHelper.enqueueCall(webService.lostPet(lostPet, petImages), "lostPet");
                            }else {
                                Toast.makeText(context, "Fetching location..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else
                    {CommonMethod.showDialog(context, getResources().getString(R.string.internet_not_available));}
                }
            }
        });
    }


    /**
     * Shows a two-item chooser with icons. Index 0 opens the in-app camera screen for
     * PICTURE_IMAGE, and index 1 opens the gallery for IMAGE_PICK. Both results arrive in
     * onActivityResult.
     */
    private void open_dialog() {
        String options[] = {"Camera","Gallery"};
        Integer icons[] = {R.drawable.camera_ico,R.drawable.gallery_ico};
        ArrayAdapterWithIcon adapterWithIcon = new ArrayAdapterWithIcon(SelectRadiusActivity.this,options,icons);
        AlertDialog alertDialog =
                new AlertDialog.Builder(this)
                        .setTitle("Found Pet Picture")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setAdapter(adapterWithIcon, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent i = new Intent(SelectRadiusActivity.this,MainCameraActivity.class);
                                    startActivityForResult(i,PICTURE_IMAGE);
                                }else if (which == 1) {
                                    chooseFromSD();
                                }
                            }
                        })

                        .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The negative button only exists once the dialog is shown, so its color is set in
                // the show listener rather than right after create().
                Button cBtn = alertDialog.getButton(AlertDialog.BUTTON2);//Negative Button
                cBtn.setTextColor(getResources().getColor(R.color.color_orange_app));
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for one image from external media storage through a system chooser. The content URI
     * comes back to onActivityResult under IMAGE_PICK.
     */
    private void chooseFromSD() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Escolha uma Foto"), IMAGE_PICK);
    }

    /**
     * Turns a content URI into a file path by reading the DATA column of the query's first row.
     * The caller's try block absorbs the failure when the query returns no rows or no usable path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null,
                null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Decodes the image file into a bitmap and shows it in the FaceOverlayView inside a dialog
     * built from custom_dialog. The scale type is set after the dialog is shown.
     */
    private void viewDetectedImageDialog(String imagePath) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);

        mFaceOverlayView = dialogLayout.findViewById(R.id.face_overlay);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
        mFaceOverlayView.setBitmap(bitmap);
        builder.setView(dialogLayout);
        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        mFaceOverlayView.setScaleType(ImageView.ScaleType.FIT_XY);

    }


    /**
     * super finishes this screen first. The mode then decides which earlier screen is started:
     * Lost goes back to the licensing screen with "lostAPet", and Found goes to the lost-and-found
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ComingFrom.equals("Lost")){
            Intent intent=new Intent(this,OldPetLicensingActivity.class);
            intent.putExtra("PetLicensing","lostAPet");
            startActivity(intent);
            finish();
        }else if (ComingFrom.equals("Found")){
            startActivity(new Intent(this,ReportLostAndFoundActivity.class));
            finish();
        }
    }
    /**
     * Undoes the two registrations made in onCreate: the provider-change receiver and the client
     * connection.
     */
    @Override
    protected void onDestroy() {
        getApplicationContext().unregisterReceiver(receiver);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow takes the same route as the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Adds a new photo path to the shared list and refreshes the strip. Every result other than
     * RESULT_OK shows the "No Image is selected" toast, whatever the request code, including
     * LOCATION_SETTINGS.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PICTURE_IMAGE) {
                // The camera screen returns the saved file path in the "path" extra, and it is
                // stored as is.
                String newImagePath = data.getStringExtra("path");
                list_of_images.add(newImagePath);
                petImagesAdapter.RefreshList();
            } else if (requestCode == IMAGE_PICK) {
                try {
                    String realPathFromURI = getRealPathFromURI(data.getData());
                    // Gallery photos are compressed first, and the path that CompressUtills
                    // returns is stored instead of the original path. Any failure in the lookup or
                    // the compression only shows a toast.
                    String compresssImage = CompressUtills.compresssImage(realPathFromURI, this);

                    list_of_images.add(compresssImage);
                    petImagesAdapter.RefreshList();

                } catch (Exception er) {
                    er.printStackTrace();
                    Toast.makeText(context, "Image uploading error", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "No Image is selected", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * mMap is stored before the camera listener is attached because that listener reads mMap on
     * every camera change.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap =googleMap;

        setUPCameraListener();
    }



    /**
     * Runs once the client connects. Without either location permission, it asks for coarse
     * permission (reply in onRequestPermissionsResult) and starts a settings check built from a
     * three-update request. With permission, it warns if GPS is off and then requests a single
     * fix.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(0);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setNumUpdates(3);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);


            Log.d("permission Denial", "denied");

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                    .Builder()
                    .addLocationRequest(mLocationRequest);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    locationSettingsResult.getLocationSettingsStates();
                    int code = status.getStatusCode();
                    // SUCCESS falls through to RESOLUTION_REQUIRED, so both start the resolution
                    // dialog under LOCATION_SETTINGS. Any other status code does nothing.
                    switch (code) {
                        case LocationSettingsStatusCodes.SUCCESS:
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.d("Location Setting ", "not satisfied");
                            try {
                                // Show the dialog by calling startResolutionForResult()
                                status.startResolutionForResult(SelectRadiusActivity.this, LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        } else {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The provider check only decides whether to show the warning. The call after this
            // block requests a fix either way.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestCurrentLocation();
            }else{
                Toast.makeText(context,"Please enable your location",Toast.LENGTH_SHORT).show();
            }
            requestCurrentLocation();

        }
    }
    /**
     * Queries the place autocomplete web endpoint synchronously, so it must not run on the main
     * thread. It is called from the filter's performFiltering, which runs on a worker thread. It
     * returns null on a URL or connection error. Each result is "description@place_id", so a
     * prediction "Paris, France" with id "abc" gives "Paris, France@abc".
     */
    public static ArrayList autocomplete(String input) {
        ArrayList resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();

       String LOCATION_URL = new StringBuilder("https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + API_KEY).toString();
        try {

            StringBuilder sb = new StringBuilder(LOCATION_URL);
            // The user text is URL-encoded as UTF-8 so spaces and symbols survive in the query
            // string, and types=geocode limits results to geographic places.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            sb.append("&types=geocode");
            URL url = new URL(sb.toString());

            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the response in chunks of up to 1024 chars until read returns -1 at end of
            // stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("Error", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e("Error", "Error connecting to Places API", e);
            return null;
        } finally {
            // The connection is closed on success and on both error returns.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            Log.d("place", "" + jsonObj);

            // The list is created before the loop. A JSON error before this point returns null,
            // and one during the loop returns the entries added so far.
            resultList = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description") + "@" + predsJsonArray.getJSONObject(i).getString("place_id"));
                System.out.println();
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description") + "@" + predsJsonArray.getJSONObject(i).getString("place_id"));

            }
        } catch (JSONException e) {
            Log.e("Json Error", "Cannot process JSON results", e);
        }

        return resultList;
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Adapter whose items are the "description@place_id" strings from autocomplete. resultList is
     * assigned only by its filter, so getCount and getItem depend on a filter run having set it.
     */
    class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {
        private ArrayList resultList;

        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public android.widget.Filter getFilter() {
            android.widget.Filter filter = new android.widget.Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results with count 0. Otherwise the list
                    // fetched here is both kept on the adapter and published.
                    if (constraint != null) {
                        // Retrieve the autocomplete results.
                        resultList = autocomplete(constraint.toString());

                        Log.d("resultList", "" + String.valueOf(resultList));
                        // Assign the data to the FilterResults
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. A non-empty result redraws the list, and an empty one
                    // marks the data invalid.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Resolves a place id through the client's geo data API. On success it takes the first place's
     * coordinates as the report location, then animates the camera to zoom 12.2, which makes the
     * camera listener recompute the radius and redraw the pin. The buffer is released whether or
     * not a place was found.
     */
    public void getLatLang(String placeId) {
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
        placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(PlaceBuffer places) {
                if (places.getStatus().isSuccess() && places.getCount() > 0) {
                    Place myPlace = places.get(0);
                    LatLng queriedLocation = myPlace.getLatLng();
                    longitude = queriedLocation.longitude;
                    latitude = queriedLocation.latitude;
                    Toast.makeText(context, "" + queriedLocation.longitude, Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "" + queriedLocation.latitude, Toast.LENGTH_SHORT).show();
                    try {
                        CameraUpdate pos = CameraUpdateFactory.newLatLngZoom(queriedLocation, 12.2f);

                        // mMap is null until onMapReady, so this call sits in a try. The
                        // coordinates above are already stored even if the camera cannot move.
                        mMap.animateCamera(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MapException", e.getMessage());
                    }


                    Log.i("place", "Place found: " + myPlace.getName());
                } else {
                    Log.e("place", "Place not found");
                }
                places.release();
            }
        });
    }

    /**
     * Builds the client only on the first call, with the location and both place APIs, and then
     * connects. Connection success arrives in onConnected and failure in onConnectionFailed.
     */
    private void setupLocationManager() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        mGoogleApiClient.connect();

    }

    /**
     * Shows an exception's message in a simple dialog whose only button dismisses it.
     */
    private void MapErrorDialogBox(Exception e) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(e.getMessage()).setTitle("Map Error");

        builder.setPositiveButton("OKE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * Returns the button's checked state. Used to choose the action text of a found report.
     */
    private boolean isChecked(RadioButton button){
        if(button.isChecked()){
            return true;
        }else
            return false;
    }

    /**
     * On every camera change, recomputes the radius, rewrites the search hint, and redraws the
     * single pin.
     */
    public void setUPCameraListener()
    {
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                VisibleRegion visibleRegion = mMap.getProjection()
                        .getVisibleRegion();
                double left = visibleRegion.latLngBounds.southwest.longitude;
                double top = visibleRegion.latLngBounds.northeast.latitude;
                double right = visibleRegion.latLngBounds.northeast.longitude;
                double bottom = visibleRegion.latLngBounds.southwest.latitude;

                Location center = new Location("center");

                Log.d("distance Lat Lng", cameraPosition.target.latitude+" " + cameraPosition.target.longitude);

                Log.d("distance left", visibleRegion.latLngBounds.southwest.latitude+" " + visibleRegion.latLngBounds.southwest.longitude);
                // The radius is MapUtils.CalculationByDistance between the visible region's
                // southwest corner and the camera target. It grows as the user zooms out and is
                // stored for the send handler.
                kilometers = MapUtils.CalculationByDistance(visibleRegion.latLngBounds.southwest,cameraPosition.target);
                locStr ="";

                try {
                    // A null hint throws here, the exception is caught, and locStr stays "".
                    locStr = actv_search_location.getHint().toString();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            try {

                // Cuts the old radius suffix. "Park Street (12 KM )" has "(" at index 12, so
                // substring(0, 11) gives "Park Street". With no "(", indexOf gives -1,
                // substring(0, -2) throws, and the catch keeps the whole text. That is how the
                // first address gets its suffix added.
                locStr = locStr.substring(0,locStr.indexOf("(")-1);
            }catch (Exception e){
                e.printStackTrace();
            }
                if (locStr != null){
                    // Rebuilt as "name (N KM )". For example, "Park Street" with kilometers = 8
                    // becomes "Park Street (8 KM )", the format that the send handler splits on.
                    actv_search_location.setHint(locStr+" ("+kilometers+" KM )");
                }
                 Log.d(TAG, "onMapReady: "+latitude+", "+longitude);
                LatLng mLoc = new LatLng(latitude, longitude);
                // Clearing before adding keeps at most one pin on the map. The icon and title
                // depend on the mode.
                mMap.clear();
                MarkerOptions options;
                if (ComingFrom.equals("Lost")){
                    options= new MarkerOptions().position(mLoc).title("Pet Lost");
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.lostpin));
                }else{
                    options= new MarkerOptions().position(mLoc).title("Pet found");

                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.found_pin));
                }
                // No pin is drawn while latitude is exactly 0.0, the value it holds before any fix
                // or picked place.
                if (latitude!=0.0) {
                    mMap.addMarker(options);

                }

            }
        });
    }

    /**
     * Asks for one high-accuracy fused fix and returns silently without either location
     * permission. When the fix arrives, the hint shows its geocoded address and the camera zooms
     * to 12.4 before latitude and longitude are stored. If an earlier step throws, for example
     * while mMap is still null, the old coordinates are kept.
     */
    public void requestCurrentLocation()
    {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(0);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setNumUpdates(1);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new
                com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.d("Location Update", "Recieved");
                        try {
                            try {
                                    actv_search_location.setText("");
                                    actv_search_location.setHint(getPosition(location.getLatitude(), location.getLongitude()));

                                    CameraUpdate pos = CameraUpdateFactory.newLatLngZoom(
                                            new LatLng(location.getLatitude(), location.getLongitude()),
                                            12.4f);
                                    mMap.animateCamera(pos);
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("MapException", e.getMessage());
                            }

                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reverse-geocodes with a limit of one result and returns that result's first address line. It
     * returns "" when the geocoder finds no address and null if the geocoder throws an
     * IOException. The other fields are read only so that city can be logged.
     */
    public String getPosition(Double lattitude, Double longitude) {
        String address = null;
        String city;
        String state;
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = gcd.getFromLocation(lattitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                // no address for this place: an empty name; the caller still keeps its coordinates
                return "";
            }
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();

            state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();

            Log.d("address",address);
            if(city!=null) {
                Log.d("city",city);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Grants the request only when the first result is granted and the second, if any, is also
     * granted. It then requests a fix. Any denial, or an empty result array, closes the screen.
     * The request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Toast.makeText(context,"onRequestPermissionCalled!",Toast.LENGTH_SHORT).show();
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            //resume tasks needing this permission
            requestCurrentLocation();
        }else{
            finish();
        }
    }

    /**
     * Receives replies to the calls enqueued in the send handler, keyed by their tag. The reply's
     * string form is parsed for its "message" field. Only "success" closes the screen, and a parse
     * error is just logged.
     */
    @Override
    public void ResponseSuccess(Object result, String apiType) {
        super.ResponseSuccess(result, apiType);
        JSONObject jsonObject = null;
        switch (apiType){
            case "foundPet" :
                try {
                    jsonObject = new JSONObject(result.toString());
                    String msg = jsonObject.getString("message");
                    if (msg.equals("success")){
                        CommonMethod.toast(context,"Your found report has been sent!");
                        finish();
                    }else if (msg.equals("file not uploading")){
                        CommonMethod.toast(context, "Image is not uploading");
                    }else {
                        CommonMethod.toast(context, "Sever Problem!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "lostPet":
                try {
                    jsonObject = new JSONObject(result.toString());
                    String msg = jsonObject.getString("message");
                        if (msg.equals("success")){
                        CommonMethod.toast(context, "Your lost report has been sent!");
                        finish();
                    }else {
                        CommonMethod.toast(context, "Some Problem!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Response handler that shows a non-cancelable "Reporting..." dialog when a request starts and
     * dismisses it when the request finishes. Its success branch reads the same "message" values
     * as the "foundPet" case of ResponseSuccess.
     */
    private AsyncHttpResponseHandler mFoundPetsHandler = new AsyncHttpResponseHandler() {

        // Created fresh in each onStart. onFinish and the success and failure paths all dismiss
        // it.
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Reporting...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
        @Override
        public void onFinish() {
            progressDialog.dismiss();
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String message = json.getString("message");
                if (message.equals("success")) {
                    try{
                        progressDialog.dismiss();

                    }catch (Exception r){
                        r.printStackTrace();
                    }
                    CommonMethod.toast(context, "Your found report has been sent!");
                    finish();
                } else if (message.equals("file not uploading")){
                    CommonMethod.toast(context, "Image is not uploading");
                }else {
                    CommonMethod.toast(context, "Sever Problem!!");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
        @Override
        public void onFailure(Throwable error, String content) {
            // Logs the failure content and shows a server error dialog. If any of that throws, a
            // toast is shown instead.
            super.onFailure(error, content);
          try{
            CommonMethod.showLog("response", content);
              progressDialog.dismiss();
             CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
        } catch (Exception r){
            r.printStackTrace();
            CommonMethod.toast(context, "Some Problem!!");
        }  }
        };

    /**
     * Same progress-dialog pattern as the found handler. For lost reports, only "success" is
     * treated differently from every other message.
     */
    private AsyncHttpResponseHandler mLostPetsHandler = new AsyncHttpResponseHandler() {

        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Reporting...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
        @Override
        public void onFinish() {
            progressDialog.dismiss();
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {

            CommonMethod.showLog("response",response);
            try {
                JSONObject json = new JSONObject(response);
                String message = json.getString("message");
                if (message.equals("success")) {
                    progressDialog.dismiss();
                    CommonMethod.toast(context, "Your lost report has been sent!");
                    finish();
                } else {
                    CommonMethod.toast(context, "Some Problem!!");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(Throwable error, String content) {
            // The failure path dismisses the progress dialog before showing the error dialog.
            super.onFailure(error, content);
            progressDialog.dismiss();
            CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
        } };
}
