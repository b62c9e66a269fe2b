/*
 * Runs a one-to-one chat screen between the signed-in user and one other user about one report.
 * Once the view exists, the ids are read from the host activity's intent and the history is
 * fetched. Text goes out through sendMessage. An image first goes to upload, and its returned
 * server path is then sent as a type 1 message. Every reply comes back to ResponseSuccess, which
 * picks a branch by tag. Live messages arrive on a Pusher channel opened in onCreate and listened
 * to from onViewCreated. The fields msgType, send_Msg and Sending_ImagePath are overwritten by
 * each send and read when its reply arrives, to build the sender's own bubble.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
import com.zaltadex.app.vetspet.Adapters.MyChatAdapter;
import com.zaltadex.app.vetspet.Model.MyMessage;
import com.zaltadex.app.vetspet.Service.VetsPetNotificationService;
import com.zaltadex.app.vetspet.listener.ServiceResponseListener;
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
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChatFragment extends BaseFragment implements ServiceResponseListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for a
     * gallery pick, 2 for a camera shot.
     */
    private static final int SELECT_PHOTO = 1;
    private static final int TAKE_PICTURE = 2;
    /**
     * Static, so it is shared by every instance of this fragment. showImageDialog sets it to the
     * camera target file, savePhotoIntoSdcard writes to it, and ImageRequest overwrites it with
     * the compressed file to upload.
     */
    private static String path = "";
    /**
     * When the history is empty, this view is hidden and frameLayout is shown. The first confirmed
     * send swaps them back.
     */
    RelativeLayout messageView;
    FrameLayout frameLayout;
    private String SEND_MSG_URL = Constants.BASE_URL + "chat/send_msg.php";
    private String RECEIVE_MSG_URL = Constants.BASE_URL + "chat/view_messages.php?";
    private RecyclerView mMessagesView;
    private EmojiconEditText mInputMessageView;
    /**
     * Backing list handed to every MyChatAdapter built here. History entries are appended to it.
     */
    private List<MyMessage> mMessages = new ArrayList<>();
    private MyChatAdapter mAdapter;
    String TAG="Chat_Sockets";
    private String picturePath = "";
    private Uri imageUri;
    private Uri selectedUri;
    /**
     * PNG is lossless, so Bitmap.compress ignores this value for the PNG output used below.
     */
    private final int QUALITY = 100;
    /**
     * Set by onActivityResult and read by ImageRequest. picChanged gates the upload and is reset
     * there, and fromCamera decides whether the gallery path is used.
     */
    private boolean picChanged=false;
    private boolean fromCamera=false;
    /**
     * 0 for text, 1 for image. It is set just before each sendMessage call, and when the reply
     * arrives it decides which kind of bubble is appended.
     */
    int msgType=0;
    private Bundle extras;
    /**
     * Server path returned by the upload reply. It becomes the text of the image message and of
     * the sender's own image bubble.
     */
    String Sending_ImagePath="";
    String User_Id="";
    String Report_Id="";
    String Receiver_Id="";
    /**
     * Trimmed text of the last text send, kept to build the sender's bubble once the server
     * confirms.
     */
    String send_Msg="";
    MyChattingActivity activity;
    Pusher pusherClient;
    Channel chatChannel;
    private MultipartBody.Part imageBody = null;

    /**
     * Handles a send reply the same way as case 0 of ResponseSuccess. The sender's own bubble is
     * appended only after the server confirms, not when the user taps send.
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
        public void onSuccess(String response) {
            Log.d("MessageSent","Response"+response);
            try {
                JSONObject jsonObject=new JSONObject(response);
                // Only the exact string "message sent" counts as success; any other value toasts
                // "Not sent". If the key is missing, a JSONException is thrown and logged, and the
                // input box is left as it is.
                if(jsonObject.getString("message").equals("message sent")) {
                    if(messageView.getVisibility()==View.GONE) {
                        messageView.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    }
                    if(msgType==0) {
                        // Setting the user id to Constants.userID marks the bubble as the sender's
                        // own. The text comes from send_Msg, not from the box, which was already
                        // cleared in sendMessage.
                        MyMessage m = new MyMessage.Builder(0).message(send_Msg).build();
                        m.setmUserID(Constants.userID);
                        m.setmUserImage(CommonMethod.getPreferncesString(getActivity(), "user_image"));
                        mAdapter.addMessage(m);
                    } else if(msgType==1){
                        MyMessage m = new MyMessage.Builder(0).message(Sending_ImagePath).build();
                        m.setmUserID(Constants.userID);
                        m.setmUserImage(CommonMethod.getPreferncesString(getActivity(), "user_image"));
                        m.setmType(msgType);
                        mAdapter.addMessage(m);
                    }
                    scrollToBottom();
                }else {
                    CommonMethod.toast(getActivity(),"Not sent");
                }
                mInputMessageView.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable throwable, String content) {
            super.onFailure(throwable, content);
        }
    };

    /**
     * Handles a history reply with the same parsing as case 1 of ResponseSuccess. A progress
     * dialog covers the time from onStart to onFinish.
     */
    private AsyncHttpResponseHandler mReceiveMessgeResponseHandler = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONArray jsonArray=new JSONArray(response);
                // An empty array means no history yet, so the placeholder frameLayout is shown in
                // place of the message list.
                if(jsonArray.length()!=0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject =jsonArray.getJSONObject(i);
                        MyMessage myMessage = new MyMessage(jsonObject);
                        // Only text and image entries are kept; entries of any other type are
                        // dropped.
                        if(myMessage.getType()==MyMessage.MESSAGE_USER_TEXT){
                            mMessages.add(myMessage);
                        }
                        else if(myMessage.getType()==MyMessage.MESSAGE_USER_IMAGE){
                            mMessages.add(myMessage);
                        }
                    }
                    mAdapter = new MyChatAdapter(getActivity(), mMessages);
                    mAdapter.notifyItemInserted(0);
                    scrollToBottom();
                }
                else {
                    progressDialog.dismiss();
                    messageView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                }
                mInputMessageView.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable throwable, String content) {
            super.onFailure(throwable, content);
        }
    };

    /**
     * Reads "path" from the upload reply and immediately sends it as an image message through
     * sendImage.
     */
    private AsyncHttpResponseHandler mImageResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            try {
                JSONObject jsonObject=new JSONObject(response);
                Sending_ImagePath=jsonObject.getString("path");
                sendImage(Sending_ImagePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The channel is named after the signed-in user, for example "chat-user-7", so only that
        // user's events arrive. The listener is bound in onViewCreated, and the connection is
        // closed in onDestroy.
        super.onCreate(savedInstanceState);
        // The camera's output uri outlives this screen's re-creation while the camera is open.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        pusherClient = new Pusher("YOUR_PUSHER_APP_KEY", Constants.pusherOptions());
        pusherClient.connect();
        chatChannel = pusherClient.subscribe("chat-user-" + Constants.userID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_message_chat, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MyChattingActivity or this cast throws. The activity is kept for
        // convertFile in ImageRequest.
        activity= (MyChattingActivity) context;
        // Built here so onViewCreated has an adapter to attach before any history arrives.
        mAdapter = new MyChatAdapter(context, mMessages);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that the Pusher listener sets while the peer is chatting, and closes the
        // connection opened in onCreate.
        VetsPetNotificationService.isChatRunning=false;
        pusherClient.disconnect();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The branch is chosen by the first flag that is true. "status" fills only Report_Id and
        // Receiver_Id, so User_Id stays "". The "Chat" and default branches fill all three ids
        // from the same keys.
        extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean("status")) {
                Report_Id = extras.getString("report_id");
                Receiver_Id = extras.getString("user_id");



            }
            else if(extras.getBoolean("Chat")){

                Receiver_Id = extras.getString("user_id");
                Report_Id = extras.getString("report_id");
                User_Id=extras.getString("receiver_id");
            }
            else {
                User_Id = extras.getString("receiver_id");
                Report_Id = extras.getString("report_id");
                Receiver_Id = extras.getString("user_id");
            }

        }

        CommonMethod.showLog("My_id","User"+User_Id);
        CommonMethod.showLog("My_id","Reveiver"+Receiver_Id);
        CommonMethod.showLog("My_id","Report"+Report_Id);


        messageView = view. findViewById(R.id.rl_msg_view);
        frameLayout = view.findViewById(R.id.fl_call_fragment);
        mMessagesView = view.findViewById(R.id.chat_message_listview);
        mMessagesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagesView.setAdapter(mAdapter);
        ImageView sendButton=view.findViewById(R.id.send_message_btn);
        mInputMessageView=view.findViewById(R.id.message_txt);
        // When offline, only a dialog appears: no history is fetched and the "User_Id" preference
        // is not updated.
        if (!CommonMethod.isOnline(getActivity())) {
            CommonMethod.showDialog(getActivity(), "Internet not Available");
        }else {
            // The Pusher listener compares each incoming sender against this stored peer id.
            CommonMethod.setPreferncesString(getActivity(), "User_Id", Receiver_Id);
            // Tagged "viewMessage", so the reply is handled in case 1 of ResponseSuccess.
            serviceHelper.enqueueCall(webService.viewMessage(Constants.userID, Receiver_Id,Report_Id), "viewMessage");
        }


        ImageView cameraIV = view.findViewById(R.id.cameraIV);
        cameraIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageDialog();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mInputMessageView.getText().toString().equals("")){
                    sendMessage();
                }

            }
        });


        // Pusher calls this off the main thread, so the work is posted to the UI thread. The data
        // holds a JSON object whose "message" value is itself a JSON string with the keys
        // receiver_id, message, sender_id, imagePath and type.
        chatChannel.bind("message_recieved", new SubscriptionEventListener() {
            @Override
            public void onEvent(String channelName, String eventName, String data) {
                Log.d("Mydata",""+data);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject eventJson=new JSONObject(data);
                            String strJsonBody=eventJson.getString("message");
                            JSONObject jsonObject=new JSONObject(strJsonBody);
                                String receiver_id = jsonObject.getString("receiver_id");
                                String message = jsonObject.getString("message");
                                String sender_id = jsonObject.getString("sender_id");
                                String imagePath = jsonObject.getString("imagePath");
                                // The flag is true only while the latest event came from this
                                // screen's peer.
                                if (sender_id.equals(Receiver_Id)) {
                                    VetsPetNotificationService.isChatRunning=true;
                                } else {
                                    VetsPetNotificationService.isChatRunning=false;
                                }

                                int type = Integer.parseInt(jsonObject.getString("type"));
                                // A message is shown only if it is addressed to the signed-in user
                                // and sent by the stored peer. For example, with userID "7" and
                                // stored peer "12", an event with receiver "7" and sender "12" is
                                // appended, while sender "15" is ignored apart from the flag
                                // above.
                                if (receiver_id.equals(Constants.userID) && CommonMethod.getPrefernces(getActivity(),"User_Id").equals(sender_id)) {
                                    if (type == MyMessage.MESSAGE_USER_TEXT) {
                                        MyMessage myMessage = new MyMessage.Builder(0).message(message).build();
                                        myMessage.setmUserID(sender_id);
                                        String userImagePath = CommonMethod.getPreferncesString(getActivity(), "user_image");
                                        // The avatar comes from the event's imagePath field.
                                        myMessage.setmUserImage(imagePath);
                                        mAdapter.addMessage(myMessage);
                                    } else if (type == MyMessage.MESSAGE_USER_IMAGE) {
                                        MyMessage myMessage = new MyMessage.Builder(0).message(message).build();
                                        myMessage.setmUserID(sender_id);
                                        String userImagePath = CommonMethod.getPreferncesString(getActivity(), "user_image");
                                        myMessage.setmUserImage(imagePath);
                                        // Setting the type makes the adapter treat this as an
                                        // image. Text bubbles keep the builder's default type.
                                        myMessage.setmType(type);
                                        mAdapter.addMessage(myMessage);
                                    }
                                    scrollToBottom();
                                }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decodes the camera file at imageUri, down-sampled for about 200 by 200 and rotated by
        // its orientation, and writes it back over the same file. ImageRequest then uploads that
        // file.
        if (requestCode == TAKE_PICTURE) { // Start of taking picture from camera
            System.out.println("Take Pic camera");
            selectedUri= imageUri;

            Log.i("ProfileActivity", "notifyChange");

            // Tells content observers that the file behind this uri has been written.
            getActivity().getContentResolver().notifyChange(selectedUri, null);
            try {
                Bitmap bmp = decodeSampledBitmapFromUri(selectedUri, 200, 200);
                Matrix matrix = new Matrix();
                Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // The static path still points at the camera target set in showImageDialog, so the
                // full-size shot is replaced by the smaller PNG.
                savePhotoIntoSdcard(rotatedBitmap);
                if (rotatedBitmap != null)
                    Log.i("ProfileActivity", "resized bitmap set");
                picChanged = true;
                fromCamera = true;
                ImageRequest();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        } else if (requestCode == SELECT_PHOTO) { // Start of browsing gallery
            // A null result, for example a cancelled pick, skips the lookup. ImageRequest is still
            // called and uploads only if picChanged is true.
            if(data!=null) {
                selectedUri = data.getData();
                // The MediaStore DATA column gives the file-system path behind the picked content
                // uri, which ImageRequest compresses.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getActivity().getContentResolver().query(selectedUri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                fromCamera = false;
                picChanged = true;

                final float densityMultiplier = this.getResources()
                        .getDisplayMetrics().density;

                // Converts 40 dp to pixels. For example, a density of 2.0 gives 80 by 80 pixels.
                int h = (int) (40 * densityMultiplier);
                int w = h;
                try {
                    Bitmap bmp = decodeSampledBitmapFromUri(selectedUri, w, h);
                    Matrix matrix = new Matrix();
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ImageRequest();
        }

    }


    /**
     * Encodes the bitmap to PNG in memory, then writes the bytes to the static path. createNewFile
     * does nothing if the file exists, and FileOutputStream then overwrites it. IOExceptions are
     * only logged.
     */
    public void savePhotoIntoSdcard(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, bytes);
        File f = new File(path);
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses two passes over the uri. The first reads only the size into options, which picks a
     * sample size. The second decodes at that size, and the result is rotated by the image's
     * orientation. Returns null if the second open fails.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth,
                                             int reqHeight) {

        Bitmap bm = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            bm = BitmapFactory.decodeStream(in, null, options);
            // For a file uri, getPath is the file-system path the orientation is read from.
            int orientation = CommonMethod.getImageOrientation(uri.getPath());
            return CommonMethod.adjustPhotoImage(bm, orientation,
                    bm.getWidth(), bm.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the shorter side with its target. For example, 4000 by 3000 with 200 by 200 uses
     * the height: round(3000 / 200) = 15. The decoder may round this down to a power of two, so it
     * decodes at 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within both bounds are decoded at full size, using 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }


    /*-------------------------------------------send Message---------------------------------------------*/
    public void sendMessage() {
        // The box is cleared at once, and the trimmed text is kept in send_Msg for the bubble
        // built when the reply arrives.
        final String message = mInputMessageView.getText().toString().trim();
        send_Msg=mInputMessageView.getText().toString().trim();
        mInputMessageView.setText("");
        if (!CommonMethod.isOnline(getActivity()))
            CommonMethod.showDialog(getActivity(), "Internet not Available");

        else {
            RequestParams rp = new RequestParams();
            rp.put("sender_id", Constants.userID);
            rp.put("receiver_id", Receiver_Id);
            rp.put("message", message);
            CommonMethod.showLog("Report_Id", Report_Id);
            rp.put("report_id", Report_Id);
            rp.put("type", 0);

            // Set before enqueuing so case 0 of ResponseSuccess builds a text bubble. The reply is
            // tagged "sendMessage".
            msgType=0;
            serviceHelper.enqueueCall(webService.sendMessage(Constants.userID, Receiver_Id, message,Report_Id,msgType), "sendMessage");
        }
    }

    /*-------------------------------------------------Image Request--------------------------------------------------*/

    public void ImageRequest() {

        String url = Constants.BASE_URL + "chat/upload.php";


        if (picChanged) {

            if (selectedUri != null) {

                // Starts from the uri's own path, which is the real file for the camera's file
                // uri.
                path=selectedUri.getPath();


                // For a gallery pick, the MediaStore path replaces the content uri's path.
                if ((!fromCamera)&&(!picturePath.equals(""))) // from gallery
                {
                    path = picturePath;
                }

                if (picChanged) {
                    if ((!fromCamera)&&(!picturePath.equals(""))) // from gallery
                    {
                        // A gallery image is compressed here, and that result is passed through
                        // compresssImage once more on the next line. A camera image is compressed
                        // once.
                        path = CompressUtills.compresssImage(picturePath,getActivity());
                    }
                    path = CompressUtills.compresssImage(path,getActivity());

                    // If compression yields null, nothing is uploaded, and picChanged is still
                    // reset below.
                    if(path!=null) {

                        // Sent as form field "image" with file name "image". The reply, tagged
                        // "upload", reaches case 2, which calls sendImage.
                        imageBody =
                                MultipartBody.Part.createFormData("image", "image",activity.convertFile(path));
                        serviceHelper.enqueueCall(webService.upload(imageBody), "upload");

                    }

                }
            }   picChanged = false;



        }
    }


    /*------------------------------------------image Send Message---------------------------------------------*/
  public void sendImage(String imagePath) {
        // Sends the uploaded image's server path as the message text with type 1. The reply then
        // builds an image bubble from Sending_ImagePath.
        if (!CommonMethod.isOnline(getActivity()))
            CommonMethod.showDialog(getActivity(), "Internet not Available");

        else {
            RequestParams rp = new RequestParams();
            rp.put("sender_id", Constants.userID);
            rp.put("receiver_id", Receiver_Id);
            rp.put("message", imagePath);
            CommonMethod.showLog("Report_Id", Report_Id);
            rp.put("report_id", Report_Id);
            rp.put("type", "1");

            msgType=1;

            serviceHelper.enqueueCall(webService.sendMessage(Constants.userID, Receiver_Id, imagePath,Report_Id,msgType), "sendMessage");

        }
    }


    public void scrollToBottom() {
        // Scrolls to the last item, so a message just appended becomes visible.
        mMessagesView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Item 0 opens the camera and item 1 opens the gallery. Both results return to
     * onActivityResult with their request codes.
     */
    private void showImageDialog() {

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item, new String[] { getString(R.string.take_photo),
                getString(R.string.choose_from_library), });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    dialog.cancel();

                    // The camera output goes to a YourVetNow folder in the app's own pictures,
                    // which the camera app reaches through the FileProvider, named by a timestamp
                    // to the second. Two shots within the same second therefore share a file name.
                    path= getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/YourVetNow/";

                    File filepath = new File(path);

                    if (!filepath.exists()) {
                        filepath.mkdirs();
                    }


                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    Date date = new Date();
                    String name = dateFormat.format(date) + ".png";
                    path = path + name;

                    File newfile = new File(path);


                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no app can take a picture, nothing happens and imageUri keeps its earlier
                    // value.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // The camera app is given a content uri from the FileProvider authority,
                        // while this fragment keeps a file uri so it can read the path directly.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                getString(R.string.app_provider_authority), newfile));


                        imageUri = Uri.fromFile(newfile);
                        startActivityForResult(intent,TAKE_PICTURE);

                    }
                } else {

                    // Opens the picker for any image type. The chosen content uri arrives in
                    // onActivityResult as data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, SELECT_PHOTO);

                    dialog.cancel();
                }

            }
        });
        builder.create().show();
    }

    @Override
    public void ResponseSuccess(Object result, String TAG) {
        // Maps the tag to a branch. An unknown tag leaves -1, and nothing is done.
        int requestType = -1;
        switch (TAG) {


            case "sendMessage":
                requestType = 0;
                break;
            case "viewMessage":
                requestType = 1;
                break;

            case "upload":
                requestType = 2;
                break;



        }
        switch (requestType) {
            case 0:
                try {
                    JSONObject jsonObject=new JSONObject(result.toString());
                    // Same confirmation rule as the send handler: only "message sent" appends the
                    // sender's bubble and reveals the list.
                    if(jsonObject.getString("message").equals("message sent")) {
                        if(messageView.getVisibility()==View.GONE) {
                            messageView.setVisibility(View.VISIBLE);
                            frameLayout.setVisibility(View.GONE);
                        }
                        if(msgType==0) {
                            MyMessage m = new MyMessage.Builder(0).message(send_Msg).build();
                            m.setmUserID(Constants.userID);
                            String userImagePath = CommonMethod.getPreferncesString(getActivity(), "user_image");
                            m.setmUserImage(userImagePath);
                            mAdapter.addMessage(m);
                        } else if(msgType==1){
                            MyMessage m = new MyMessage.Builder(0).message(Sending_ImagePath).build();
                            m.setmUserID(Constants.userID);
                            String userImagePath = CommonMethod.getPreferncesString(getActivity(), "user_image");
                            m.setmUserImage(userImagePath);
                            m.setmType(msgType);
                            mAdapter.addMessage(m);
        }
                        scrollToBottom();
                    }else {
                        CommonMethod.toast(getActivity(),"Not sent");
                    }
                    // The box was cleared when sending; a draft typed since then stays.
                    if (mInputMessageView.getText().toString().trim().equals(send_Msg))
                        mInputMessageView.setText("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    // A null result is treated as an empty history, which shows the placeholder.
                    JSONArray jsonArray = new JSONArray();
                    if (result != null)
                        jsonArray = new JSONArray(result.toString());
                    if(jsonArray.length()!=0) {


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject =jsonArray.getJSONObject(i);
                            MyMessage myMessage = new MyMessage(jsonObject);
                            if(myMessage.getType()==MyMessage.MESSAGE_USER_TEXT){
                                mMessages.add(myMessage);
                            }
                            else if(myMessage.getType()==MyMessage.MESSAGE_USER_IMAGE){
                                mMessages.add(myMessage);
                            }
                        }

                        // A new adapter over the same list is attached, so the view shows every
                        // entry appended above.
                        mAdapter = new MyChatAdapter(getActivity(), mMessages);
                        mMessagesView.setAdapter(mAdapter);
                        scrollToBottom();
                    }

                    else {
                        messageView.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);


                    }
                    mInputMessageView.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


            case 2:
                try {
                    JSONObject jsonObject=new JSONObject(result.toString());
                    // This is the last step of the image chain ImageRequest, upload, sendImage,
                    // sendMessage, which ends in case 0 with msgType 1.
                    Sending_ImagePath=jsonObject.getString("path");
                    sendImage(Sending_ImagePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    @Override
    public void ResponseFailure(String TAG) {

    }
}
