/*
 * Drives the vet-call feature end to end on Robolectric against a shared local backend. The nested
 * Vet client stands in for a vet's app on the call server's WebSocket: the tests start calls from
 * the phone, see offers arrive at the vet, answer or end them from the vet's side, and check what
 * the call screen shows. Calls start from a pet list in "Call" mode, which leads to
 * CallingActivity. Later checks cover the rating dialog, the call history's day labels, durations
 * and row deletion. The main looper's clock is advanced by hand to fire the app's timed checks.
 */
package com.zaltadex.app.vetspet;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static com.zaltadex.app.vetspet.MyPetsTest.card;
import static com.zaltadex.app.vetspet.MyPetsTest.click;
import static com.zaltadex.app.vetspet.MyPetsTest.newUser;
import static com.zaltadex.app.vetspet.MyPetsTest.next;
import static com.zaltadex.app.vetspet.MyPetsTest.pet;
import static com.zaltadex.app.vetspet.MyPetsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.invision.links.R;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miderex.more.Backend;
import com.miderex.more.CallingActivity;
import com.pusher.java_websocket.client.WebSocketClient;
import com.pusher.java_websocket.handshake.ServerHandshake;
import com.zaltadex.app.vetspet.Activities.ContactVetActivity;
import com.zaltadex.app.vetspet.Activities.MyCallVetActivity;
import com.zaltadex.app.vetspet.Activities.OldPetLicensingActivity;
import com.zaltadex.app.vetspet.Activities.TrainerActivity;

import java.net.URI;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallVetTest {
    /**
     * Status text the call screen shows in two cases tested below: when no vet is connected at
     * all, and when a connected vet never answers.
     */
    private static final String NO_VET = "No vet is available right now. Please try again later.";
    /**
     * One backend shared by every test, so call records, feedback and uploads from earlier tests
     * can still be present.
     */
    private static final BackendServer server = Backend.server();

    /**
     * Runs tasks still pending on the main looper after each test, so delayed work from one test
     * does not run inside the next.
     */
    @After
    public void endClickDebounce() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A vet's app on the call server. */
    static class Vet extends WebSocketClient {
        /**
         * Filled by onMessage on the WebSocket client's thread and drained by expect on the test
         * thread; the blocking queue hands messages between the two.
         */
        final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

        /**
         * Connects, registers as doctor "101" and waits for the "registered" reply, so the vet is
         * known to the server before the app places a call.
         */
        Vet() throws Exception {
            super(new URI("ws://127.0.0.1:" + server.calls.port()));
            connectBlocking();
            send("vetRegistration", "doctorId", "101");
            expect("registered");
        }

        /**
         * kv holds key/value pairs at even/odd indexes; for example send("accept",
         * "call_record_id", "7") sends {"message":"accept","call_record_id":"7"}. An odd count
         * fails on kv[i + 1].
         */
        void send(String message, String... kv) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
            send(o.toString());
        }

        /**
         * Messages of other types are taken from the queue and dropped. The 20-second wait
         * restarts with each message, and the AssertionError is thrown once no message arrives
         * within that time.
         */
        JsonObject expect(String type) throws InterruptedException {
            for (JsonObject m; (m = received.poll(20, TimeUnit.SECONDS)) != null; ) if (type.equals(m.get("msg_type").getAsString())) return m;
            throw new AssertionError("no " + type);
        }

        @Override public void onOpen(ServerHandshake h) { }
        @Override public void onMessage(String m) { received.add(JsonParser.parseString(m).getAsJsonObject()); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** Call mode: the pet's Call, the warning's OK; returns the call screen's intent. */
    private static Intent call(OldPetLicensingActivity pick, String pet) {
        click(card(pick, pet), R.id.tv_delete_pet);
        assertTrue(dialogMessage().startsWith("Please Check internet connectivity"));
        MyPetsTest.ok();
        Intent intent = shadowOf(pick).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the status line from the call screen's decor view, which the tests poll to follow the
     * call's state.
     */
    private static String status(CallingActivity a) {
        return text(a.getWindow().getDecorView(), R.id.tv_call_status);
    }

    @Test
    public void callAVetFromTheHistoryUntilTheVetEndsItThenRateTheCall() throws Exception {
        String user = newUser();
        BackendServer.Pet rex = pet("Rex");
        Vet vet = new Vet();
        // The floating button on the history screen must open the pet list with the "PetLicensing"
        // extra set to "Call".
        MyCallVetActivity history = Robolectric.buildActivity(MyCallVetActivity.class).setup().get();
        history.findViewById(R.id.fab_callavet).performClick();
        Intent callMode = shadowOf(history).getNextStartedActivity();
        assertEquals("Call", callMode.getStringExtra("PetLicensing"));
        ActivityController<OldPetLicensingActivity> pick = Robolectric.buildActivity(OldPetLicensingActivity.class, callMode).setup();
        Intent intent = call(pick.get(), "Rex");
        assertEquals(Integer.parseInt(rex.id), intent.getIntExtra("petID", 0));
        // Pausing the pet list here and resuming it after the call ends is what brings up the
        // rating dialog waited for below.
        pick.pause();
        CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, intent).setup().get();

        // The offer must name the calling user, and its call_record_id is the key both sides use
        // in later messages.
        JsonObject offer = vet.expect("incoming_call");
        assertEquals(user, offer.get("from_id").getAsString());
        String record = offer.get("call_record_id").getAsString();
        waitUntil("ringing", () -> "Calling the vets online...".equals(status(calling)));
        vet.send("accept", "call_record_id", record);
        waitUntil("in progress", () -> "Call in progress".equals(status(calling)));
        // The session label must match the session id the server stored for this record.
        assertEquals("Session " + server.calls.records.get(record).sessionId, text(calling.getWindow().getDecorView(), R.id.tv_call_session));
        vet.send("call_end", "call_record_id", record);
        waitUntil("call screen closes", calling::isFinishing);
        // Closed so this vet is no longer connected when later tests expect no vet to be online.
        vet.closeBlocking();

        pick.resume();
        waitUntil("rating", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSubmit) != null);
        View submit = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSubmit);
        // Pressed three times; the check below uses anyMatch, so it only requires at least one
        // feedback entry tied to this user, the "call" table and this record.
        submit.performClick();
        submit.performClick();
        submit.performClick();
        waitUntil("feedback on the call", () -> server.feedback.stream().anyMatch(f -> f.get("given_by").equals(user)
                && f.get("table_name").equals("call") && f.get("table_id").equals(record)));
    }

    @Test
    public void noVetOnlineOrNoneAnsweringTellsNoVetIsAvailable() throws Exception {
        newUser();
        pet("Rex");
        // No Vet is connected at this point, so the call can only end in the busy status.
        CallingActivity alone = Robolectric.buildActivity(CallingActivity.class, call(MyPetsTest.list("Call"), "Rex")).setup().get();
        waitUntil("busy", () -> NO_VET.equals(status(alone)));

        Vet vet = new Vet();
        CallingActivity unanswered = Robolectric.buildActivity(CallingActivity.class, call(MyPetsTest.list("Call"), "Rex")).setup().get();
        String record = vet.expect("incoming_call").get("call_record_id").getAsString();
        waitUntil("ringing", () -> "Calling the vets online...".equals(status(unanswered)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50)); // the app asks whether a vet responded
        waitUntil("busy", () -> NO_VET.equals(status(unanswered)));
        assertEquals(record, vet.expect("call_end").get("call_record_id").getAsString()); // withdrawn from the vet
        vet.closeBlocking();
    }

    @Test
    public void aCallSoonAfterAnotherStaysOfferedAndEndingItFromThePhoneTellsTheVetAndTheHistory() throws Exception {
        newUser();
        pet("Rex");
        Vet vet = new Vet();
        // First call, which the vet declines while it is still ringing.
        CallingActivity first = Robolectric.buildActivity(CallingActivity.class, call(MyPetsTest.list("Call"), "Rex")).setup().get();
        String declined = vet.expect("incoming_call").get("call_record_id").getAsString();
        waitUntil("ringing", () -> "Calling the vets online...".equals(status(first)));
        vet.send("call_end", "call_record_id", declined);
        waitUntil("call screen closes", first::isFinishing);

        // 30 s on the looper clock pass before the second call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        CallingActivity again = Robolectric.buildActivity(CallingActivity.class, call(MyPetsTest.list("Call"), "Rex")).setup().get();
        String record = vet.expect("incoming_call").get("call_record_id").getAsString();
        waitUntil("ringing", () -> "Calling the vets online...".equals(status(again)));
        // Together with the 30 s above, 55 s have passed since the first call was placed. The
        // second call must still reach "Call in progress", so the first call's timed check must
        // not withdraw it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25)); // past the first call's 50 s
        // A real-time pause, separate from the looper clock advanced above.
        Thread.sleep(1000);
        vet.send("accept", "call_record_id", record);
        waitUntil("in progress", () -> "Call in progress".equals(status(again)));

        // Moving the server's start time back by 65 000 ms makes the server see a 65-second call,
        // which the history shows as 00:01:05.
        server.calls.records.get(record).startTime -= 65_000; // a call of a minute and five seconds
        again.findViewById(R.id.bt_end_call).performClick();
        assertEquals(record, vet.expect("call_end").get("call_record_id").getAsString());
        // A fresh history screen, so its list is loaded after the call has ended.
        ListView history = Robolectric.buildActivity(MyCallVetActivity.class).setup().get().findViewById(R.id.lv_calling_vet);
        waitUntil("call in the history", () -> history.getCount() == 1);
        assertEquals("Call Duration 00:01:05", text(row(history, 0), R.id.tv_callavet_timeduration));
        vet.closeBlocking();
    }

    @Test
    public void historyShowsDaysDurationsAndPicturesAndDeletesSelectedRows() {
        String user = newUser();
        BackendServer.Pet rex = pet("Rex");
        // Gives the pet's picture URL an existing upload to load, by reusing the bytes stored for
        // vet-101.png.
        server.uploads.put("rex-call.png", server.uploads.get("vet-101.png"));
        rex.image = server.baseUrl() + "uploads/rex-call.png";
        // Durations of 75, 30, 600 and 0 seconds; only three rows are expected, so the zero-length
        // record is left out of the list.
        String today = server.addCallRecord(user, rex.id, "101", 75);
        String yesterday = server.addCallRecord(user, rex.id, "101", 30);
        String older = server.addCallRecord(user, rex.id, "101", 600);
        server.addCallRecord(user, rex.id, "101", 0); // never connected
        // 30 hours back is labelled "Yesterday", and five days back is labelled by month and day.
        server.callRecords.get(yesterday).at = LocalDateTime.now().minusHours(30);
        LocalDateTime olderAt = LocalDateTime.now().minusDays(5);
        server.callRecords.get(older).at = olderAt;

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContactVetActivity hub = Robolectric.buildActivity(ContactVetActivity.class).setup().get();
        hub.findViewById(R.id.iv_trainer).performClick();
        // The trainer icon must open a screen titled "Trainer" before the call icon is tried.
        assertEquals("Trainer", next(hub, TrainerActivity.class).getTitle().toString());
        hub.findViewById(R.id.iv_callvet).performClick();
        MyCallVetActivity history = next(hub, MyCallVetActivity.class);
        ListView list = history.findViewById(R.id.lv_calling_vet);
        waitUntil("three calls", () -> list.getCount() == 3);
        // Rows run oldest first: row 0 is the five-day-old call as "MMM dd", row 1 "Yesterday",
        // row 2 "Today" plus the time, all in US English.
        String[] expected = {olderAt.format(DateTimeFormatter.ofPattern("MMM dd", Locale.US)), "Yesterday",
                "Today " + server.callRecords.get(today).at.format(DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US))};
        for (int i = 0; i < 3; i++) assertEquals(expected[i], text(row(list, i), R.id.tv_call_time));
        // The default locale is restored in finally so later tests do not run in Korean.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.KOREA); // a phone set to Korean reads the English call times too
        try {
            assertEquals("Yesterday", text(row(list, 1), R.id.tv_call_time));
        } finally {
            Locale.setDefault(before);
        }
        // Row 0 is the 600-second call: 600 s = 10 min, shown as 00:10:00.
        assertEquals("Call Duration 00:10:00", text(row(list, 0), R.id.tv_callavet_timeduration));
        MyPetsTest.photoLoaded(rex.image);

        // A long press puts the list into selection mode, which shows each row's checkbox.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.deleteCheckBox).getVisibility());
        // Selects rows 0 and 2, the five-day-old call and today's call, leaving the "Yesterday"
        // row.
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 2), 2, 0);
        assertNotNull(shadowOf(history).getOptionsMenu().findItem(R.id.MIConfirm));
        shadowOf(history).clickMenuItem(R.id.MIConfirm);
        waitUntil("rows gone", () -> list.getCount() == 1);
        assertEquals("Yesterday", text(row(list, 0), R.id.tv_call_time));
        assertTrue(!server.callRecords.containsKey(today) && !server.callRecords.containsKey(older));

        // The server no longer has the record, so deleting the last row must fail and show the
        // error toast.
        server.callRecords.remove(yesterday); // deleted elsewhere meanwhile
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(history).clickMenuItem(R.id.MIConfirm);
        waitUntil("refusal", () -> "Error Deleting History!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a new row view from the adapter each time instead of using a laid-out child, so it
     * reflects the adapter's current data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }
}
