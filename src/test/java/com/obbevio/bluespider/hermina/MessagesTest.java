/*
 * Drives the main screen's emergency and send-message pages under Robolectric against the test
 * server's tables and handlers, signing in first and then opening a page through the navigation
 * menu. A send is judged by the row the server's messages table gains and by the alert dialog that
 * follows it. The history list is then rebuilt through onNavigationItemSelected to see the sent
 * text. Later tests hold the server's send answers on latches to place them around lifecycle steps
 * and navigation, or script paged history answers that fail or can't be read.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static com.obbevio.bluespider.hermina.AppointmentsTest.endsInLoadingRow;
import static com.obbevio.bluespider.hermina.AppointmentsTest.list;
import static com.obbevio.bluespider.hermina.AppointmentsTest.nextPageFails;
import static com.obbevio.bluespider.hermina.AppointmentsTest.open;
import static com.obbevio.bluespider.hermina.AppointmentsTest.pages;
import static com.obbevio.bluespider.hermina.AppointmentsTest.signIn;
import static com.obbevio.bluespider.hermina.AppointmentsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Emergency history, and sending a message that then shows in the message history. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

    @Test
    public void emergencyHistoryShowsTheRecordsWithImageAndDetail() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_emergency);
        // The emergency history must hold two records, and row 0's detail text is checked once the
        // rows are bound.
        RecyclerView rv = list(a, R.id.recyclerView, 2);
        assertEquals("Chest pain, needs an ambulance", text(rv, 0, R.id.detailText));
        // findViewHolderForAdapterPosition returns null for rows that aren't bound, so both
        // records must be on screen for these image checks to run.
        assertNotNull(((ImageView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image)).getDrawable());
        assertNotNull(((ImageView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image)).getDrawable());
        // Tapping the first record opens its detail as the latest dialog, and its detail_text must
        // contain part of that record's text.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) detail.findViewById(R.id.detail_text)).getText().toString().contains("Blue gate"));
    }

    /**
     * Waits up to 10000 ms for the design library's snackbar text view to appear in the activity,
     * then returns its text; a snackbar that never comes ends in a NullPointerException on the
     * cast.
     */
    static String snackbar(Activity a) throws Exception {
        idleUntil(() -> a.findViewById(android.support.design.R.id.snackbar_text) != null, 10000);
        return ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void sendingAMessageChecksThePasswordAndShowsItInTheHistory() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_send_message);
        // The checks run in order: an empty message is refused first, with the error on the
        // message's input layout, before the password is looked at.
        a.findViewById(R.id.btn_proceed).performClick();
        assertEquals(a.getString(R.string.err_message), ((TextInputLayout) a.findViewById(R.id.input_layout_t_message)).getError().toString());

        ((EditText) a.findViewById(R.id.input_t_message)).setText("Please call me back");
        a.findViewById(R.id.btn_proceed).performClick();
        // With a message but no password, the error moves to the password layout.
        assertEquals(a.getString(R.string.err_msg_password), ((TextInputLayout) a.findViewById(R.id.input_layout_password)).getError().toString());
        ((EditText) a.findViewById(R.id.input_Password)).setText("wrong");
        a.findViewById(R.id.btn_proceed).performClick();
        // A wrong password is refused with a snackbar, and nothing reaches the messages table,
        // which still has zero rows.
        assertEquals("Wrong password", snackbar(a));
        assertEquals(0, server.table("messages").length());

        ((EditText) a.findViewById(R.id.input_Password)).setText("rahasia1");
        // The right password sends, and the alert dialog that follows marks the answer as handled,
        // after which exactly one row is stored.
        a.findViewById(R.id.btn_proceed).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals(1, server.table("messages").length());

        // Selecting the same menu entry again rebuilds the page, so the history list built now
        // holds the sent message as its only row.
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        RecyclerView history = list(a, R.id.rvsendmessage, 1);
        assertEquals("Please call me back", text(history, 0, R.id.noteText));
    }

    @Test
    public void aPickedPhotoStaysInTheFormAndIsSent() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        // Built through a controller rather than open(), so the test can step the activity's
        // lifecycle around the gallery result.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = app.get();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        ((EditText) a.findViewById(R.id.input_t_message)).setText("Here is my lab result");
        // fab1 starts the picker, and its intent is kept so the result can be matched back to it
        // with receiveResult.
        a.findViewById(R.id.fab1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File photo = new File(a.getCacheDir(), "lab.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 x 40 PNG in the cache directory gives the returned file URI an image that
            // can be read.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Android's order: the main activity is back before the gallery's result reaches it
        app.pause().stop().restart().start();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.resume();
        // The message typed before leaving for the picker must survive the stop and restart.
        assertEquals("Here is my lab result", ((EditText) a.findViewById(R.id.input_t_message)).getText().toString());

        ((EditText) a.findViewById(R.id.input_Password)).setText("rahasia1");
        // the photo is sent as the form draws it
        idleUntil(() -> a.findViewById(R.id.Icon).getWidth() > 0, 10000);
        a.findViewById(R.id.btn_proceed).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // The stored row's image field must not be empty, which shows that the picked photo went
        // out with the message.
        assertFalse(server.table("messages").getJSONObject(0).getString("image").isEmpty());
    }

    @Test
    public void aSecondDoctorSendsWithHisPasswordAndSeesItInHisHistory() throws Exception {
        // A second user row with its own password and an empty MR ID; the send below must be
        // checked against this user's password, not the patient's.
        server.table("users").put(new JSONObject().put("email", "dr.andi@example.com").put("password", "dokter34").put("mr_id", "").put("userlevel", "dokter"));
        signIn("dr.andi@example.com", "", "dokter");
        MainActivity a = open(R.id.navigation_send_message);
        ((EditText) a.findViewById(R.id.input_t_message)).setText("No clinic on Friday");
        ((EditText) a.findViewById(R.id.input_Password)).setText("dokter34");
        a.findViewById(R.id.btn_proceed).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        RecyclerView history = list(a, R.id.rvsendmessage, 1);
        // The history shows this user's own message after the reload.
        assertEquals("No clinic on Friday", text(history, 0, R.id.noteText));
    }

    @Test
    public void aFailedOrUnreadableNextPageDropsTheHistorysLoadingRow() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = (MainActivity) startApp();
        // The record that the scripted history pages are built from.
        JSONObject message = new JSONObject().put("ID", "1").put("mr_id", "100001").put("type", "dokter").put("message", "Please call me back").put("date_message", "2024-05-01 09:00");
        // Two rounds, first a next page that fails and then one whose body can't be read; in both
        // the history's loading row must go.
        for (boolean unreadable : new boolean[] {false, true}) {
            // Each round installs its own handler before the page is reopened, so that round's
            // first page already comes from it.
            server.on("Get_Master_Data", "send message history", pages(message, 6, unreadable));
            a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
            nextPageFails(list(a, R.id.rvsendmessage, 1));
        }
    }

    @Test
    public void aSendAnswersAfterTheAppCameBackButNotOnAPageLeft() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        // stopped holds the first send's answer until the activity is stopped, and left holds the
        // second's until the user has left the page.
        CountDownLatch stopped = new CountDownLatch(1), left = new CountDownLatch(1);
        AtomicInteger sends = new AtomicInteger();
        // sends counts the calls. The first answers success once stopped opens; the second waits
        // on left and then throws, so its failure arrives after navigation.
        server.on("Update_Data", "insert send message", call -> {
            if (sends.incrementAndGet() == 1) {
                stopped.await(10, TimeUnit.SECONDS);
                return new JSONArray().put(new JSONObject().put("result", "success"));
            }
            left.await(10, TimeUnit.SECONDS);
            throw new Exception("the send fails");
        });
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = app.get();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        ((EditText) a.findViewById(R.id.input_t_message)).setText("No clinic on Friday");
        ((EditText) a.findViewById(R.id.input_Password)).setText("rahasia1");
        // the app goes to the background while the send is on its way, and comes back: its answer shows
        a.findViewById(R.id.btn_proceed).performClick();
        // Pause and stop come while the first send is still held, so its answer can only arrive
        // once the activity is stopped.
        app.pause().stop();
        stopped.countDown();
        app.restart().start().resume();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // Dismissing the success dialog clears the way for a second send from the same form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the user leaves the page while a send is on its way: its failure comes to nothing there
        View page = a.findViewById(R.id.Coordinate);
        // The page's root view was kept before leaving, because a snackbar left on it could only
        // be found through that reference once the activity shows another page.
        a.findViewById(R.id.btn_proceed).performClick();
        // Waiting for the second call makes sure the send is under way before navigation.
        idleUntil(() -> sends.get() == 2, 10000);
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_home));
        left.countDown();
        // The failure gets up to 3000 ms to put a snackbar on the old page, and the assert then
        // requires that none appeared.
        idleUntil(() -> page.findViewById(android.support.design.R.id.snackbar_text) != null, 3000);
        assertNull(page.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void theHistoryAndASendStopTheirNetworkQueuesOnceAnswered() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("messages").put(new JSONObject().put("ID", "1").put("email", "budi@example.com").put("mr_id", "100001").put("type", "dokter")
                .put("message", "Please call me back").put("date_message", "2024-05-01 09:00").put("image", ""));
        MainActivity a = (MainActivity) startApp();
        // Runs for a second with a condition that never holds, so the home page's own requests
        // settle before the count is taken.
        idleUntil(() -> false, 1000);
        // volleyThreads with Long.MAX_VALUE gives the baseline that the last check compares
        // against.
        long before = volleyThreads(Long.MAX_VALUE);
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        RecyclerView history = list(a, R.id.rvsendmessage, 1);
        // the history's next page, then a send
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s let the history ask for its next page, the wait lasts until the list no longer
        // ends in its loading row, meaning that page's answer is in.
        idleUntil(() -> !endsInLoadingRow(history), 10000);
        ((EditText) a.findViewById(R.id.input_t_message)).setText("No clinic on Friday");
        ((EditText) a.findViewById(R.id.input_Password)).setText("rahasia1");
        a.findViewById(R.id.btn_proceed).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // The value after both answers must not exceed the baseline taken before the history
        // opened.
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void theCameraButtonExplainsAndAsksForStorageAgainOnceItWasRefused() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_send_message);
        // Camera is granted while storage is not, and storage is marked as once refused, so a
        // rationale must be shown first.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        a.findViewById(R.id.fab2).performClick();
        // The rationale must be an AlertDialog that is already showing before any permission is
        // requested.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof AlertDialog && rationale.isShowing());
        ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler issue the request, and the last request must
        // name storage alone, not camera again.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }
}
