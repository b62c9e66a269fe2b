package com.miderex.more;

import android.os.Bundle;

import com.zaltadex.app.vetspet.Activities.BaseActivity;

/**
 * The home screen that login leads to.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Home");
    }
}
