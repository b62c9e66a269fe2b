package com.miderex.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.invision.links.R;

import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.AboutAppActivity;
import com.zaltadex.app.vetspet.Activities.DonateAmountActivity;
import com.zaltadex.app.vetspet.Activities.HourGlassActivity;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
import com.zaltadex.app.vetspet.Activities.NewPetServicesActivity;
import com.zaltadex.app.vetspet.Activities.VetProtectActivity;
import com.zaltadex.app.vetspet.Application;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.Fragments.OldViewPetFragment;

/**
 * The home screen that login leads to: the navigation drawer is the hub to the other screens, and
 * its buttons open those that nothing else opens. Its call methods run the app's one call socket
 * (OldViewPetFragment's).
 */
public class HomeActivity extends DrawerBaseActivity {
    private static String petId;
    private static final int[] BUTTONS = {R.id.bt_vet_protect, R.id.bt_donate, R.id.bt_health_monitor, R.id.bt_history,
            R.id.bt_hour_glass, R.id.bt_about_app, R.id.bt_pet_services};
    private static final Class<?>[] SCREENS = {VetProtectActivity.class, DonateAmountActivity.class, HealthMonitorActivity.class,
            HistoryActivity.class, HourGlassActivity.class, AboutAppActivity.class, NewPetServicesActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Home");
        getLayoutInflater().inflate(R.layout.activity_home, (FrameLayout) findViewById(R.id.fl_content_frame));
        for (int i = 0; i < BUTTONS.length; i++) {
            final Class<?> screen = SCREENS[i];
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeActivity.this, screen));
                }
            });
        }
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
