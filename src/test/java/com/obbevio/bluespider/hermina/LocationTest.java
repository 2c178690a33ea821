/*
 * Opens the branch contact list and the nearest-branches screen against the inherited server,
 * either from the main screen's drawer or by building them directly. Two helpers are shared: open
 * fires a drawer item and builds whatever activity the resulting intent names, and row lays a list
 * out at a fixed size and joins one row's four texts with "|". The contact list is paged. When its
 * end is reached it adds a loading row and asks for the next page. The tests check that this row
 * goes away after an empty, unreadable or failed page, and that a pause while a page is on its way
 * still leaves a list after resume.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.obbevio.bluespider.hermina.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Branch contacts and the nearest branches, from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTestSupport {

    /** Opens a drawer entry and follows the activity it starts. */
    private static Activity open(int item) throws Exception {
        // Starts the app on every call, so each call gets a fresh main screen.
        Activity main = startApp();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((MainActivity) main).onNavigationItemSelected(nav.getMenu().findItem(item));
        Intent started = shadowOf(main).getNextStartedActivity();
        // The activity class is looked up by name from the intent, so one helper serves every
        // drawer item.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    private static String row(RecyclerView list, int position) {
        // A RecyclerView has no children until it is measured and laid out; an exact 1080 by 1920
        // pass makes the rows in that area exist, and a position outside it gives null and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The paging tests call this helper only to lay the list out, which brings its end into
        // view.
        View view = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) view.findViewById(R.id.nameText)).getText() + "|" + ((TextView) view.findViewById(R.id.addressText)).getText()
                + "|" + ((TextView) view.findViewById(R.id.phoneText)).getText() + "|" + ((TextView) view.findViewById(R.id.contactText)).getText();
    }

    @Test
    public void contactsListEveryBranchThenEndTheList() throws Exception {
        Activity contacts = open(R.id.navigation_contact_location);
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null, 10000);

        // The address keeps its line breaks, and the fax number fills the contact field.
        assertEquals("Jatinegara|Jl. Raya Jatinegara Barat 126\nJatinegara\nJakarta Timur 13310|Tlp: 021-8191223|Fax: 021-8191224", row(list, 0));
        // Bekasi is the third of the three branches.
        assertTrue(row(list, 2).startsWith("Bekasi|"));
        // the list's end asks for page 2 behind a loading row; the empty page takes the row away
        idleUntil(() -> list.getAdapter().getItemCount() == 4, 5000);
        // Two seconds of looper time let any delayed step posted on the main thread run before the
        // count is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        assertEquals(3, list.getAdapter().getItemCount());
        // The empty image stays hidden because branches came.
        assertEquals(View.GONE, contacts.findViewById(R.id.empty_image).getVisibility());
    }

    @Test
    public void noBranchShowsTheEmptyImage() throws Exception {
        // An empty branch table makes the first page empty.
        server.data.put("branches", new JSONArray());
        Activity contacts = open(R.id.navigation_contact_location);
        idleUntil(() -> contacts.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.empty_image).getVisibility());
    }

    @Test
    public void nearestBranchesComeNearestFirst() throws Exception {
        // The permission is granted and a GPS fix at -6.40, 106.82 is simulated before the screen
        // opens, so the screen reads this location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location depok = new Location(LocationManager.GPS_PROVIDER);
        depok.setLatitude(-6.40);
        depok.setLongitude(106.82);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(depok);

        Activity near = open(R.id.navigation_near_location);
        RecyclerView list = near.findViewById(R.id.frl_rv);
        idleUntil(() -> list.getAdapter() != null, 10000);

        // Three branches, sorted by distance from that fix: Depok, then Jatinegara, then Bekasi.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).startsWith("Depok|"));
        assertTrue(row(list, 1).startsWith("Jatinegara|"));
        assertTrue(row(list, 2).startsWith("Bekasi|"));
    }

    @Test
    public void connectionErrorIsShown() throws Exception {
        server.stop();
        Activity near = open(R.id.navigation_near_location);
        // The screen keeps its snackbar in a field, which is read here once it is set.
        idleUntil(() -> ((Class_Near_Location) near).snackbar != null, 10000);
        assertEquals("Connection Error", ((TextView) ((Class_Near_Location) near).snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void contactsNextPageThatFailsDropsItsLoadingRow() throws Exception {
        // a next page that can't be read, then, in the list opened again, one that can't be fetched
        for (boolean unreadable : new boolean[]{true, false}) {
            // Each round starts a fresh server, so neither the first round's handler nor the
            // second round's stopped server carries over.
            server.stop();
            server = new StubServer().start();
            Activity contacts = open(R.id.navigation_contact_location);
            RecyclerView list = contacts.findViewById(R.id.recyclerView);
            idleUntil(() -> list.getAdapter() != null, 10000);
            if (unreadable) {
                // The contact request answers an empty body, which can't be read as a list.
                server.on("Get_Master_Data", "contact_location", call -> "");
            } else {
                // Stopping the server makes the next-page request fail.
                server.stop();
            }
            // Laying the list out reaches its end and asks for page 2.
            row(list, 0);
            idleUntil(() -> list.getAdapter().getItemCount() == 4, 5000);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
            assertEquals(3, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void contactsPausedWhileAPageLoadsAskForItOnResume() throws Exception {
        // the branches as the stand-in lists them, the first page held back until let go
        JSONArray page = new JSONArray();
        for (int i = 0; i < server.table("branches").length(); i++) {
            JSONObject branch = server.table("branches").getJSONObject(i);
            // Each branch is copied through its JSON text so the table's object is left unchanged,
            // then given a row number and lower-case code and name keys.
            page.put(new JSONObject(branch.toString()).put("NO", String.valueOf(i + 1)).put("branch_code", branch.get("BRANCH_CODE")).put("branch_name", branch.get("BRANCH_NAME")));
        }
        CountDownLatch[] answer = {new CountDownLatch(1)};
        // Every contact request waits on the current latch; page 1 (pwhere3 "1") gets the branches
        // and any later page gets an empty list.
        server.on("Get_Master_Data", "contact_location", call -> {
            answer[0].await(10, TimeUnit.SECONDS);
            return call.get("pwhere3").equals("1") ? page : new JSONArray();
        });
        ActivityController<Class_Contact_Location> controller = Robolectric.buildActivity(Class_Contact_Location.class).setup();
        // The first page is released while the screen is paused, and after the answer has had a
        // second to land, resume must still bring the list.
        controller.pause();
        answer[0].countDown();
        idleUntil(() -> false, 1000);
        controller.resume();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null, 10000);
        assertNotNull(list.getAdapter());
        assertTrue(row(list, 0).startsWith("Jatinegara|"));

        // and while the next page is on its way, behind its loading row: the list comes again
        answer[0] = new CountDownLatch(1);
        // Once the loading row is in, the adapter is kept so a new list can be told apart from it.
        idleUntil(() -> list.getAdapter().getItemCount() == 4, 5000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView.Adapter paused = list.getAdapter();
        // The next page is released while paused, and resume must put in a new adapter that starts
        // again from Jatinegara.
        controller.pause();
        answer[0].countDown();
        idleUntil(() -> false, 1000);
        controller.resume();
        idleUntil(() -> list.getAdapter() != paused, 10000);
        assertNotSame(paused, list.getAdapter());
        assertTrue(row(list, 0).startsWith("Jatinegara|"));
    }

    @Test
    public void contactPagesStopTheirQueues() throws Exception {
        long before = volleyThreads(Long.MAX_VALUE);
        Activity contacts = Robolectric.buildActivity(Class_Contact_Location.class).setup().get();
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null, 10000);
        row(list, 0);
        // The whole list is loaded, page 2 included, before the count is compared.
        idleUntil(() -> list.getAdapter().getItemCount() == 4, 5000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void aPhoneWithoutGpsSaysSoAndClosesTheNearestBranches() throws Exception {
        ActivityController<Class_Near_Location> controller = Robolectric.buildActivity(Class_Near_Location.class);
        // The GPS provider is removed after the activity object exists but before setup runs its
        // creation, so the screen finds no GPS when it opens.
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).removeProvider(LocationManager.GPS_PROVIDER);
        Class_Near_Location near = controller.setup().get();
        // The screen finishes itself and leaves its snackbar in the field.
        assertTrue(near.isFinishing());
        assertEquals("GPS not Supported", ((TextView) near.snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void nearestBranchesStopTheirQueue() throws Exception {
        long before = volleyThreads(Long.MAX_VALUE);
        Activity near = Robolectric.buildActivity(Class_Near_Location.class).setup().get();
        RecyclerView list = near.findViewById(R.id.frl_rv);
        // Only the first load is waited for before the thread count is compared.
        idleUntil(() -> list.getAdapter() != null, 10000);
        assertTrue(volleyThreads(before) <= before);
    }
}
