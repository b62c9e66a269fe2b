/*
 * Shows the referral providers of one category as pins on a Google map and lets the user search
 * for places by name. onCreate wires up the search box and requests the category's referrals.
 * getMapAsync later delivers the map to onMapReady, which centres on the device location and
 * installs the marker, info-window and click handlers. ResponseSuccess turns the "getReferral"
 * reply into ReferralInfo entries and markers, kept in mList and mMarkersList. Text of three or
 * more characters is geocoded into a dropdown of places, shorter text re-filters the stored pins,
 * and tapping an info window opens ReferralView for the referral with that address.
 */
package com.miderex.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.bean.ReferralInfo;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.util.Fonts;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends BaseActivity implements
		OnMapReadyCallback {

	private GoogleMap mMap;
	/**
	 * Every referral parsed from replies, appended and never cleared; onInfoWindowClick searches
	 * it by address to find the referral behind a marker.
	 */
	private ArrayList<ReferralInfo> mList;
	private TextView tvTitle;
	/**
	 * The category id from the launching intent is appended, so id 7 gives a URL ending in
	 * get_referrals.php?category_id=7.
	 */
	private static String URL = com.miderex.healthcheck.data.Constants.BASE_URL + "get_referrals.php?category_id=";

	private static BitmapDescriptor mMapPin;
	/**
	 * Device location read in onCreate; when it is non-null, the referral reply leaves the camera
	 * on the location view instead of fitting it to the pins.
	 */
	private static Location mLocation;
	private ImageView back;
	private Context mContext;

	private EditText etSearch;
	/**
	 * Markers added from the latest referral reply; showAllPins redraws from these but does not
	 * add its redrawn markers back into this list.
	 */
	private ArrayList<Marker> mMarkersList;
	/**
	 * Labels kept index-aligned with mAddresses, so a dropdown position picks the matching
	 * Address.
	 */
	private List<String> mListLocations;
	/**
	 * The current suggestion dropdown; any open one is dismissed before a new one is shown, so at
	 * most one is open.
	 */
	private PopupWindow window;
	private List<Address> mAddresses;
	private ArrayAdapter<String> mAdapterLocations;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		setContentView(R.layout.activity_map);
		mContext = this;
		LocationManager locationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The dialog appears if either the GPS or the network provider is off, not only when both
        // are; OK opens the system location settings.
        if(!gps_enabled || !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Location Services Not Active");
            dialog.setMessage("Please enable Location Services and GPS");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.create().show();
        }

		tvTitle = findViewById(R.id.title);
		back = findViewById(R.id.back);
		etSearch = findViewById(R.id.search_txt);
		mMarkersList = new ArrayList<Marker>();
		// One shared pin icon for every referral marker and for the markers showAllPins redraws.
		mMapPin = BitmapDescriptorFactory.fromResource(R.drawable.pin);
		etSearch.setHintTextColor(getResources().getColor(R.color.orange));
		etSearch.setTypeface(Fonts.getRegular(MapActivity.this));
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Geocoder coder = new Geocoder(mContext);

				// Text set through setSearchText() must not trigger a new lookup
				if (!etSearch.getTag().toString().equals("calledSelf")) {
					// Three or more characters trigger a geocoder lookup; shorter text closes the
					// dropdown and filters the pins instead.
					if (etSearch.getText().length() >= 3) {
						try {
							// Synchronous lookup capped at 10 results, run on the UI thread for
							// each text change; an IOException only prints its trace and leaves
							// any open dropdown as it is.
							mAddresses = coder.getFromLocationName(etSearch
									.getText().toString(), 10);
							if (mAddresses != null && mAddresses.size() > 0) {
								String label;
								mListLocations = new ArrayList<String>();
								for (Address address : mAddresses) {
									if (address.getAddressLine(0) != null) {
										label = address.getAddressLine(0);
										if (address.getAddressLine(1) != null) {
											label += ", "
													+ address.getAddressLine(1);
										}
									} else {
										label = address.getCountryName();
									}
									mListLocations.add(label);
								}

								Display display = getWindowManager()
										.getDefaultDisplay();
								DisplayMetrics metrics = new DisplayMetrics();
								display.getMetrics(metrics);

								View view = View.inflate(mContext,
										R.layout.dropdown_popup, null);
								ListView listView = (ListView) view
										.findViewById(R.id.listview);
								listView.setAdapter(new ArrayAdapter<String>(
										mContext,
										android.R.layout.simple_dropdown_item_1line,
										mListLocations));
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										CommonMethod.hideKeyBoard(mContext,
												etSearch);
										String locationName = mListLocations
												.get(position);
										if (window != null
												&& window.isShowing()) {
											window.dismiss();
										}

										// The guard keeps the position inside mAddresses; in
										// range, the camera animates to that place at zoom 10, and
										// setSearchText then writes the label back without
										// starting a new lookup.
										if (position >= 0
												&& position < mAddresses.size()) {
											Address a = mAddresses
													.get(position);
											LatLng latLng = new LatLng(a
													.getLatitude(), a
													.getLongitude());
											mMap.animateCamera(CameraUpdateFactory
													.newLatLngZoom(latLng, 10));
											setSearchText(locationName);
										} else {
											setSearchText(locationName);
											return;
										}
									}
								});

								if (window != null && window.isShowing()) {
									window.dismiss();
								}

								// Popup height is half the screen minus 100 px, so a 1920 px tall
								// display gives 860 px; with three or fewer entries the popup
								// wraps its content instead.
								int height = metrics.heightPixels;
								int popupHeight = height / 2 - 100;
								if (mListLocations.size() <= 3) {
									popupHeight = LayoutParams.WRAP_CONTENT;
								}

								window = new PopupWindow(view,
										LayoutParams.MATCH_PARENT, popupHeight);
								window.showAsDropDown(etSearch, 0, 0);
							} else {

								// No geocoder results, so any dropdown left over from an earlier
								// query is closed.
								if (window != null && window.isShowing()) {
									window.dismiss();
								}

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						if (window != null && window.isShowing()) {
							window.dismiss();
						}
						showAllPins();
						return;
					}
				} else {
					// Consumes the marker set by setSearchText, so the next real edit is looked up
					// again.
					etSearch.setTag("none");
				}
			}

			// Redraws only the stored markers whose address (snippet) contains the trimmed,
			// lower-cased search text; an empty string matches all of them. mMap.clear() also
			// removes the location circle drawn by moveToCurrentLocation.
			private void showAllPins() {
				if (mMarkersList.size() > 0) {
					String searchKey = etSearch.getText().toString().trim()
							.toLowerCase();
					mMap.clear();
					int matched = 0;
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					for (Marker marker : mMarkersList) {
						if (marker.getSnippet().toLowerCase()
								.contains(searchKey)) {
							mMap.addMarker(new MarkerOptions()
									.title(marker.getTitle())
									.snippet(marker.getSnippet())
									.position(marker.getPosition())
									.icon(mMapPin));
							builder.include(marker.getPosition());
							matched++;
						}
					}

					// The camera fits the matched pins with 48 px padding; with no match, the map
					// is left empty at its current view.
					if (matched > 0) {
						final CameraUpdate cu = CameraUpdateFactory
								.newLatLngBounds(builder.build(), 48);
						mMap.moveCamera(cu);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Acts on Enter or the IME Done action. When the dropdown is showing it is closed,
				// and if it holds exactly one suggestion, that suggestion is chosen as if tapped.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					if (window != null && window.isShowing()) {
						if (mListLocations != null
								&& mListLocations.size() == 1) {
							setSearchText(mListLocations.get(0));

							CommonMethod.hideKeyBoard(mContext, etSearch);
							// Index 0 of mAddresses matches the single label in mListLocations.
							Address a = mAddresses.get(0);
							LatLng latLng = new LatLng(a.getLatitude(), a
									.getLongitude());
							mMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(latLng, 10));
						}

						window.dismiss();

					}
				}
				// Returning false lets the default editor action run as well.
				return false;
			}
		});

		mList = new ArrayList<ReferralInfo>();
		// Read before the reply arrives; ResponseSuccess checks it to decide whether to fit the
		// camera to the pins.
		mLocation = CommonMethod.getLocation(MapActivity.this);
		setUpMapIfNeeded();

		String categoryID = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("name");
		tvTitle.setText(title);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// The request is tagged "getReferral", the key ResponseSuccess switches on; when offline,
		// a dialog is shown and no pins are loaded.
		if (CommonMethod.isOnline(this)) {

			serviceHelper.enqueueCall(
					webService.viewPayment(URL + categoryID), "getReferral");
		} else {
			CommonMethod.showDialog(MapActivity.this, getResources().getString(
					R.string.internet_not_available));
		}

	}

	/**
	 * Tags the field before setText, so the onTextChanged that setText fires skips the geocoder
	 * lookup and only resets the tag.
	 */
	private void setSearchText(String name) {
		etSearch.setTag("calledSelf");
		etSearch.setText(name);
	}

	private void setUpMapIfNeeded() {
		// getMapAsync() is asynchronous: onMapReady sets mMap and sets the map up.
		if (mMap == null) {
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		}
	}

	/**
	 * Builds one marker per entry of the "data" array, so it needs mMap to have been set by
	 * onMapReady. The pins always go into mMarkersList, but the camera fits them (48 px padding)
	 * only when no device location was read; an empty array centres on the device location
	 * instead.
	 */
	@Override
	public void ResponseSuccess(Object result, String whichServiceCalled) {
		super.ResponseSuccess(result, whichServiceCalled);

		switch (whichServiceCalled) {

		case "getReferral":
			try {
				JSONObject object = new JSONObject(result.toString());
				if (object.get("status").equals("success")) {

					JSONArray array = object.getJSONArray("data");

					MarkerOptions options;

					// Replaced rather than cleared, so showAllPins sees only this reply's markers.
					mMarkersList = new ArrayList<Marker>();
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					if (array.length() > 0) {

						for (int i = 0; i < array.length(); i++) {
							ReferralInfo info = new ReferralInfo(
									array.getJSONObject(i));
							mList.add(info);

							// The title is the company name and the snippet is the address; the
							// snippet later links a marker back to its referral.
							options = new MarkerOptions()
									.title(mList.get(i).getCompany_name())
									.snippet(mList.get(i).getAddress())
									.position(
											new LatLng(info.getLat(), info
													.getLng())).icon(mMapPin);
							Marker marker = mMap.addMarker(options);

							mMarkersList.add(marker);
							builder.include(marker.getPosition());
						}
						final CameraUpdate cu = CameraUpdateFactory
								.newLatLngBounds(builder.build(), 48);
						if (mLocation == null) {
							mMap.moveCamera(cu);
						}
					} else {
						moveToCurrentLocation();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * Re-reads the location; when it is known, draws a 1000 m circle there and animates to it at
	 * zoom 12, otherwise leaves the camera unchanged.
	 */
	private void moveToCurrentLocation() {
		mLocation = CommonMethod.getLocation(MapActivity.this);
		if (mLocation != null) {
			mMap.addCircle(new CircleOptions()
					.center(new LatLng(mLocation.getLatitude(), mLocation
							.getLongitude()))
					.fillColor(getResources().getColor(R.color.blue))
					.strokeColor(getResources().getColor(android.R.color.transparent)).radius(1000));
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					mLocation.getLatitude(), mLocation.getLongitude()), 12));
		}

	}

	/**
	 * Called from onMapReady; centres on the user first, then installs the handlers that stay for
	 * the map's life.
	 */
	private void setUpMap() {
		moveToCurrentLocation();
		mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);

		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
			}
		});

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false keeps the map's default marker behaviour, which opens the info
				// window.
				return false;
			}
		});

		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// The returned view replaces the whole info window and shows only the marker
				// title; because a view is always returned, getInfoContents is not consulted.
				View myContentView = getLayoutInflater().inflate(
						R.layout.map_info_window, null);
				TextView tvTitle = (TextView) myContentView
						.findViewById(R.id.title);
				TextView tvTime = (TextView) myContentView
						.findViewById(R.id.time);
				tvTitle.setText(marker.getTitle());
				return myContentView;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}

		});
	}

	/**
	 * Matches the tapped marker to a referral by comparing its snippet with each address in mList;
	 * the first equal address wins, and ReferralView receives that ReferralInfo plus the screen
	 * title.
	 */
	private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
			Intent intent = new Intent(mContext, ReferralView.class);
			String address = marker.getSnippet();

			// Find the referral whose address matches the marker snippet
			int i = 0;
			for (i = 0; i < mList.size(); i++) {
				if (mList.get(i).getAddress().equals(address)) {
					break;
				}
			}

			intent.putExtra("info", mList.get(i));
			intent.putExtra("title", tvTitle.getText().toString());
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search popup is shown over this screen's window and goes with it.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// mMap stays null until this callback from getMapAsync runs.
		mMap = map;
		setUpMap();
	}

	private AsyncHttpResponseHandler mAsyncResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String response) {
			try {

				JSONObject object = new JSONObject(response);
				if (object.get("status").equals("success")) {

					JSONArray array = object.getJSONArray("data");

					MarkerOptions options;

					mMarkersList = new ArrayList<Marker>();
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					if (array.length() > 0) {

						for (int i = 0; i < array.length(); i++) {
							ReferralInfo info = new ReferralInfo(
									array.getJSONObject(i));
							mList.add(info);

							options = new MarkerOptions()
									.title(mList.get(i).getCompany_name())
									.snippet(mList.get(i).getAddress())
									.position(
											new LatLng(info.getLat(), info
													.getLng())).icon(mMapPin);
							Marker marker = mMap.addMarker(options);

							mMarkersList.add(marker);

							builder.include(marker.getPosition());
						}
						final CameraUpdate cu = CameraUpdateFactory
								.newLatLngBounds(builder.build(), 48);
						if (mLocation == null) {
							mMap.moveCamera(cu);
						}

					} else {
						moveToCurrentLocation();
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	};

}
