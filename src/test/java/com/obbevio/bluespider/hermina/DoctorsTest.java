/*
 * Drives the doctor-picking screens under Robolectric against the test server from AppTestSupport.
 * The home tab's branch, service and specialist spinners lead to Class_List_Doctor, whose rows
 * open Class_Doctor_Detail, and the drawer's make-appointment and search entries lead to lists of
 * the same kind. The helpers doctorList, searchPage and listOfJtnAnak open a list and wait for its
 * first rows, so tests can start from there. addDoctors grows the server's doctors table before a
 * list is opened. The paging checks idle the main looper for three seconds, then read item counts,
 * view types and the page number kept in the preference manager. Several tests hold a server reply
 * on a CountDownLatch so a screen can be paused, left or resumed while a request is in flight.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Picking a doctor: branch, service and specialist on the home tab, the doctor list, the profile. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest extends AppTestSupport {

    /** The doctor list of the home tab's choice (first branch, service and specialist of the seed). */
    static Activity doctorList(Activity main) throws Exception {
        // Next being enabled is taken as the sign that the home tab's branch, service and
        // specialist have all loaded. aChoiceWithoutSpecialistsLeavesNextOff shows it stays off
        // when services fail or no specialist comes.
        Button next = main.findViewById(R.id.next);
        idleUntil(() -> next.isEnabled(), 10000);
        next.performClick();
        // Under Robolectric the click only records the intent it starts. The list is then built
        // from that same intent, so it receives whatever the home tab put into it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Class_List_Doctor.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(Class_List_Doctor.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // setup() returns before the rows arrive from the server, so the helper waits for a first
        // laid-out child before handing the list back.
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        return list;
    }

    @Test
    public void homeTabChoiceListsDoctorsAndOpensProfile() throws Exception {
        // With the seed data, the first branch, service and specialist yield exactly one doctor.
        Activity list = doctorList(startApp());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("dr. Sari Wulandari, Sp.A", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());

        // The click records the detail intent rather than opening the screen. Building
        // Class_Doctor_Detail from that intent checks that the row's name, rating and specialty
        // travel with it.
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Class_Doctor_Detail.class, intent).setup().get();
        assertEquals("dr. Sari Wulandari, Sp.A", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The tolerance of 0.01 lets a float rating of 4.5 match despite rounding.
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingbar)).getRating(), 0.01);
        assertEquals("Paediatrician", ((TextView) detail.findViewById(R.id.expandable_text1)).getText().toString());
        ImageView photo = detail.findViewById(R.id.image_profile);
        // The photo arrives after the screen is set up, so its drawable is checked only after the
        // wait.
        idleUntil(() -> photo.getDrawable() != null, 10000);
        assertTrue(photo.getDrawable() != null);
    }

    @Test
    public void makeAppointmentListsPolyclinicsOfTheBranchThenDoctors() throws Exception {
        MainActivity main = (MainActivity) startApp();
        // no branch chosen yet: the home tab where it is chosen
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_make_appointment));
        // A null next activity shows the drawer entry started nothing. Instead it switched the
        // view pager to the home appointment tab, which the following title check confirms.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.home_appointment), main.viewPager.getAdapter().getPageTitle(main.viewPager.getCurrentItem()));
        // Going once through the home tab's choice and closing the list leaves a branch chosen.
        // With that choice, the same drawer entry now opens Class_Doctor_Appointment.
        doctorList(main).finish();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_make_appointment));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(Class_Doctor_Appointment.class, intent).setup().get();
        Spinner polyclinics = choose.findViewById(R.id.policlinic_spinner);
        // The polyclinic spinner gets its adapter only after the branch's polyclinics load.
        idleUntil(() -> polyclinics.getAdapter() != null, 10000);
        // For this branch, the seed data puts three entries in the polyclinic adapter.
        assertEquals(3, polyclinics.getAdapter().getCount());
        polyclinics.setSelection(1);
        // A condition that never holds makes this wait simply let 200 ms pass, so the selection's
        // handling runs before the search button is pressed.
        idleUntil(() -> false, 200);
        choose.findViewById(R.id.search_doctor).performClick();
        Activity list = Robolectric.buildActivity(Class_List_Doctor.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        // Choosing the entry at index 1 lists dr. Andi Pratama first, where the home tab's default
        // choice lists dr. Sari Wulandari.
        assertEquals("dr. Andi Pratama, Sp.OG", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }

    /** The drawer's Search Doctor page with its list loaded, and its search box. */
    static SearchView searchPage(MainActivity main) throws Exception {
        // The list is looked up after the drawer selection and waited on until its first rows are
        // laid out.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_search_doctor));
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        // The search box is the action view of the toolbar's search item, so callers submit
        // queries through setQuery on it.
        return (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void searchDoctorsAcrossBranchesAndBookTakesTheBranchFromTheRow() throws Exception {
        BookingTest.signIn();
        MainActivity main = (MainActivity) startApp();
        SearchView search = searchPage(main);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // the load-more row asks for page 2, which is empty: the row goes again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waiting for exactly four rows, rather than at least four, means the test fails if the
        // loading row is left behind.
        idleUntil(() -> rows.getAdapter().getItemCount() == 4, 10000);
        assertEquals(4, rows.getAdapter().getItemCount());

        // The query is submitted with true, so it is searched at once. Both the adapter count and
        // the laid-out child count are awaited, so getChildAt(0) reads the new row and not a stale
        // one.
        search.setQuery("rina", true);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10000);
        assertEquals("Depok", ((TextView) rows.getChildAt(0).findViewById(R.id.locationText)).getText().toString());
        // The row's action button opens a list dialog. Its first entry books with the row's
        // branch, Depok, and not a branch chosen earlier on the home tab.
        rows.getChildAt(0).findViewById(R.id.actionButton).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(Class_List_Patient.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The preference slots where1, pref1 and where5 take the values of the row that was booked
        // from.
        assertEquals("DPK", MyApplication.getInstance().getPrefManager().getWhere1());
        assertEquals("Depok", MyApplication.getInstance().getPrefManager().getPref1());
        assertEquals("D003", MyApplication.getInstance().getPrefManager().getWhere5());
    }

    @Test
    public void searchAfterAConnectionErrorShowsTheSearchBoxAgain() throws Exception {
        MainActivity main = (MainActivity) startApp();
        SearchView search = searchPage(main);
        // SERVER_IP is changed only after searchPage, so the first load still succeeds and only
        // the search request cannot connect.
        CommonUtil.SERVER_IP = "http://127.0.0.1:1/Service/Service.asmx";
        search.setQuery("andi", true);
        // The error reply comes asynchronously, so visibility is polled before it is asserted.
        idleUntil(() -> search.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, search.getVisibility());
    }

    @Test
    public void aPolyclinicWithoutDoctorsShowsTheEmptyImage() throws Exception {
        // where1 and where2 are set directly, so Class_List_Doctor is built without an intent for
        // a polyclinic that has no seeded doctors.
        MyApplication.getInstance().getPrefManager().addWhere1("JTN");
        MyApplication.getInstance().getPrefManager().addWhere2("EKSA");
        Activity list = Robolectric.buildActivity(Class_List_Doctor.class).setup().get();
        idleUntil(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aSavedRatingChangesTheDoctorsStarsInTheList() throws Exception {
        // The patient's first past visit is rated through the history list's rating bar, the same
        // path HistoryTest uses.
        AppointmentsTest.signIn("budi@example.com", "100001", "pasien");
        MainActivity a = AppointmentsTest.open(R.id.navigation_history);
        HistoryTest.tapRating(AppointmentsTest.list(a, R.id.list, 1), 0);
        Activity rating = AppointmentsTest.follow(a);
        ((RatingBar) rating.findViewById(R.id.RatingOne)).setRating(2);
        ((RatingBar) rating.findViewById(R.id.RatingTwo)).setRating(3);
        ((RatingBar) rating.findViewById(R.id.RatingThree)).setRating(4);
        // The stars 2, 3 and 4 are saved. Afterwards the doctor's row in the list is expected to
        // read 3, where the seed shows 4.5 on the profile; 3 is also the mean of the three stars.
        rating.findViewById(R.id.btnSave).performClick();
        // The rating screen finishes itself after a successful save, so isFinishing marks the
        // server update as done.
        idleUntil(rating::isFinishing, 10000);

        // A fresh startApp goes through the home tab again, so the list is read anew from the
        // server after the save.
        RecyclerView rows = doctorList(startApp()).findViewById(R.id.recycler_view);
        assertEquals(3f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0.01);
    }

    @Test
    public void homeTabChoicesLeaveNoNetworkThreads() throws Exception {
        Activity main = startApp();
        Button next = main.findViewById(R.id.next);
        idleUntil(next::isEnabled, 10000);
        // The baseline thread count is taken only after Next is enabled, so the home tab's first
        // loads are not part of it.
        long before = volleyThreads(Long.MAX_VALUE);
        // Bekasi: its services, then its specialists
        ((Spinner) main.findViewById(R.id.spinner_branch)).setSelection(2);
        // Selecting Bekasi reloads its services and then its specialists. The wait ends only when
        // Next is on again with Poli Kandungan picked, so both loads have finished.
        Spinner specialists = main.findViewById(R.id.spinner_specialist);
        idleUntil(() -> next.isEnabled() && "Poli Kandungan".equals(specialists.getSelectedItem()), 10000);
        assertEquals("Poli Kandungan", specialists.getSelectedItem());
        // The later count is given the earlier one and must not exceed it, so the branch change
        // leaves no extra network threads behind.
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void aHomeTabLeftWhileItsBranchesLoadTakesNoAnswer() throws Exception {
        // The branch request blocks in the server handler until the latch opens, so the main
        // activity can leave the home tab while that request is in flight.
        CountDownLatch answer = new CountDownLatch(1);
        server.on("Get_Master_Data", "branch new", call -> {
            // The await gives up after five seconds, so the handler still answers even if the
            // latch is never released.
            answer.await(5, TimeUnit.SECONDS);
            return server.table("branches");
        });
        MainActivity main = (MainActivity) startApp();
        idleUntil(() -> main.findViewById(R.id.spinner_branch) != null, 5000);
        // The spinner is captured before leaving the home tab, so it can still be checked after
        // the late reply.
        Spinner branches = main.findViewById(R.id.spinner_branch);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_search_doctor));
        // The reply is released only after the switch, so it arrives for a tab that is no longer
        // shown.
        answer.countDown();
        idleUntil(() -> branches.getAdapter() != null, 2000);
        // The two-second wait gives the late reply time to be delivered. A null adapter then shows
        // the answer was dropped and not bound to the spinner.
        assertNull(branches.getAdapter());
    }

    @Test
    public void aChoiceWithoutSpecialistsLeavesNextOff() throws Exception {
        Activity main = startApp();
        Button next = main.findViewById(R.id.next);
        idleUntil(next::isEnabled, 10000);
        // a branch whose services fail to load
        server.on("Get_Master_Data", "services new", call -> {
            throw new IllegalStateException("no services");
        });
        ((Spinner) main.findViewById(R.id.spinner_branch)).setSelection(1);
        // The thrown exception makes the services request fail. Once the loading dialog closes,
        // Next must stay off, because no service or specialist can be chosen.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertFalse(next.isEnabled());

        // The real services table is restored and branch 0 selected again, so Next turns on and
        // the next case starts from a known good state.
        server.on("Get_Master_Data", "services new", call -> server.table("services"));
        ((Spinner) main.findViewById(R.id.spinner_branch)).setSelection(0);
        idleUntil(next::isEnabled, 10000);
        // a service without specialists
        server.on("Get_Master_Data", "specialist new", call -> "[]");
        ((Spinner) main.findViewById(R.id.spinner_service)).setSelection(1);
        // An empty JSON array leaves no specialist to choose, so Next is expected off again once
        // the dialog closes.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertFalse(next.isEnabled());
    }

    /** n doctors more in JTN's Poli Anak, "dr. Number 1" to "dr. Number n", after the seed's one. */
    void addDoctors(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            // Each added doctor is a copy of the seed's first doctor, made through its JSON text,
            // so it keeps the seed's branch and polyclinic and only kode_dr and doktername differ.
            // For n = 7 the codes run D101 to D107.
            server.table("doctors").put(new JSONObject(server.table("doctors").getJSONObject(0).toString()).put("kode_dr", "D10" + i).put("doktername", "dr. Number " + i));
        }
    }

    /** After a load-more: the loading row has given way to a row at position. */
    static void nextPageAt(RecyclerView rows, int position) throws Exception {
        // Three seconds of looper time cover the delay before the load-more. The wait then needs a
        // row of view type 1 at position, where the loading row is type 0, as
        // aDoctorListPausedWhileAPageLoadsAsksForItOnResume asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> rows.getAdapter().getItemCount() > position && rows.getAdapter().getItemViewType(position) == 1, 10000);
    }

    @Test
    public void aSearchLeavesNoNetworkThreads() throws Exception {
        MainActivity main = (MainActivity) startApp();
        SearchView search = searchPage(main);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> rows.getAdapter().getItemCount() == 4, 10000);
        // The baseline is taken after the unfiltered list and its empty second page have settled
        // at four rows.
        long before = volleyThreads(Long.MAX_VALUE);
        // its first page, then the empty next page
        search.setQuery("rina", true);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10000);
        // The one-result search also asks for a next page after the delay. The count must come
        // back to one with no loading row before threads are compared.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10000);
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void anUnreadableNextPageOfTheSearchDropsItsLoadingRow() throws Exception {
        // The single first-page doctor is the seed's first doctor, given NO and BRANCH_NAME
        // values.
        JSONArray first = new JSONArray().put(new JSONObject(server.table("doctors").getJSONObject(0).toString()).put("NO", "1").put("BRANCH_NAME", "Jatinegara"));
        // a first page of one doctor, then a reply that does not decrypt
        server.on("Get_Master_Data", "doctor appointment2", call -> call.get("pwhere3").equals("1") ? first : "");
        // The handler treats pwhere3 as the page: page 1 gets the one doctor, and any later page
        // gets an empty string. After the load-more delay, the list must drop its loading row and
        // be back to one row.
        MainActivity main = (MainActivity) startApp();
        searchPage(main);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> rows.getAdapter().getItemCount() == 1, 10000);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** The doctor list of JTN's Poli Anak, its first page loaded. */
    static RecyclerView listOfJtnAnak() throws Exception {
        MyApplication.getInstance().getPrefManager().addWhere1("JTN");
        MyApplication.getInstance().getPrefManager().addWhere2("ANAK");
        // The list reads its branch and polyclinic from where1 and where2, set just above, since
        // no intent is passed.
        RecyclerView rows = Robolectric.buildActivity(Class_List_Doctor.class).setup().get().findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        return rows;
    }

    @Test
    public void aShortNextPageOfTheDoctorListEndsThePaging() throws Exception {
        // eight doctors: pages of six and two
        addDoctors(7);
        // The seed doctor plus seven added ones make eight, split into pages of six and two. After
        // nextPageAt, the eighth doctor sits at index 7.
        RecyclerView rows = listOfJtnAnak();
        nextPageAt(rows, 7);
        // at the end of the list, no third page is asked for
        rows.scrollToPosition(7);
        // Scrolling to the last row and idling again would ask for a third page if paging had not
        // ended. The page number stays "2" and the count stays 8.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2", MyApplication.getInstance().getPrefManager().getPage());
        assertEquals(8, rows.getAdapter().getItemCount());
    }

    @Test
    public void theDoctorListsPagesLeaveNoNetworkThreads() throws Exception {
        // addDoctors(7) forces a second page, so the thread check covers a load-more and not only
        // the first page.
        addDoctors(7);
        long before = volleyThreads(Long.MAX_VALUE);
        nextPageAt(listOfJtnAnak(), 7);
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void anUnreadableOrFailedNextPageOfTheDoctorListDropsItsLoadingRow() throws Exception {
        JSONArray first = new JSONArray();
        // Six rows fill a first page, so the list adds a loading row and asks for page 2.
        for (int i = 1; i <= 6; i++) {
            first.put(new JSONObject(server.table("doctors").getJSONObject(0).toString()).put("NO", String.valueOf(i)));
        }
        // a full first page, then a reply that does not decrypt, then, in the list opened again, no reply
        for (boolean unreadable : new boolean[]{true, false}) {
            // The loop opens a new list each time. In the first pass page 2 comes back as an empty
            // string, and in the second pass the handler throws for it. Either way the count must
            // settle at six with the loading row gone.
            server.on("Get_Master_Data", "doctor new2", call -> {
                // Page 1 is always answered with the six doctors. For later pages, unreadable
                // chooses between the empty reply and the thrown exception.
                if (call.get("pwhere3").equals("1") || unreadable) {
                    return call.get("pwhere3").equals("1") ? first : "";
                }
                throw new IllegalStateException("no page");
            });
            RecyclerView rows = listOfJtnAnak();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            idleUntil(() -> rows.getAdapter().getItemCount() == 6, 10000);
            assertEquals(6, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void aFullLastPageOfTheDoctorListEndsWithoutItsLoadingRow() throws Exception {
        // six doctors: a full page, then an empty one
        addDoctors(5);
        // The seed doctor plus five make exactly six, a full first page, so page 2 is asked for
        // and comes back empty. Page "2" with six rows shows paging ended without leaving the
        // loading row.
        RecyclerView rows = listOfJtnAnak();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> "2".equals(MyApplication.getInstance().getPrefManager().getPage()) && rows.getAdapter().getItemCount() == 6, 10000);
        assertEquals("2", MyApplication.getInstance().getPrefManager().getPage());
        assertEquals(6, rows.getAdapter().getItemCount());
    }

    @Test
    public void aDoctorListPausedWhileAPageLoadsAsksForItOnResume() throws Exception {
        JSONArray first = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            first.put(new JSONObject(server.table("doctors").getJSONObject(0).toString()).put("NO", String.valueOf(i)));
        }
        // a full first page and a short second one, each held back until let go
        CountDownLatch[] answer = {new CountDownLatch(1)};
        server.on("Get_Master_Data", "doctor new2", call -> {
            answer[0].await(10, TimeUnit.SECONDS);
            // Page 1 answers with the six doctors, and any later page with a single copy of the
            // first one. That makes page two short, at seven rows in total.
            return call.get("pwhere3").equals("1") ? first : new JSONArray().put(first.get(0));
        });
        MyApplication.getInstance().getPrefManager().addWhere1("JTN");
        MyApplication.getInstance().getPrefManager().addWhere2("ANAK");
        // the screen turns off while the first page is on its way, and on again
        ActivityController<Class_List_Doctor> controller = Robolectric.buildActivity(Class_List_Doctor.class).setup().pause();
        // The first page is released while the activity is paused, so its reply reaches a paused
        // screen.
        answer[0].countDown();
        idleUntil(() -> false, 1000);
        controller.resume();
        RecyclerView rows = controller.get().findViewById(R.id.recycler_view);
        // Both the adapter and a laid-out row are awaited, because the rows are bound only after
        // resume.
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0, 10000);
        assertEquals("dr. Sari Wulandari, Sp.A", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        assertFalse(controller.get().progressDialog.isShowing());

        // and while the next page is on its way, behind its loading row: the list comes again and pages on
        answer[0] = new CountDownLatch(1);
        // After the load-more delay, position 6 holds the loading row (view type 0) while page 2
        // blocks on the new latch.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, rows.getAdapter().getItemViewType(6));
        // The adapter is kept so the test can tell when resume installs a new one.
        RecyclerView.Adapter paused = rows.getAdapter();
        controller.pause();
        answer[0].countDown();
        idleUntil(() -> false, 1000);
        controller.resume();
        // A new adapter after resume shows the list was set up again. nextPageAt then waits for a
        // data row at index 6, six rows plus the one-row second page, which makes the count seven.
        idleUntil(() -> rows.getAdapter() != paused, 10000);
        nextPageAt(rows, 6);
        assertEquals(7, rows.getAdapter().getItemCount());
    }

    @Test
    public void aClosedDoctorListHearsNoMoreBookings() throws Exception {
        MyApplication.getInstance().getPrefManager().addWhere1("JTN");
        MyApplication.getInstance().getPrefManager().addWhere2("ANAK");
        // The list goes through its full teardown before the receiver below is registered. Any
        // relay would therefore have to come from a receiver still registered after destroy.
        Robolectric.buildActivity(Class_List_Doctor.class).setup().pause().stop().destroy();
        int[] forwarded = {0};
        // The receiver counts every ACTION_WEB_APP broadcast. The test then sends
        // ACTION_DOCTOR_APP and checks that the destroyed list does not answer with one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forwarded[0]++;
            }
        }, new IntentFilter(Class_List_Doctor.ACTION_WEB_APP));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(Class_List_Doctor.ACTION_DOCTOR_APP));
        idleUntil(() -> false, 200);
        assertEquals(0, forwarded[0]);
    }

    @Test
    public void aSearchAfterAFailedFirstPageListsItsDoctors() throws Exception {
        JSONArray first = new JSONArray().put(new JSONObject(server.table("doctors").getJSONObject(0).toString()).put("NO", "1").put("BRANCH_NAME", "Jatinegara"));
        // the page's first load fails, the search's pages come
        boolean[] failed = {false};
        // The first call of this method throws, which fails the search page's initial load. Every
        // later call answers page 1 with the one doctor and any other page with an empty array.
        server.on("Get_Master_Data", "doctor appointment2", call -> {
            if (!failed[0]) {
                failed[0] = true;
                throw new IllegalStateException("no doctors");
            }
            return call.get("pwhere3").equals("1") ? first : new JSONArray();
        });
        MainActivity main = (MainActivity) startApp();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_search_doctor));
        // Waiting until the failure has happened and its dialog has closed makes sure the search
        // is submitted after the failed load, not during it.
        idleUntil(() -> failed[0] && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The search box is fetched directly, because searchPage would wait for rows that the
        // failed load never shows.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("sari", true);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        assertEquals("dr. Sari Wulandari, Sp.A", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }
}
