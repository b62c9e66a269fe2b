/*
 * Simulates pushes arriving as GCM receive broadcasts, runs the notification service that the
 * receiver starts, and taps the notification it shows to see which screen opens. receive stores
 * the newest notification in the static field latest, which tap reads, so tap only makes sense
 * after a receive that returned true; route joins the two. The notification service keeps a static
 * flag for an open chat that is reset before each test, and the second test checks which pushes
 * are hidden while a chat screen is open.
 */
package com.miderex.more;

import static com.miderex.more.Backend.waitUntil;
import static com.miderex.more.VetChatTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import backend.BackendServer;

import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.MyCallVetActivity;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
import com.zaltadex.app.vetspet.Activities.PetFoundActivity;
import com.zaltadex.app.vetspet.Activities.PetLostActivity;
import com.zaltadex.app.vetspet.Service.VetsPetNotificationService;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Pushes reach the app through OneSignal's own entries: its GCM receiver, and the tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @Before
    public void noChatOpen() {
        VetsPetNotificationService.isChatRunning = false; // a chat screen of an earlier test is never destroyed
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every notification posted so far; receive compares this list before and after the service
     * runs.
     */
    static List<Notification> shown() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * OneSignal's servers send the push over GCM; the SDK's receiver hands it to the app's extender
     * service, which the system runs. Returns whether the notification was shown.
     */
    static boolean receive(String body, JSONObject data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A random "i" id makes each push distinct; "a" carries the data, and a null data object
        // leaves "a" out, as org.json's put does with null.
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", data);
        // The broadcast is limited to the app's own package so only its receiver gets it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("alert", body).putExtra("title", "Vets Pet").putExtra("custom", custom.toString()).putExtra("pri", "10"));
        // Idling lets the receiver run; it starts a service rather than showing anything itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them, so the intent is checked and
        // then used to build the service by hand.
        assertEquals(VetsPetNotificationService.class.getName(), work.getComponent().getClassName());
        List<Notification> before = shown();
        ServiceController<VetsPetNotificationService> service = Robolectric.buildService(VetsPetNotificationService.class, work).create();
        service.startCommand(0, 1);
        // The service handles the push off the main thread and stops itself when done, which marks
        // the push as handled.
        waitUntil("push handled", () -> shadowOf(service.get()).isStoppedBySelf());
        // The shown notification is the one absent from the earlier list; null means the service
        // suppressed it.
        latest = shown().stream().filter(n -> !before.contains(n)).findFirst().orElse(null);
        return latest != null;
    }

    private static Notification latest;

    /** The user taps the notification just shown; returns the screen the app opens. */
    static Intent tap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ; // screens started before the tap
        // Sending the notification's pending intent stands for the user's tap.
        latest.contentIntent.send();
        waitUntil("screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        // The tap must start exactly one screen.
        assertNull("no other screen", shadowOf(app).peekNextStartedActivity());
        return screen;
    }

    static Intent route(String body, JSONObject data) throws Exception {
        assertTrue(receive(body, data));
        return tap();
    }

    @Test
    public void tappedPushesOpenTheScreensTheyName() throws Exception {
        BackendServer server = Backend.server();
        String petId = VetChatTest.signUpWithPet();
        String threadId = VetChatTest.thread(petId, 1);
        // Pausing and stopping the login screen puts the app in the background, and the looper
        // then runs three seconds of delayed work.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop(); // the user leaves the app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent home = route("Dr. Anna Berg: Reply", new JSONObject().put("vet_user_chat", "1").put("doc_id", "101")
                .put("thread_id", threadId).put("patient_id", Constants.userID).put("pet_id", petId));
        assertOpens(HomeActivity.class, home);
        HomeActivity hub = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ChatActivity chat = VetChatTest.next(hub, ChatActivity.class);
        // Home forwards to the chat, which loads the thread until its list shows three items.
        waitUntil("thread", () -> VetChatTest.messages(chat).getAdapter().getItemCount() == 3);

        home = route("New message", new JSONObject().put("receiver_id", Constants.userID).put("report_id", "77").put("sender_id", "55"));
        hub = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent lostFound = shadowOf(hub).getNextStartedActivity();
        assertOpens(MyChattingActivity.class, lostFound);
        // Home forwards lost-and-found messages to the chatting screen, passing sender_id on as
        // the user_id extra.
        assertEquals(List.of(Constants.userID, "77", "55"), List.of(lostFound.getStringExtra("receiver_id"),
                lostFound.getStringExtra("report_id"), lostFound.getStringExtra("user_id")));

        assertOpens(MyCallVetActivity.class, route("A vet is calling", new JSONObject().put("calling_notification", "1")));
        assertOpens(HomeActivity.class, route("Vet protect", new JSONObject().put("protect_notification", "1")));
        // Report fields shared by the found and lost pushes; org.json accepts the single quotes.
        String report = "'user_id':55,'id':'78','pet_image':'','location':'Springfield','detail':'Near the park','images':'[]',"
                + "'latitude':'40.7','longitude':'-74.0'";
        Intent found = route("A pet was found near you", new JSONObject("{" + report + ",'tag':'FOUND','pet_action':'taken','specie':'1',"
                + "'breed':'Collie','pet_color':'Black','pet_weight':'20','pet_sex':'Male'}"));
        assertOpens(PetFoundActivity.class, found);
        assertEquals("78", found.getStringExtra("report_id"));
        String lostPet = "{'animal_name':'Rex','age':'3','sex':'Male','breed':'Collie','date':'2024-05-01','id':9,'imagePath':'',"
                + "'species':'1','color':'Black','weight':'20','type':'Neutered'}";
        // The lost push carries the pet's details as a JSON string under "data", not as a nested
        // object.
        assertOpens(PetLostActivity.class, route("A pet was lost near you",
                new JSONObject("{" + report + ",'tag':'LOST'}").put("data", new JSONObject(lostPet).toString())));

        assertTrue(receive("Welcome to Vets Pet", null)); // a plain push names no screen
        latest.contentIntent.send();
        Backend.settle(500);
        // A plain push is shown, but tapping it starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.endThread(threadId);
        int before = server.feedback.size();
        home = route("Chat has been ended.", new JSONObject().put("thread_id", threadId));
        // After the thread ends, its push opens home with the end-of-chat flag set.
        assertTrue(home.getBooleanExtra("isEndChat", false));
        VetChatTest.answerFeedback(Robolectric.buildActivity(HomeActivity.class, home).setup().get(), 4);
        waitUntil("feedback sent", () -> server.feedback.size() > before);
        // The rating sent from home is recorded by the server against this thread's id.
        assertEquals(threadId, server.feedback.get(before).get("table_id"));
    }

    @Test
    public void chatPushesAreHiddenWhileThatChatIsOpen() throws Exception {
        String petId = VetChatTest.signUpWithPet();
        String threadId = VetChatTest.thread(petId, 0);
        JSONObject vetChat = new JSONObject().put("vet_user_chat", "1").put("doc_id", "101").put("thread_id", threadId)
                .put("patient_id", Constants.userID).put("pet_id", petId);
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, VetChatTest.chatOn(threadId, petId)).setup();
        VetChatTest.waitSubscribed(open.get());
        Backend.server().vetMessage(threadId, "Are you there?");
        RecyclerView list = VetChatTest.messages(open.get());
        // The chat is open and subscribed, and the vet's live message reaches its list.
        waitUntil("live reply", () -> list.getAdapter().getItemCount() == 3);

        assertFalse(receive("Dr. Anna Berg: Are you there?", vetChat));
        assertFalse(receive("New message", new JSONObject().put("receiver_id", Constants.userID).put("report_id", "77").put("sender_id", "55")));
        // While the chat is open, chat, lost-and-found and vet protect pushes are all suppressed.
        assertFalse(receive("Vet protect", new JSONObject().put("protect_notification", "1")));
        // A calling push is still shown while the chat is open.
        assertTrue(receive("A vet is calling", new JSONObject().put("calling_notification", "1")));
        open.pause().stop().destroy();
        // Once the chat screen is destroyed, the same chat push is shown again.
        assertTrue(receive("Dr. Anna Berg: Are you there?", vetChat));
    }
}
