/*
 * Shows the referral places for one category as pins on a Google map, with an address search box
 * above it. onCreate reads the category id and title, warns if a location provider is off, wires
 * the search listeners, asks for the map asynchronously and enqueues the referral request. The map
 * and the reply can arrive in either order: ResponseSuccess parks the reply in mPendingReferrals
 * while mMap is null, and onMapReady replays it. Parsed referrals fill mList and their pins fill
 * mMarkersList. The search filter reads mMarkersList, and info-window clicks match a pin back to
 * mList by address.
 */
package com.zaltadex.app.vetspet.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.invision.links.R;

import com.miderex.healthcheck.bean.ReferralInfo;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.Referrals;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMapActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Request code compared in onRequestPermissionsResult; it is 1 here, so that check passes
     * unless this field is changed.
     */
    int All_PERMISSIONS = 1;

    /**
     * Static, so the anonymous listeners and helpers can reach the activity; it is set in onCreate
     * before any listener can fire.
     */
    private static Context mContext;
    private GoogleMap mMap;
    /**
     * Last known user position from CommonMethod.getLocation. When it is non-null, a referral
     * reply leaves the camera on the user instead of fitting all pins.
     */
    private static Location mLocation;
    private static String URL = Constants.BASE_URL + "get_referrals.php?category_id=";
    /**
     * Referral records in reply order. Info-window clicks search it by address to find the record
     * to open.
     */
    private ArrayList<ReferralInfo> mList;
    /**
     * Pins added from the last reply, kept so the search filter can redraw a subset after
     * mMap.clear().
     */
    private ArrayList<Marker> mMarkersList;

    /**
     * Pin icon, created in onMapReady, because the bitmap factory needs the map to be initialised.
     */
    private static BitmapDescriptor mMapPin;
    /** The referrals reply when it came before the map; onMapReady shows it. */
    private Object mPendingReferrals;
    private String id = "";

    private EditText etSearch;
    /**
     * Geocoder results for the current search text, index-aligned with mListLocations, so a list
     * position picks the matching coordinates.
     */
    private List<Address> mAddresses;
    private List<String> mListLocations;
    private ArrayAdapter<String> mAdapterLocations;
    private TextView tvTitle;
    /**
     * Single shared suggestion popup; each new lookup dismisses the one still showing before
     * creating another.
     */
    private static PopupWindow window;
    private ImageView back;
    private Bundle extras;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_map);
        mContext = this;

        // Extras may be absent; then id stays "" and the title stays "".
        extras = getIntent().getExtras();
        String title = "";
        if (extras != null) {
            id = extras.getString("id");
             title = extras.getString("Title");

        }

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LocationManager mlocManager;

        mlocManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // The dialog appears if either GPS or the network provider is off, not only when both are.
        // OK opens the system location settings.
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Location Services Not Active");
            dialog.setMessage("Please enable Location Services and GPS");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.create().show();
        }


        etSearch = findViewById(R.id.search_txt);
        mMarkersList = new ArrayList<Marker>();
        etSearch.setHintTextColor(getResources().getColor(R.color.black_bg));
        if (etSearch == null) {
            etSearch = findViewById(R.id.search_txt);
        }

        // Live address search: three or more characters trigger a geocoder lookup with a dropdown
        // of matches, while shorter text re-filters the referral pins.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                Geocoder coder = new Geocoder(mContext);
                // A tag of "calledSelf" marks text written by setSearchText. That one change is
                // skipped and the tag reset to "none", so picking a suggestion does not trigger a
                // fresh lookup.
                if (!etSearch.getTag().toString().equals("calledSelf")) {
                    if (etSearch.getText().length() >= 3) {
                        try {
                            // The geocoder runs synchronously on the UI thread for each keystroke,
                            // asking for at most 10 matches.
                            mAddresses = coder.getFromLocationName(etSearch.getText().toString(), 10); // Here 10 represents max location to show in dropdown.
                            if (mAddresses != null && mAddresses.size() > 0) {
                                mListLocations = new ArrayList<String>();
                                for (Address add : mAddresses) {
                                    String location = "";
                                    // The label is the first address line, plus ", " and the
                                    // second when present; with no first line it falls back to the
                                    // country name.
                                    if (add.getAddressLine(0) != null) {
                                        location = add.getAddressLine(0);
                                        if (add.getAddressLine(1) != null)
                                            location += ", " + add.getAddressLine(1);
                                    }
                                    else {
                                        location = add.getCountryName();
                                    }
                                    mListLocations.add(location);
                                }
                                DisplayMetrics dm = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(dm);


                                View v = View.inflate(mContext, R.layout.dropdown_popup, null);

                                ListView lv = v.findViewById(R.id.listview);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.list_item, R.id.tv_list_item, mListLocations);
                                lv.setAdapter(adapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> l, View view, int position, long id) {
                                        CommonMethod.hideKeyBoard(mContext, etSearch);
                                        String selectedValue = mListLocations.get(position);
                                        if (window != null && window.isShowing()) {
                                            window.dismiss();
                                        }
                                        // Positions come from the same list that built
                                        // mListLocations, so the bounds check only guards the
                                        // mAddresses lookup; an out-of-range pick just writes the
                                        // text.
                                        if (position >= 0 && position < mAddresses.size()) {
                                            Address addr = mAddresses.get(position);
                                            LatLng pos = new LatLng(addr.getLatitude(), addr.getLongitude());
                                            // Zoom 10 shows the area around the chosen address.
                                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 10));
                                            setSearchText(selectedValue);
                                        }
                                        else {
                                            setSearchText(selectedValue);
                                        }
                                    }
                                });
                                if (window != null && window.isShowing()) {
                                    window.dismiss();
                                }
                                // Half the screen height less 100 px, e.g. 1920 px gives 860 px;
                                // with three or fewer suggestions the popup wraps its content
                                // instead.
                                int dropDownHeight = dm.heightPixels / 2 - 100;
                                if (mListLocations.size() <= 3)
                                    dropDownHeight = WindowManager.LayoutParams.WRAP_CONTENT;

                                window = new PopupWindow(v,

                                        WindowManager.LayoutParams.MATCH_PARENT, dropDownHeight);

                                // The popup anchors directly under the search field with no
                                // offset.
                                window.showAsDropDown(etSearch, 0, 0);

                            }
                            else {
                                if (window != null && window.isShowing()) {
                                    window.dismiss();
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        if (window != null && window.isShowing()) {
                            window.dismiss();
                        }
                        // It is to display the markers when user clear the entered
                        // location.
                        showAllPins();
                    }
                }
                else {
                    etSearch.setTag("none");
                }

            }

            // Redraws only the stored pins whose address snippet contains the trimmed, lower-cased
            // search text. Empty text matches every pin, because contains("") is true. The camera
            // then fits the shown pins with 48 px padding, and stays where it is if none match.
            private void showAllPins() {
                if (mMarkersList.size() > 0) {
                    String searchText = etSearch.getText().toString().trim().toLowerCase();
                    // clear() also removes the user's "My Location" pin, which this method does
                    // not re-add.
                    mMap.clear();
                    int count = 0;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Marker marker : mMarkersList) {
                        String markerAddress = marker.getSnippet();
                        // Compares against the snippet, i.e. the referral address, not the
                        // company-name title.
                        if (markerAddress.toLowerCase().contains(searchText)) {
                            mMap.addMarker(new MarkerOptions().title(marker.getTitle())
                                    .snippet(marker.getSnippet())
                                    .position(marker.getPosition())
                                    .icon(mMapPin));
                            builder.include(marker.getPosition());
                            count++;
                        }
                    }
                    if (count > 0) {
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 48);
                        mMap.moveCamera(cu);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Enter or Done accepts a suggestion only when the popup is open and holds exactly one
        // entry. Any open popup is then dismissed.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Enter key or the "done" action picks the only suggestion

                if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    if (window != null && window.isShowing()) {
                        if (mListLocations != null && mListLocations.size() == 1) {
                            String selectedValue = mListLocations.get(0);
                            setSearchText(selectedValue);
                            CommonMethod.hideKeyBoard(mContext, etSearch);
                            Address addr = mAddresses.get(0);
                            LatLng pos = new LatLng(addr.getLatitude(), addr.getLongitude());
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 10));
                        }
                        window.dismiss();
                    }

                    // Returning false lets the keyboard's default handling for the action still
                    // run.
                    return false;
                }

                return false;
            }

        });

        mList = new ArrayList<>();

        // Read before the map exists, so ResponseSuccess can decide whether to fit the camera to
        // the pins.
        mLocation = CommonMethod.getLocation(this);
        setUpMapIfNeeded();

        String title1 = getIntent().getStringExtra("name");

        // The referral call is only enqueued when online; its reply arrives in ResponseSuccess
        // with service code "getReferral".
        if (CommonMethod.isOnline(NewMapActivity.this)) {
            serviceHelper.enqueueCall(webService.getReferral(id),"getReferral");
        }else{
            CommonMethod.showDialog(this, getResources().getString(R.string.internet_not_available));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (All_PERMISSIONS != 1) {
            return;
        }
        // Expects two results in the request's order. If both are granted nothing happens; if
        // either is refused the screen closes with a toast.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED &&grantResults[1] == PackageManager.PERMISSION_GRANTED) {


        } else if (grantResults.length > 0) {            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            NewMapActivity.this.finish();
            Toast.makeText(NewMapActivity.this,"Permission denied to access your Location", Toast.LENGTH_SHORT).show();
        } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            NewMapActivity.this.finish();
            Toast.makeText(NewMapActivity.this,"Permission denied to access your Location", Toast.LENGTH_SHORT).show();
        }
        }
    }

    /**
     * Marks the next text change as programmatic so the watcher skips the geocoder for it.
     */
    private void setSearchText(String location) {
        etSearch.setTag("calledSelf");
        etSearch.setText(location);
    }

    /**
     * Re-reads the position, then adds a "My Location" pin and animates to zoom 12 around it. It
     * does nothing if no location is available.
     */
    private void moveToCurrentLocation() {
        mLocation = CommonMethod.getLocation(mContext);
        if (mLocation != null) {
            BitmapDescriptor UserPin = BitmapDescriptorFactory.fromResource(R.drawable.user_pin);
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))
                    .icon(UserPin)
                    .title("My Location"));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 12));
        }
    }

    /**
     * getMapAsync delivers the map later through onMapReady, so the map setup normally runs from
     * there rather than from the check below.
     */
    private void setUpMapIfNeeded() {

        if (mMap == null) {
            SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mSupportMapFragment.getMapAsync(this);
            if (mMap != null) {
                setUpMap();
            }

        }
    }

    /**
     * Needs mMap set. It is called from onMapReady, so the user pin and listeners exist before any
     * referral pins are added.
     */
    private void setUpMap() {

        moveToCurrentLocation();

        mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);


        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        // Returning false keeps the default marker behaviour of centring the camera and opening
        // the info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {



            @Override
            public View getInfoWindow(Marker marker) {
                // A non-null view from getInfoWindow replaces the whole default window, so
                // getInfoContents is not consulted; only the title is filled in.
                View v = getLayoutInflater().inflate(R.layout.map_info_window, null);
                TextView titleTxt = v.findViewById(com.onesignal.R.id.title);
                TextView timeTxt = v.findViewById(com.onesignal.R.id.time);
                titleTxt.setText(marker.getTitle());
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

    }

    /**
     * mMap and mMapPin are set here. Marker code in ResponseSuccess and showAllPins needs both to
     * be set first, so a referrals reply that came earlier is shown from here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        mMapPin = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
        setUpMap();
        // A replayed reply goes through the same path as a live one, with mMap now set.
        if (mPendingReferrals != null) {
            ResponseSuccess(mPendingReferrals, "getReferral");
        }
    }

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {

            Intent nextScreen = new Intent(mContext, NewReferralView.class);

            // The user's own pin opens nothing; its title is the "My Location" string set in
            // moveToCurrentLocation.
            if (!marker.getTitle().equals("My Location")) {
                String address = marker.getSnippet();
                int i = 0;
                // Linear search for the first referral whose address equals the pin's snippet;
                // with duplicate addresses the earliest record wins.
                for (i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getAddress().equals(address)) {
                        break;
                    }
                }
                nextScreen.putExtra("info", mList.get(i));
                // Forwards the title extra from the intent that opened this screen.
                nextScreen.putExtra("title", extras.getString("Title"));
                startActivity(nextScreen);

            }
        }
    };

    /* AsyncHttpResponseHandler for getting the response from server. */
    private AsyncHttpResponseHandler mAsyncResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        };

        @Override
        public void onFinish() {
            super.onFinish();
        };

        // Parses the same reply shape as ResponseSuccess: status "success" and a data array of
        // referral objects, each turned into a pin.
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jObjResponse = new JSONObject(response);
                if (jObjResponse.get("status").equals("success")) {
                    JSONArray jArrData = jObjResponse.getJSONArray("data");
                    mMarkersList = new ArrayList<Marker>();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    if (jArrData.length() > 0) {
                        for (int i = 0; i < jArrData.length(); i++) {
                            ReferralInfo info = new ReferralInfo(jArrData.getJSONObject(i));
                            mList.add(info);
                            final Marker marker = mMap.addMarker(new MarkerOptions().title(mList.get(i).getCompany_name())
                                    .snippet(mList.get(i).getAddress())
                                    .position(new LatLng(info.getLat(), info.getLng())).icon(mMapPin));
                            mMarkersList.add(marker);
                            builder.include(marker.getPosition());
                        }
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 48);
                        if (mLocation == null) {
                            mMap.moveCamera(cu);
                        }
                    } else {
                        moveToCurrentLocation();
                    }
                }
            } catch (JSONException e) {
                Log.e("MapsResponseExc", response+"");
                e.printStackTrace();
            }
        };

        @Override
        public void onFailure(Throwable t, String content) {
            // The failure body can be null; appending "" keeps the log call from receiving null.
            Log.e("MapsResponse", content + "");
            super.onFailure(t, content);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always starts the referrals screen and finishes this one, rather than returning to
        // whatever screen came before.
        startActivity(new Intent(this, Referrals.class));
        finish();
    }

    @Override
    public void ResponseSuccess(Object result, String serviceCode) {
        super.ResponseSuccess(result, serviceCode);
        // Before the map is ready the raw reply is stored, and onMapReady passes it back here once
        // mMap and mMapPin exist.
        if (mMap == null) {
            mPendingReferrals = result;
            return;
        }
        try {
            JSONObject jObjResponse = new JSONObject(result.toString());
            // A status other than "success" leaves the map unchanged.
            if (jObjResponse.get("status").equals("success")) {
                JSONArray jArrData = jObjResponse.getJSONArray("data");
                mMarkersList = new ArrayList<Marker>();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (jArrData.length() > 0) {
                    for (int i = 0; i < jArrData.length(); i++) {
                        ReferralInfo info = new ReferralInfo(jArrData.getJSONObject(i));
                        mList.add(info);
                        // The pin reads from mList at i, which lines up with info only while mList
                        // held no earlier entries; each call appends to mList.
                        final Marker marker = mMap.addMarker(new MarkerOptions().title(mList.get(i).getCompany_name())
                                .snippet(mList.get(i).getAddress())
                                .position(new LatLng(info.getLat(), info.getLng())).icon(mMapPin));
                        mMarkersList.add(marker);
                        // The bounds grow to cover every referral pin; two pins at (10,20) and
                        // (12,25) give a box from (10,20) to (12,25).
                        builder.include(marker.getPosition());
                    }
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 48);
                    // Fits all pins with 48 px padding only when the user location is unknown;
                    // otherwise the camera stays on the user pin.
                    if (mLocation == null) {
                        mMap.moveCamera(cu);
                    }
                } else {
                    // An empty data array centres on the user instead, since there are no bounds
                    // to fit.
                    moveToCurrentLocation();
                }
            }
        } catch (JSONException je){
            // Malformed JSON shows an error dialog; pins added before the failing element stay on
            // the map.
            CommonMethod.showDialog(this, "ERROR", "Unable to get response from server");
        }
    }
}
