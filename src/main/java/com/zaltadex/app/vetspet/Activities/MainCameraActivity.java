/*
 * Runs a full-screen camera for taking one picture and hands its saved path back to the screen
 * that started it. The capture button asks CameraView for a picture, and its listener stops the
 * camera, keeps the JPEG bytes in PicData and swaps the capture button for save and cancel. Cancel
 * restarts the preview. Save writes the bytes to a file, compresses it and returns the resulting
 * path as the activity result. onPause stops the camera and onResume restarts it in the capture
 * state.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.zaltadex.app.vetspet.util.CompressUtills;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainCameraActivity extends Activity {

    private CameraView mCameraView;
    ImageView capture,save,cancel,focus;
    /**
     * JPEG bytes of the latest capture, set only by onPictureTaken. It is null until the first
     * picture, and SaveImage does nothing with null.
     */
    byte[] PicData;
    ProgressBar pb_load;
    Context context;
    ImageButton imgClose;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_view);
        context = this;

        mCameraView = findViewById(R.id.cameraView);
        capture=findViewById(R.id.iv_capture);
        save=findViewById(R.id.iv_save);
        cancel=findViewById(R.id.iv_not_save);
        focus=findViewById(R.id.iv_rectangle);
        pb_load=findViewById(R.id.pb_load);

        imgClose = findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureImage();
            }
        });
        // Discards the shown picture by restarting the preview. PicData keeps the old bytes until
        // the next capture replaces them.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraView.start();
                focus.setVisibility(View.VISIBLE);
                capture.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar is hidden again only on a write error, because a successful
                // save finishes the activity.
                pb_load.setVisibility(View.VISIBLE);
                SaveImage(PicData);
            }
        });

        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // The camera stays stopped until cancel or onResume starts it again. Capture is
                // made INVISIBLE, so it keeps its layout space, while save and cancel take over.
                focus.setVisibility(View.GONE);
                mCameraView.stop();
                PicData=jpeg;
                capture.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Writes jpeg to a new file, compresses it and returns the compressed file's path with
     * RESULT_OK. A null array is ignored and nothing else happens.
     */
    public void SaveImage(byte[] jpeg) {

        if (jpeg!= null) {
            String fileName = "";
            try {
                // The name comes from the current time in milliseconds, as <millis>.jpg in the
                // app's own external pictures folder.
                fileName = String.format("%s/%d.jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis());
                // try-with-resources closes the stream even when write throws, and a failed close
                // also lands in the IOException branch.
                try (FileOutputStream outStream = new FileOutputStream(fileName)) {
                    outStream.write(jpeg);
                }
                Log.d("Log", "onPictureTaken - wrote bytes: " + jpeg.length);
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first.
                // Both branches end the same way.
                e.printStackTrace();
                pb_load.setVisibility(View.GONE);
                CommonMethod.toast(context, "Unable to save the picture");
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                pb_load.setVisibility(View.GONE);
                CommonMethod.toast(context, "Unable to save the picture");
                return;
            }

            // Only a picture written whole is compressed and handed back; on a write error the
            // screen stays, with the picture kept for another try or a retake.
            fileName=CompressUtills.compresssImage(fileName,this);
            // The caller reads the compressed path from the "path" extra. "NewPetProfileActivity"
            // is always set to "Found".
            Intent intent = new Intent();
            intent.putExtra("path", fileName);
            intent.putExtra("NewPetProfileActivity","Found");
            setResult(RESULT_OK, intent);
            finish();

        }
        }

    /**
     * The picture arrives later through the listener's onPictureTaken, which drives the rest of
     * the flow.
     */
    public void captureImage() {
        mCameraView.capturePicture();

    }



    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera while the screen is not in front; onResume starts it again.
        mCameraView.stop();
    }



    @Override
    protected void onResume() {
        super.onResume();
        CommonMethod.showLog("Called","OnResume");

        // Each time the screen returns, it is put back in the capture state: save and cancel
        // hidden, capture shown and the camera started.
        save.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        capture.setVisibility(View.VISIBLE);
        mCameraView.start();
    }
}
