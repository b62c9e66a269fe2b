/*
 * Keeps two lists: stored holds the photos last loaded, with their server ids, and paths holds
 * what the adapter shows. The adapter is given paths itself, so save reads exactly what the
 * adapter displays. Camera results add local file paths to paths. save compares the two lists to
 * find which stored ids to keep and which new files to upload. ResponseSuccess routes the load and
 * save replies by tag, and the load reply replaces both lists through show.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.zaltadex.app.vetspet.Adapters.PetImagesAdapter;
import com.zaltadex.app.vetspet.Model.MultiplePet;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of a report ("bundle" holds them as "list", "report_id" names the report), for its
 * owner to remove some and add new ones from the camera. They are read again from
 * get_report_images.php; saving sends the ids kept and the new photos to
 * update_report_images.php and returns RESULT_OK.
 */
public class PetImagesActivity extends BaseActivity {
    /**
     * Request code for MainCameraActivity, checked in onActivityResult.
     */
    private static final int TAKE_PHOTO = 1;
    /**
     * Photos as last loaded, each with its server id; save keeps the ids of those whose path is
     * still in paths.
     */
    private final ArrayList<MultiplePet> stored = new ArrayList<>();
    /**
     * Server image URLs plus local paths of new camera photos; this same list object is handed to
     * the adapter.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private PetImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_images);
        setTitle("Report Photos");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        @SuppressWarnings("unchecked")
        ArrayList<MultiplePet> list = bundle == null ? null : (ArrayList<MultiplePet>) bundle.getSerializable("list");
        // Runs before the adapter exists, so show skips the refresh; the adapter is then built on
        // the already-filled paths list.
        if (list != null) show(list);
        RecyclerView images = findViewById(R.id.rv_pet_images);
        images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PetImagesAdapter(this, paths);
        images.setAdapter(adapter);
        findViewById(R.id.bt_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(PetImagesActivity.this, MainCameraActivity.class), TAKE_PHOTO);
            }
        });
        findViewById(R.id.bt_save_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // Always reloads from the server, and the reply's show clears and refills both lists.
        serviceHelper.enqueueCall(webService.getReportImage(getIntent().getStringExtra("report_id")), "getReportImage");
    }

    private void show(ArrayList<MultiplePet> list) {
        stored.clear();
        stored.addAll(list);
        paths.clear();
        // paths is built in the same order as stored.
        for (MultiplePet pet : list) paths.add(pet.getImagePath());
        if (adapter != null) adapter.RefreshList();
    }

    /** Stored photos still listed are kept (their ids); the others listed are new files. */
    private void save() {
        StringBuilder kept = new StringBuilder();
        for (MultiplePet pet : stored) {
            // A stored photo whose path is no longer listed is dropped. With stored ids 4, 7 and 9
            // and photo 7's path removed, kept becomes "4,9".
            if (!paths.contains(pet.getImagePath())) continue;
            if (kept.length() > 0) kept.append(',');
            kept.append(pet.getImageId());
        }
        ArrayList<MultipartBody.Part> added = new ArrayList<>();
        for (String path : paths) {
            // Anything starting with "http" counts as already stored; only local paths are
            // uploaded.
            if (path.startsWith("http")) continue;
            // Parts are numbered by how many have been added so far, so the numbers have no gaps.
            // For [url, /a.jpg, url, /b.jpg], /a.jpg goes as images[0] and /b.jpg as images[1].
            added.add(MultipartBody.Part.createFormData("images[" + added.size() + "]", "images[" + added.size() + "]", convertFile(path)));
        }
        HashMap<String, RequestBody> fields = new HashMap<>();
        fields.put("report_id", getStringRequestBody(getIntent().getStringExtra("report_id")));
        fields.put("image_ids", getStringRequestBody(kept.toString()));
        serviceHelper.enqueueCall(webService.updateReportImages(fields, added.toArray(new MultipartBody.Part[0])), "updateReportImages");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result that carries a "path" extra adds a photo.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data.getStringExtra("path") != null) {
            paths.add(data.getStringExtra("path"));
            adapter.RefreshList();
        }
    }

    @Override
    public void ResponseSuccess(Object result, String tag) {
        super.ResponseSuccess(result, tag);
        if (result == null) return;
        try {
            JSONObject reply = new JSONObject(result.toString());
            // A non-success status shows the server message and leaves the lists untouched.
            if (!"success".equals(reply.optString("status"))) {
                CommonMethod.toast(this, reply.optString("message"));
                return;
            }
            if ("getReportImage".equals(tag)) {
                JSONArray data = reply.getJSONArray("data");
                ArrayList<MultiplePet> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    // Each entry needs "image" and "id". A missing key throws, the partly built
                    // list is discarded and show is not called.
                    list.add(new MultiplePet(data.getJSONObject(i).getString("image"), data.getJSONObject(i).getInt("id")));
                }
                show(list);
            } else if ("updateReportImages".equals(tag)) {
                CommonMethod.toast(this, reply.getString("message"));
                // RESULT_OK lets PetLostActivity's onActivityResult reload the report's photos.
                setResult(RESULT_OK);
                finish();
            }
        } catch (JSONException e) {
            CommonMethod.showLog("PetImages", "bad reply: " + e);
        }
    }
}
