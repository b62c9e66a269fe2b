package com.miderex.more;

import android.content.Intent;
import android.os.Bundle;

import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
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
        // A tapped push (Application) opens this screen with the extras of the one it names.
        Intent push = getIntent();
        if (push.getBooleanExtra("isEndChat", false)) {
            thread_id = push.getStringExtra("thread_id");
            callFeedbackApi();
        } else if (push.getBooleanExtra("LostFoundChat", false)) {
            startActivity(new Intent(this, MyChattingActivity.class).putExtras(push));
        } else if (push.getBooleanExtra("VetUserChat", false)) {
            startActivity(new Intent(this, ChatActivity.class).putExtras(push)
                    .putExtra(Constants.PREF_KEY_THREAD_ID, push.getStringExtra("thread_id"))
                    .putExtra(Constants.PET_ID, push.getStringExtra("pet_id")));
        }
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
