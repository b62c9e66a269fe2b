/*
 * Tests the user-to-user chat about a report on Robolectric, with a shared local backend standing
 * in for the server. The partner's messages are posted over HTTP to the same send endpoint the app
 * uses. Each test then reads the chat's RecyclerView back as "me:"/"them:" strings. One test
 * checks that a camera photo is still sent after the chat screen is recreated while the camera is
 * open. The other covers live text and photo messages and reopening the conversation from the
 * inbox.
 */
package com.zaltadex.app.vetspet.Fragments;

import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.invision.links.R;

import backend.BackendServer;

import com.miderex.healthcheck.data.Constants;
import com.miderex.more.Backend;
import com.zaltadex.app.vetspet.Activities.InboxActivity;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
import com.zaltadex.app.vetspet.GalleryProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat between users about a lost or found report. */
@RunWith(RobolectricTestRunner.class)
public class MyChatFragmentTest {
    /**
     * The partner's id, sent as receiver_id/user_id in the chat intents and as sender_id in
     * partnerSays.
     */
    private static final String PARTNER = "8301";
    /**
     * Report with history in the live-chat test; the camera test uses report "8320" so its
     * conversation starts empty.
     */
    private static final String REPORT = "8310";

    /**
     * Makes sure the shared backend is running before any test in this class.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @Before
    public void ownFolders() {
        Backend.forgetFileProviderFolders();
    }

    /**
     * Drains the main looper after each test so posted work does not spill into the next.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The partner writes to the user through the same endpoint the app uses. */
    private static void partnerSays(String text) throws IOException {
        // Posts as the partner to receiver_id=1, the id the tests put in Constants.userID. type=0
        // marks text, while the tests expect type 1 for photos.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().baseUrl() + "chat/send_msg.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("sender_id=" + PARTNER + "&receiver_id=1&report_id=" + REPORT + "&type=0&message="
                    + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // Fails the test at once if the server rejects the message.
        assertEquals(200, c.getResponseCode());
    }

    /** What the chat list shows, row by row: "me: " or "them: " and the text, or "<photo>". */
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Covers only the list's laid-out children, not items that are off screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A visible sender layout marks the user's own message; it also decides which image
            // and text views to read. For example, a partner's text row gives "them: Is this your
            // cat?".
            boolean mine = row.findViewById(R.id.sender_layout).getVisibility() == View.VISIBLE;
            View photo = row.findViewById(mine ? R.id.messageImage_sender : R.id.messageImage_owner);
            TextView text = row.findViewById(mine ? R.id.message_text_sender : R.id.message_text_ownwer);
            rows.add((mine ? "me: " : "them: ") + (photo.getVisibility() == View.VISIBLE ? "<photo>" : text.getText()));
        }
        return rows;
    }

    private static MyChattingActivity open(Intent intent, int rows) {
        MyChattingActivity chat = Robolectric.buildActivity(MyChattingActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_message_listview);
        // Waits until exactly the given number of rows is shown, so callers know the history has
        // loaded.
        waitUntil("history", () -> shown(list).size() == rows);
        return chat;
    }

    @Test
    public void aCameraPhotoIsSentWhenTheChatWasRecreatedMeanwhile() throws Exception {
        // The app takes the current user's id from this static field; "1" matches the receiver_id
        // in partnerSays.
        Constants.userID = "1";
        ActivityController<MyChattingActivity> screen = Robolectric.buildActivity(MyChattingActivity.class,
                new Intent().putExtra("receiver_id", PARTNER).putExtra("user_id", PARTNER).putExtra("report_id", "8320")).setup();
        MyChattingActivity chat = screen.get();
        // Registers an activity for ACTION_IMAGE_CAPTURE with the DEFAULT category so the app's
        // capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture"); // the device's camera app
        shadowOf(chat.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(chat.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // The test waits for this frame to become visible as the sign that the conversation has no
        // history.
        waitUntil("no history", () -> chat.findViewById(R.id.fl_call_fragment).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.cameraIV).performClick();
        // Item 0 of the chooser dialog picks the camera; the other test uses item 1 for the
        // gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        // The output URI must come from the app's own provider authority, and the shot is written
        // to the file it names under the app's pictures folder.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(chat.getString(R.string.app_provider_authority), output.getAuthority());
        File shot = new File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "YourVetNow/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) { // the camera app writes the shot
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.recreate(); // the system ended the chat screen while the camera was open
        waitUntil("no history again", () -> screen.get().findViewById(R.id.fl_call_fragment).getVisibility() == View.VISIBLE);
        // Server message count before the result, so the index points at the message this send
        // adds.
        int messages = Backend.server().chatMessages.size();
        // Delivered to the recreated activity with null data, so the photo can only be found
        // through the output file chosen before recreation.
        shadowOf(screen.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        RecyclerView list = screen.get().findViewById(R.id.chat_message_listview);
        waitUntil("photo sent", () -> shown(list).size() == 1);
        assertEquals("me: <photo>", shown(list).get(0));
        assertEquals(1, Backend.server().chatMessages.get(messages).type);
    }

    @Test
    public void usersChatLiveWithPhotosAndTheInboxReopensTheConversation() throws Exception {
        Constants.userID = "1";
        // Registered before the chat opens so the inbox can show the partner's name, which it
        // joins without a space ("FinnFinder").
        BackendServer.Account partner = new BackendServer.Account();
        partner.id = PARTNER;
        partner.firstname = "Finn";
        partner.lastname = "Finder";
        Backend.server().accounts.put(PARTNER, partner);
        // Sent before the chat opens, so the history holds this one row.
        partnerSays("Is this your cat?");

        MyChattingActivity chat = open(new Intent().putExtra("receiver_id", PARTNER).putExtra("user_id", PARTNER)
                .putExtra("report_id", REPORT), 1);
        RecyclerView list = chat.findViewById(R.id.chat_message_listview);
        // Counts the onChanged calls from the adapter bound to the list, asserted further down.
        AtomicInteger told = new AtomicInteger(); // what the shown list's adapter is told of
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.incrementAndGet();
            }
        });
        ((EditText) chat.findViewById(R.id.message_txt)).setText("Yes, she is mine");
        chat.findViewById(R.id.send_message_btn).performClick();
        waitUntil("text sent", () -> shown(list).size() == 2);

        chat.findViewById(R.id.cameraIV).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose.getListView()).performItemClick(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, GalleryProvider.pick(21));
        waitUntil("photo sent", () -> shown(list).size() == 3);
        // The newest server message must be the photo, stored as type 1 with a URL under the
        // server's uploads.
        BackendServer.ChatMessage photo = Backend.server().chatMessages.get(Backend.server().chatMessages.size() - 1);
        assertEquals(1, photo.type);
        assertTrue(photo.message.startsWith(Backend.server().baseUrl() + "uploads/"));

        MyChatFragment fragment = (MyChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragment_my_chat);
        // The partner writes only after the fragment's channel is subscribed, so the live message
        // is not sent before the fragment listens.
        waitUntil("listening", () -> fragment.chatChannel.isSubscribed());
        partnerSays("See you at the park");
        waitUntil("live message", () -> shown(list).size() == 4);
        assertEquals(3, told.get()); // the sent text, the photo, the live message
        assertEquals("[them: Is this your cat?, me: Yes, she is mine, me: <photo>, them: See you at the park]",
                shown(list).toString());

        // Going back must start the inbox, which is built from that started intent.
        chat.onBackPressed();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView threads = inbox.findViewById(R.id.rv_inbox);
        waitUntil("inbox", () -> threads.getChildCount() == 1);
        assertEquals("FinnFinder", ((TextView) threads.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        threads.getChildAt(0).performClick();
        MyChattingActivity again = open(shadowOf(inbox).getNextStartedActivity(), 4);
        // Reopening from the inbox must show the same four rows in the same order.
        assertEquals(shown(list), shown((RecyclerView) again.findViewById(R.id.chat_message_listview)));
    }
}
