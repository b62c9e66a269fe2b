/*
 * Shows the about-app screen inside the drawer's content frame, asks for camera and microphone
 * access when it opens, and offers two buttons that lead to payment screens. onCreate inflates the
 * layout into the shared frame, runs CheckingPermissions, then wires the buttons. The
 * check_permission flag is set either at once, when both permissions are already held, or later by
 * onRequestPermissionsResult once the user answers. The free-video button stores "0" as the
 * package id for the current user before it opens the payment screen.
 */
package com.zaltadex.app.vetspet.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.invision.links.R;

import com.codebutler.android_websockets.WebSocketClient;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.HomeActivity;
import com.miderex.more.PaymentActivity;
import com.miderex.more.PaymentPackages;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.util.Permissions;

public class AboutAppActivity extends DrawerBaseActivity {

    FrameLayout fl_content;
    TextView tv_about_app;
    private static WebSocketClient mWebSocketClient;
    private static int docsCount;
    Context mContext;
    HomeActivity homeActivity;
    DrawerLayout drawer;
    int All_PERMISSIONS=1;
    boolean check_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Call Vet");
        fl_content = findViewById(R.id.fl_content_frame);
        LayoutInflater layoutInflater = getLayoutInflater();

        // The frame comes from the layout set up by super.onCreate, so this inflate must follow
        // it, and tv_about_app can only be found after the inflate.
        layoutInflater.inflate(R.layout.activity_about_app, fl_content);
        tv_about_app=findViewById(R.id.tv_about_app);
        mContext=this;
            CheckingPermissions();
        findViewById(R.id.btn_freevideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AboutAppActivity.this , PaymentActivity.class);
                // The preference key is PREF_KEY_PACKAGE_ID with Constants.userID appended, so
                // each user id has its own entry; the value is written before startActivity, so it
                // is already stored when PaymentActivity starts.
                CommonMethod.setPrefernces(AboutAppActivity.this, Constants.PREF_KEY_PACKAGE_ID+ Constants.userID,"0");
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_getmem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AboutAppActivity.this , PaymentPackages.class);
                startActivity(intent);
            }
        });


    }

    private void CheckingPermissions() {

        // Both permissions go in one request, and this order fixes the grantResults indexes used
        // later: 0 for camera, 1 for microphone.
        String[] PERMISSIONS = {

                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };
        new Permissions(mContext);
        // When any permission is missing, the system dialog is shown and the answer arrives in
        // onRequestPermissionsResult with request code 1; otherwise the flag is set at once.
        if(!Permissions.haspermissions(mContext, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, All_PERMISSIONS);
        }
        else {
            check_permission=true;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The test reads the field, which stays 1, so this branch runs for any requestCode.
        if(All_PERMISSIONS == 1){

            //If permission is granted
            if( grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){

                check_permission=true;


            } else if (grantResults.length > 0) {
                // fail

                //Displaying another toast if permission is not granted
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    // Only the first denial found gets a toast: camera is checked first, so if
                    // both are denied the microphone message never shows.
                    check_permission=false;
                    Toast.makeText(this,"Permission denied to access your Camera", Toast.LENGTH_SHORT).show();
                }
                else if (grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    check_permission=false;
                    Toast.makeText(this,"Permission denied to access your Microphone", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
    }
}
