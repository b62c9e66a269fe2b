/*
 * Lists the current user's pets and narrows the list live as the user types in a search box,
 * through the adapter's filter. onCreate asks BaseActivity's serviceHelper for the "viewPet" call
 * when online. The reply comes back through ResponseSuccess, which appends pets to the list the
 * PetAdapter wraps and then refreshes the adapter. The add button opens PetProfile for a new pet
 * with a request code, and tapping a row opens PetProfile with that pet's id and data.
 */
package com.miderex.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.adapter.PetAdapter;
import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.healthcheck.util.Utils;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyPetsActivity extends BaseActivity {

	private ListView mListview;
	private Context mContext;
	private PetAdapter mAdapter;
	/**
	 * This is the same list instance the adapter was built with. Pets are appended to it in place,
	 * so assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<Pet> mPetsList;

	private ImageView back;
	private ImageView addPet;

	private EditText searchText;

	/**
	 * Request code used when PetProfile is started from the add button.
	 */
	private static final int ADD_PET_REQUEST_CODE = 1;

	/**
	 * Ends with an open userId query parameter, so a caller must append the id to it.
	 */
	public static final String VIEW_PET_URL = Constants.BASE_URL + "view_pet.php?userId=";

	/**
	 * Registered in initView before mAdapter is assigned, so the null check covers any text event
	 * that arrives before the adapter exists.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mAdapter != null) {
				// Each keystroke passes the whole current text to the adapter's Filter. Android's
				// Filter does the filtering off the UI thread and publishes the result afterwards.
				mAdapter.getFilter().filter(s);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		setContentView(R.layout.my_pets);
		// Must be set before initView, because the font lookup and the click listeners there read
		// mContext.
		mContext = this;
		initView();
		// When offline, only a dialog is shown and the list stays empty. Nothing retries the load
		// later.
		if (CommonMethod.isOnline(MyPetsActivity.this)) {
			// The "viewPet" tag is what routes the reply to the matching case in ResponseSuccess.
			serviceHelper.enqueueCall(webService.viewPet(Constants.userID),"viewPet");
		}else{
			CommonMethod.showDialog(MyPetsActivity.this, getResources().getString(R.string.internet_not_available));
		}
	}

	private void initView() {
		back = findViewById(R.id.back);
		addPet = findViewById(R.id.addPet);
		searchText = findViewById(R.id.search_txt);
		searchText.setTypeface(Fonts.getRegular(this));
		searchText.setHintTextColor(getResources().getColor(R.color.orange));
		searchText.addTextChangedListener(filterTextWatcher);
		
		TextView we_care = findViewById(R.id.we_care);
		we_care.setTypeface(Fonts.getGothamBook((mContext)));

		mListview = findViewById(R.id.listview);

		// The list starts empty and is handed to the adapter. It is filled only by
		// ResponseSuccess.
		mPetsList = new ArrayList<Pet>();

		mAdapter = new PetAdapter(MyPetsActivity.this, mPetsList);

		mListview.setAdapter(mAdapter);

		if (Utils.isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).onBackPressed();
			}
		});

		addPet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(mContext, PetProfile.class);
				// The id "-1" is sent in place of a real pet id for the add flow, which is started
				// for a result with ADD_PET_REQUEST_CODE.
				i.putExtra(Constants.PET_ID, "-1");
				startActivityForResult(i, ADD_PET_REQUEST_CODE);

			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mContext, PetProfile.class);
				i.putExtra(Constants.PET_ID, mAdapter.getItem(position).getId());
				// Passing the Pet itself as an extra requires Pet to be Serializable or
				// Parcelable.
				i.putExtra(Constants.PET_DATA, mAdapter.getItem(position));
				startActivity(i);
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Shows a progress dialog when a request starts. On success it parses a JSON array into Pet
	 * objects, appends them to mPetsList and refreshes the adapter. A failure dismisses the dialog
	 * and shows an error.
	 */
	private AsyncHttpResponseHandler mViewPetsHandler = new AsyncHttpResponseHandler() {

		ProgressDialog progressDialog = null;

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Loading pets from server..");
			progressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		public void onSuccess(String response) {
			try {
				// A reply containing this text is not a JSON array, so it is skipped before
				// parsing, leaving the list unchanged.
				if (!response.contains("No Record Found")) {
					JSONArray payLoad = new JSONArray(response);
					for (int i = 0; i < payLoad.length(); i++) {
						Pet pet = new Pet(payLoad.getJSONObject(i));
						mPetsList.add(pet);
					}
					mAdapter.notifyDataSetChanged();
				}
				progressDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// The progress dialog is dismissed before the error dialog is shown, so the two never
			// stack.
			progressDialog.dismiss();
			CommonMethod.showDialog(mContext,"ERROR","Unable to get response from server");
		}
	};
	/**
	 * Runs BaseActivity's handling first, then dispatches on the tag given to enqueueCall.
	 */
	@Override
	public void ResponseSuccess(Object result, String method) {
		super.ResponseSuccess(result, method);
		switch (method) {
		case "viewPet":
			// The "viewPet" call delivers an ArrayList of Pet, or a JsonObject when there are none.
			ArrayList<Pet> response = result instanceof ArrayList ? (ArrayList<Pet>) result : null;
			// Pets are appended rather than replacing what is there, so a second "viewPet" reply
			// adds its pets after the first set. An empty or null result leaves both the list and
			// the adapter untouched.
			if ( response != null && response.size() > 0 ) {
				
					for(int i=0;i<response.size();i++){
						mPetsList.add(response.get(i));
					}
					mAdapter.notifyDataSetChanged();
				
			}
			break;

		default:
			break;
		}
	}
	
	
}
