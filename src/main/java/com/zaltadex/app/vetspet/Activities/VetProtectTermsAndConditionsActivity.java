/*
 * Shows the vet protect terms layout. Its accept button stores an accepted flag in preferences,
 * reports RESULT_OK to the caller and closes the screen.
 */
package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;
import android.view.View;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;

/**
 * The vet protect terms, shown before its payment; accepting records it and returns.
 */
public class VetProtectTermsAndConditionsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vet_protect_terms);
        setTitle("Vet Protect Terms");
        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The acceptance goes into preferences as well as into the result, so it is kept
                // after this screen is gone.
                CommonMethod.setPreferncesBoolean(VetProtectTermsAndConditionsActivity.this, Constants.ACCEPTED_VET_PROTECT_TERMS, true);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
