/*
 * Covers the signed-in user's booking history, the emergency list and the doctor rating screen,
 * all against the test server. Helpers here and from AppointmentsTest open a drawer page and wait
 * for its lists to end in a loading row. Others tap a rating bar, cancel the first upcoming
 * booking, or page a list forward while watching its adapter's insert notices. Tests hold replies
 * on a CountDownLatch, or swap handlers with server.on, so a page fails, comes back unreadable, or
 * arrives after the screen paused or left. They then check adapters, dialogs, snackbars and thread
 * counts.
 */
package com.obbevio.bluespider.hermina;

import static com.obbevio.bluespider.hermina.AppointmentsTest.booking;
import static com.obbevio.bluespider.hermina.AppointmentsTest.endsInLoadingRow;
import static com.obbevio.bluespider.hermina.AppointmentsTest.follow;
import static com.obbevio.bluespider.hermina.AppointmentsTest.list;
import static com.obbevio.bluespider.hermina.AppointmentsTest.open;
import static com.obbevio.bluespider.hermina.AppointmentsTest.pages;
import static com.obbevio.bluespider.hermina.AppointmentsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The user's bookings: detail, cancel, rating; a doctor's ratings read-only. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestSupport {

    /**
     * Searches the appointments table's JSON text for an exact "ID":"id" pair and returns "true"
     * or "false" as a string, for use with assertEquals. For id 81 the closing quote keeps an ID
     * such as 810 from matching.
     */
    String rowOf(String id) throws Exception {
        return String.valueOf(server.table("appointments").toString().contains("\"ID\":\"" + id + "\""));
    }

    /** The history page (both lists) and the emergency page: the drawer entry, then each list's id. */
    static final int[][] HISTORY_AND_EMERGENCY = {{R.id.navigation_history, R.id.history_upcoming, R.id.list}, {R.id.navigation_emergency, R.id.recyclerView}};

    /** Opens screen[0] from the drawer and waits until each of its lists, screen[1…], ends in its loading row. */
    static void openToLoadingRows(MainActivity a, int[] screen) throws Exception {
        // Index 0 is a drawer item and the rest are list ids. For the history entry the loop waits
        // on both the upcoming list and the past list; for the emergency entry it waits on one
        // list.
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(screen[0]));
        for (int i = 1; i < screen.length; i++) {
            RecyclerView rv = a.findViewById(screen[i]);
            idleUntil(() -> endsInLoadingRow(rv), 10000);
        }
    }

    static RatingBar tapRating(RecyclerView rv, int position) {
        RatingBar bar = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ratingBar);
        // An ACTION_UP touch at (1,1) is sent to the row's bar instead of calling setRating. The
        // caller's next step, follow(a), picks up the screen this tap opens.
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        return bar;
    }

    /** Opens the detail of the first upcoming booking and confirms its cancel. */
    static void cancelFirst(MainActivity a) throws Exception {
        RecyclerView upcoming = list(a, R.id.history_upcoming, 1);
        // Clicking the first row opens a detail dialog, whose text must name the patient of the
        // booking the tests add.
        upcoming.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) detail.findViewById(R.id.tx_alert)).getText().toString().contains("Sinta Santoso"));
        // The negative button starts the cancel. The looper runs so that the confirmation dialog
        // is up before its positive button is pressed.
        detail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once an alert dialog with the service's answer exists; callers then read
        // it or dismiss it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
    }

    /** Scrolls the list to its end and lets its next page come, until it has rows besides a loading row; returns the inserts announced past its end. */
    static List<Integer> nextPage(RecyclerView rv, int rows) throws Exception {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        List<Integer> wrong = new ArrayList<>();
        // The observer records the start of any insert that reaches past the adapter's count at
        // the time of the notice, meaning rows announced that do not exist. An empty result means
        // every insert matched the rows it added.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (start + count > adapter.getItemCount()) {
                    wrong.add(start);
                }
            }
        });
        // Scrolling to the last row starts the load-more, which first adds the loading row.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        idleUntil(() -> endsInLoadingRow(rv), 10000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A page has come when the row at rows - 1 has the view type of row 0, a data row, instead
        // of the loading row's type. For rows = 7 with six rows a page, that is index 6, the first
        // row of page two.
        BooleanSupplier came = () -> adapter.getItemCount() >= rows && adapter.getItemViewType(rows - 1) == adapter.getItemViewType(0);
        idleUntil(came, 10000);
        assertTrue(came.getAsBoolean());
        return wrong;
    }

    @Test
    public void aFinishedBookingShowsTheHistory() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = (MainActivity) startApp();
        // A web_appointment broadcast sent through the local broadcast manager is expected to
        // switch the main activity to the history page, with its second tab titled for past
        // visits.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("web_appointment"));
        idleUntil(() -> a.findViewById(R.id.history_upcoming) != null, 10000);
        assertTrue(a.findViewById(R.id.history_upcoming) != null);
        assertEquals(a.getString(R.string.history_past), a.tabLayout.getTabAt(1).getText().toString());
    }

    @Test
    public void cancellingAnUpcomingBookingRemovesIt() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        // In this file, upcoming bookings are added with a positive last argument to booking and
        // past visits with a negative one.
        server.table("appointments").put(booking("81", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        MainActivity a = open(R.id.navigation_history);
        cancelFirst(a);
        // The server row is already gone before the answer dialog is dismissed, so the cancel
        // request itself removed it.
        assertEquals("false", rowOf("81"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Dismissing the answer reloads the upcoming list. With no bookings left, that list has no
        // adapter and the error image shows.
        idleUntil(() -> a.findViewById(R.id.errorEmptyImage).getVisibility() == View.VISIBLE
                && ((RecyclerView) a.findViewById(R.id.history_upcoming)).getAdapter() == null, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorEmptyImage).getVisibility());
    }

    @Test
    public void cancelOfAGoneBookingShowsTheServiceAnswer() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("82", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        MainActivity a = open(R.id.navigation_history);
        list(a, R.id.history_upcoming, 1);
        // The booking is removed from the server after the list showed it, so the cancel names a
        // booking the service no longer has and the answer must say "not found".
        server.table("appointments").remove(server.table("appointments").length() - 1);
        cancelFirst(a);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("not found"));
    }

    @Test
    public void ratingAPastVisitStoresItAndShowsItRated() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 1), 0);
        Activity rating = follow(a);
        assertTrue(rating instanceof Class_Doctor_Rating);
        ((RatingBar) rating.findViewById(R.id.RatingOne)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.RatingTwo)).setRating(3);
        ((RatingBar) rating.findViewById(R.id.RatingThree)).setRating(5);
        // The stars 4, 3 and 5 are saved. The server row's nilai must read "4.0", and the history
        // row must show 4 once the list reloads.
        rating.findViewById(R.id.btnSave).performClick();
        idleUntil(rating::isFinishing, 10000);
        assertTrue(rating.isFinishing());
        assertTrue(server.table("appointments").getJSONObject(0).toString().contains("\"nilai\":\"4.0\""));
        // The list reloads after the save, so the view holder is looked up again on each poll
        // instead of being kept.
        idleUntil(() -> {
            RecyclerView rv = a.findViewById(R.id.list);
            return rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null
                    && ((RatingBar) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar)).getRating() == 4f;
        }, 10000);
        RatingBar shown = ((RecyclerView) a.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar);
        assertEquals(4f, shown.getRating(), 0f);
    }

    @Test
    public void ratingAGoneVisitShowsTheServiceAnswer() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 1), 0);
        Activity rating = follow(a);
        // The visit is deleted after the screen opened, so the save is refused. The screen shows
        // the service answer in a snackbar and stays open.
        server.table("appointments").remove(0);
        rating.findViewById(R.id.btnSave).performClick();
        assertEquals("Appointment not found", MessagesTest.snackbar(rating));
        assertFalse(rating.isFinishing());
    }

    @Test
    public void aDoctorSeesHisRatingsReadOnly() throws Exception {
        signIn("dr.sari@example.com", "", "dokter");
        // The doctor's visit carries stored ratings of 4, 2 and 5. His rating screen loads them
        // into bars that are disabled, with Save hidden.
        server.table("appointments").put(booking("83", "100001", "Budi Santoso", "D001", "JTN", "ANAK", -800)
                .put("tgl_kunjungan", "2024-01-15").put("nilai", "4.0").put("nilai2", "2.0").put("nilai3", "5.0"));
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 2), 0);
        Activity rating = follow(a);
        RatingBar first = rating.findViewById(R.id.RatingOne);
        idleUntil(() -> first.getRating() == 4f, 10000);
        assertEquals(4f, first.getRating(), 0f);
        assertEquals(2f, ((RatingBar) rating.findViewById(R.id.RatingTwo)).getRating(), 0f);
        assertFalse(first.isEnabled());
        assertEquals(View.GONE, rating.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void theHistoryAndEmergencyPagesStopTheirQueues() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("84", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        MainActivity a = (MainActivity) startApp();
        // The baseline is taken before either page opens, so every queue the two pages start
        // counts against it.
        long before = volleyThreads(Long.MAX_VALUE);
        for (int[] screen : HISTORY_AND_EMERGENCY) {
            openToLoadingRows(a, screen);
            // the first pages came; the next ones, empty, follow
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            for (int i = 1; i < screen.length; i++) {
                RecyclerView rv = a.findViewById(screen[i]);
                // Each list must drop its loading row, which means its empty next page was
                // answered before the threads are counted.
                idleUntil(() -> !endsInLoadingRow(rv), 10000);
            }
        }
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void theRatingScreenStopsItsQueues() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = (MainActivity) startApp();
        long before = volleyThreads(Long.MAX_VALUE);
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_history));
        tapRating(list(a, R.id.list, 1), 0);
        Activity rating = follow(a);
        ((RatingBar) rating.findViewById(R.id.RatingOne)).setRating(4);
        rating.findViewById(R.id.btnSave).performClick();
        idleUntil(rating::isFinishing, 10000);
        // the doctor of that visit opens the screen and sees his ratings
        signIn("dr.sari@example.com", "", "dokter");
        RatingBar first = Robolectric.buildActivity(Class_Doctor_Rating.class).setup().get().findViewById(R.id.RatingOne);
        idleUntil(() -> first.getRating() == 4f, 10000);
        assertEquals(4f, first.getRating(), 0f);
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void aBlankRatingOfTheDoctorShowsTheFailure() throws Exception {
        signIn("dr.sari@example.com", "", "dokter");
        // Blank strings for all three values are treated as a failed load, shown as the snackbar
        // text.
        server.on("Get_Master_Data", "rating dokter", call -> new JSONArray().put(new JSONObject().put("nilai", "").put("nilai2", "").put("nilai3", "")));
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 1), 0);
        Activity rating = follow(a);
        assertEquals("Load Data Failed", MessagesTest.snackbar(rating));
    }

    @Test
    public void laterPagesOfEachListAreAnnouncedAtTheirRows() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        for (int i = 0; i < 11; i++) {
            server.table("appointments").put(booking("9" + i, "100002", "Sinta Santoso", "D001", "JTN", "ANAK", -10 - i));
        }
        for (int i = 0; i < 7; i++) {
            server.table("appointments").put(booking("8" + i, "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 1 + i));
        }
        for (int i = 0; i < 5; i++) {
            server.table("emergencies").put(new JSONObject(server.table("emergencies").getJSONObject(0).toString()).put("ID", "1" + i));
        }
        // six rows a page for the upcoming bookings and the emergencies, eleven for the past visits
        MainActivity a = open(R.id.navigation_history);
        // "[]" means no insert notice on the second page reached past the adapter's count. The
        // three calls expect 7, 12 and 7 rows, for the upcoming, past and emergency lists.
        assertEquals("[]", nextPage(list(a, R.id.history_upcoming, 1), 7).toString());
        assertEquals("[]", nextPage(list(a, R.id.list, 1), 12).toString());
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_emergency));
        assertEquals("[]", nextPage(list(a, R.id.recyclerView, 1), 7).toString());
    }

    @Test
    public void aFailedOrUnreadableNextPageDropsTheLoadingRowOfEachList() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = (MainActivity) startApp();
        // methods and rows line up with HISTORY_AND_EMERGENCY: the history page's two lists use
        // the upcoming and past methods, and the emergency page uses one.
        String[][] methods = {{"history upcoming new3", "history pas new3"}, {"emergency history"}};
        JSONObject[][] rows = {{historyRow("86", 4), historyRow("85", -4)}, {server.table("emergencies").getJSONObject(0)}};
        // The outer loop runs a failed next page first and an unreadable one second, each time on
        // the same main activity.
        for (boolean unreadable : new boolean[] {false, true}) {
            for (int s = 0; s < HISTORY_AND_EMERGENCY.length; s++) {
                for (int m = 0; m < methods[s].length; m++) {
                    server.on("Get_Master_Data", methods[s][m], pages(rows[s][m], 1, unreadable));
                }
                openToLoadingRows(a, HISTORY_AND_EMERGENCY[s]);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
                for (int i = 1; i < HISTORY_AND_EMERGENCY[s].length; i++) {
                    RecyclerView rv = a.findViewById(HISTORY_AND_EMERGENCY[s][i]);
                    // Each list must drop its loading row after a bad next page, whichever way it
                    // failed.
                    idleUntil(() -> !endsInLoadingRow(rv), 10000);
                    assertFalse(endsInLoadingRow(rv));
                }
            }
        }
    }

    /** A row of a history list as the service sends it. */
    JSONObject historyRow(String id, int days) throws Exception {
        // Beside booking's fields, the row carries the fields these history lists are sent with.
        // Its nilai of "0.0" marks a visit not yet rated.
        return booking(id, "100002", "Sinta Santoso", "D001", "JTN", "ANAK", days).put("no_mr", "100002").put("image_doctor", "")
                .put("doktername", "dr. Sari Wulandari, Sp.A").put("poliklinikname", "Anak").put("BRANCH_NAME", "Jatinegara")
                .put("REQUEST_TIME", "09:00").put("info", "").put("nilai", "0.0");
    }

    @Test
    public void aListLeftWhileItsPageLoadsDropsTheAnswer() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        // All three list methods block on one latch, so every answer arrives only after its screen
        // has been stopped.
        CountDownLatch answer = new CountDownLatch(1);
        server.on("Get_Master_Data", "history upcoming new3", call -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JSONArray().put(historyRow("87", 4));
        });
        server.on("Get_Master_Data", "history pas new3", call -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JSONArray().put(historyRow("88", -4));
        });
        server.on("Get_Master_Data", "emergency history", call -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JSONArray().put(server.table("emergencies").getJSONObject(0));
        });
        List<ActivityController<MainActivity>> apps = new ArrayList<>();
        for (int[] screen : HISTORY_AND_EMERGENCY) {
            // Each drawer page gets its own MainActivity, so each can be paused and stopped on its
            // own while its requests block.
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            app.get().onNavigationItemSelected(app.get().navigationView.getMenu().findItem(screen[0]));
            // the user leaves before the answers come
            app.pause().stop();
            apps.add(app);
        }
        // One countDown releases all three handlers at once, after every activity is stopped.
        answer.countDown();
        idleUntil(() -> false, 2000);
        for (int s = 0; s < HISTORY_AND_EMERGENCY.length; s++) {
            for (int i = 1; i < HISTORY_AND_EMERGENCY[s].length; i++) {
                // A null adapter on every list shows the late answers were dropped and not bound
                // to a stopped screen.
                assertNull(((RecyclerView) apps.get(s).get().findViewById(HISTORY_AND_EMERGENCY[s][i])).getAdapter());
            }
        }
    }

    @Test
    public void aListBackFromAnotherScreenShowsItsRowsAgain() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("89", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = app.get();
        for (int[] screen : HISTORY_AND_EMERGENCY) {
            a.onNavigationItemSelected(a.navigationView.getMenu().findItem(screen[0]));
            list(a, screen[1], 1);
            // the user goes to another app and comes back
            app.pause().stop().restart().start().resume();
            // After a full pause, stop, restart, start and resume cycle, each list of the page
            // must again have a row at position 0.
            for (int i = 1; i < screen.length; i++) {
                assertNotNull(list(a, screen[i], 1).findViewHolderForAdapterPosition(0));
            }
        }
    }

    @Test
    public void aListLeftBeforeItsNextPageIsAskedAsksNothing() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("90", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        MainActivity a = (MainActivity) startApp();
        for (int[] screen : HISTORY_AND_EMERGENCY) {
            openToLoadingRows(a, screen);
            // the user goes home within the two seconds before the next pages are asked for
            a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_home));
            // The page is left for home before the load-more delay runs out. The page number then
            // stays "1", so no second page was asked for.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("1", MyApplication.getInstance().getPrefManager().getPage());
        }
        // getPage2 is checked once, after both drawer pages have been opened and left.
        assertEquals("1", MyApplication.getInstance().getPrefManager().getPage2());
    }

    @Test
    public void aHistoryLeftNoLongerRelaysBroadcasts() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_history);
        list(a, R.id.list, 1);
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_home));
        // the home page's own picks and loads settle within this test
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> false, 2000);
        // Once history is left, neither the history_appointment nor the rating broadcast may bring
        // it back, so the upcoming list stays absent.
        for (String action : new String[] {"history_appointment", "rating"}) {
            LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(action));
            shadowOf(getMainLooper()).idle();
            assertNull(a.findViewById(R.id.history_upcoming));
        }
    }

    @Test
    public void aRatingPausedWhileItSavesOrLoadsGetsItsAnswer() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        CountDownLatch answer = new CountDownLatch(1);
        // The save and the doctor's rating load block on the same latch, so both answers arrive
        // after the pause and resume below.
        server.on("Get_Master_Data", "save_rating", call -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JSONArray().put(new JSONObject().put("result", "*Success*"));
        });
        server.on("Get_Master_Data", "rating dokter", call -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JSONArray().put(new JSONObject().put("nilai", "4.0").put("nilai2", "2.0").put("nilai3", "5.0"));
        });
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 1), 0);
        ActivityController<Class_Doctor_Rating> save = Robolectric.buildActivity(Class_Doctor_Rating.class, shadowOf(a).getNextStartedActivity()).setup();
        ((RatingBar) save.get().findViewById(R.id.RatingOne)).setRating(4);
        save.get().findViewById(R.id.btnSave).performClick();
        // the screen turns off while the rating is on its way, and on again
        save.pause().resume();
        // a doctor's ratings likewise
        signIn("dr.sari@example.com", "", "dokter");
        // The doctor's screen is paused right after setup and resumed before the latch opens, so
        // its load began while the screen was up.
        ActivityController<Class_Doctor_Rating> load = Robolectric.buildActivity(Class_Doctor_Rating.class).setup().pause();
        load.resume();
        answer.countDown();
        RatingBar first = load.get().findViewById(R.id.RatingOne);
        // Both answers must reach their screens: the patient's screen finishes with its progress
        // dialog closed, and the doctor's first bar shows 4.
        idleUntil(() -> save.get().isFinishing() && first.getRating() == 4f, 10000);
        assertFalse(save.get().progressDialog.isShowing());
        assertTrue(save.get().isFinishing());
        assertEquals(4f, first.getRating(), 0f);
    }
}
