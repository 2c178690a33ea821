package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picking a doctor: branch, service and specialist on the home tab, the doctor list, the profile. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest extends AppTestSupport {

    /** The doctor list of the home tab's choice (first branch, service and specialist of the seed). */
    static Activity doctorList(Activity main) throws Exception {
        Button next = main.findViewById(R.id.next);
        idleUntil(() -> next.isEnabled(), 10000);
        next.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Class_List_Doctor.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(Class_List_Doctor.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        return list;
    }

    @Test
    public void homeTabChoiceListsDoctorsAndOpensProfile() throws Exception {
        Activity list = doctorList(startApp());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("dr. Sari Wulandari, Sp.A", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Class_Doctor_Detail.class, intent).setup().get();
        assertEquals("dr. Sari Wulandari, Sp.A", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingbar)).getRating(), 0.01);
        assertEquals("Paediatrician", ((TextView) detail.findViewById(R.id.expandable_text1)).getText().toString());
        ImageView photo = detail.findViewById(R.id.image_profile);
        idleUntil(() -> photo.getDrawable() != null, 10000);
        assertTrue(photo.getDrawable() != null);
    }

    @Test
    public void makeAppointmentListsPolyclinicsOfTheBranchThenDoctors() throws Exception {
        MainActivity main = (MainActivity) startApp();
        // no branch chosen yet: the home tab where it is chosen
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_make_appointment));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.home_appointment), main.viewPager.getAdapter().getPageTitle(main.viewPager.getCurrentItem()));
        doctorList(main).finish();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_make_appointment));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(Class_Doctor_Appointment.class, intent).setup().get();
        Spinner polyclinics = choose.findViewById(R.id.policlinic_spinner);
        idleUntil(() -> polyclinics.getAdapter() != null, 10000);
        assertEquals(3, polyclinics.getAdapter().getCount());
        polyclinics.setSelection(1);
        idleUntil(() -> false, 200);
        choose.findViewById(R.id.search_doctor).performClick();
        Activity list = Robolectric.buildActivity(Class_List_Doctor.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        assertEquals("dr. Andi Pratama, Sp.OG", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }

    /** The drawer's Search Doctor page with its list loaded, and its search box. */
    static SearchView searchPage(MainActivity main) throws Exception {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_search_doctor));
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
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
        idleUntil(() -> rows.getAdapter().getItemCount() == 4, 10000);
        assertEquals(4, rows.getAdapter().getItemCount());

        search.setQuery("rina", true);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10000);
        assertEquals("Depok", ((TextView) rows.getChildAt(0).findViewById(R.id.locationText)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.actionButton).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(Class_List_Patient.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DPK", MyApplication.getInstance().getPrefManager().getWhere1());
        assertEquals("Depok", MyApplication.getInstance().getPrefManager().getPref1());
        assertEquals("D003", MyApplication.getInstance().getPrefManager().getWhere5());
    }

    @Test
    public void searchAfterAConnectionErrorShowsTheSearchBoxAgain() throws Exception {
        MainActivity main = (MainActivity) startApp();
        SearchView search = searchPage(main);
        CommonUtil.SERVER_IP = "http://127.0.0.1:1/Service/Service.asmx";
        search.setQuery("andi", true);
        idleUntil(() -> search.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, search.getVisibility());
    }

    @Test
    public void aPolyclinicWithoutDoctorsShowsTheEmptyImage() throws Exception {
        MyApplication.getInstance().getPrefManager().addWhere1("JTN");
        MyApplication.getInstance().getPrefManager().addWhere2("EKSA");
        Activity list = Robolectric.buildActivity(Class_List_Doctor.class).setup().get();
        idleUntil(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aSavedRatingChangesTheDoctorsStarsInTheList() throws Exception {
        AppointmentsTest.signIn("budi@example.com", "100001", "pasien");
        MainActivity a = AppointmentsTest.open(R.id.navigation_history);
        HistoryTest.tapRating(AppointmentsTest.list(a, R.id.list, 1), 0);
        Activity rating = AppointmentsTest.follow(a);
        ((RatingBar) rating.findViewById(R.id.RatingOne)).setRating(2);
        ((RatingBar) rating.findViewById(R.id.RatingTwo)).setRating(3);
        ((RatingBar) rating.findViewById(R.id.RatingThree)).setRating(4);
        rating.findViewById(R.id.btnSave).performClick();
        idleUntil(rating::isFinishing, 10000);

        RecyclerView rows = doctorList(startApp()).findViewById(R.id.recycler_view);
        assertEquals(3f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0.01);
    }
}
