package com.miderex.more;

import android.os.Bundle;

import com.zaltadex.app.vetspet.Application;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.Fragments.OldViewPetFragment;

/**
 * The home screen that login leads to: the navigation drawer is the hub to every other screen.
 * Its call methods run the app's one call socket (OldViewPetFragment's).
 */
public class HomeActivity extends DrawerBaseActivity {
    private static String petId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Home");
    }

    /** The pet that the next call is about. */
    public void setPetId(String id) {
        petId = id;
    }

    public void connectWebSocket() {
        OldViewPetFragment.connectWebSocket(Application.getInstance());
    }

    public static void callForwardByPatient() {
        OldViewPetFragment.callForwardByPatient();
    }
}
