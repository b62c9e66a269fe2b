/*
 * An activity that only inflates the activity_new_payment_packages layout, with no listeners,
 * intent data or server calls.
 */
package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.invision.links.R;

public class test extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_payment_packages);
    }
}
