package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;

/**
 * The trainer screen of the contact-vet hub; only its title is known.
 */
public class TrainerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Trainer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
