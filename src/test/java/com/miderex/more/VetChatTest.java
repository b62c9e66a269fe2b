/*
 * Tests messaging a vet end to end against the shared test back end: the hub, the inboxes, a new
 * chat, paged history, photos from camera and gallery, live replies over the chat channel, ended
 * threads and feedback. Before each test a fresh user with one pet is signed up through direct
 * HTTP calls that set Constants.userID, and all screens and filters here work on that user.
 * Helpers play the other side: thread writes messages, answer delivers a permission result, photo
 * writes a JPEG and answerFeedback fills the rating dialog. Screens are followed by taking the
 * next recorded start and building its target with next.
 */
package com.miderex.more;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.invision.links.R;

import backend.BackendServer;

import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pusher.client.channel.Channel;
import com.zaltadex.app.vetspet.Activities.ContactVetActivity;
import com.zaltadex.app.vetspet.Activities.FullScreenImageView;
import com.zaltadex.app.vetspet.Activities.MyCallVetActivity;
import com.zaltadex.app.vetspet.Activities.MyMessageVetActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.TrainerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Messaging a vet, from the contact-vet hub on (the pay gate before it is not crossed here). */
@RunWith(RobolectricTestRunner.class)
public class VetChatTest {
    private static int users;
    /**
     * Id of the pet made for the current test.
     */
    private String petId;

    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @Before
    public void newUserWithPet() throws Exception {
        Backend.forgetFileProviderFolders();
        petId = signUpWithPet();
    }

    /** A signed-up user with one pet, logged in; returns the pet's id. */
    static String signUpWithPet() throws Exception {
        // Encoded because the address goes into a query string, where the @ becomes %40.
        String email = URLEncoder.encode("chat" + (++users) + "." + System.nanoTime() + "@example.com", "UTF-8");
        // The id in the register reply becomes the logged-in user for all screens and helpers.
        Constants.userID = new JSONObject(http("register.php?firstname=Ida&lastname=Lund&password=pw1234&phone_no=5550&email_address="
                + email)).getString("id");
        // petId -1 asks for a new pet; its id is read from the reply's data object.
        return new JSONObject(http("insert_pet.php?petId=-1&animalName=Rex&age=3&breed=Collie&userId=" + Constants.userID))
                .getJSONObject("data").getString("id");
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request to the back end, as the other side (sign-up page, vet's app) would send it. */
    static String http(String pathAndQuery) throws Exception {
        // Reads the whole reply as UTF-8; the stream closes even when reading fails.
        try (InputStream in = new URL(Constants.BASE_URL + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A thread of the user with vet 101 about the pet: greeting, the user's question, then the vet's replies. */
    static String thread(String petId, int vetReplies) throws Exception {
        // messageId -1 starts a new thread with vet 101; the messageId in the reply serves as the
        // thread id for every caller.
        String id = new JSONObject(http("v1/insert_message.php?messageId=-1&messageBy=P&doc_id=101&messageText=Hello&userId="
                + Constants.userID + "&petId=" + petId)).getString("messageId");
        // Replies are added on the server side, so vetReplies 2 leaves Hello, Reply 1 and Reply 2
        // in that order.
        for (int i = 1; i <= vetReplies; i++) Backend.server().vetMessage(id, "Reply " + i);
        return id;
    }

    /**
     * Takes the next start recorded on from, fails if it targets another class, and builds and
     * sets up that screen with the same intent, so its extras arrive.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertOpens(type, intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the inbox hands the chat screen for a thread with vet 101. */
    static Intent chatOn(String threadId, String petId) {
        // The three extras the inbox sets; tests that need a new or vet-less chat change them,
        // e.g. thread -1 with an empty doc_id.
        return new Intent().putExtra(Constants.PREF_KEY_THREAD_ID, threadId).putExtra(Constants.PET_ID, petId).putExtra("doc_id", "101");
    }

    static List<BackendServer.VetThread> threadsOfUser() {
        // Only the current user's threads, since the back end keeps the threads of earlier tests.
        return Backend.server().threads.values().stream().filter(t -> t.userId.equals(Constants.userID)).collect(Collectors.toList());
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static void waitSubscribed(Activity a) {
        // Reads the screen's private chatChannel field; live messages are sent only after it
        // reports subscribed, so none go out before the screen can hear them.
        waitUntil("subscribed", () -> ((Channel) ReflectionHelpers.getField(a, "chatChannel")).isSubscribed());
    }

    static RecyclerView messages(ChatActivity chat) {
        return chat.findViewById(R.id.chat_message_recyclerview);
    }

    static String text(RecyclerView list, int position) {
        // The list binds only visible rows, so it scrolls and drains the main looper before asking
        // for the holder; without that, the holder can be null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.message_text)).getText().toString();
    }

    static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.message_txt)).setText(text);
        // Types the text and clicks send; the outcome arrives asynchronously.
        chat.findViewById(R.id.send_message_btn).performClick();
    }

    /** The user answers the pending permission request. */
    static void answer(Activity activity, String[] asked, int result) {
        // A permission request shows up as a start for result with the request-permissions action;
        // taking it here removes it from the queue.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Each asked permission gets the same result, e.g. two asked and PERMISSION_DENIED gives
        // {-1, -1}.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // The extras carry the names and results that the activity reads in its permission
        // callback.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void hubOpensChatCallOnceAllowedAndTrainer() {
        ContactVetActivity hub = Robolectric.buildActivity(ContactVetActivity.class).setup().get();
        // The hub asks for permissions as it opens; the same list is used for both answers.
        String[] asked = shadowOf(hub).getLastRequestedPermission().requestedPermissions;
        answer(hub, asked, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied to access your Camera", ShadowToast.getTextOfLatestToast());
        // Calling while refused asks again; the grants are set on the application first, so a
        // later self-check sees them.
        hub.findViewById(R.id.iv_callvet).performClick();
        shadowOf(hub.getApplication()).grantPermissions(asked);
        answer(hub, asked, PackageManager.PERMISSION_GRANTED); // asked again, now allowed
        hub.findViewById(R.id.iv_callvet).performClick();
        assertOpens(MyCallVetActivity.class, shadowOf(hub).getNextStartedActivity());
        hub.findViewById(R.id.iv_chatvet).performClick();
        assertOpens(MyMessageVetActivity.class, shadowOf(hub).getNextStartedActivity());
        hub.findViewById(R.id.iv_trainer).performClick();
        assertOpens(TrainerActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void inboxListsThreadsRefreshesLiveAndOpensTheChat() throws Exception {
        // Two replies, so the row must show the later one.
        String id = thread(petId, 2);
        String last = "Reply 2";
        // Both inbox screens are checked the same way on the same thread.
        for (Class<? extends Activity> type : new Class[] {MyMessageVetActivity.class, MessagesActivity.class}) {
            Activity inbox = Robolectric.buildActivity(type).setup().get();
            ListView rows = inbox.findViewById(R.id.listview);
            // The list fills after a request returns; this user has exactly one thread.
            waitUntil("row", () -> rows.getAdapter().getCount() == 1);
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("Dr. Anna Berg", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
            assertEquals(last, ((TextView) row.findViewById(R.id.description_text)).getText().toString());
            assertEquals(ContextCompat.getColor(inbox, R.color.gray_bg), ((TextView) row.findViewById(R.id.name_text)).getCurrentTextColor());
            String avatar = Backend.server().vets.get("101").avatar;
            // The avatar counts as loaded once a key in the image loader's memory cache starts
            // with its URL; a prefix test also matches keys that add to the URL.
            waitUntil("vet's avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar)));

            waitSubscribed(inbox);
            // The live text names the inbox type, so the second pass cannot match the first pass's
            // message; it also becomes the last message the next pass's row must show.
            last = "Live from " + type.getSimpleName();
            Backend.server().vetMessage(id, last);
            // Copied to a final local, since the lambda cannot use last, which changes.
            String now = last;
            waitUntil("refresh", () -> ((Message) rows.getAdapter().getItem(0)).getMessage().equals(now));
            // Clicking the row must open the chat with this thread's id and the pet's id.
            shadowOf(rows).performItemClick(0);
            Intent chat = shadowOf(inbox).getNextStartedActivity();
            assertOpens(ChatActivity.class, chat);
            assertEquals(id, chat.getStringExtra(Constants.PREF_KEY_THREAD_ID));
            assertEquals(petId, chat.getStringExtra(Constants.PET_ID));
        }
    }

    @Test
    public void anInboxRowReusedForAVetWithoutPictureShowsTheDefaultOne() throws Exception {
        // A vet whose avatar is the app's default profile URL.
        BackendServer.Vet plain = new BackendServer.Vet();
        plain.id = "109";
        plain.name = "Dr. Ola Nord";
        plain.online = true;
        plain.avatar = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.default_profile_url);
        Backend.server().vets.put(plain.id, plain);
        thread(petId, 1);
        // A second thread, with vet 109, so the inbox has two rows.
        http("v1/insert_message.php?messageId=-1&messageBy=P&doc_id=109&messageText=Hi&userId=" + Constants.userID + "&petId=" + petId);
        MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView rows = inbox.findViewById(R.id.listview);
        waitUntil("rows", () -> rows.getAdapter().getCount() == 2);
        // Row order is not fixed, so withPicture is the index of vet 101's row: 1 when row 0
        // belongs to the plain vet, else 0.
        int withPicture = ((Message) rows.getAdapter().getItem(0)).getDoctorAvatar().equals(plain.avatar) ? 1 : 0;
        // The row is first built for the vet with a picture, so that avatar is loading or loaded
        // before the row is reused.
        View row = rows.getAdapter().getView(withPicture, null, rows);
        android.widget.ImageView picture = row.findViewById(R.id.profile_image);
        String avatar = Backend.server().vets.get("101").avatar;
        waitUntil("vet's avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar)));
        Backend.settle(200);
        // Rebinds the same row view to the other vet, as a scrolling list does; the picture must
        // become the default drawable and must not keep vet 101's avatar or receive it late.
        rows.getAdapter().getView(1 - withPicture, row, rows);
        Backend.settle(200);
        // Pixels are compared, since the two drawables are different objects.
        assertTrue(bitmap(picture.getDrawable()).sameAs(bitmap(inbox.getDrawable(R.drawable.user))));
    }

    private static Bitmap bitmap(android.graphics.drawable.Drawable picture) {
        // The cast holds only for bitmap-backed drawables; any other kind throws
        // ClassCastException.
        return ((android.graphics.drawable.BitmapDrawable) picture).getBitmap();
    }

    @Test
    public void newChatPicksPetGetsAnOnlineVetAndTheFirstMessageMakesTheThread() {
        BackendServer server = Backend.server();
        ContactVetActivity hub = Robolectric.buildActivity(ContactVetActivity.class).setup().get();
        hub.findViewById(R.id.iv_chatvet).performClick();
        // The chat tile opens the inbox, its floating button opens the pet list, and the pet
        // card's tv_delete_pet view opens the chat.
        MyMessageVetActivity inbox = next(hub, MyMessageVetActivity.class);
        inbox.findViewById(R.id.fab_callavet).performClick();
        OldPetLicensingActivity pets = next(inbox, OldPetLicensingActivity.class);
        // The pet card appears only after the pet list loads.
        waitUntil("pet card", () -> pets.findViewById(R.id.tv_delete_pet) != null);
        pets.findViewById(R.id.tv_delete_pet).performClick();
        ChatActivity chat = next(pets, ChatActivity.class);
        RecyclerView list = messages(chat);
        // The new chat opens with one greeting row; no thread exists on the server until the first
        // message.
        waitUntil("greeting", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(list, 0).startsWith("Hello, I am Dr. Anna Berg"));
        assertTrue(threadsOfUser().isEmpty());

        // The list shows newest first, so the sent text lands at position 0.
        send(chat, "My dog limps");
        waitUntil("sent", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("My dog limps", text(list, 0));
        // The first message made the thread, which links the chosen pet to vet 101.
        BackendServer.VetThread thread = threadsOfUser().get(0);
        assertEquals(petId, thread.petId);
        assertEquals("101", thread.docId);

        // A fresh inbox must now list this thread with the sent text.
        MyMessageVetActivity again = Robolectric.buildActivity(MyMessageVetActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.listview);
        waitUntil("thread in inbox", () -> rows.getAdapter().getCount() == 1);
        assertEquals("My dog limps", ((Message) rows.getAdapter().getItem(0)).getMessage());
    }

    @Test
    public void chatPagesHistorySendsPhotosShowsRepliesLiveAndEnds() throws Exception {
        BackendServer server = Backend.server();
        // Hello plus 23 replies; with every page loaded the list holds 25 rows, the newest at 0
        // and Hello at 23.
        String id = thread(petId, 23);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatOn(id, petId)).setup().get();
        RecyclerView list = messages(chat);
        // Each poll scrolls far up so the screen loads the next older page, until all rows are in.
        waitUntil("every page", () -> {
            list.scrollBy(0, -5000);
            return list.getAdapter().getItemCount() == 25;
        });
        assertEquals("Reply 23", text(list, 0));
        assertEquals("Hello", text(list, 23));
        // Opening the chat must mark every message of the thread read on the server.
        waitUntil("read", () -> server.threads.get(id).messages.stream().allMatch(m -> m.read));

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture"); // the device's camera app
        // A camera activity with an IMAGE_CAPTURE filter is registered so the capture intent
        // resolves to an app.
        shadowOf(chat.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(chat.getPackageManager()).addIntentFilterForActivity(camera, filter);
        chat.findViewById(R.id.cameraIV).performClick();
        // Item 0 of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The capture intent names its output file through a URI of the app's FileProvider
        // authority.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(chat.getString(R.string.app_provider_authority), output.getAuthority());
        // the camera app writes the shot into the file the FileProvider shares
        photo(new File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // No result data, as when a camera writes to EXTRA_OUTPUT; the screen must read the file
        // itself.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        // Send with an empty input sends the attached photo.
        chat.findViewById(R.id.send_message_btn).performClick();
        waitUntil("photo", () -> list.getAdapter().getItemCount() == 26);
        // The stored message at index 25 is the photo just sent.
        assertIsJpegOnServer(server, server.threads.get(id).messages.get(25));

        waitSubscribed(chat);
        server.vetMessage(id, "Looks fine");
        waitUntil("reply", () -> list.getAdapter().getItemCount() == 27);
        assertEquals("Looks fine", text(list, 0));
        // Ending the thread on the server must hide the input bar and show the feedback link.
        server.endThread(id);
        waitUntil("ended", () -> chat.findViewById(R.id.bottom_lay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvFeedback).getVisibility());

        // After the live reply, the photo sits at position 1; clicking it opens the full-screen
        // view with the photo's server URL.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.messageImage).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertOpens(FullScreenImageView.class, full);
        assertEquals(server.threads.get(id).messages.get(25).image, full.getStringExtra("imagePath"));
    }

    @Test
    public void pagesAfterSentAndLiveMessagesShowEachMessageOnce() throws Exception {
        // 18 replies plus Hello; the first page shows 10 rows.
        String id = thread(petId, 18);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatOn(id, petId)).setup().get();
        RecyclerView list = messages(chat);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        send(chat, "Mine");
        waitUntil("sent", () -> list.getAdapter().getItemCount() == 11);
        waitSubscribed(chat);
        Backend.server().vetMessage(id, "Live");
        waitUntil("reply", () -> list.getAdapter().getItemCount() == 12);
        // The screen's private list of shown messages, read live while paging.
        List<Message> shown = ReflectionHelpers.getField(chat, "mItemsList");
        // Older pages loaded after a send and a live reply must repeat nothing: 22 entries and 22
        // distinct texts, since every text differs.
        waitUntil("every message once", () -> {
            list.scrollBy(0, -5000);
            return shown.stream().map(m -> m.getMessage()).distinct().count() == 22 && shown.size() == 22;
        });
    }

    static void photo(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a 1600 by 1200 image compressed as JPEG at quality 90 into file.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static void assertIsJpegOnServer(BackendServer server, BackendServer.VetMessage m) {
        // Expects type 1, and finds the uploaded bytes under the file name at the end of the image
        // URL.
        assertEquals(1, m.type);
        byte[] bytes = server.uploads.get(m.image.substring(m.image.lastIndexOf('/') + 1));
        assertEquals(0xFF, bytes[0] & 0xff); // compressed to JPEG on the way
        // 0xFF then 0xD8 is the JPEG start-of-image marker.
        assertEquals(0xD8, bytes[1] & 0xff);
    }

    @Test
    public void sendingNeedsAnOnlineVetAndTakesGalleryPhotos() throws Exception {
        BackendServer server = Backend.server();
        // Thread -1 and an empty doc_id make the screen start a new chat and pick an online vet
        // itself.
        Intent intent = chatOn("-1", petId).putExtra("doc_id", "");
        // All vets go offline; the finally puts 101 and 102 back online even if setup fails, so
        // later tests find online vets.
        server.vets.values().forEach(v -> v.online = false);
        ChatActivity offline;
        try {
            offline = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            waitUntil("greeting", () -> messages(offline).getAdapter().getItemCount() == 1);
        } finally {
            server.vets.get("101").online = true;
            server.vets.get("102").online = true;
        }
        // With no vet online, sending must show the offline dialog and create no thread.
        send(offline, "Anyone there?");
        assertEquals(offline.getString(R.string.doctor_offline), dialogMessage());
        Backend.settle(300);
        assertTrue(threadsOfUser().isEmpty());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitUntil("greeting", () -> messages(chat).getAdapter().getItemCount() == 1);
        ContentValues inGallery = new ContentValues(); // a photo in the device's gallery
        inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        inGallery.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The MediaStore insert gives a URI whose DATA column names a path; the photo is written
        // there so the picked URI has real content.
        Uri uri = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
        try (Cursor c = chat.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File picked = new File(c.getString(0));
            picked.getParentFile().mkdirs();
            photo(picked);
        }
        chat.findViewById(R.id.cameraIV).performClick();
        // Item 1 of the chooser is the gallery, which starts an ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the gallery URI as the picked result.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        chat.findViewById(R.id.send_message_btn).performClick();
        waitUntil("photo", () -> messages(chat).getAdapter().getItemCount() == 2);
        BackendServer.VetThread thread = threadsOfUser().get(0);
        // The thread's last message must be the uploaded photo.
        assertIsJpegOnServer(server, thread.messages.get(thread.messages.size() - 1));
    }

    /** Answers the feedback dialog that the screen shows: the stars, yes, then no. */
    static void answerFeedback(Activity screen, int stars) {
        // Matches only a showing dialog of this screen that has the submit button; the base
        // context is compared because the dialog wraps the activity's context.
        java.util.function.Predicate<android.app.Dialog> ofScreen = d -> ((ContextWrapper) d.getContext()).getBaseContext() == screen
                && d.isShowing() && d.findViewById(R.id.btnSubmit) != null;
        waitUntil("feedback dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(ofScreen));
        // Same predicate as the wait, so this finds the dialog the wait saw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(ofScreen).findFirst().get();
        TextView question = dialog.findViewById(R.id.tvQuestion);
        ((android.widget.RatingBar) dialog.findViewById(R.id.rbRating)).setRating(stars);
        // Each submit moves the same dialog to the next question: stars, then whether the vet
        // answered, then whether the user would recommend the vet.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Did the vet answer your question?", question.getText().toString());
        ((RadioButton) dialog.findViewById(R.id.rbYes)).setChecked(true);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Would you recommend this vet to a friend?", question.getText().toString());
        ((RadioButton) dialog.findViewById(R.id.rbNo)).setChecked(true);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void endedChatAsksForFeedbackWithTheThreadsId() throws Exception {
        BackendServer server = Backend.server();
        String id = thread(petId, 1);
        Intent intent = chatOn(id, petId);
        ChatActivity open = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        server.endThread(id);
        // The end event is broadcast locally as the screen would receive it, with the thread id it
        // must send back in the feedback.
        LocalBroadcastManager.getInstance(open).sendBroadcast(new Intent("chat-end-event").putExtra("thread_id", id));
        // Feedback from earlier tests stays, so the count before is the index of this test's
        // entry.
        int before = server.feedback.size();
        answerFeedback(open, 5);
        waitUntil("feedback sent", () -> server.feedback.size() > before);
        // Rating 5 is sent as the text 5.0, with yes and no for the two questions and text as the
        // table name.
        assertEquals(Map.of("given_by", Constants.userID, "table_id", id, "table_name", "text", "rating", "5.0", "ans1", "yes", "ans2", "no"),
                server.feedback.get(before));

        // the ended thread opened again from the inbox: no input, the feedback link instead
        int sent = server.feedback.size();
        // With Constants.MESSAGE set to 2 the same thread reopens with the input hidden, as the
        // assertion below checks.
        intent.putExtra(Constants.MESSAGE, 2);
        ChatActivity ended = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals(View.GONE, ended.findViewById(R.id.bottom_lay).getVisibility());
        ended.findViewById(R.id.tvFeedback).performClick();
        answerFeedback(ended, 3);
        waitUntil("feedback sent", () -> server.feedback.size() > sent);
        // The second feedback must again carry the thread id and the new rating.
        assertEquals(id, server.feedback.get(sent).get("table_id"));
        assertEquals("3.0", server.feedback.get(sent).get("rating"));
    }

    @Test
    public void threadRowsShowTheirVetsAvatarAndAReusedRowDropsIt() throws Exception {
        // A plain Activity serves as the adapter's context, with no screen logic of its own.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String avatar = Backend.server().vets.get("102").avatar;
        Message omar = new Message(new JSONObject().put("doctorName", "Dr. Omar Haddad").put("doctorAvatar", avatar).put("messageImage", ""));
        Message none = new Message(new JSONObject().put("doctorName", "Dr. Lena Fischer")
                .put("doctorAvatar", screen.getString(R.string.default_profile_url)).put("messageImage", ""));
        com.miderex.healthcheck.adapter.MessageAdapter rows = new com.miderex.healthcheck.adapter.MessageAdapter(screen, List.of(omar, none));
        // Clearing the memory cache makes the wait below see this test's load, not one from an
        // earlier test.
        ImageLoader.getInstance().clearMemoryCache();
        View row = rows.getView(0, null, new ListView(screen));
        ImageView picture = row.findViewById(R.id.profile_image);
        waitUntil("vet's avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar)));
        Backend.settle(100);
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        rows.getView(1, row, new ListView(screen)); // the row reused for a vet without a picture
        // The reused row shows the user drawable made from its resource, so the first vet's bitmap
        // is gone.
        assertEquals(R.drawable.user, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /** A photos app whose pictures have no file path ("_data"). */
    public static class PhotosApp extends android.content.ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * The cursor has only a display name column, so a screen looking for a file path finds
         * none and must read the picture through the resolver's stream.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor row = new android.database.MatrixCursor(new String[] {android.provider.OpenableColumns.DISPLAY_NAME});
            row.addRow(new Object[] {"photo.jpg"});
            return row;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Inserts, deletes and updates change nothing here.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGalleryPhotoWithoutAFilePathIsSent() throws Exception {
        // Registers the provider under the authority of the URI picked below.
        Robolectric.setupContentProvider(PhotosApp.class, "com.example.photos");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos-app.jpg");
        photo(picture);
        Uri uri = Uri.parse("content://com.example.photos/picture/7");
        // The picture's bytes come from a stream registered for the URI, since the provider gives
        // no path.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(picture);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        String id = thread(petId, 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatOn(id, petId)).setup().get();
        // Waits for at least Hello and the reply, then settles, so a late page does not change the
        // count taken below.
        waitUntil("history", () -> messages(chat).getAdapter().getItemCount() >= 2);
        Backend.settle(300);
        int before = messages(chat).getAdapter().getItemCount();
        chat.findViewById(R.id.cameraIV).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        chat.findViewById(R.id.send_message_btn).performClick();
        // One row more than before means the photo was sent.
        waitUntil("photo", () -> messages(chat).getAdapter().getItemCount() == before + 1);
        BackendServer.VetThread thread = Backend.server().threads.get(id);
        assertIsJpegOnServer(Backend.server(), thread.messages.get(thread.messages.size() - 1));
    }
}
