/*
 * Checks four screens outside chat and registration. The monitor tiles lead through scan to a
 * result. The history list repeats its rows, the full-screen viewer loads a picture named by an
 * extra, and the pet form keeps a photo picked in two ways. The back end is started once for the
 * class, and after each test the main looper is drained so posted work does not spill into the
 * next test.
 */
package com.miderex.more;

import static com.miderex.more.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.invision.links.R;

import com.zaltadex.app.vetspet.Activities.FullScreenImageView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

/** The health monitor, the history list and the full-screen picture. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @After
    public void idle() {
        // Runs main-thread work a test left posted before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * root may be an activity's decor view or a list row built by an adapter.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void monitorTilesLeadToTheScanAndItsResult() {
        HealthMonitorActivity monitor = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        // peek does not remove a start, so the starts from all four tiles are still queued when
        // next below takes one.
        for (int tile : new int[] {R.id.blood_pressuere_layout, R.id.heart_rate_layout, R.id.glucometer_layout, R.id.weight_monitor_layout}) {
            monitor.findViewById(tile).performClick();
            assertEquals(MonitorScanActivity.class.getName(), shadowOf(monitor).peekNextStartedActivity().getComponent().getClassName());
        }
        // next takes the next recorded start, checks its target and builds that screen from the
        // same intent.
        MonitorScanActivity scan = VetChatTest.next(monitor, MonitorScanActivity.class);
        scan.findViewById(R.id.scan_btn).performClick();
        MonitorResultActivity result = VetChatTest.next(scan, MonitorResultActivity.class);
        // The nine texts are read from the decor view and joined with spaces into one line, with
        // dashes where each value would be.
        View screen = result.getWindow().getDecorView();
        assertEquals("SYS -- mmHg DIA -- mmHg PULSE -- beats/min", String.join(" ", text(screen, R.id.sys_img), text(screen, R.id.sys_txt_view),
                text(screen, R.id.yst_txt_img), text(screen, R.id.dia_img), text(screen, R.id.dia_txt_view), text(screen, R.id.mmhg_txt_img),
                text(screen, R.id.pulse_img_txt), text(screen, R.id.pulse_txt_view), text(screen, R.id.pulse_txt_img)));
        // The note field is checked only for its hint and for keeping typed text.
        EditText note = result.findViewById(R.id.write_note_txt);
        assertEquals("Write a note", note.getHint().toString());
        note.setText("After the walk");
        assertEquals("After the walk", note.getText().toString());
    }

    @Test
    public void historyListsMessageCallAndLikeRows() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_listview);
        // 18 rows are six rounds of message, call and like rows; stepping by three checks one row
        // of each kind per round, e.g. i = 3 checks rows 3, 4 and 5.
        assertEquals(18, list.getAdapter().getCount());
        for (int i = 0; i < 18; i += 3) {
            // A null convert view makes the adapter inflate a new row, so each position is checked
            // on its own layout.
            assertEquals("Neurro quisquam est qui", text(list.getAdapter().getView(i, null, list), R.id.incoming_message_title));
            View call = list.getAdapter().getView(i + 1, null, list);
            assertEquals("01-01-2015 CAll Duration 10:02mint", text(call, R.id.call_date) + " " + text(call, R.id.call_duration));
            assertEquals("Recommendation", text(list.getAdapter().getView(i + 2, null, list), R.id.like_title));
        }
    }

    @Test
    public void fullScreenShowsThePictureOfItsExtra() {
        // The picture URL is vet 101's avatar on the test back end, so the download can succeed.
        String url = Backend.server().vets.get("101").avatar;
        FullScreenImageView full = Robolectric.buildActivity(FullScreenImageView.class, new Intent().putExtra("imagePath", url)).setup().get();
        PhotoView photo = full.findViewById(R.id.iv_thumbnail);
        // The picture loads asynchronously; once it is set, the progress view must already be
        // gone.
        waitUntil("picture", () -> photo.getDrawable() != null);
        assertEquals(View.GONE, full.findViewById(R.id.progress).getVisibility());
        full.findViewById(R.id.iv_back_button).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void petFormKeepsAGalleryPhotoAndTakesOneWithoutACursor() throws Exception {
        // A new user id each run gives a new file name, so exists() below cannot be met by a file
        // from an earlier run.
        com.miderex.healthcheck.data.Constants.userID = "form" + System.nanoTime();
        // petId -1 opens the form for a new pet.
        PetProfile form = Robolectric.buildActivity(PetProfile.class, new Intent().putExtra("petId", "-1")).setup().get();
        java.io.File photo = new java.io.File(form.getCacheDir(), "gallery-31.jpg"); // the gallery's picture, read through its URI
        // The resolver answers the gallery URI with a stream on the cache file; the supplier
        // cannot throw checked exceptions, so a failed open is rethrown unchecked.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(android.net.Uri.parse("content://media/external/images/media/31"), () -> {
            try {
                return new java.io.FileInputStream(photo);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Two picks: one built by GalleryProvider.pick for item 31, and one from a provider that
        // returns no cursor; each must end with the photo saved.
        for (Intent picked : new Intent[] {com.zaltadex.app.vetspet.GalleryProvider.pick(31),
                new Intent().setData(android.net.Uri.parse("content://com.example.nocursor/picture/1"))}) {
            form.findViewById(R.id.uploadBtn).performClick();
            // Item 1 of the chooser dialog starts the pick for result.
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            // Delivers the picked intent as the result of the request the click just started.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, picked);
            // The form stores the photo as filesDir/userImage/<userID>.png.
            java.io.File saved = new java.io.File(form.getFilesDir(), "userImage/" + com.miderex.healthcheck.data.Constants.userID + ".png");
            waitUntil("photo kept", saved::exists);
        }
    }
}
