package com.zaltadex.app.vetspet.Activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.invision.links.R;

import com.zaltadex.app.vetspet.Adapters.PetImagesAdapter;
import com.zaltadex.app.vetspet.Model.MultiplePet;

import java.util.ArrayList;

/**
 * The photos of a report ("bundle" holds them as "list"), for its owner to go through and remove.
 */
public class PetImagesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_images);
        setTitle("Report Photos");
        ArrayList<String> paths = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        @SuppressWarnings("unchecked")
        ArrayList<MultiplePet> list = bundle == null ? null : (ArrayList<MultiplePet>) bundle.getSerializable("list");
        if (list != null) for (MultiplePet pet : list) paths.add(pet.getImagePath());
        RecyclerView images = findViewById(R.id.rv_pet_images);
        images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        images.setAdapter(new PetImagesAdapter(this, paths));
    }
}
