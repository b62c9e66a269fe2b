package com.miderex.more;

import android.os.Bundle;

import com.zaltadex.app.vetspet.Activities.BaseActivity;

/**
 * The user's profile; the first login after sign-up opens it.
 */
public class ProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Profile");
    }
}
