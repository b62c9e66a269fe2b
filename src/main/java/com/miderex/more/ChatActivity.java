/*
 * Runs a chat screen between the signed-in user and a doctor for one pet. Pages of messages are
 * fetched by offset and appended at the end of `mItemsList`, while sent messages, Pusher events
 * and local broadcasts are inserted at index 0. Reverse layout shows index 0 at the bottom, and
 * `OFFSET` grows with every message held so the next page skips them. Sending posts the text and
 * an optional photo as multipart data. Photos come from the camera or the gallery and are
 * downscaled and written to a file first. `BaseActivity` results reach `ResponseSuccess`, keyed by
 * the tag given to `enqueueCall`, and they update the shared list, thread id, doctor id and the
 * `loading` and `isDataNeeded` flags.
 */
package com.miderex.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Utils;
import com.zaltadex.app.vetspet.Activities.BaseActivity;
import com.zaltadex.app.vetspet.Activities.MyMessageVetActivity;
import com.zaltadex.app.vetspet.Adapters.NewChatAdapterRecyclerView;
import com.zaltadex.app.vetspet.Service.VetsPetNotificationService;
import com.zaltadex.app.vetspet.util.CompressUtills;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from `BaseActivity`, namely `serviceHelper`, `webService`,
 * `thread_id`, `callFeedbackApi` and `ResponseSuccess`, which the methods below use for every
 * network call.
 */
public class ChatActivity extends BaseActivity {

    private String GET_RANDOM_CHAT_DATA = Constants.BASE_URL + "v1/check_conversation.php";
    private static String SEND_MESSAGE_URL = Constants.BASE_URL+"v1/insert_message.php";
    private String GET_CHAT_DATA = Constants.BASE_URL+"v1/get_messages_paginate.php?";
    private static String Read_Message_Url = Constants.BASE_URL + "read_message.php";

    private NewChatAdapterRecyclerView mAdapter;
    private ArrayList<Message> mItemsList;
    private Context mContext;
    private RecyclerView recyclerView;
    private EmojiconEditText messageText;
    private ImageButton sendMessageBtn;
    private String message;
    /**
     * Static, so it is shared by every instance of this screen. "-1" means no thread is known yet
     * and starts a conversation check, and "" makes `upload` send "-1". Incoming messages are kept
     * only when their message id equals this value.
     */
    private static String mCurrentThreadId = "";
    private static String mPetId = "";


    private ImageView ivCamera;

    private static final int SELECT_PHOTO =1 ;
    private static final int TAKE_PICTURE=2;
    /**
     * Static path of the picture to upload. `createImageFile` sets it, `upload` replaces it with
     * the compressed file's path, and a successful send clears it.
     */
    private static  String path="";
    String mCurrentPhotoPath;
    private Uri imageUri;
    private Uri selectedUri;

    LinearLayoutManager layoutManager;

    boolean firstTime = true;
    int PAGE_SIZE = 10;
    int pageIndex = 2,totalNoOfPages;
    private int visibleThreshold = 5;
    /**
     * Count of messages already held, sent as the server offset. It grows by `PAGE_SIZE` per page
     * and by 1 per live or sent message, so two pages plus one sent message give 21.
     */
    Integer OFFSET = 0;
    private boolean loadingMore = true;
    private int previousTotal = 0;
    private boolean userScrolled = false;
    private int mLastFirstVisibleItem = 0;
    /**
     * Set true when a scroll asks for a page, so that fast scrolling sends only one request. It is
     * cleared when the page has been handled, by the loopj handler's finish and failure callbacks
     * and on JSON errors.
     */
    private boolean loading = false;
    int pastVisiblesItems=0,visibleItemCount=0,totalItemCount=0;

    /**
     * Cleared after a page with no items, which stops any further page requests from the scroll
     * listener.
     */
    boolean isDataNeeded = true;
    private  String picturePath = "";
    RelativeLayout bottom_lay;
    TextView tvFeedback;

    /**
     * Set by either picture result and cleared after a successful send. While it is true, `upload`
     * attaches the picture and the send button allows an empty text.
     */
    private boolean picChanged = false;
    /**
     * Chooses which path `upload` compresses: `path` for camera shots, `mCurrentPhotoPath` for
     * gallery picks.
     */
    private boolean fromCamera = false;
    private final int QUALITY = 100;

    private String activityName = "";
    private String randomDoctorId = "";

    Pusher pusherClient;
    Channel chatChannel;
    Integer messageType;

    public ChatActivity() {
    }

    private MultipartBody.Part imageBody = null;
    /**
     * loopj handler for a send response. It parses `status`, and on "success" it appends the
     * message at the end of the list and takes its message id as the thread id. The text box is
     * cleared whatever the status, unless the JSON fails to parse.
     */
    private AsyncHttpResponseHandler mSendMessgeResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String message) {

            try {
                JSONObject object = new JSONObject(message);
                String status = object.getString("status");

                if (status.equals("success")) {
                    Message chatMessage = new Message(object);
                    mItemsList.add(chatMessage);
                    mCurrentThreadId = chatMessage.getMessageId();
                    mAdapter.notifyDataSetChanged();

                } else {
                    CommonMethod.toast(mContext, "Not sent");
                }
                messageText.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    };


    /**
     * loopj handler that parses a page exactly as the "checkConversation" branch of
     * `ResponseSuccess` does, and also shows a cancelable progress dialog for the length of the
     * request.
     */
    private AsyncHttpResponseHandler mCheckConversationHandler = new AsyncHttpResponseHandler() {

        private ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            // A new dialog is made on each start. `onFinish` dismisses it and clears `loading`, so
            // the success and error paths dismissing it too is harmless.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(true);

            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(String message) {
            Log.d("chat_data", "onSuccess: " + message);
            try {
                int size = mItemsList.size();

                JSONObject object = new JSONObject(message);

                for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                    Message chatMessage = new Message(object.getJSONArray("data").getJSONObject(i));
                    if(chatMessage.getMessageType() != 2){
                        mItemsList.add(new Message(object.getJSONArray("data").getJSONObject(i)));
                    }
                }
                if (object.getJSONArray("data").length() == 0) {
                    isDataNeeded = false;
                }

                if (mItemsList.size() > 0) {
                    mCurrentThreadId = mItemsList.get(0).getMessageId();
                    randomDoctorId = mItemsList.get(0).getDoc_id();
                }


                OFFSET = OFFSET + PAGE_SIZE;
                if (firstTime) {
                    mAdapter.notifyDataSetChanged();
                    firstTime = false;
                    layoutManager.setReverseLayout(true);


                } else {
                    mAdapter.notifyItemRangeInserted(size, mItemsList.size() - size);
                }

                if (mItemsList.size() > 0) {
                    readMessage(mItemsList.get(mItemsList.size() - 1));
                }
                progressDialog.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
                loading = false;
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            loading = false;
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Order matters here. `initView` builds the list and layout manager, `pusherInit` creates
     * `chatChannel` before `pusherMessage` binds to it, and the scroll listener needs
     * `recyclerView` and `layoutManager`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat);
        // Sets the handler for every thread in the process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(ChatActivity.this));
        mContext = this;

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null){
            randomDoctorId = bundle.getString("doc_id");
            mCurrentThreadId = bundle.getString("thread_id");
            // `Bundle.getInt` returns 0 when the key is absent, so whenever extras exist
            // `messageType` is non-null, and a missing key reads as a live chat.
            messageType = bundle.getInt(Constants.MESSAGE);
            CommonMethod.showLog("name",activityName);
            // Fills the global user id from the launching intent only when no id is set yet.
            if(Constants.userID.equals("")){
                Constants.userID = bundle.getString("patient_id");
            }
        }

        if(activityName.equals("PetFoundActivity") || activityName.equals("PetLostActivity")){
            sendMessageBtn.setEnabled(false);
        }
        initView();
        pusherInit();
        pusherMessage();
        setUpScrollListener();

    }

    @SuppressWarnings("deprecation")
    private void initView() {

        messageText = findViewById(R.id.message_txt);
        sendMessageBtn = findViewById(R.id.send_message_btn);
        bottom_lay     = findViewById(R.id.bottom_lay);
        ivCamera = findViewById(R.id.cameraIV);

        recyclerView = findViewById(R.id.chat_message_recyclerview);
        mItemsList = new ArrayList<>();
        mAdapter = new NewChatAdapterRecyclerView(mContext, mItemsList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // Overwrites the "thread_id" value taken from the bundle in `onCreate`, so this extra is
        // the one that counts.
        mCurrentThreadId = getIntent().getStringExtra(Constants.PREF_KEY_THREAD_ID);
        mPetId = getIntent().getStringExtra(Constants.PET_ID);
        getIntent().getSerializableExtra(Constants.THREAD_DATA);
        // "-1" means no thread exists yet, so the server is asked to check for a conversation
        // between this user, pet and doctor. Its result arrives under the "checkConversation" tag.
        if (mCurrentThreadId.equals("-1")) {
            gettingRandomChatData(Constants.userID, mPetId, randomDoctorId);

        } else {
            if (Utils.isTablet(this))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvFeedback = findViewById(R.id.tvFeedback);
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current thread into the inherited `thread_id` before the inherited
                // feedback call uses it.
                thread_id = mCurrentThreadId;
                callFeedbackApi();
            }
        });

        sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends only when online and when the doctor id is not "0", which this code treats
                // as the doctor being offline. It also needs either non-blank text or a chosen
                // picture, and otherwise the click does nothing.
                if(CommonMethod.isOnline(mContext)){
                    if(!randomDoctorId.equals("0")){
                        if (!TextUtils.isEmpty(messageText.getText().toString().trim()) || picChanged) {
                            upload();
                        }
                    }else{
                        CommonMethod.showDialog(mContext,getResources().getString(R.string.doctor_offline));
                    }
                }else{
                    CommonMethod.showDialog(mContext,getResources().getString(R.string.internet_not_available));
                }

            }
        });


        ivCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });

        if (mItemsList.size() > 0) {
            readMessage(mItemsList.get(mItemsList.size() - 1));
        }

        // Types 0 and 1 are live chats with the input bar shown. Any other value hides the input
        // bar and offers feedback, the same state a type 2 Pusher event produces.
        if(messageType != null){
            if(messageType == 0 || messageType == 1){
                tvFeedback.setVisibility(View.GONE);
            }else{
                bottom_lay.setVisibility(View.GONE);
                tvFeedback.setVisibility(View.VISIBLE);
                Toast.makeText(ChatActivity.this, "Chat Ended",Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Shares the "checkConversation" tag with page loads, so its reply is parsed by the same
     * branch of `ResponseSuccess`.
     */
    private void gettingRandomChatData(String userId, String petId, String doctorId) {
        serviceHelper.enqueueCall(webService.checkConversation(userId,petId,doctorId),"checkConversation");
    }

    /**
     * Requests `PAGE_SIZE` (10) messages of the current thread starting at `OFFSET`, with the
     * device language. The reply is tagged "checkConversation" like the first conversation check.
     */
    private void gettingChatData(String language) {

        RequestParams params = new RequestParams();
        params.put("userId", Constants.userID);
        params.put("threadId", mCurrentThreadId);
        params.put("offset", OFFSET.toString());
        params.put("limit", PAGE_SIZE + "");
        params.put("userLang", language);

        serviceHelper.enqueueCall(webService.messagePagination(Constants.userID,mCurrentThreadId,OFFSET.toString(),PAGE_SIZE + "", language),"checkConversation");
    }


    private void setUpScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reacts only to scrolls with `dy <= 0` and ignores movement in the other
                // direction.
                if (dy <= 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                    if (!loading) {
                        // Fires when the last adapter position, the oldest loaded message, is on
                        // screen. With 10 items, the first visible at position 3 and 7 children
                        // shown, 3 + 7 >= 10 asks for the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Set before the request even when `isDataNeeded` is false, so the
                            // listener stays quiet until a response clears it.
                            loading = true;
                            if (isDataNeeded) {
                                gettingChatData(Locale.getDefault().getLanguage().toString());
                            }
                        }
                    }
                }
            }
        });
    }

    private void pusherInit(){
        /** create pusher client */
        pusherClient = new Pusher("YOUR_PUSHER_APP_KEY", Constants.pusherOptions());
        pusherClient.connect();
        // Uses one channel per user id, so events from every doctor arrive here and are filtered
        // below.
        chatChannel = pusherClient.subscribe("doctor-patient-" + Constants.userID);
    }


    /**
     * call on pusher message
     */

    private void pusherMessage() {
        chatChannel.bind("on_recieve", new SubscriptionEventListener() {
            @Override
            public void onEvent(String channelName, String eventName, final String data) {
                Log.d("Pusher", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String docId = object.getString("doc_id");
                    Integer messageType = object.getInt("messageType");
                    // Type 2 marks the chat as ended. The UI switches to feedback mode and the
                    // event is never added to the list.
                    if(messageType == 2){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bottom_lay.setVisibility(View.GONE);
                                tvFeedback.setVisibility(View.VISIBLE);
                                Toast.makeText(ChatActivity.this, "Chat Ended",Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }else if(docId.equals(randomDoctorId)){
                        VetsPetNotificationService.isChatRunning = true;
                    }
                    else{
                        VetsPetNotificationService.isChatRunning = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }

                // The payload is parsed again on the UI thread, so a parse failure above still
                // lets this step try. An unparsable payload leaves `message` null and nothing is
                // added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = null;
                        try {
                            JSONObject object = new JSONObject(data);
                            message = new Message(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only messages whose message id matches the open thread are shown. Index
                        // 0 is the newest and sits at the bottom under reverse layout.
                        if (message != null && message.getMessageId().trim().equals(mCurrentThreadId)) {
                            mItemsList.add(0, message);
                            OFFSET = OFFSET + 1; // the pages are counted from the newest message
                            readMessage(message);
                            mAdapter.notifyItemInserted(0);
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }
        });

    }

    /**
     * show image select dialog
     */
    private void showImageDialog() {

        final String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library)};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) { //pick from camera
                // Item 0 is "take photo" and any other item is "choose from library". Both start
                // an activity whose result comes back to `onActivityResult`.
                if (item == 0) {
                    dialog.cancel();
                    dispatchTakePictureIntent();
                } else { //pick from file
                    Intent i = new Intent(
                            Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(
                            i,
                            SELECT_PHOTO);
                    dialog.cancel();
                }
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Intent to take photo from camera
     */

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Lists every camera app that can handle the intent, so each one can be granted access
            // to the `FileProvider` URI below. Without the grant the camera could not write to the
            // file.
            List<ResolveInfo> resolvedIntentActivities = mContext.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An `IOException` leaves `photoFile` null, and then no camera is launched and
                // nothing is reported.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                imageUri = FileProvider.getUriForFile(this, getResources().getString(R.string.app_provider_authority),
                        photoFile);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    mContext.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Also stores the output URI in `selectedUri`. The camera writes the full image
                // into the file behind `imageUri` rather than returning it in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedUri = imageUri);
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }
    }

    /**
     * Create file to save image infos
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp uses the default locale and clock. `createTempFile` appends its own unique
        // digits, so two calls in the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Stores the new file's path in both `mCurrentPhotoPath` and the static `path`, and
        // `savePhotoIntoSdcard` and `upload` both read it later.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = path = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled or failed picks leave the photo state unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                System.out.println("Take Pic camera");
                selectedUri = imageUri;
                Log.i("ProfileActivity", "notifyChange");
                // Announces that the content behind the camera's output URI has changed before it
                // is decoded.
                getContentResolver().notifyChange(selectedUri, null);

                try {
                    Bitmap bitmap;
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // Decodes the shot sampled toward 200 by 200 pixels, and then copies it with
                    // an identity matrix. `createBitmap` with an identity matrix may return the
                    // same bitmap.
                    bitmap = decodeSampledBitmapFromUri(selectedUri, 200, 200);
                    Matrix mat = new Matrix();
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    // Overwrites the camera's full-size file at `mCurrentPhotoPath` with the
                    // downscaled image, so the later upload sends the small version.
                    savePhotoIntoSdcard(bitmap2);

                    if (bitmap2 != null) {
                        Log.i("ProfileActivity", "resized bitmap set");
                        ivCamera.setImageBitmap(bitmap2);
                    } else {
                        ivCamera.setImageBitmap(bitmap);
                    }
                    ivCamera.setVisibility(View.VISIBLE);
                    // Both flags are set only when decoding and saving succeed. An exception is
                    // printed and leaves the previous picture state.
                    picChanged = true;
                    fromCamera = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == SELECT_PHOTO) {
                // Get selected Image Uri from intent
                if (imageReturnedIntent != null) {
                    // `getData()` is the gallery's content URI, and the `DATA` column query tries
                    // to turn it into a file path on disk.
                    selectedUri = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = mContext.getContentResolver().query(selectedUri, filePathColumn, null, null,
                            null);
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A provider with no row or no file path for the picture leaves "", and the
                    // picture is then saved below like a camera shot.
                    mCurrentPhotoPath = cursor.moveToFirst() && columnIndex >= 0 && cursor.getString(columnIndex) != null
                            ? cursor.getString(columnIndex) : "";
                    cursor.close();
                    fromCamera = false;
                    picChanged = true;

                    try {
                        // The thumbnail target is 40 dp, which is 120 pixels at a density of 3.0.
                        int desireWidth = (int) (40 * getResources().getDisplayMetrics().density);
                        Bitmap bitmap2 = null;

                        Bitmap bitmap = decodeSampledBitmapFromUri(selectedUri, desireWidth, desireWidth);
                        Matrix mat = new Matrix();
                        bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

                        ivCamera.setImageBitmap(bitmap2);
                        // When no file path was found, a new app file is made and a 200-pixel copy
                        // is saved into it. `createImageFile` then sets `mCurrentPhotoPath` to
                        // that file, so `upload` compresses it.
                        if (mCurrentPhotoPath.equals("")) {
                            createImageFile();
                            savePhotoIntoSdcard(decodeSampledBitmapFromUri(selectedUri, 200, 200));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }

    }

    /**
     * Save image on sdcard
     */
    public void savePhotoIntoSdcard(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so `QUALITY` is ignored here. The bytes are written to whatever file
        // `mCurrentPhotoPath` names, even one with a ".jpg" suffix.
        bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, stream);

        // Write the PNG bytes into the photo file
        File photoFile = new File(mCurrentPhotoPath);
        try {
            // `createNewFile` returns false for an existing file, and the stream below overwrites
            // it. Write errors are only printed.
            photoFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(photoFile)) {
                fos.write(stream.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Load image from uri to bitmap
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, and the stream is opened twice because the
        // first pass consumes it.
        options.inJustDecodeBounds = true;
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {

            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // Hands the URI's path to `CommonMethod` to read the image orientation and adjust the
            // decoded bitmap with its own size. An `IOException` on either pass makes the method
            // return null.
            return CommonMethod.adjustPhotoImage(bitmap, CommonMethod.getImageOrientation(uri.getPath()), bitmap.getWidth(),
                    bitmap.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a sample factor from the smaller side of the image. For 4000 by 3000 and a 200 by
     * 200 request, width > height gives round(3000 / 200) = 15. For 1080 by 1920 it gives
     * round(1080 / 200) = 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within both bounds keep factor 1 and are decoded at full size.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops broadcast delivery while the screen is hidden and clears the global flag telling
        // the app this chat screen is visible.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            Constants.isChatScreen = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only `LocalBroadcastManager` senders in this app using this action reach
        // `messageReceiver`.
        IntentFilter intentFilter = new IntentFilter("com.miderex.petsapp.action.MESSAGE_RECEIVED");
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
            Constants.isChatScreen = true;
        }
        // Each resume of an existing thread requests the page at the current `OFFSET`.
        if (!mCurrentThreadId.equals("-1")) {
            gettingChatData(Locale.getDefault().getLanguage().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // For "Message" and "Chat", opens the message list before closing this screen, and any
        // other value just closes it.
        if(activityName.equals("Message")){
            startActivity(new Intent(ChatActivity.this, MyMessageVetActivity.class));
            finish();
        }else if(activityName.equals("Chat")){
            startActivity(new Intent(ChatActivity.this, MyMessageVetActivity.class));
            finish();
        }else{
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the notification service flag and closes the Pusher connection opened in
        // `pusherInit`.
        VetsPetNotificationService.isChatRunning = false;
        pusherClient.disconnect();
    }

    /**
     * Appends at the end of the list, the oldest end, unlike live messages which go to index 0,
     * and redraws the whole list.
     */
    public void addListItem(Message item) {
        mItemsList.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reports this message as read, with its user id, message id and sender, under the
     * "readMessage" tag, whose result `ResponseSuccess` ignores.
     */
    public void readMessage(Message message) {
        String user_id = message.getUser_id();

        String message_id = message.getMessageId();
        String messageby = message.getMessageBy();
        serviceHelper.enqueueCall(webService.readMessage(user_id,message_id,messageby),"readMessage",false);
    }

    @Override
    public void ResponseSuccess(Object result, String Tag) {
        super.ResponseSuccess(result, Tag);
        switch (Tag) {
            case "checkConversation":

                try {
                    // The size before appending lets a later page notify only the newly added
                    // range. With 10 items held and 10 arriving, positions 10 to 19 are inserted.
                    int size = mItemsList.size();

                    JSONObject object = new JSONObject(result.toString());

                    for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                        Message chatMessage = new Message(object.getJSONArray("data").getJSONObject(i));
                        // Messages of type 2 are dropped from pages, the same type that marks a
                        // chat as ended in Pusher events.
                        if(chatMessage.getMessageType() != 2){
                            mItemsList.add(new Message(object.getJSONArray("data").getJSONObject(i)));
                        }
                    }
                    // Only an empty `data` array stops paging. A page made only of type-2 messages
                    // still counts as data.
                    if (object.getJSONArray("data").length() == 0) {
                        isDataNeeded = false;
                    }

                    // Item 0 supplies the thread id and doctor id, which is how a "-1" thread
                    // learns its real id from the first check.
                    if (mItemsList.size() > 0) {
                        mCurrentThreadId = mItemsList.get(0).getMessageId();
                        randomDoctorId = mItemsList.get(0).getDoc_id();
                    }


                    // Advances by the full page size even when some messages were skipped as type
                    // 2.
                    OFFSET = OFFSET + PAGE_SIZE;
                    // The first page redraws everything and switches to reverse layout, so index 0
                    // sits at the bottom. Later pages are inserted after the existing items.
                    if (firstTime) {
                        mAdapter.notifyDataSetChanged();
                        firstTime = false;
                        layoutManager.setReverseLayout(true);

                    } else {
                        mAdapter.notifyItemRangeInserted(size, mItemsList.size() - size);
                    }

                    // Marks the last item in the list as read after each page.
                    if (mItemsList.size() > 0) {
                        readMessage(mItemsList.get(mItemsList.size() - 1));
                    }
                    // Clears the flag the scroll listener set, which allows the next page request.
                    loading = false;


                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = false;
                }

                break;

            case "sendMessage":
                CommonMethod.showLog("MessageSent","Result : "+result);



                // The raw text is checked for "Not Sent" before any JSON parsing, and either
                // failure path shows the same toast.
                if(!result.toString().contains("Not Sent")){
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        String status = object.getString("status");

                        if (status.equals("success")) {

                            // Stores the returned avatar URL under a key that includes the user
                            // id, so each user keeps their own avatar.
                            CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_AVATAR_URL+Constants.userID,object.getString("userImage"));
                            // Resets the picture state so the next message is text only, unless a
                            // new picture is chosen.
                            messageText.setText("");
                            picturePath = "";
                            path = "";
                            imageBody = null;
                            picChanged = false;
                            ivCamera.setImageResource(R.drawable.ic_camera);

                            Message chatMessage = new Message(object);
                            mItemsList.add(0,chatMessage);
                            // Keeps the server offset in step with the message just inserted, so
                            // the next page does not repeat it.
                            OFFSET = OFFSET + 1;
                            // The response supplies the thread and doctor ids, so a first message
                            // sent with messageId "-1" moves this screen onto the new thread.
                            mCurrentThreadId = chatMessage.getMessageId();
                            randomDoctorId = chatMessage.getDoc_id();
                            mAdapter.notifyItemInserted(0);
                            recyclerView.getLayoutManager().scrollToPosition(0);


                        } else {
                            CommonMethod.toast(mContext, "Not Sent");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    CommonMethod.toast(mContext, "Not Sent");
                }
                break;
            case "readMessage":

                break;
        }

    }



    private void upload() {

        Map<String, RequestBody> map = new HashMap<>();

        String messageTextVal = messageText.getText().toString();
        CommonMethod.showLog("ThreadId",mCurrentThreadId);
        // An empty thread id is sent as "-1".
        if(mCurrentThreadId.equals("")){
            map.put("messageId",getStringRequestBody("-1"));

        }else{
            map.put("messageId",getStringRequestBody(mCurrentThreadId));
        }



        if(picChanged){

            // A camera shot, or a gallery pick with no file path, lives at `path`, set by
            // `createImageFile`. A gallery file that was found is compressed from its own path,
            // and either way `path` then names the compressed file.
            if(fromCamera || mCurrentPhotoPath.equals("")){
                path = CompressUtills.compresssImage(path,this);
            }else{
                path = CompressUtills.compresssImage(mCurrentPhotoPath,this);
            }

            // Adds the picture as a multipart part named "file". When `picChanged` is false,
            // `imageBody` stays null, or keeps whatever value it still holds, because only a
            // successful send resets it.
            imageBody = MultipartBody.Part.createFormData("file", "file", convertFile(path));
        }
        Log.d("MessageSent"," UserID"+Constants.userID +"\nMessageID "+mCurrentThreadId+"\nFilePath"+path+"\nmessageby P\nPetID "+mPetId+"\nmessageText "+messageTextVal+"\ndocId "+randomDoctorId);
        map.put("userId",getStringRequestBody(Constants.userID));
        // The sender is always sent as "P" from this screen.
        map.put("messageBy",getStringRequestBody("P"));
        map.put("petId",getStringRequestBody(mPetId));
        map.put("messageText",getStringRequestBody(messageTextVal));
        map.put("doc_id",getStringRequestBody(randomDoctorId));

        // The reply is handled by the "sendMessage" branch of `ResponseSuccess`.
        serviceHelper.enqueueCall(webService.sendMessage(imageBody,map),"sendMessage");


    }

    /**
     * Messages broadcast within the app are put at index 0, the newest, like live ones, and the
     * whole list is refreshed.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any failure, such as a wrong extra type, is printed and the broadcast is
                // ignored.
                Message message = (Message) intent.getSerializableExtra(Constants.MESSAGE);
                mItemsList.add(0, message);
                // Moves the offset with the inserted message so paging keeps skipping everything
                // already held.
                OFFSET = OFFSET + 1;
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
