/*
 * A bare fragment that logs when constructed and sets All_Permissions to 1; its location and API
 * client fields stay unassigned.
 */
package com.zaltadex.app.vetspet.Activities;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class TestingActivity extends Fragment {
    int All_Permissions;
    Location mLastLocation;
    GoogleApiClient mGoogleApiClient;

    public TestingActivity() {
        Log.e("Fragment", "Called");
        All_Permissions =1;
    }
}
