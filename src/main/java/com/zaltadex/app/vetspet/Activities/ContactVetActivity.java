/*
 * Offers three ways to reach help, a call screen, a chat screen and a trainer screen, each opened
 * from an image button. On start it asks for camera, microphone and both storage permissions, and
 * check_permission records whether all four were granted. Only the call button depends on that
 * flag: while it is false, a tap asks again instead of opening the call screen. Chat and trainer
 * open without any permission check.
 */
package com.zaltadex.app.vetspet.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import app.invision.links.R;

import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.util.Permissions;

public class ContactVetActivity extends DrawerBaseActivity {

    Context mContext;
    private FrameLayout fl_content;
    private ImageButton iv_call,iv_chat,iv_trainer;
    int All_PERMISSIONS=1;
    boolean check_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setTitle("Contact Vet");
        fl_content = findViewById(R.id.fl_content_frame);
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.activity_contact_vet, fl_content);

        // Permissions are requested before the views are wired; the flag may be set at once or
        // only later, when the user answers.
        CheckingPermissions();
        setUpComponents();
        setUpListeners();
    }

    private void CheckingPermissions() {

        // This order fixes the grantResults indexes: 0 camera, 1 microphone, 2 read storage, 3
        // write storage.
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        new Permissions(mContext);
        if(!Permissions.haspermissions(mContext, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, All_PERMISSIONS);
        }
        else {
            check_permission=true;
        }


    }

    private void setUpComponents() {

        iv_call=findViewById(R.id.iv_callvet);
        iv_chat=findViewById(R.id.iv_chatvet);
        iv_trainer=findViewById(R.id.iv_trainer);

    }

    private void setUpListeners() {

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While the flag is false, a tap re-runs the request; if all four permissions are
                // by then held, the check just sets the flag, and the next tap opens the call
                // screen.
                if(!check_permission){
                    CheckingPermissions();
                }

                else {
                    startActivity(new Intent(ContactVetActivity.this, MyCallVetActivity.class));
                }
            }
        });

        iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ContactVetActivity.this, MyMessageVetActivity.class));
            }
        });

        iv_trainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ContactVetActivity.this, TrainerActivity.class));
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The field still holds 1, so this branch runs for every requestCode.
        if(All_PERMISSIONS == 1){

            //If permission is granted
            if( grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED){

                // All four permissions granted: the call button now opens the call screen
                // directly.
                check_permission=true;


            } else if (grantResults.length > 0) {
                // fail

                //Displaying another toast if permission is not granted
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    // Only the first denied permission in array order gets a toast, and storage
                    // read and write share one message.
                    check_permission=false;
                    Toast.makeText(this,"Permission denied to access your Camera", Toast.LENGTH_SHORT).show();
                }
                else if (grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    check_permission=false;
                    Toast.makeText(this,"Permission denied to access your Microphone", Toast.LENGTH_SHORT).show();
                }
                else if (grantResults[2] != PackageManager.PERMISSION_GRANTED){
                    check_permission=false;
                    Toast.makeText(this,"Permission denied to access your Storage", Toast.LENGTH_SHORT).show();
                }
                else if (grantResults[3] != PackageManager.PERMISSION_GRANTED){
                    check_permission=false;
                    Toast.makeText(this,"Permission denied to access your Storage", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
