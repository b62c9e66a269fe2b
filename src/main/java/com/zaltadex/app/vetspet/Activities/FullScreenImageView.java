/*
 * Shows one image full screen in a zoomable view. onCreate hides the action bar, reads the image
 * path from the intent, starts a Glide load into the view with a spinner that is hidden once the
 * load ends either way, and makes the back button act like the system Back key. The calls must run
 * in that order because the load reads the path that the intent step sets. loadDirectly is a
 * separate route that decodes a file on a worker thread and hands the bitmap to the UI thread.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class FullScreenImageView extends AppCompatActivity {

    private ImageView iv_back_button;
    PhotoView _thumbnail;
    private Bundle extras;
    Context context;
    /**
     * Stays empty when the intent has no extras; if the extras exist but lack the "imagePath" key,
     * Bundle.getString returns null and replaces this default.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_view);
        context = this;

        setUpToolbar();
        gettingIntentData();
        setUpComponents();
        setUpListeners();
    }

    private void setUpToolbar() {
        setTitle(" ");
        getSupportActionBar().hide();
    }

    private void gettingIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imagePath");
        }
    }

    private void setUpComponents() {
        _thumbnail = findViewById(R.id.iv_thumbnail);
        iv_back_button = findViewById(R.id.iv_back_button);
        final ProgressBar progressBar = findViewById(R.id.progress);
        Log.d("PetImagePath", imagePath);
        Glide.with(FullScreenImageView.this)
                .load(imagePath)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                })
                .into(_thumbnail);
    }

    private void setUpListeners() {
        iv_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Opens and decodes the file off the UI thread, then posts the bitmap back, because views may
     * only be touched on the UI thread; if decodeStream cannot decode the data it returns null and
     * the view is cleared.
     */
    public void loadDirectly(final ImageView imageView, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fStream = null;
                try {
                    fStream = new FileInputStream(file);
                    final Bitmap bitmap = BitmapFactory.decodeStream(fStream);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Null when the file could not be opened, so only a stream that was opened
                    // gets closed, whether or not decoding succeeded.
                    if (fStream != null) {
                        try {
                            fStream.close();
                        } catch (IOException iOException) {
                        }
                    }
                }
            }
        }).start();
    }
}
