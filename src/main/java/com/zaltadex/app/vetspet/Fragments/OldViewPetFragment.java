/*
 * Shows one pet from a list handed in by the hosting licensing activity and sets up its two
 * buttons according to the PetLicensing extra on that activity's intent: edit, delete, report
 * lost, message, call or license. onCreateView reads that extra before initView, which branches on
 * it. It then fills in the name, age, detail, background image and, in the licence flow, the
 * licence number and expiry. The static half runs a vet call over one shared WebSocket:
 * connectWebSocket sorts server messages by msg_type into shared call fields in Constants and
 * OpenTokConfig and into local broadcasts, while sendMessage, registerUser, endCall and
 * callForwardByPatient send JSON requests. startCall resets those shared fields, opens the calling
 * screen and schedules a check of whether a vet answered.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.invision.links.R;

import com.codebutler.android_websockets.NameValuePair;
import com.codebutler.android_websockets.WebSocketClient;
import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.CallingActivity;
import com.miderex.more.ChatActivity;
import com.miderex.more.HomeActivity;
import com.miderex.more.videocalling.config.OpenTokConfig;
import com.zaltadex.app.vetspet.Activities.GetMembershipActivity;
import com.zaltadex.app.vetspet.Activities.MyCallVetActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.OldPetProfileActivity;
import com.zaltadex.app.vetspet.Activities.PackagesActivity;
import com.zaltadex.app.vetspet.Activities.SelectRadiusActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OldViewPetFragment extends BaseFragment {

    CircleImageView petImage;
    TextView petName, petAge, petDetail, getLic;
    /**
     * The pet at position, set in onCreateView; if position is past the end of the list it stays
     * null and the fill-in there is skipped.
     */
    Pet mPet;
    /**
     * Index into mPetslist; onSaveInstanceState keeps it across re-creation together with the
     * list.
     */
    int position;
    OldPetLicensingActivity activity;

    /**
     * getItem and every click handler index this list with position, so position must stay within
     * its size.
     */
    ArrayList<Pet> mPetslist = new ArrayList<>();
    TextView tv_edit_pet;
    private TextView tv_delete_report_pet;
    Context context;
    private String DELETE_URL;
    /**
     * Value of the PetLicensing extra. It picks which buttons show in initView and where a click
     * leads in editPet; "HomeLicence" also turns on the licence details in onCreateView.
     */
    String ComingFrom;
    ImageView iv_blur_image;
    RelativeLayout rl_content;
    HomeActivity homeActivity;

    private ArrayList<Message> mMessagesList;
    private HashMap<String, ArrayList<Message>> mMessages = new HashMap<>();

    TextView petExpiryDate, petLicNo, petExpire;
    LinearLayout lic_no_container, exp_date_container;
    /**
     * One client shared by every instance and by the static helpers. It is null until
     * connectWebSocket runs, and disconnectSocket and endCall check for null before using it.
     */
    private static WebSocketClient mWebSocketClient;
    private static String TAG = "WebSocket";
    private static String TAG_API_CALL = "API Call";
    private static String mCaller = "";
    /**
     * Last non-zero doctor count from a "call" message; startCall sets it back to 0.
     */
    private static int docsCount = 0;
    /**
     * Action of the local broadcast sent when the server reports call_end.
     */
    public final static String ACTION_CALL_END = "CallEnd";
    /** The one pending check, after a call starts, whether a vet answered it. */
    private static final Handler forwardCheck = new Handler(Looper.getMainLooper());
    /**
     * startCall posts this on the main-looper handler above, and endCall removes it. Each new post
     * first removes any earlier one, so at most one check is pending.
     */
    private static final Runnable callForward = new Runnable() {
        @Override
        public void run() {
            HomeActivity.callForwardByPatient();
        }
    };
    /**
     * Call length in milliseconds. It starts at 30000, startCall sets it to 60000, and a "call"
     * message sets it to the doctor count in minutes: docsCount "3" gives 3 * 60 * 1000 = 180000.
     */
    public static long CALL_TIME = 30 * 1000;

    // to get data for frag
    public static OldViewPetFragment instantiateFragment(ArrayList<Pet> petslist, int position) {
        OldViewPetFragment viewPetFragment = new OldViewPetFragment();
        // The list is held by reference, not copied. No Bundle arguments are set, so after the
        // system re-creates the page, the list comes back only through onSaveInstanceState.
        viewPetFragment.mPetslist = petslist;
        viewPetFragment.position = position;
        return viewPetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system re-creates (after a rotation, say) gets its list and position back.
        if (savedInstanceState != null) {
            mPetslist = (ArrayList<Pet>) savedInstanceState.getSerializable("pets");
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys, "pets" and "position", that onCreate reads back.
        outState.putSerializable("pets", mPetslist);
        outState.putInt("position", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_add_pet, container, false);
        // The host has to be an OldPetLicensingActivity; the cast fails otherwise. The activity
        // field and the messages list both depend on it.
        activity = (OldPetLicensingActivity) getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            // initView and the later branches call equals on ComingFrom, so the host intent is
            // expected to carry this extra.
            ComingFrom = bundle.getString("PetLicensing");
        }
        context = getActivity();
        mMessagesList = ((OldPetLicensingActivity) getActivity()).mMessagesList;
        initView(view);

        CommonMethod.showLog("position", String.valueOf(position));

        // A position past the end of the list sends the user to MyCallVetActivity and finishes the
        // host; mPet stays null, so nothing below is filled in.
        try {
            mPet = getItem(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            startActivity(new Intent(getActivity(), MyCallVetActivity.class));
            ((Activity) context).finish();
        }
        if (mPet != null) {
            CommonMethod.showLog("Image", "" + mPet.getImage());
            // The background is loaded only when the image is non-empty and is not the default pet
            // picture. The second branch, reached only when that test fails, still loads an image
            // equal to the image base URL.
            if (!mPet.getImage().equals("") && !mPet.getImage().equals(context.getResources().getString(R.string.default_url_pet_pic))) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                DisplayImageOptions options = CommonMethod.getPetAvaterImageOpt();
                imageLoader.displayImage(mPet.getImage(), iv_blur_image, options, null);

            } else if (mPet.getImage().equals(Constants.IMAGE_BASE_URL)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                DisplayImageOptions options = CommonMethod.getPetAvaterImageOpt();
                imageLoader.displayImage(mPet.getImage(), iv_blur_image, options, null);
            }
            petName.setText(mPet.getAnimalName());
            // An age of 3 shows as "3 years old".
            petAge.setText(mPet.getAge() + " years old");
            petDetail.setText(mPet.getAnimalDetail());
            // Licence details appear only in the HomeLicence flow, for a pet whose is_licensed is
            // "1" and which has both a licence number and an expiry date; otherwise the containers
            // keep their layout's visibility.
            if (ComingFrom.equals("HomeLicence")) {
                if (mPet.getIs_licensed().equals("1")) {
                    if (mPet.getLicense_no() != null && mPet.getExpiry_date() != null) {

                        exp_date_container.setVisibility(View.VISIBLE);
                        lic_no_container.setVisibility(View.VISIBLE);
                        getLic.setVisibility(View.GONE);

                        petLicNo.setText(mPet.getLicense_no());

                        // The stored yyyy-MM-dd date is shown day first as dd-MM-yyyy; text that
                        // does not parse shows N/A.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = df.parse(mPet.getExpiry_date());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String newDateStr = dateFormat.format(date);
                            petExpiryDate.setText(newDateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            petExpiryDate.setText("N/A");
                        }

                        // An expired licence shows the get-licence button again with the text
                        // Renew License, which its click handler in initView reads to send
                        // ShowButton=Renew.
                        if (mPet.getIs_expired().equals("1")) {
                            petExpire.setText("Expired : ");
                            petExpire.setTextSize(15);
                            petExpire.setTypeface(Typeface.DEFAULT_BOLD);
                            petExpiryDate.setTypeface(Typeface.DEFAULT_BOLD);
                            petExpiryDate.setTextSize(15);
                            getLic.setVisibility(View.VISIBLE);
                            getLic.setText("Renew License");
                        }

                    }

                }
            }
        }
        return view;
    }

    /**
     * Looks up the views, then wires the buttons by ComingFrom. It runs before mPet is set, so the
     * click handlers read mPet and position only when clicked.
     */
    private void initView(View view) {

        rl_content = (RelativeLayout) view.findViewById(R.id.content);
        tv_edit_pet = (TextView) view.findViewById(R.id.tv_edit_pet);
        petImage = (CircleImageView) view.findViewById(R.id.iv_pet_image);
        petName = (TextView) view.findViewById(R.id.tv_lic_pet_name);
        petDetail = (TextView) view.findViewById(R.id.tv_lic_pet_detail);
        petAge = (TextView) view.findViewById(R.id.tv_lic_pet_age);
        iv_blur_image = (ImageView) view.findViewById(R.id.iv_blur_image);
        tv_delete_report_pet = (TextView) view.findViewById(R.id.tv_delete_pet);
        petExpiryDate = (TextView) view.findViewById(R.id.txt_expiry_date);
        petLicNo = (TextView) view.findViewById(R.id.txt_lic_no);
        getLic = (TextView) view.findViewById(R.id.tv_get_license);
        lic_no_container = (LinearLayout) view.findViewById(R.id.lic_expiry_container);
        exp_date_container = (LinearLayout) view.findViewById(R.id.ll_expiry_date);
        // The expiry label is searched for inside the expiry-date container, not the whole view.
        petExpire = (TextView) exp_date_container.findViewById(R.id.txt_expire);

        // Lost-pet flow: the delete button becomes Report, which opens SelectRadiusActivity with
        // the pet's id marked Lost; edit goes through editPet.
        if (ComingFrom.equals("lostAPet")) {
            tv_delete_report_pet.setText("Report");
            tv_delete_report_pet.setBackgroundResource(R.drawable.rectangle_green);
            editPet(tv_edit_pet);
            tv_delete_report_pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, SelectRadiusActivity.class);
                    i.putExtra("NewPetProfileActivity", "Lost");
                    i.putExtra("petId", mPet.getId());
                    startActivity(i);
                    activity.finish();
                }
            });
        } else if (ComingFrom.equals("HomeAddPet")) {
            // Add-pet flow: edit opens the profile, and delete asks for confirmation first.
            editPet(tv_edit_pet);
            tv_delete_report_pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogToConfirmDeletion();
                }
            });
        } else if (ComingFrom.equals("Call")) {
            // Call flow: edit is hidden and the delete button, relabelled Call, takes editPet's
            // handler, which shows the call warning.
            tv_delete_report_pet.setText("Call");
            tv_delete_report_pet.setBackgroundResource(R.drawable.rectangle_green);
            tv_edit_pet.setVisibility(View.GONE);
            editPet(tv_delete_report_pet);
        } else if (ComingFrom.equals("Message")) {
            // Message flow: the same relabelling, and editPet's handler opens a chat with the
            // pet's doctor.
            tv_delete_report_pet.setText("Message");
            tv_delete_report_pet.setBackgroundResource(R.drawable.rectangle_green);
            tv_edit_pet.setVisibility(View.GONE);
            editPet(tv_delete_report_pet);
        } else if (ComingFrom.equals("HomeLicence")) {
            // Licence flow: delete is hidden and the get-licence button opens
            // GetMembershipActivity for this pet.
            editPet(tv_edit_pet);
            tv_delete_report_pet.setVisibility(View.GONE);
            petExpiryDate.setVisibility(View.VISIBLE);
            petLicNo.setVisibility(View.VISIBLE);
            getLic.setVisibility(View.VISIBLE);
            getLic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GetMembershipActivity.class);
                    intent.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    // Text set for an expired licence in onCreateView selects the Renew mode; any
                    // other text sends "new".
                    if (getLic.getText().equals("Renew License")) {
                        intent.putExtra("ShowButton", "Renew");
                    } else {
                        intent.putExtra("ShowButton", "new");
                    }
                    intent.putExtra("activityName", "HomeLicence");
                    startActivity(intent);
                    activity.finish();
                }
            });
        }

    }

    /**
     * Delete sends the deletePet request only when online, under the tag "deletePet" that
     * ResponseSuccess matches; offline it shows a message and sends nothing. Either way the dialog
     * closes.
     */
    private void showDialogToConfirmDeletion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you really want to delete this pet?").setTitle("Delete Pet");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DELETE_URL = Constants.BASE_URL + "delete_pet.php";
                if (CommonMethod.isOnline(context)) {
                    serviceHelper.enqueueCall(webService.deletePet(mPet.getId()), "deletePet");
                } else {
                    CommonMethod.showDialog(activity, "Please check your internet connection");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Throws IndexOutOfBoundsException for an index outside the list; onCreateView catches it.
     */
    public Pet getItem(int i) {
        CommonMethod.showLog("position", String.valueOf(i));
        return mPetslist.get(i);
    }

    //-----------------------------------------------------------------------------
    public static void clearCallSharedVariables() {
        Constants.CALL_RECORD_ID = "";

        OpenTokConfig.SESSION_ID = "";
        OpenTokConfig.TOKEN = "";
        Log.i(TAG, "Variables Cleared:" + "\nConstants.CALL_RECORD_ID, OpenTokConfig.SESSION_ID, OpenTokConfig.TOKEN = ");
    }

    /**
     * Builds a new client for Constants.PORT_WS, replacing any earlier one in the shared field,
     * and connects it. A malformed URI is logged and the method returns, leaving the field as it
     * was.
     */
    public static void connectWebSocket(final Context context) {
        URI uri;
        try {
            uri = new URI(Constants.PORT_WS);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        List<NameValuePair> extraHeaders = Arrays.asList(
                new NameValuePair("Cookie", "session=abcd")
        );

        mWebSocketClient = new WebSocketClient(uri, new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                Log.i(TAG, "Connected");
                // Announces the connection through a local broadcast; these action strings are
                // what other screens register for.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.miderex.petsapp.socket.connection"));

            }

            @Override
            public void onMessage(final String message) {
                Log.i(TAG, "Message Received" + "\n" + message);
                if (!message.equals("")) {
                    try {
                        JSONObject jObj = new JSONObject(message);
                        // Text that is not JSON, or that lacks msg_type or a key a branch reads,
                        // throws JSONException, which is only logged.
                        String msg_type = jObj.getString("msg_type");
                        if (msg_type.equals("call_activated")) {
                            // The activation counts only if it belongs to the call this client
                            // opened, meaning session_id equals the stored CALL_RECORD_ID, and
                            // only if both the session id and the token are non-empty. Otherwise
                            // the message is ignored and isCall stays unchanged. The video session
                            // and token are kept for the call screen.
                            if (Constants.CALL_RECORD_ID.equals(jObj.getString("session_id")) && !jObj.getString("get_session_id").equals("") && !jObj.getString("get_token").equals("")) {
                                OpenTokConfig.SESSION_ID = jObj.getString("get_session_id");
                                OpenTokConfig.TOKEN = jObj.getString("get_token");
                                Constants.isCall = true;
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.miderex.petsapp.call.started"));
                            }
                        } else if (msg_type.equals("busy")) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.miderex.petsapp.call.not.available"));
                            disconnectSocket();
                        } else if (msg_type.equals("call_end")) {
                            Constants.isCall = false;
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CALL_END));
                            disconnectSocket();
                        } else if (msg_type.equals("call")) {
                            // Stores the record id that call_activated, endCall and
                            // callForwardByPatient rely on. A docsCount of "0" or an empty one
                            // leaves CALL_TIME unchanged.
                            Constants.CALL_RECORD_ID = jObj.getString("call_record_id");
                            String docCountString = jObj.getString("docsCount");
                            String docStatus = jObj.getString("docStatus");
                            if (!docCountString.isEmpty() && !docCountString.equals("0")) {
                                docsCount = Integer.parseInt(docCountString);
                                CALL_TIME = docsCount * 60 * 1000; // Converting into minutes then to milliseconds
                                Log.i(TAG, "CALL_TIME: " + (CALL_TIME / 1000) + " seconds");
                            }
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.miderex.petsapp.docs.count.received"));
                        } else if (msg_type.equals("registered") && jObj.getString("registered").equals("Yes")) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("message", "call");
                                object.put("from_id", Constants.userID);
                                sendMessage(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(byte[] data) {
                Log.d(TAG, String.format("Got binary message! %s", data.toString()));
            }

            @Override
            public void onDisconnect(int code, String reason) {
                Log.d(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
            }

            @Override
            public void onError(Exception error) {
                Log.e(TAG, "Error!", error);
            }
        }, extraHeaders);
        mWebSocketClient.connect();

    }

    /**
     * Acts only on a connected client. The field stays set, so a later startCall reconnects this
     * client instead of building a new one.
     */
    public static void disconnectSocket() {
        if (mWebSocketClient != null && mWebSocketClient.isConnected()) {
            mWebSocketClient.disconnect();
        }
    }

    /**
     * On a new thread, repeats until sent: while not connected it calls connect and waits two
     * seconds, then checks again, with no limit on tries. mWebSocketClient must already exist,
     * since isConnected is called on it first.
     */
    public static void sendMessage(final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isMessageSent = false;
                while (!isMessageSent) {
                    if (!mWebSocketClient.isConnected()) {
                        Log.i(TAG, "Connecting socket..");
                        mWebSocketClient.connect();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (mWebSocketClient != null) {
                        mWebSocketClient.send(message);
                        isMessageSent = true;
                        Log.e(TAG, "Message Sent" + "\n" + message);
                    }
                }
            }
        }).start();

    }

    /**
     * The patient ends the call: its pending check is taken back, the server is told, so that the
     * vet is too, then the socket closes.
     */
    public static void endCall() {
        forwardCheck.removeCallbacks(callForward);
        // The end notice needs an open socket and a known call record id; without them only the
        // disconnect happens. It sends directly, so there is no reconnect attempt.
        if (mWebSocketClient != null && mWebSocketClient.isConnected() && !Constants.CALL_RECORD_ID.equals("")) {
            JSONObject object = new JSONObject();
            try {
                object.put("message", "call_end");
                object.put("call_record_id", Constants.CALL_RECORD_ID);
                mWebSocketClient.send(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        disconnectSocket();
    }

    /**
     * Asks the server whether the vet has responded to the current call record; with no record id
     * nothing is sent. It goes through sendMessage, so a dropped socket is reconnected first.
     */
    public static void callForwardByPatient() {
        if (!Constants.CALL_RECORD_ID.equals("")) {
            JSONObject object = new JSONObject();
            try {
                object.put("message", "isDoctorResponded");
                object.put("call_record_id", Constants.CALL_RECORD_ID);
                sendMessage(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Opens the packages screen
    private void startPaymentPackages() {
        startActivity(new Intent(context, PackagesActivity.class));
        activity.finish();
    }

    /**
     * Registers Constants.userID with the server; the "registered" reply is handled in
     * connectWebSocket's onMessage.
     */
    public static void registerUser() {
        JSONObject object = new JSONObject();
        try {
            object.put("message", "clientRegistration");
            object.put("userId", Constants.userID);
            sendMessage(object.toString());
            Log.i("MessagesActivity", "\nclientRegistration" + "\n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches one click handler whose target is chosen from ComingFrom at click time. Every
     * branch that opens a screen also finishes the host activity. RadiusActivity does nothing, and
     * values not listed are ignored.
     */
    private void editPet(View view) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonMethod.showLog("ComingFrom", ComingFrom);
                if (ComingFrom.equals("Call")) {
                    showCallAlertDialog();

                } else if (ComingFrom.equals("HomeLicence")) {
                    Intent intent = new Intent(getActivity(), OldPetProfileActivity.class);
                    intent.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    intent.putExtra(Constants.PET_DATA, mPetslist.get(position));
                    intent.putExtra("activityName", "HomeLicence");
                    // clickable=false is passed only in the HomeLicence and HomeAddPet branches.
                    intent.putExtra("clickable", false);
                    startActivity(intent);
                    activity.finish();

                } else if (ComingFrom.equals("HomeAddPet")) {
                    Intent intent = new Intent(getActivity(), OldPetProfileActivity.class);
                    intent.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    intent.putExtra(Constants.PET_DATA, mPetslist.get(position));
                    intent.putExtra("activityName", "HomeEditPet");
                    intent.putExtra("clickable", false);
                    startActivity(intent);
                    activity.finish();
                } else if (ComingFrom.equals("Order")) {

                    Intent intent = new Intent(getActivity(), OldPetProfileActivity.class);
                    intent.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    intent.putExtra(Constants.PET_DATA, mPetslist.get(position));
                    intent.putExtra("activityName", "Order");
                    startActivity(intent);
                    activity.finish();

                } else if (ComingFrom.equals("NewPetProfile")) {

                    Intent intent = new Intent(getActivity(), OldPetProfileActivity.class);
                    intent.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    intent.putExtra(Constants.PET_DATA, mPetslist.get(position));
                    intent.putExtra("activityName", "NewPetProfile ");
                    startActivity(intent);
                    activity.finish();

                } else if (ComingFrom.equals("Message")) {
                    Log.d(TAG, "random_doctor_id" + mPetslist.get(position).getDoc_id());
                    Intent i = new Intent(getActivity(), ChatActivity.class);
                    i.putExtra("activityName", "Message");
                    i.putExtra("doc_id", mPetslist.get(position).getDoc_id());
                    // The chat opens with the pet's doc_id and this fixed thread id.
                    i.putExtra(Constants.PREF_KEY_THREAD_ID, "-1");
                    i.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    startActivity(i);
                    activity.finish();
                } else if (ComingFrom.equals("lostAPet")) {
                    CommonMethod.showLog("PetId", mPetslist.get(position).getId());
                    Intent i = new Intent(getActivity(), OldPetProfileActivity.class);
                    i.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    i.putExtra(Constants.PET_DATA, mPetslist.get(position));
                    i.putExtra("activityName", "lostAPet");
                    startActivity(i);
                    activity.finish();
                } else if (ComingFrom.equals("GetMembershipActivity")) {
                    Intent intent = new Intent(getActivity(), OldPetProfileActivity.class);
                    intent.putExtra(Constants.PET_ID, mPetslist.get(position).getId());
                    intent.putExtra(Constants.PET_DATA, mPetslist.get(position));
                    intent.putExtra("activityName", "GetMembershipActivity");
                    startActivity(intent);
                    activity.finish();
                } else if (ComingFrom.equals("RadiusActivity")) {

                }


            }
        });

    }

    /**
     * The positive button starts the call; the negative one only dismisses.
     */
    private void showCallAlertDialog() {
        CommonMethod.showDialog(context, "Warning", "Please Check internet connectivity for better calling experience, slow internet may cause disconnections while on call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startCall();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * mPet's id must be an integer string, or Integer.valueOf throws before anything else happens.
     * The shared call fields, CALL_TIME (60000 ms) and docsCount are reset before connecting, so
     * values left over from an earlier call do not carry into this one.
     */
    private void startCall() {
        CommonMethod.showLog("PetId", mPet.getId());
        CommonMethod.showLog("UserId", Constants.userID);
        int petID = Integer.valueOf(mPet.getId());

        homeActivity = new HomeActivity();
        clearCallSharedVariables();
        CALL_TIME = 60 * 1000; // converting minutes in milliseconds
        docsCount = 0;
        if (CommonMethod.isOnline(context)) {
            // With a live socket the calling screen opens with isConnected=true. Otherwise a new
            // connection is started through HomeActivity when no client exists, or the existing
            // client reconnects, and the screen opens with false. Both use request code 22.
            if (mWebSocketClient != null && mWebSocketClient.isConnected()) {
                Intent intentCalling = new Intent(context, CallingActivity.class);
                intentCalling.putExtra("petID", petID);
                intentCalling.putExtra("isConnected", true);
                startActivityForResult(intentCalling, 22);
            } else {
                if (mWebSocketClient == null) {
                    homeActivity.setPetId(mPet.getId());
                    homeActivity.connectWebSocket();
                } else {
                    mWebSocketClient.connect();
                }
                Intent intentCalling = new Intent(context, CallingActivity.class);
                intentCalling.putExtra("petID", petID);
                intentCalling.putExtra("isConnected", false);
                startActivityForResult(intentCalling, 22);
            }
            // This runs 50 * 1000 = 50000 ms after the call screen opens, and it runs in either
            // branch. It only sends anything if a call record id has arrived by then. An earlier
            // call's pending check is taken back first, so it cannot withdraw this call.
            forwardCheck.removeCallbacks(callForward);
            forwardCheck.postDelayed(callForward, 50 * 1000);
        } else {
            CommonMethod.showDialog(context, getResources().getString(R.string.internet_not_available));
        }
    }


    @Override
    public void ResponseSuccess(Object result, String request_type) {
        super.ResponseSuccess(result, request_type);

        switch (request_type) {
            case "deletePet":
                try {
                    if (result.toString().contains("deleted")) {
                        Intent intent = new Intent(activity, OldPetLicensingActivity.class);
                        intent.putExtra("PetLicensing", "HomeAddPet");
                        startActivity(intent);
                        activity.finish();
                    } else {
                        CommonMethod.toast(context, "Some Problem!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * On any broadcast it receives, asks the host to run its feedback request.
     */
    private BroadcastReceiver callEnd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.callFeedbackApi();
        }
    };

    @Override
    public void onPause() {
        // Every pause unregisters the receiver from the host's local broadcast manager.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(callEnd);
        super.onPause();
    }

    @Override
    public void onResume() {
        // If the host's isCallend flag is set, feedback runs once and the flag is cleared, so a
        // later resume does not repeat it.
        if (OldPetLicensingActivity.isCallend) {
            activity.callFeedbackApi();
            OldPetLicensingActivity.isCallend = false;
        }
        super.onResume();
    }
}
