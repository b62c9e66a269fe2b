package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.invision.links.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from mResultList, not from ArrayAdapter's own storage, which stays empty. That is why
 * getCount and getItem are overridden.
 */
public class AutoCompleteArrayAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "PlaceAutocompleteAdapter";
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    private ArrayList<AutocompletePrediction> mResultList;

    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    /**
     * A null or empty result list gives zero rows.
     */
    @Override
    public int getCount() {
        return mResultList != null && mResultList.size() > 0 ? mResultList.size() : 0;
    }

        /**
         * Constructor
         *
         * @param context Context
         * @param googleApiClient GoogleApiClient
         * @param bounds LatLngBounds
         * @param filter AutocompleteFilter
         */
    public AutoCompleteArrayAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        // The list starts empty, and R.id.text1 is the view that super.getView fills.
        super(context, R.layout.auto_complete_item, R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /**
     * A null list or an out-of-range position prints the stack trace and returns null instead of
     * throwing.
     */
    @Override
    public AutocompletePrediction getItem(int position) {
            try {
                return mResultList.get(position);
            }catch (Exception e){
                e.printStackTrace();
            }
        return null;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // super.getView fills text1 with the item's toString(), and the styled primary text below
        // replaces it.
        View row = super.getView(i, convertView, viewGroup);
        final AutocompletePrediction item = getItem(i);
        row.setBackgroundColor(getContext().getResources().getColor(R.color.predictionBackground));
        TextView primaryTextView = row.findViewById(R.id.text1);
        TextView secondaryTextView = row.findViewById(R.id.text2);
        // STYLE_BOLD is applied to the parts of the text that match the typed query.
        primaryTextView.setText(item.getPrimaryText(STYLE_BOLD));
        primaryTextView.setTextSize(14);
        primaryTextView.setTextColor(getContext().getResources().getColor(R.color.predictionTextColor));
        secondaryTextView.setTextColor(getContext().getResources().getColor(R.color.predictionTextColor));
        secondaryTextView.setText(item.getSecondaryText(STYLE_BOLD));
        return row;
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        // A new Filter is built on every call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on the filter's worker thread, which is why
                // getAutocomplete may block here. mResultList is replaced in publishResults, on
                // the UI thread.
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    ArrayList<AutocompletePrediction> resultList = getAutocomplete(constraint);
                    // A failed or unconnected query returns null and leaves count at 0, so
                    // publishResults invalidates the list.
                    if (resultList != null) {
                        results.values = resultList;
                        results.count = resultList.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mResultList = (ArrayList<AutocompletePrediction>) results.values;
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This plain full text is what gets written into the input field when a prediction
                // is picked.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as frozen AutocompletePrediction objects, ready to be cached.
     * Returns null if the API client is not connected or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // If the client is not connected, no query is sent and the method returns null.
        if (mGoogleApiClient.isConnected()) {
            Log.i("autoCompleteArray", "Starting autocomplete query for: " + constraint);

            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    mBounds, mPlaceFilter);

            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);
            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                Log.e("AutoCompleteArray", "Error getting autocomplete prediction API call: " + status.toString());
                // On every path the buffer must be released or closed. Here it is released on
                // failure, and on success freezeAndClose copies the results and closes it.
                autocompletePredictions.release();
                return null;
            }
            Log.i("Auto complete Adapter", "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");
            // Freeze the results immutable representation that can be stored safely.

            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        Log.e("sss", "Google API client is not connected for autocomplete query.");
        return null;
    }

}
