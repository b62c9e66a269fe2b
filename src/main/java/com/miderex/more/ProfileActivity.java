/*
 * Shows the profile screen inside the drawer's content frame and sends edits back to the server. A
 * picked photo is copied from its content URI into the cache and compressed, and its path waits in
 * photoPath until a save succeeds. saveProfile turns the three text fields and any photo into a
 * multipart request. ResponseSuccess handles the replies by their API tag. The fields are filled
 * only when a "getProfile" reply arrives; this class itself asks for one only after a successful
 * save when the screen was opened from home.
 */
package com.miderex.more;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltadex.app.vetspet.Activities.ChangeEmailActivity;
import com.zaltadex.app.vetspet.Activities.ChangePasswordActivity;
import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;
import com.zaltadex.app.vetspet.util.CompressUtills;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile; the first login after sign-up opens it, and so does the drawer ("fromHome").
 * It shows the drawer's get_profile.php reply, saves name, phone and picture through
 * update_profile.php and leads to the email and password screens. Saved after sign-up, it goes on
 * to home.
 */
public class ProfileActivity extends DrawerBaseActivity {
    /**
     * Request code for the photo chooser, matched in onActivityResult to pick out that chooser's
     * result.
     */
    private static final int PICK_PHOTO = 8;

    private ImageView ivPicture;
    private TextView tvEmail;
    private EditText etFirstName, etLastName, etPhone;
    /**
     * Path of the compressed photo waiting to be uploaded; null means no new picture, so
     * saveProfile sends no file part.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's views go into the fl_content_frame container instead of replacing the
        // content view, and the lookups below depend on this inflation having run first.
        getLayoutInflater().inflate(R.layout.activity_profile, (FrameLayout) findViewById(R.id.fl_content_frame));
        getSupportActionBar().setTitle("Profile");
        ivPicture = findViewById(R.id.iv_profile_picture);
        tvEmail = findViewById(R.id.tv_profile_email);
        etFirstName = findViewById(R.id.et_profile_first_name);
        etLastName = findViewById(R.id.et_profile_last_name);
        etPhone = findViewById(R.id.et_profile_phone);

        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(pick, getString(R.string.choose_from_library)), PICK_PHOTO);
            }
        });
        findViewById(R.id.bt_save_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        findViewById(R.id.bt_profile_change_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, ChangeEmailActivity.class));
            }
        });
        findViewById(R.id.bt_profile_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops on other request codes, on a cancelled pick or when no URI came back, so
        // openInputStream is never given a null URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try {
            // The content URI is copied into a plain cache file so the compressor gets a file
            // path; every pick overwrites this same file.
            File copy = new File(getCacheDir(), "profile_photo.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes; a 20,000-byte image goes
                // over as 8192, 8192 and 3616 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            // A null result from the compressor also drops any earlier pick, and then the preview
            // is left unchanged.
            photoPath = CompressUtills.compresssImage(copy.getPath(), this);
            if (photoPath != null) ivPicture.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        } catch (Exception e) {
            // A failure while opening, copying or compressing is only logged; if it happens before
            // the compress step, photoPath keeps any earlier pick.
            CommonMethod.showLog("Profile", "photo not read: " + e);
        }
    }

    private void saveProfile() {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("id", getStringRequestBody(Constants.userID));
        params.put("firstName", getStringRequestBody(etFirstName.getText().toString().trim()));
        params.put("lastName", getStringRequestBody(etLastName.getText().toString().trim()));
        params.put("phone", getStringRequestBody(etPhone.getText().toString().trim()));
        // No file part is built while photoPath is null, so a save without a new photo sends only
        // the text fields.
        MultipartBody.Part picture = photoPath == null ? null
                : MultipartBody.Part.createFormData("file", new File(photoPath).getName(), convertFile(photoPath));
        // The reply comes back to ResponseSuccess under the tag "updateProfile".
        serviceHelper.enqueueCall(webService.updateProfile(picture, params), "updateProfile");
    }

    @Override
    public void ResponseSuccess(Object result, String apiName) {
        // The drawer's own handling (header name and picture) runs first.
        super.ResponseSuccess(result, apiName);
        try {
            switch (apiName) {
                case "getProfile":
                    // getJSONObject throws when "data" is missing, which skips all the field
                    // updates; optString gives "" for a missing key, so that field goes blank
                    // instead.
                    JSONObject data = new JSONObject(result.toString()).getJSONObject("data");
                    etFirstName.setText(data.optString("firstName"));
                    etLastName.setText(data.optString("lastName"));
                    etPhone.setText(data.optString("phone"));
                    tvEmail.setText(data.optString("email"));
                    String picturePath = data.optString("picturePath");
                    // Skips both an empty path and one equal to the bare image base URL, leaving
                    // the image view as it was.
                    if (!"".equals(picturePath) && !Constants.IMAGE_BASE_URL.equals(picturePath)) {
                        // The drawer's handling above has set up the image loader for this path.
                        ImageLoader.getInstance().displayImage(picturePath, ivPicture, getUserAvaterImageOpt());
                    }
                    break;
                case "updateProfile":
                    JSONObject reply = new JSONObject(result.toString());
                    // The message is shown whether the save worked or not; if "message" or
                    // "status" is missing, getString throws and nothing after this runs.
                    CommonMethod.toast(this, reply.getString("message"));
                    if (!reply.getString("status").equals("success")) {
                        break;
                    }
                    // Cleared only after a successful save, so the next save does not upload the
                    // same photo again.
                    photoPath = null;
                    // When opened from home, the screen stays and reloads the profile. Otherwise,
                    // after sign-up, it opens HomeActivity and finishes so that Back does not
                    // return here.
                    if (getIntent().getBooleanExtra("fromHome", false)) {
                        // The header and the fields show the saved profile.
                        serviceHelper.enqueueCall(webService.getProfile(Constants.userID), "getProfile", false);
                    } else {
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    }
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply is only printed; the screen stays as it was.
            e.printStackTrace();
        }
    }
}
