/*
 * Exercises the patient screens under Robolectric: the paged, searchable patient list opened from
 * the main screen's drawer, the add screen with its MR ID look-up, the short detail form, the
 * payment and card screens, and the six-page form. Every test starts from the user stored in
 * signIn. Most tests reach a screen through openList and next, which each take the intent that the
 * previous activity started and build the new activity from it. Answers come either from the test
 * server's patients table or from handlers scripted with server.on. Several tests hold those
 * answers on latches, or count them in the main looper's queue, to place them around pauses,
 * searches and undrawn frames.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in user's patients: the list, adding (look-up, short form), edit, delete, payment type, card, six-page form. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest extends AppTestSupport {

    /**
     * Runs before every test. It stores the signed-in user, with MR ID 100001 and level pasien, in
     * the pref manager so that screens built afterwards find a user;
     * sixPageFormLoadsTheBranchesWithoutAStoredUser clears it again.
     */
    @Before
    public void signIn() {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
    }

    /** The patient list, opened from the drawer entry navigationId of the main screen, once its first page is in. */
    static Class_List_Patient openList(Activity main, int navigationId) throws Exception {
        ((MainActivity) main).onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navigationId));
        // The drawer entry doesn't show the list itself but starts an activity, which is read back
        // from the shadow and must be Class_List_Patient.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Class_List_Patient.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps whatever extras the main screen put on it.
        Class_List_Patient list = Robolectric.buildActivity(Class_List_Patient.class, intent).setup().get();
        // The list counts as loaded once its request queue is cleared and its search view exists;
        // this file uses requestQueue == null throughout as the sign that the last request was
        // answered.
        idleUntil(() -> list.requestQueue == null && list.mSearchView != null, 10000);
        return list;
    }

    static RecyclerView rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Idling the main looper lets pending adapter updates and layout run, so getChildAt
        // afterwards reads bound rows.
        shadowOf(getMainLooper()).idle();
        return rows;
    }

    /** The MR IDs of the list's rows, without the loading row. */
    static List<String> mrIds(Class_List_Patient list) {
        List<String> mrIds = new ArrayList<>();
        // adapterData holds null for the loading row at the end of a page. Only the non-null rows
        // are kept, and their toString is what this file compares with MR IDs.
        for (Object row : list.adapterData) {
            if (row != null) {
                mrIds.add(row.toString());
            }
        }
        return mrIds;
    }

    static String name(RecyclerView rows, int row) {
        // The patient's name sits in the row's quantityText view; getChildAt counts laid-out
        // children, so the row must be on screen.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.quantityText)).getText().toString();
    }

    /** Taps the row's menu badge and picks menu entry item (0 edit, 1 delete, 2 card, 3 payment). */
    static void rowMenu(RecyclerView rows, int row, int item) {
        // The badge opens a popup menu, and idling lets it show before the latest popup window is
        // read.
        rows.getChildAt(row).findViewById(R.id.badgeImage).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is either the ListView itself or a container whose first child is
        // the ListView, and both cases are handled.
        ListView menu = popup.getContentView() instanceof ListView ? (ListView) popup.getContentView()
                : (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // performItemClick with a null view selects by position, and the position doubles as the
        // item id.
        menu.performItemClick(null, item, item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A static shared across tests: next writes it, so a test must copy it, as with addIntent,
     * before the next call to next overwrites it.
     */
    static Intent started;

    /** The activity of class cls that activity "from" started last (its intent kept in started), created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be taken only once.
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // setSelection leaves the selection listener to the looper, and idling delivers it so that
        // dependent fields are filled before the test reads them.
        shadowOf(getMainLooper()).idle();
    }

    static String snackbar(Activity activity) {
        // Unlike the waiting version in the message tests, this one idles once and reads at once,
        // failing with a NullPointerException if no snackbar is shown.
        shadowOf(getMainLooper()).idle();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        // Returns the layout's current error, or null when none is set.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    /** Waits, without running them, until count answers of the service wait on the main looper (held there by a frame not yet drawn). */
    static void awaitAnswers(int count) throws InterruptedException {
        // Up to 1000 tries with 10 ms real sleeps, about 10 s in all. If the count is never
        // reached it returns without failing, and the test's later asserts fail instead.
        for (int tries = 0; tries < 1000; tries++) {
            StringBuilder queue = new StringBuilder();
            // dump writes every queued message, so Volley response deliveries waiting on the main
            // thread show up by their runnable's class name.
            getMainLooper().dump(queue::append, "");
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
            // exactly the number of matches; a text with two matches splits into three pieces.
            if (queue.toString().split("ResponseDeliveryRunnable", -1).length - 1 >= count) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper a millisecond at a time until done: frames come later, so the views aren't laid out again. */
    static void stepUntil(java.util.function.BooleanSupplier done) {
        // At most 10000 steps of 1 ms, ten seconds of looper time. Each step runs only what is
        // due, so answers are handled while the frames of a paused choreographer stay pending.
        for (int tries = 0; tries < 10000 && !done.getAsBoolean(); tries++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    /** The branch list's answer, then the answer of the record that it asks for, both handled before any frame. */
    static void awaitBranchesThenRecord(java.util.function.BooleanSupplier branchesIn) throws InterruptedException {
        // First waits for one delivery, the branch list, to be queued, then steps until branchesIn
        // holds, which shows it was handled.
        awaitAnswers(1);
        stepUntil(branchesIn);
        // Handling the branches makes the screen ask for the record; its delivery is awaited the
        // same way and then run by a second of looper time, with no frame drawn in between while
        // the choreographer is paused.
        awaitAnswers(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static JSONObject patient(org.json.JSONArray patients, String name) throws Exception {
        // Linear scan by exact name; returns null when no row matches, so a caller's getString
        // then throws.
        for (int i = 0; i < patients.length(); i++) {
            if (patients.getJSONObject(i).getString("name").equals(name)) {
                return patients.getJSONObject(i);
            }
        }
        return null;
    }

    /** Adds count patients of the user after his own two (six to a page). */
    void children(int count) throws Exception {
        // IDs run from "11" and MR IDs from 100101. children(6) therefore gives 100101 to 100106
        // after the user's 100001 and 100002: eight patients, a full first page of six and a
        // second page of two.
        for (int i = 1; i <= count; i++) {
            server.table("patients").put(new JSONObject().put("ID", "1" + i).put("owner", "budi@example.com").put("mr_id", String.valueOf(100100 + i))
                    .put("name", "Anak " + i).put("dobpasien", "01-01-2015").put("JenisPembayaran", "Pribadi").put("CabangVisit", "Jatinegara").put("photo", ""));
        }
    }

    @Test
    public void listShowsTheUsersPatientsPagesAndSearches() throws Exception {
        // Eight patients in all, so the list has a second page of two.
        children(6);
        Activity main = startApp();
        // The baseline for the last check on request threads, taken before the list opens.
        long before = volleyThreads(Long.MAX_VALUE);
        Class_List_Patient list = openList(main, R.id.navigation_add_patient);
        RecyclerView rows = rows(list);
        // Opened from the add-patient entry, the list offers fab for adding and hides fab_visit.
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.fab_visit).getVisibility());
        assertEquals("Budi Santoso", name(rows, 0));
        assertEquals("100001", ((TextView) rows.getChildAt(0).findViewById(R.id.mrIdText)).getText().toString());
        List<Integer> outside = new ArrayList<>();
        // The observer flags any insert whose range reaches past the data size when it is
        // announced. An example is a start of 6 with a count of 2 announced while adapterData
        // still holds 6 items.
        list.recyclerViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (start + count > list.adapterData.size()) {
                    outside.add(start);
                }
            }
        });

        // the first page holds 6; nearing its end asks for the next after 2 s
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Page two brings 100105 and 100106, so the list reaches 8 items, with a real row rather
        // than the loading row at index 7.
        idleUntil(() -> list.adapterData.size() == 8 && list.adapterData.get(7) != null, 10000);
        assertEquals("100106", list.adapterData.get(7).toString());
        // the rows of the second page are announced where they stand
        assertEquals(new ArrayList<Integer>(), outside);
        // the empty page after the last one leaves no loading row
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The third request returns nothing; once it is answered the list stays at 8, with no null
        // row appended.
        idleUntil(() -> list.requestQueue == null, 10000);
        shadowOf(getMainLooper()).idle();
        assertEquals(8, list.adapterData.size());
        assertTrue(list.adapterData.get(7) != null);

        // The search replaces the paged rows with its one match, the user's second patient.
        list.onQueryTextSubmit("Sinta");
        idleUntil(() -> list.requestQueue == null && list.adapterData.size() == 1, 10000);
        assertEquals("Sinta Santoso", name(rows(list), 0));
        // each page's queue is stopped once its answer is in
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void searchWhileTheNextPageIsPendingListsOnlyItsResult() throws Exception {
        // Fourteen patients, so a next page would still have rows to add if it were asked for.
        children(12);
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        rows(list);
        // the first page's loading row asks for the next page 2 s later; a search before then drops that
        list.onQueryTextSubmit("Sinta");
        idleUntil(() -> list.requestQueue == null && list.adapterData.size() == 1, 10000);
        // Three seconds pass the 2 s point at which the dropped next-page request would have
        // fired; afterwards only the search result, MR ID 100002, may remain.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> list.requestQueue == null, 10000);
        assertEquals(Arrays.asList("100002"), mrIds(list));
    }

    @Test
    public void anEmptyOrFailedNextPageLeavesNoLoadingRow() throws Exception {
        // Six rows in the answer's own field names make a full page, so the list expects more and
        // adds a loading row.
        JSONArray page = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            page.put(new JSONObject().put("ID", "1" + i).put("image_pasien", "").put("mrid_pasien", String.valueOf(100100 + i)).put("nama_pasien", "Anak " + i)
                    .put("age_pasien", "").put("payment_pasien", "Pribadi").put("cabangvisit_pasien", "Jatinegara"));
        }
        // a full first page; the next page's first answer is empty, its second an HTTP error
        int[] nextPages = {0};
        server.on("Get_Master_Data", "data patient mobileuser", call -> {
            // A pwhere3 of "1" asks for the first page here, which always gets the full six; every
            // other call counts into nextPages.
            if (call.get("pwhere3").equals("1")) {
                return page;
            }
            if (nextPages[0]++ == 0) {
                // First an empty body and then an exception, so the two loop rounds see the two
                // kinds of bad next page in that order.
                return "";
            }
            throw new IllegalStateException("Service busy");
        });
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        rows(list);
        for (int answer = 0; answer < 2; answer++) {
            // After a full page, index 6 holds the loading row.
            assertEquals(null, list.adapterData.get(6));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            idleUntil(() -> list.requestQueue == null, 10000);
            // After the bad answer the size is back to 6, meaning the loading row was taken out.
            assertEquals(6, list.adapterData.size());
            // An empty search reloads the first page so the next round starts with a loading row
            // again; rows() then idles so the reloaded list is bound.
            list.onQueryTextSubmit("");
            idleUntil(() -> list.requestQueue == null && list.adapterData.size() == 6, 10000);
            rows(list);
        }
    }

    @Test
    public void aDestroyedListNeitherLoadsNorHearsBroadcasts() throws Exception {
        children(6);
        // Built directly, without the main screen, with addPref3 set to "Add Patient", as this
        // file does for every list built this way.
        MyApplication.getInstance().getPrefManager().addPref3("Add Patient");
        ActivityController<Class_List_Patient> controller = Robolectric.buildActivity(Class_List_Patient.class).setup();
        Class_List_Patient list = controller.get();
        idleUntil(() -> list.requestQueue == null && list.mSearchView != null, 10000);
        rows(list);
        // destroyed (not finished) while its next page waits: that page is never asked for
        assertEquals(null, list.adapterData.get(6));
        // Pause, stop and destroy without finish(): isFinishing stays false, so the last assert
        // can only pass because the receiver is gone, not because the list already closed.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The 3 s cover the delay after which a live list asks for its next page, and getPage
        // still returning null is the sign checked here that no page request ran.
        assertEquals(null, MyApplication.getInstance().getPrefManager().getPage());
        // This is the broadcast that closes a live list, as in editsAPatient, and it must now
        // leave this list unfinished.
        LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent(Class_List_Patient.ACTION_LIST_PATIENT));
        shadowOf(getMainLooper()).idle();
        assertFalse(list.isFinishing());
    }

    /**
     * The list's pages as the stand-in serves them, each answer held until held[0] is let go: six rows, then one,
     * then none; a search finds one row. The returned permits count the pages asked for.
     */
    Semaphore heldPages(CountDownLatch[] held) throws Exception {
        // Eight rows, indexed 0 to 7, with MR IDs 100101 to 100108.
        JSONArray rows = new JSONArray();
        for (int i = 1; i <= 8; i++) {
            rows.put(new JSONObject().put("ID", "1" + i).put("image_pasien", "").put("mrid_pasien", String.valueOf(100100 + i)).put("nama_pasien", "Anak " + i)
                    .put("age_pasien", "").put("payment_pasien", "Pribadi").put("cabangvisit_pasien", "Jatinegara"));
        }
        Semaphore asked = new Semaphore(0);
        server.on("Get_Master_Data", "data patient mobileuser", call -> {
            // Each call releases one permit before it waits, so a test sees the request arrive
            // while its answer is still held.
            asked.release();
            // held[0] is read at call time, so a test can swap in a new latch between pages. A
            // latch of count zero lets answers through at once, and after 10 s the answer goes
            // anyway.
            held[0].await(10, TimeUnit.SECONDS);
            boolean blank = call.get("pwhere1").equals("{-BLANK-}");
            // For a blank search, from = 6 × (page − 1): page 1 takes rows 0 to 5, page 2 only row
            // 6 (capped at 7), and page 3 starts at 12 and returns nothing. For a search, from = 6
            // + pwhere3 capped at 8, so a pwhere3 of 1 returns only row 7, MR ID 100108.
            int from = blank ? 6 * (Integer.parseInt(call.get("pwhere3")) - 1) : 6 + Integer.parseInt(call.get("pwhere3"));
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + 6, blank ? 7 : 8); i++) {
                page.put(rows.get(i));
            }
            return page;
        });
        MyApplication.getInstance().getPrefManager().addPref3("Add Patient");
        return asked;
    }

    @Test
    public void aListPausedWhileAPageLoadsAsksForItAgainOnResume() throws Exception {
        // An array, so heldPages' handler sees each new latch the test puts in its slot.
        CountDownLatch[] held = {new CountDownLatch(1)};
        Semaphore asked = heldPages(held);
        ActivityController<Class_List_Patient> controller = Robolectric.buildActivity(Class_List_Patient.class).setup();
        Class_List_Patient list = controller.get();
        // paused while the first page is under way: its dialog closes on the page asked again on resume
        idleUntil(asked::tryAcquire, 10000);
        controller.pause();
        held[0].countDown();
        // A second of looper time lets the released answer arrive while the list is paused.
        idleUntil(() -> false, 1000);
        controller.resume();
        idleUntil(() -> list.requestQueue == null && list.adapterData != null, 10000);
        // On resume the page is asked for again, and its answer must close the progress dialog and
        // leave the six rows of page 1.
        assertFalse(list.progressDialog.isShowing());
        assertEquals(6, mrIds(list).size());
        // paused while the next page is under way: asked again on resume, from the first page on
        held[0] = new CountDownLatch(1);
        // Old permits are dropped so that the next tryAcquire matches only the next-page request.
        asked.drainPermits();
        rows(list);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(asked::tryAcquire, 10000);
        controller.pause();
        held[0].countDown();
        idleUntil(() -> false, 1000);
        controller.resume();
        // The list restarts from page 1: six rows again, not the six plus the held page's row.
        idleUntil(() -> list.requestQueue == null && mrIds(list).size() == 6, 10000);
        // then the second page and the empty third come as before
        for (int page = 2; page <= 3; page++) {
            // Each round clears the permits, lets the 2 s delay pass, and waits until that page's
            // request has come and been answered.
            asked.drainPermits();
            rows(list);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            idleUntil(() -> asked.availablePermits() > 0 && list.requestQueue == null, 10000);
        }
        shadowOf(getMainLooper()).idle();
        // Page 2 added row 6 (MR ID 100107) and the empty page 3 removed the loading row, leaving
        // 7 items.
        assertEquals(7, list.adapterData.size());
        assertEquals("100107", list.adapterData.get(6).toString());
        // a list that waits for nothing asks for nothing when it comes back
        controller.pause().resume();
        // No load was pending at the pause, so the resume must not create a new request queue.
        assertEquals(null, list.requestQueue);
    }

    @Test
    public void searchWhileTheNextPageIsUnderWayListsOnlyItsResult() throws Exception {
        // A count of zero lets the first page through without waiting.
        CountDownLatch[] held = {new CountDownLatch(0)};
        Semaphore asked = heldPages(held);
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        rows(list);
        // the next page held back under way, a search is submitted
        held[0] = new CountDownLatch(1);
        // From here on answers are held, and permits are cleared so that the acquire below matches
        // the next-page request.
        asked.drainPermits();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(asked::tryAcquire, 10000);
        // The search goes out while the next page's answer is still held; releasing the latch lets
        // both answers arrive.
        list.onQueryTextSubmit("Anak 8");
        held[0].countDown();
        idleUntil(() -> list.requestQueue == null && !list.progressDialog.isShowing(), 10000);
        // Only the search's match, MR ID 100108 from row 7, may be listed, and the late page's
        // rows must not be added.
        assertEquals(Arrays.asList("100108"), mrIds(list));
    }

    @Test
    public void listOfNewPatientsHoldsOnlyThoseWaitingForAnMrId() throws Exception {
        // A patient with MR ID 900001 and no birth date, payment type or branch.
        server.table("patients").put(new JSONObject().put("ID", "9").put("owner", "budi@example.com").put("mr_id", "900001")
                .put("name", "Bayi Santoso").put("dobpasien", "").put("JenisPembayaran", "").put("CabangVisit", "").put("photo", ""));
        Class_List_Patient list = openList(startApp(), R.id.navigation_list_new_patient);
        // This list hides the add button.
        assertEquals(View.GONE, list.findViewById(R.id.fab).getVisibility());
        // Only the new patient is listed, not the user's other two.
        assertEquals(Arrays.asList("900001"), mrIds(list));
        assertEquals("Bayi Santoso", name(rows(list), 0));
    }

    @Test
    public void searchWithoutResultShowsTheEmptyImage() throws Exception {
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        // The empty image stays hidden while the list has rows.
        assertEquals(View.GONE, list.findViewById(R.id.empty_img).getVisibility());
        list.onQueryTextSubmit("Nobody");
        // The search has no match, so adapterData ends empty and the image shows.
        idleUntil(() -> list.requestQueue == null && list.adapterData.isEmpty(), 10000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_img).getVisibility());
    }

    @Test
    public void addsAPatientFoundByMrId() throws Exception {
        Activity main = startApp();
        Class_List_Patient list = openList(main, R.id.navigation_add_patient);
        list.findViewById(R.id.fab).performClick();
        Class_Add_Patient add = next(list, Class_Add_Patient.class);
        // The add screen's intent is copied now, because later calls to next overwrite started.
        Intent addIntent = started;
        type(add, R.id.input_reg_mrid, "200001");
        add.findViewById(R.id.btn_reg_search).performClick();
        Spinner names = add.findViewById(R.id.spinner_name);
        // The look-up for 200001 fills the name spinner with two entries, and position 1 is the
        // one picked as the found patient.
        idleUntil(() -> names.getCount() == 2, 10000);
        // Picking the name fills the name, address and branch fields from the look-up answer.
        select(add, R.id.spinner_name, 1);
        assertEquals("Dewi Lestari", text(add, R.id.input_reg_name));
        assertEquals("Jl. Margonda 10, Depok", text(add, R.id.input_reg_address));
        assertEquals("DPK", text(add, R.id.input_reg_branch));
        type(add, R.id.input_reg_fullname, "Dewi Lestari");
        type(add, R.id.input_reg_DOB, "15-07-1990");
        type(add, R.id.input_reg_phone, "081311112222");
        select(add, R.id.spinner_payment, 1);
        add.findViewById(R.id.btnSave).performClick();
        // The save finishes the add screen with RESULT_OK.
        idleUntil(add::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // the list closes on the result; opened again it holds the new patient
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        assertTrue(list.isFinishing());
        Class_List_Patient again = openList(main, R.id.navigation_add_patient);
        // Reopened, the list shows the found patient's MR ID after the user's two.
        assertEquals(Arrays.asList("100001", "100002", "200001"), mrIds(again));
        assertEquals("Dewi Lestari", name(rows(again), 2));
    }

    @Test
    public void lookUpShowsItsErrors() throws Exception {
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        list.findViewById(R.id.fab).performClick();
        Class_Add_Patient add = next(list, Class_Add_Patient.class);
        add.findViewById(R.id.btn_reg_search).performClick();
        // Without an MR ID the look-up stops before any request, with the error on the MR ID
        // layout.
        assertEquals(add.getString(R.string.err_msg_mrid), error(add, R.id.input_reg_mrid_layout));

        type(add, R.id.input_reg_mrid, "777777");
        add.findViewById(R.id.btn_reg_search).performClick();
        // An unknown MR ID goes to the service, and its answer leaves a snackbar saying it wasn't
        // found.
        idleUntil(() -> add.requestQueue == null, 10000);
        assertTrue(snackbar(add).contains("not found"));

        type(add, R.id.input_reg_mrid, "100002");
        add.findViewById(R.id.btn_reg_search).performClick();
        idleUntil(() -> ((Spinner) add.findViewById(R.id.spinner_name)).getCount() == 2, 10000);
        // Saving before a name is picked from the spinner is refused with the choose_name
        // snackbar.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(add.getString(R.string.choose_name), snackbar(add));
        select(add, R.id.spinner_name, 1);
        add.findViewById(R.id.btnSave).performClick();
        // Next, the full name is required.
        assertEquals(add.getString(R.string.err_msg_name), error(add, R.id.input_reg_fullname_layout));
        type(add, R.id.input_reg_fullname, "Sinta Santoso");
        type(add, R.id.input_reg_DOB, "04-02-2010");
        // This patient already belongs to the user, so the service's refusal shows and the screen
        // stays open.
        add.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> snackbar(add).equals("Patient already registered"), 10000);
        assertFalse(add.isFinishing());
    }

    @Test
    public void addsANewPatientThroughTheShortForm() throws Exception {
        Activity main = startApp();
        Class_List_Patient list = openList(main, R.id.navigation_add_patient);
        list.findViewById(R.id.fab).performClick();
        Class_Add_Patient add = next(list, Class_Add_Patient.class);
        Intent addIntent = started;
        // The new-patient radio button leaves the add screen for the short form.
        add.findViewById(R.id.rb_registPatient_NewPatient).performClick();
        Class_Add_Patient_New_Detail form = next(add, Class_Add_Patient_New_Detail.class);
        // The form is ready once its branch list is loaded and its queue cleared.
        idleUntil(() -> form.request_queue == null && form.branch_names != null, 10000);
        // A new patient has no MR ID yet, so that field's layout is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.input_layout_reg_patientmrid).getVisibility());
        type(form, R.id.input_reg_patientname, "Bayi Santoso");
        type(form, R.id.input_reg_dob, "01-03-2024");
        form.findViewById(R.id.rg_rbMale).performClick();
        type(form, R.id.input_reg_hp_1, "081234567890");
        select(form, R.id.spin_reg_type_of_payment, 1);
        select(form, R.id.spin_reg_plan_visit_to_branch, 1);
        form.findViewById(R.id.btn_reg).performClick();
        idleUntil(form::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // the result goes up through the add screen to the list, which closes
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, new Intent());
        // started holds the short form's intent at this point, which is why the add screen's own
        // intent was copied into addIntent earlier.
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        assertTrue(list.isFinishing());
        Class_List_Patient again = openList(main, R.id.navigation_add_patient);
        assertEquals("Bayi Santoso", name(rows(again), 2));
        // The stored patient got MR ID 900001 and is listed third.
        assertEquals(Arrays.asList("100001", "100002", "900001"), mrIds(again));
        JSONObject stored = patient(server.table("patients"), "Bayi Santoso");
        // Branch spinner position 1 is stored as Depok, and payment position 1 as Pribadi.
        assertEquals("Depok", stored.getString("CabangVisit"));
        assertEquals("Pribadi", stored.getString("JenisPembayaran"));
    }

    @Test
    public void shortFormShowsItsErrors() throws Exception {
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        list.findViewById(R.id.fab).performClick();
        Class_Add_Patient add = next(list, Class_Add_Patient.class);
        add.findViewById(R.id.rb_registPatient_NewPatient).performClick();
        Class_Add_Patient_New_Detail form = next(add, Class_Add_Patient_New_Detail.class);
        idleUntil(() -> form.request_queue == null && form.branch_names != null, 10000);
        form.findViewById(R.id.btn_reg).performClick();
        // Errors come one at a time in order: name, then an impossible date (31 February), then
        // phone, then payment type, then insurer name.
        assertEquals(form.getString(R.string.err_msg_name), error(form, R.id.input_layout_reg_patientname));
        type(form, R.id.input_reg_patientname, "Bayi Santoso");
        type(form, R.id.input_reg_dob, "31-02-2024");
        form.findViewById(R.id.btn_reg).performClick();
        assertEquals(form.getString(R.string.err_msg_dob_invalid), error(form, R.id.input_layout_reg_dob));
        type(form, R.id.input_reg_dob, "01-03-2024");
        form.findViewById(R.id.btn_reg).performClick();
        assertEquals(form.getString(R.string.err_msg_hp1), error(form, R.id.input_layout_reg_hp_1));
        type(form, R.id.input_reg_hp_1, "081234567890");
        form.findViewById(R.id.btn_reg).performClick();
        assertEquals(form.getString(R.string.err_msg_type_of_payment), error(form, R.id.input_layout_reg_type_of_payment));
        // Payment position 2 requires an insurance company, so leaving that field empty gives the
        // last error, and the form stays open.
        select(form, R.id.spin_reg_type_of_payment, 2);
        form.findViewById(R.id.btn_reg).performClick();
        assertEquals(form.getString(R.string.company_name_error), error(form, R.id.input_layout_reg_asuransi_companyname));
        assertFalse(form.isFinishing());
    }

    @Test
    public void editsAPatient() throws Exception {
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        // Menu entry 0 on row 1 opens the short form in edit mode for that patient.
        rowMenu(rows(list), 1, 0);
        Class_Add_Patient_New_Detail form = next(list, Class_Add_Patient_New_Detail.class);
        // The form is ready once the record has been loaded into the name field.
        idleUntil(() -> form.request_queue == null && text(form, R.id.input_reg_patientname).equals("Sinta Santoso"), 10000);
        assertEquals("100002", text(form, R.id.input_reg_patientmrid));
        assertEquals("04-02-2010", text(form, R.id.input_reg_dob));
        // Payment type and branch show as text fields filled from the stored record.
        assertEquals("BPJS", text(form, R.id.input_reg_type_of_payment));
        assertEquals("Jatinegara", text(form, R.id.input_reg_plan_visit_to_branch));
        type(form, R.id.input_reg_hp_1, "081299990000");
        form.findViewById(R.id.btn_reg).performClick();
        idleUntil(form::isFinishing, 10000);
        // the list hears of it and closes
        assertTrue(list.isFinishing());
        // The new phone number is stored in the row's HP1 field.
        assertEquals("081299990000", patient(server.table("patients"), "Sinta Santoso").getString("HP1"));
    }

    @Test
    public void deletesAPatient() throws Exception {
        Activity main = startApp();
        Class_List_Patient list = openList(main, R.id.navigation_add_patient);
        // Menu entry 1 asks for confirmation in a support-library dialog first.
        rowMenu(rows(list), 1, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the test waits for a framework AlertDialog whose about_credits view
        // holds pdelete_patient.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        assertEquals(list.getString(R.string.pdelete_patient), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.about_credits)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // That dialog's positive button closed the list, and when the list is reopened only the
        // user's own record remains.
        assertTrue(list.isFinishing());
        Class_List_Patient again = openList(main, R.id.navigation_add_patient);
        assertEquals(Arrays.asList("100001"), mrIds(again));
    }

    @Test
    public void badDeleteReplyClosesTheProgressDialog() throws Exception {
        // The delete call answers with a bare string instead of a success reply.
        server.on("Create_Update_Mobile_Pasien_New2", "delete", call -> "Service busy");
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        rowMenu(rows(list), 1, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Right after confirming, the progress dialog is the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // It must close once the reply is handled, while the list stays open.
        idleUntil(() -> !progress.isShowing(), 10000);
        assertFalse(progress.isShowing());
        assertFalse(list.isFinishing());
    }

    @Test
    public void detailFormPausedWhileItLoadsOrSavesIsClosedByTheAnswer() throws Exception {
        // Edit mode for the record with ID 2, set in prefs because the form is built directly.
        MyApplication.getInstance().getPrefManager().addMethod2("Edit new");
        MyApplication.getInstance().getPrefManager().addWhere10("2");
        ActivityController<Class_Add_Patient_New_Detail> controller = Robolectric.buildActivity(Class_Add_Patient_New_Detail.class).setup();
        Class_Add_Patient_New_Detail form = controller.get();
        // a pause while the branches and the record load, then while the save is under way, leaves their answers to come
        controller.pause().resume();
        // The loads survive that pause: the record still fills the name field and the dialog
        // closes.
        idleUntil(() -> text(form, R.id.input_reg_patientname).equals("Sinta Santoso") && !form.progress_dialog.isShowing(), 10000);
        assertFalse(form.progress_dialog.isShowing());
        form.findViewById(R.id.btn_reg).performClick();
        // The save shows the progress dialog, and a pause while it runs must still end with the
        // form finishing.
        assertTrue(form.progress_dialog.isShowing());
        controller.pause().resume();
        idleUntil(form::isFinishing, 10000);
        assertTrue(form.isFinishing());
    }

    @Test
    public void changesThePaymentType() throws Exception {
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        // Entry 3 on row 1 opens the payment screen, which shows the patient's current type.
        rowMenu(rows(list), 1, 3);
        Class_Add_Patient_Payment payment = next(list, Class_Add_Patient_Payment.class);
        assertEquals("BPJS", text(payment, R.id.input_reg_type_of_payment));
        // Position 2 is saved, and the stored value becomes Asuransi.
        select(payment, R.id.spinner_type_of_payment, 2);
        payment.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        Dialog done = ShadowDialog.getLatestDialog();
        // Success is reported in the dialog's tv_scroll view, and its positive button closes both
        // the payment screen and the list.
        assertEquals(payment.getString(R.string.msg_alertdialog_save_success), ((TextView) done.findViewById(R.id.tv_scroll)).getText().toString());
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(payment.isFinishing());
        assertTrue(list.isFinishing());
        assertEquals("Asuransi", patient(server.table("patients"), "Sinta Santoso").getString("JenisPembayaran"));
    }

    @Test
    public void paymentSaveOutlivesAPauseButNotTheScreen() throws Exception {
        // Built directly, with the record ID and the current payment type set in prefs.
        MyApplication.getInstance().getPrefManager().addWhere10("2");
        MyApplication.getInstance().getPrefManager().addpatient_payment("BPJS");
        ActivityController<Class_Add_Patient_Payment> controller = Robolectric.buildActivity(Class_Add_Patient_Payment.class).setup();
        Class_Add_Patient_Payment payment = controller.get();
        // a pause while the save is under way leaves it: its answer closes the progress dialog
        select(payment, R.id.spinner_type_of_payment, 2);
        payment.findViewById(R.id.btn_save).performClick();
        controller.pause().resume();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        assertFalse(payment.loadingDialog.isShowing());
        // a screen destroyed (say, turned) while the save is under way shows nothing when its answer comes
        select(payment, R.id.spinner_type_of_payment, 1);
        payment.findViewById(R.id.btn_save).performClick();
        // The second save's progress dialog is the latest dialog now, and it must still be the
        // latest after the answer, so no result dialog was shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waiting until the answer is queued means the screen is destroyed with that answer
        // already waiting on the main looper.
        awaitAnswers(1);
        controller.pause().stop().destroy();
        // Idling delivers that answer to the destroyed screen.
        shadowOf(getMainLooper()).idle();
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsThePatientCardWithItsBarcode() throws Exception {
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        // Entry 2 on row 0, the user's own record with an MR ID, opens the card.
        rowMenu(rows(list), 0, 2);
        Class_Patient_Card card = next(list, Class_Patient_Card.class);
        shadowOf(getMainLooper()).idle();
        assertTrue(text(card, R.id.infoview).contains("100001"));
        assertTrue(text(card, R.id.infoview).contains("Budi Santoso"));
        ImageView barcode = card.findViewById(R.id.barcodeview);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        // The barcode bitmap is 1200 pixels wide.
        assertEquals(1200, ((android.graphics.drawable.BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth());
        // The card steps through pages, and on the first page btn_prev is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.btn_prev).getVisibility());

        card.findViewById(R.id.btn_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_prev).getVisibility());
        // On the second and last page, btn_next reads start.
        assertEquals(card.getString(R.string.start), text(card, R.id.btn_next));
        card.findViewById(R.id.btn_prev).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, card.findViewById(R.id.btn_prev).getVisibility());
        card.findViewById(R.id.btn_next).performClick();
        // From the first page, two taps on btn_next reach the last page and then close the card.
        card.findViewById(R.id.btn_next).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void newPatientHasNoCardYet() throws Exception {
        server.table("patients").put(new JSONObject().put("ID", "9").put("owner", "budi@example.com").put("mr_id", "900001")
                .put("name", "Bayi Santoso").put("dobpasien", "").put("JenisPembayaran", "").put("CabangVisit", "").put("photo", ""));
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        // Row 2 is the added patient; its card entry shows blank_mrid_payment in a dialog and
        // starts nothing.
        rowMenu(rows(list), 2, 2);
        assertEquals(list.getString(R.string.blank_mrid_payment), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void patientWithoutAnMrIdOpensItsFormsAndHasNoCard() throws Exception {
        // Here the MR ID itself is empty, unlike the previous test's 900001.
        server.table("patients").put(new JSONObject().put("ID", "9").put("owner", "budi@example.com").put("mr_id", "").put("name", "Bayi Santoso")
                .put("dobpasien", "").put("sexpasien", "").put("JenisPembayaran", "").put("CabangVisit", "").put("photo", ""));
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        rowMenu(rows(list), 2, 2);
        assertEquals(list.getString(R.string.blank_mrid_payment), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // The edit entry still works for this patient and opens the short form.
        rowMenu(rows(list), 2, 0);
        Class_Add_Patient_New_Detail detail = next(list, Class_Add_Patient_New_Detail.class);
        idleUntil(() -> detail.request_queue == null && text(detail, R.id.input_reg_patientname).equals("Bayi Santoso"), 10000);
        assertEquals("Bayi Santoso", text(detail, R.id.input_reg_patientname));
        // the six-page form, with the prefs the edit entry set
        Class_Add_Patient_New form = Robolectric.buildActivity(Class_Add_Patient_New.class).setup().get();
        // The form is ready when its name field exists and holds the record's name.
        idleUntil(() -> form.et_input_patientname != null && text(form, R.id.input_reg_patientname).equals("Bayi Santoso"), 10000);
        assertEquals("Bayi Santoso", text(form, R.id.input_reg_patientname));
    }

    @Test
    public void sixPageFormLoadsTheBranchesWithoutAStoredUser() throws Exception {
        // All prefs are cleared, so no user is stored, and only the create mode is set.
        MyApplication.getInstance().getPrefManager().clear();
        MyApplication.getInstance().getPrefManager().addMethod2("Create new");
        Class_Add_Patient_New form = Robolectric.buildActivity(Class_Add_Patient_New.class).setup().get();
        // jaBranch being set means the branch answer was parsed, and the first branch name is
        // Jatinegara.
        idleUntil(() -> form.jaBranch != null, 10000);
        assertEquals("Jatinegara", form.branchNames.get(0));
    }

    @Test
    public void sixPageFormLoadsChecksAndSavesAPatient() throws Exception {
        // nothing in the app starts this form; it runs when started with its prefs set, as the list's edit entry sets them
        MyApplication.getInstance().getPrefManager().addMethod2("Edit new");
        // Record ID 2 and the add-patient pref are set before the form is built directly.
        MyApplication.getInstance().getPrefManager().addWhere10("2");
        MyApplication.getInstance().getPrefManager().addPref3("Add Patient");
        Class_Add_Patient_New form = Robolectric.buildActivity(Class_Add_Patient_New.class).setup().get();
        idleUntil(() -> form.et_input_patientname != null && text(form, R.id.input_reg_patientname).equals("Sinta Santoso"), 10000);
        // In edit mode the title is the edit title, the loaded record fills the address, and
        // btn_prev is hidden on page index 0.
        assertEquals(form.getString(R.string.title_edit_patient), form.getTitle().toString());
        assertEquals("Jl. Kenari 5, Jakarta", text(form, R.id.input_reg_home_address));
        assertEquals(View.GONE, form.findViewById(R.id.btn_prev).getVisibility());

        // page 1: religion, education and employment are missing
        form.findViewById(R.id.btn_next).performClick();
        // Next on page index 0 is refused while religion is empty, and the pager stays put.
        assertEquals(form.getString(R.string.err_msg_religion), error(form, R.id.input_layout_reg_religion));
        assertEquals(0, form.viewPager.getCurrentItem());
        select(form, R.id.spinner_religion, 1);
        select(form, R.id.spinner_education, 2);
        select(form, R.id.spinner_employment, 6);
        form.findViewById(R.id.btn_next).performClick();
        // Picks at positions 1, 2 and 6 satisfy page index 0, and the pager moves on.
        assertEquals(1, form.viewPager.getCurrentItem());
        // page 2: address
        type(form, R.id.input_reg_urban_village, "Kenari");
        type(form, R.id.input_reg_sub_district, "Senen");
        type(form, R.id.input_reg_district, "Jakarta Pusat");
        type(form, R.id.input_reg_province, "DKI Jakarta");
        form.findViewById(R.id.btn_next).performClick();
        // page 3: family
        select(form, R.id.spinner_marital_status, 1);
        type(form, R.id.input_reg_fathers_name, "Budi Santoso");
        type(form, R.id.input_reg_mothers_name, "Rina Santoso");
        form.findViewById(R.id.btn_next).performClick();
        // pages 4 and 5: emergency contact (optional), payment and branch
        form.findViewById(R.id.btn_next).performClick();
        // Payment position 3, which is later stored as BPJS.
        select(form, R.id.spinner_type_of_payment, 3);
        form.findViewById(R.id.btn_next).performClick();
        // Index 5 is the last page: btn_next now reads the save label, and the cf_ views echo the
        // entries, such as SD from education position 2.
        assertEquals(5, form.viewPager.getCurrentItem());
        assertEquals(form.getString(R.string.btn_save), text(form, R.id.btn_next));
        assertEquals("Sinta Santoso", text(form, R.id.cf_reg_patientname));
        assertEquals("SD", text(form, R.id.cf_reg_education));

        form.findViewById(R.id.btn_next).performClick();
        // Saving finishes the form, and the table row then carries the values from every page.
        idleUntil(form::isFinishing, 10000);
        JSONObject stored = patient(server.table("patients"), "Sinta Santoso");
        assertEquals("Islam", stored.getString("AgamaPasien"));
        assertEquals("Rina Santoso", stored.getString("NamaIbu"));
        assertEquals("Kenari", stored.getString("KelurahanPasien"));
        assertEquals("BPJS", stored.getString("JenisPembayaran"));
    }

    @Test
    public void formsKeepTheLoadedChoicesWhenTheSpinnersPickLate() throws Exception {
        // The fields are set on the second table row itself, so later puts on sinta change what
        // the service returns.
        JSONObject sinta = server.table("patients").getJSONObject(1).put("AgamaPasien", "Islam").put("StatusPernikahan", "Sudah Kawin")
                .put("NamaIstriatausuami", "Andi Santoso").put("PendidikanEcon", "SMA").put("CabangVisit", "Depok");
        MyApplication.getInstance().getPrefManager().addMethod2("Edit new");
        MyApplication.getInstance().getPrefManager().addWhere10("2");
        MyApplication.getInstance().getPrefManager().addPref3("Add Patient");
        // frames wait, so the spinners get laid out, and make their first pick, only after the answers are in
        ShadowChoreographer.setPaused(true);
        Class_Add_Patient_New form = Robolectric.buildActivity(Class_Add_Patient_New.class).setup().get();
        // Steps until the form's late-created views exist, with frames still paused throughout.
        stepUntil(() -> form.et_input_patientname != null);
        awaitBranchesThenRecord(() -> form.jaBranch != null);
        // Each value loaded from the record must still show after the spinners' late first picks.
        assertEquals("Islam", text(form, R.id.input_reg_religion));
        assertEquals("Sudah Kawin", text(form, R.id.input_reg_marital_status));
        assertEquals("Andi Santoso", text(form, R.id.input_reg_name_of_wife_husband));
        assertEquals("SMA", text(form, R.id.input_reg_econ_education));
        assertEquals("BPJS", text(form, R.id.input_reg_type_of_payment));
        assertEquals("Depok", text(form, R.id.input_reg_plan_visit_to_branch));

        // the short form, from the list's edit entry, asks for the record once the branches are in;
        // "REGISTER" leaves the branch to choose
        ShadowChoreographer.setPaused(false);
        // Frames run for a second, so the first form's pending frames are done before the list
        // opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The branch becomes REGISTER before the short form loads it.
        sinta.put("CabangVisit", "REGISTER");
        Class_List_Patient list = openList(startApp(), R.id.navigation_add_patient);
        rowMenu(rows(list), 1, 0);
        // Frames pause again after the list and its menu are laid out, and before the short form
        // is built.
        ShadowChoreographer.setPaused(true);
        Class_Add_Patient_New_Detail detail = next(list, Class_Add_Patient_New_Detail.class);
        awaitBranchesThenRecord(() -> detail.branch_names != null);
        assertEquals("Sinta Santoso", text(detail, R.id.input_reg_patientname));
        // The REGISTER branch leaves the branch field empty.
        assertEquals("", text(detail, R.id.input_reg_plan_visit_to_branch));

        // and the six-page form, which asks for the record once the branches are in too
        Class_Add_Patient_New again = Robolectric.buildActivity(Class_Add_Patient_New.class).setup().get();
        stepUntil(() -> again.et_input_patientname != null);
        // The second six-page form follows the same order, branches first and then the record.
        awaitBranchesThenRecord(() -> again.jaBranch != null);
        assertEquals("Sinta Santoso", text(again, R.id.input_reg_patientname));
        // It too leaves the REGISTER branch empty.
        assertEquals("", text(again, R.id.input_reg_plan_visit_to_branch));
    }
}
