/*
 * Inflates the vet protect information layout under the title "Vet Protect" and has no other
 * behaviour.
 */
package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;

import app.invision.links.R;

/**
 * What the vet protect subscription covers.
 */
public class VetProtectInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vet_protect_info);
        setTitle("Vet Protect");
    }
}
