/*
 * Drives the appointment screens of the main activity under Robolectric against the test server.
 * Each test signs a user in through the preference manager, then either seeds the server's
 * "appointments" table or registers answers per method, opens a drawer item, and waits on the main
 * looper for rows. The helpers chain together: open selects a drawer item, list waits until a
 * RecyclerView has bound enough rows, text reads a bound row's view, and follow builds whichever
 * activity the last click started. The paging tests rely on each list asking for its next page
 * about two seconds after the first. Until that page answers, the list shows a loading row: a row
 * whose view type differs from the first row's.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obbevio.bluespider.hermina.server.StubServer;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Appointments per branch, doctor and patient, and the summary, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppTestSupport {

    /**
     * Stores a User straight through the preference manager, so the screens read a signed-in user
     * without the sign-in screen being passed; email, mrId and level are the only parts a test
     * varies.
     */
    static void signIn(String email, String mrId, String level) {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Name", "0812", mrId, "", email, "", level, "", "", "", "", "1", "", "by email"));
    }

    /** A booking as the booking screens store it, visit date days from today. */
    static JSONObject booking(String id, String mrId, String name, String doctor, String branch, String poli, int days) throws Exception {
        // Every value is a string. tgl_app is fixed at 20 days back and tgl_kunjungan lands days
        // ahead, so days 0 puts the visit today, which the summary test then counts under both
        // today and this month.
        return new JSONObject().put("ID", id).put("mr_id", mrId).put("nm_pasien", name).put("email", "budi@example.com").put("kode_dr", doctor)
                .put("BRANCH_CODE", branch).put("poliklinikid", poli).put("tgl_app", LocalDate.now().minusDays(20).toString())
                .put("tgl_kunjungan", LocalDate.now().plusDays(days).toString()).put("waktu_kunjungan", "09:00").put("hari", "Monday")
                .put("SHIFT_ID", "1").put("urut", "3").put("nilai", "").put("status", "booked");
    }

    /**
     * Calls the drawer listener directly instead of tapping the drawer. One idle runs what the
     * selection posted to the main looper, while rows that come over the network still need list
     * to wait for them.
     */
    static MainActivity open(int item) throws Exception {
        MainActivity a = (MainActivity) startApp();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Waits until the adapter holds at least rows items and position rows - 1 has a view holder,
     * so text and performClick on that row find a bound view. On timeout the view is still
     * returned, and the caller's next step fails.
     */
    static RecyclerView list(Activity a, int id, int rows) throws Exception {
        RecyclerView rv = a.findViewById(id);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows && rv.findViewHolderForAdapterPosition(rows - 1) != null, 10000);
        return rv;
    }

    /**
     * Reads only from a bound view holder, so the position must have one; a position without a
     * holder throws a NullPointerException here.
     */
    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Builds and resumes the activity named by the intent the last click recorded on from, loading
     * its class through from's class loader. getNextStartedActivity removes the intent it returns,
     * so each start can be followed only once.
     */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName(), true, from.getClassLoader()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * One booking for another patient at JTN and one for the signed-in patient at DPK give two
     * branch rows, and the test expects Jatinegara first with a count of 1. It then descends from
     * branch to doctor to patient, each level opened by a click on row 0.
     */
    @Test
    public void branchOpensItsDoctorsAndTheirPatients() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("71", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 3))
                .put(booking("72", "100001", "Budi Santoso", "D003", "DPK", "ANAK", 5));
        MainActivity a = open(R.id.navigation_appointment);

        RecyclerView branches = list(a, R.id.recycler_view, 2);
        assertEquals("Jatinegara", text(branches, 0, R.id.nameText));
        assertEquals("1", text(branches, 0, R.id.countText));
        RecyclerView past = list(a, R.id.recyclerview_appointment, 1);
        assertEquals("Jatinegara", text(past, 0, R.id.nameText));

        branches.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity doctors = follow(a);
        assertTrue(doctors instanceof Class_Doctor);
        RecyclerView doctorList = list(doctors, R.id.list, 1);
        assertEquals("dr. Sari Wulandari, Sp.A", text(doctorList, 0, R.id.nameText));

        doctorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity patients = follow(doctors);
        assertTrue(patients instanceof Class_Pasien);
        RecyclerView patientList = list(patients, R.id.rv, 1);
        assertEquals("Sinta Santoso", text(patientList, 0, R.id.nameText));
    }

    /**
     * Replays the lifecycle order of a back press: the doctors screen is created while the main
     * activity is paused, and it is destroyed only after the main activity has restarted and
     * resumed. After that resume, the branch list must still show its row.
     */
    @Test
    public void backFromABranchTheListShowsItsRowsAgain() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("71", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 3));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = app.get();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_appointment));
        list(a, R.id.recycler_view, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Android's order: the branch's doctors close after the main activity is back
        app.pause();
        ActivityController<Class_Doctor> doctors = Robolectric.buildActivity(Class_Doctor.class, shadowOf(a).getNextStartedActivity()).setup();
        app.stop();
        doctors.pause();
        app.restart().start().resume();
        doctors.stop().destroy();
        assertEquals("Jatinegara", text(list(a, R.id.recycler_view, 1), 0, R.id.nameText));
    }

    /**
     * A doctor user with an empty mrId and no seeded appointment; the wait ends as soon as the
     * empty picture turns visible.
     */
    @Test
    public void noAppointmentsShowTheEmptyPicture() throws Exception {
        signIn("dr.sari@example.com", "", "dokter");
        MainActivity a = open(R.id.navigation_appointment);
        idleUntil(() -> a.findViewById(R.id.emptyImage).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyImage).getVisibility());
    }

    /**
     * Seeds one booking at BKS that is visited today. The summary is expected to have at least
     * three rows, with Bekasi at position 2 counting 1 today and 1 this month, while row 0 counts
     * 0 today.
     */
    @Test
    public void summaryCountsTodayAndThisMonthPerBranch() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("73", "100001", "Budi Santoso", "D004", "BKS", "KAND", 0));
        MainActivity a = open(R.id.navigation_appointment_summary);

        RecyclerView rv = list(a, R.id.my_recycler_view_appointment, 3);
        assertEquals("Bekasi", text(rv, 2, R.id.nameText));
        assertEquals(a.getString(R.string.summary_today, "1"), text(rv, 2, R.id.leftLabelText));
        assertEquals(a.getString(R.string.summary_month, "1"), text(rv, 2, R.id.rightLabelText));
        assertEquals(a.getString(R.string.summary_today, "0"), text(rv, 0, R.id.leftLabelText));
    }

    /** Whether the list ends in a loading row: a row of another view type than its first. */
    static boolean endsInLoadingRow(RecyclerView rv) {
        // A null adapter gives false. Otherwise the last row's type is compared with the first
        // row's, so a list of one row compares that row with itself and gives false.
        RecyclerView.Adapter<?> rows = rv.getAdapter();
        return rows != null && rows.getItemViewType(rows.getItemCount() - 1) != rows.getItemViewType(0);
    }

    /**
     * Each entry in screens holds a drawer item followed by the ids of its lists: two for
     * appointments, two for history and one for emergency. On every screen, each list must first
     * show a loading row; after two seconds of looper time the next page answers empty, and every
     * loading row must go.
     */
    @Test
    public void anEmptyNextPageDropsTheLoadingRowOfEachList() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("74", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 3));
        int[][] screens = {{R.id.navigation_appointment, R.id.recycler_view, R.id.recyclerview_appointment},
                {R.id.navigation_history, R.id.history_upcoming, R.id.list}, {R.id.navigation_emergency, R.id.recyclerView}};
        MainActivity a = (MainActivity) startApp();
        for (int[] screen : screens) {
            a.onNavigationItemSelected(a.navigationView.getMenu().findItem(screen[0]));
            for (int i = 1; i < screen.length; i++) {
                RecyclerView rv = a.findViewById(screen[i]);
                idleUntil(() -> endsInLoadingRow(rv), 10000);
                assertTrue(endsInLoadingRow(rv));
            }
            // the next page, asked for 2 s after the first, is empty: the loading row goes
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (int i = 1; i < screen.length; i++) {
                RecyclerView rv = a.findViewById(screen[i]);
                idleUntil(() -> !endsInLoadingRow(rv), 10000);
                assertFalse(endsInLoadingRow(rv));
            }
        }
    }

    /** A list's pages: the first holds rows copies of row; the next one fails, or comes as an empty cipher when unreadable. */
    static StubServer.Method pages(JSONObject row, int rows, boolean unreadable) {
        // The page is told by the call's pwhere3 value: "1" is the first page, and any other value
        // is a later page.
        return call -> {
            if (!call.get("pwhere3").equals("1")) {
                if (unreadable) {
                    // An empty body, which the list cannot read as a page.
                    return "";
                }
                throw new Exception("the next page fails");
            }
            JSONArray page = new JSONArray();
            for (int i = 1; i <= rows; i++) {
                // Makes a fresh copy per row through a JSON round trip, since put changes an
                // object in place and every row would otherwise carry the last NO.
                page.put(new JSONObject(row.toString()).put("NO", String.valueOf(i)));
            }
            return page;
        };
    }

    /**
     * A branch row in the shape the branch lists read; pages copies it and adds NO to each copy.
     */
    static JSONObject branchRow() throws Exception {
        return new JSONObject().put("BRANCH_CODE", "JTN").put("BRANCH_NAME", "Jatinegara").put("TOTAL_APP", "1");
    }

    /**
     * A doctor row for JTN and ANAK; pages copies it once per row.
     */
    static JSONObject doctorRow() throws Exception {
        return new JSONObject().put("image_doctor", "").put("id_doctor", "D001").put("nama_doctor", "dr. Sari Wulandari, Sp.A").put("count_appointment", "1")
                .put("rating", "0").put("notes", "").put("notes2", "").put("notes3", "").put("notes4", "").put("BRANCH_CODE", "JTN")
                .put("poliklinikid", "ANAK").put("method", "appointment upcoming pasien");
    }

    static JSONObject patientRow() throws Exception {
        return new JSONObject().put("image_pasien", "").put("mrid_pasien", "100002").put("nama_pasien", "Sinta Santoso");
    }

    /** The user scrolls to the end of each list, which asks for its next page; when that fails, its loading row goes. */
    static void nextPageFails(RecyclerView... lists) throws Exception {
        // Scrolling far down reaches the last row, which makes the list ask for its next page and
        // show the loading row. Every list is scrolled before any answer is let through.
        for (RecyclerView rv : lists) {
            rv.scrollBy(0, 10000);
            idleUntil(() -> endsInLoadingRow(rv), 10000);
            assertTrue(endsInLoadingRow(rv));
        }
        // Three seconds of looper time pass the two-second delay before the next page is asked
        // for, so every list receives its failed or unreadable answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (RecyclerView rv : lists) {
            idleUntil(() -> !endsInLoadingRow(rv), 10000);
            assertFalse(endsInLoadingRow(rv));
        }
    }

    /**
     * Runs the whole chain twice: first with next pages that fail, then with next pages that are
     * unreadable. The methods are registered anew each round, with the same first-page sizes.
     */
    @Test
    public void aFailedOrUnreadableNextPageDropsTheLoadingRowOfEachList() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = (MainActivity) startApp();
        for (boolean unreadable : new boolean[] {false, true}) {
            // The upcoming branch list gets 6 rows on its first page, the other branch list 11.
            server.on("Get_Master_Data", "appointment upcoming branch", pages(branchRow(), 6, unreadable));
            server.on("Get_Master_Data", "appointment pas branch", pages(branchRow(), 11, unreadable));
            a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_appointment));
            RecyclerView branches = list(a, R.id.recycler_view, 1);
            nextPageFails(branches, list(a, R.id.recyclerview_appointment, 1));

            server.on("Get_Master_Data", "appointment upcoming detail", pages(doctorRow(), 6, unreadable));
            server.on("Get_Master_Data", "appointment upcoming pasien", pages(patientRow(), 6, unreadable));
            // Scrolls back to the top so that row 0 has a view holder again before it is clicked.
            branches.scrollBy(0, -10000);
            branches.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity doctors = follow(a);
            RecyclerView doctorList = list(doctors, R.id.list, 1);
            nextPageFails(doctorList);
            doctorList.scrollBy(0, -10000);
            doctorList.findViewHolderForAdapterPosition(0).itemView.performClick();
            nextPageFails(list(follow(doctors), R.id.rv, 1));
        }
    }

    /**
     * A latch holds each list's first page on the server thread until the activity has been
     * paused, so the answer arrives while it is paused; the list must still show its row once
     * resumed. If a latch waits 10 s without release, the method answers "[]".
     */
    @Test
    public void aListPausedWhileItsFirstPageLoadsAsksForItWhenResumed() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("71", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 3));
        CountDownLatch doctorsWait = new CountDownLatch(1), patientsWait = new CountDownLatch(1);
        StubServer.Method doctorPages = pages(doctorRow(), 1, false);
        StubServer.Method patientPages = pages(patientRow(), 1, false);
        // Calls doctorPages by hand after the wait, so paging by pwhere3 works as in the other
        // tests.
        server.on("Get_Master_Data", "appointment upcoming detail", call -> doctorsWait.await(10, TimeUnit.SECONDS) ? doctorPages.call(call) : "[]");
        server.on("Get_Master_Data", "appointment upcoming pasien", call -> patientsWait.await(10, TimeUnit.SECONDS) ? patientPages.call(call) : "[]");
        MainActivity a = open(R.id.navigation_appointment);
        list(a, R.id.recycler_view, 1).findViewHolderForAdapterPosition(0).itemView.performClick();

        // the screen turns off while the first page is on its way, and on again
        ActivityController<Class_Doctor> doctors = Robolectric.buildActivity(Class_Doctor.class, shadowOf(a).getNextStartedActivity()).setup().pause();
        doctorsWait.countDown();
        doctors.resume();
        RecyclerView doctorList = list(doctors.get(), R.id.list, 1);
        assertEquals("dr. Sari Wulandari, Sp.A", text(doctorList, 0, R.id.nameText));

        doctorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<Class_Pasien> patients = Robolectric.buildActivity(Class_Pasien.class, shadowOf(doctors.get()).getNextStartedActivity()).setup().pause();
        patientsWait.countDown();
        patients.resume();
        assertEquals("Sinta Santoso", text(list(patients.get(), R.id.rv, 1), 0, R.id.nameText));
    }

    /**
     * Counts the network dispatcher threads once the start screen has settled. It then walks
     * branches, doctors, patients and the summary, letting each list's next page answer. The count
     * must come back no higher than it started, since a queue that is dropped without being
     * stopped keeps its threads.
     */
    @Test
    public void theListsStopTheirNetworkQueuesOnceAnswered() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("71", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 3));
        MainActivity a = (MainActivity) startApp();
        // A second of looping with nothing to wait for lets the start screen's own requests finish
        // before the baseline is taken.
        idleUntil(() -> false, 1000);
        // With Long.MAX_VALUE, the condition holds at once, so this returns the current count
        // after a single idle.
        long before = volleyThreads(Long.MAX_VALUE);
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_appointment));
        RecyclerView branches = list(a, R.id.recycler_view, 1);
        list(a, R.id.recyclerview_appointment, 1);
        // each list's next page, and the doctors' and patients' lists of a branch
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The loading row going means the next page has answered, so the click lands on a settled
        // list.
        idleUntil(() -> !endsInLoadingRow(branches), 10000);
        branches.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity doctors = follow(a);
        RecyclerView doctorList = list(doctors, R.id.list, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> !endsInLoadingRow(doctorList), 10000);
        doctorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView patientList = list(follow(doctors), R.id.rv, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> !endsInLoadingRow(patientList), 10000);
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_appointment_summary));
        list(a, R.id.my_recycler_view_appointment, 3);
        assertTrue(volleyThreads(before) <= before);
    }
}
