/*
 * Drives the main screen's home tabs and the screens they open through Robolectric, against the
 * inherited server whose tables and per-request handlers each test fills before starting the app.
 * The helpers chain together: tab selects a tab by its title text and finds its fragment, list
 * waits until one of the home page's lists holds an exact item count, and tap clicks a row and
 * builds the activity its intent names. Tests that open the monitoring tab store a user first with
 * signIn. The queue tests take a Volley thread count before a screen's requests and compare the
 * count once those requests are done.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.obbevio.bluespider.hermina.fragments.Frag_Home;
import com.obbevio.bluespider.hermina.fragments.Frag_Home_Monitoring;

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
import org.robolectric.RuntimeEnvironment;

/** The home tabs of the main screen: home page, slide and polyclinic detail, appointment charts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Stores a patient user through the app's preference manager before startApp, as each test
     * that opens the monitoring tab does.
     */
    private static void signIn() {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985", "budi@example.com",
                "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
    }

    /** Selects the home tab with that title and gives back its fragment. */
    private static Fragment tab(Activity main, int title, Class<? extends Fragment> cls) throws Exception {
        // Matches on the tab's text rather than its index, using contentEquals because getText
        // gives a CharSequence; every tab whose title matches is selected.
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // The condition never holds, so nothing ends this wait early: the selection and the
        // fragment it brings in get the short span to settle before the fragments are searched.
        idleUntil(() -> false, 100);
        // Returns the first attached fragment that is an instance of cls, so passing
        // Fragment.class accepts whichever fragment comes first and serves only to select a tab;
        // if none matches, the AssertionError names the class.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The home page's list with that id, once it holds count items. */
    private static RecyclerView list(Activity main, int id, int count) throws Exception {
        // Each call selects the home tab again before reading the list, so the list is looked up
        // in the home page's current view.
        RecyclerView list = tab(main, R.string.home_home, Frag_Home.class).getView().findViewById(id);
        // The count must match exactly and at least one child must be laid out, because tap looks
        // up a view holder by position and gets null for a row not yet laid out.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0, 10000);
        return list;
    }

    /** Taps an item of the list and follows the activity it starts. */
    private static Activity tap(Activity main, RecyclerView list, int position, Class<? extends Activity> cls) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so each start is checked
        // once; the class check fails at once if the row opened another screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The detail activity is built from the very intent the row sent, so its extras reach it
        // as they would on a device.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void homePageShowsSlidesAndOpensOne() throws Exception {
        Activity main = startApp();
        RecyclerView slides = list(main, R.id.rv_home, 3);
        // The specialist and executive lists hold two and one items: 2 + 1 = 3.
        assertEquals(3, list(main, R.id.rv_specialist, 2).getAdapter().getItemCount() + list(main, R.id.rv_executive, 1).getAdapter().getItemCount());
        assertEquals(1, slides.getItemDecorationCount());

        // The first slide's detail shows that slide's description.
        Activity detail = tap(main, slides, 0, Class_Home_Slider_Detail.class);
        assertEquals("Welcome to our hospital: book a doctor's time at any of our branches from your phone.",
                ((TextView) detail.findViewById(R.id.tv_detail_description)).getText().toString());
    }

    @Test
    public void polyclinicDetailLeadsToItsDoctors() throws Exception {
        Activity main = startApp();
        // The first specialist row opens that polyclinic's detail.
        Activity detail = tap(main, list(main, R.id.rv_specialist, 2), 0, Class_Home_Poly_Detail.class);
        assertEquals("Paediatricians for newborns, children and teenagers: check-ups, vaccination and treatment.",
                ((TextView) detail.findViewById(R.id.desc_detail)).getText().toString());
        Spinner branches = detail.findViewById(R.id.spinner_branch);
        Spinner polys = detail.findViewById(R.id.spinner_poly);
        // Two branches and one polyclinic for the first branch must load before a branch can be
        // picked.
        idleUntil(() -> branches.getCount() == 2 && polys.getCount() == 1, 10000);
        branches.setSelection(1);
        // Depok's own polyclinic list, picked from once it came
        idleUntil(() -> "Depok".equals(((TextView) detail.findViewById(R.id.et_branch)).getText().toString())
                && polys.getAdapter() != null && polys.getSelectedItemPosition() == 0
                && "Poli Anak".equals(((TextView) detail.findViewById(R.id.et_poly)).getText().toString()), 10000);

        // Next starts the doctor list; building it from the same intent lets it load the doctors
        // for the picked branch and polyclinic.
        detail.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Activity doctors = Robolectric.buildActivity(Class_List_Doctor.class, intent).setup().get();
        RecyclerView rows = doctors.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        assertEquals("dr. Rina Kusuma, Sp.A", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void homePageTellsOfAConnectionError() throws Exception {
        // Stopping the server before startApp makes the home page's first requests fail, and the
        // failure shows in a snackbar found by the design library's snackbar_text id.
        server.stop();
        Activity main = startApp();
        idleUntil(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null, 10000);
        assertEquals("Connection Error", ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void chartsCountTheBranchAppointments() throws Exception {
        // Three appointments dated today, all Poli Anak (ANAK) with doctor D003: ID 10 at JTN, IDs
        // 11 and 12 at DPK.
        String today = LocalDate.now().toString();
        for (String id : new String[]{"10", "11", "12"}) {
            server.table("appointments").put(new JSONObject().put("ID", id).put("mr_id", "200001").put("nm_pasien", "Dewi Lestari").put("email", "")
                    .put("kode_dr", "D003").put("BRANCH_CODE", id.equals("10") ? "JTN" : "DPK").put("poliklinikid", "ANAK").put("tgl_app", today).put("tgl_kunjungan", today)
                    .put("waktu_kunjungan", "08:00").put("hari", "").put("SHIFT_ID", "1").put("urut", id).put("nilai", "").put("status", "booked"));
        }
        signIn();
        Activity main = startApp();
        Fragment monitoring = tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class);
        Spinner branches = monitoring.getView().findViewById(R.id.f_h_monitoring_spinner);
        PieChart pie = monitoring.getView().findViewById(R.id.f_h_monitoring_pie_chart);
        BarChart bar = monitoring.getView().findViewById(R.id.f_h_monitoring_bar_chart);
        LineChart line = monitoring.getView().findViewById(R.id.f_h_monitoring_line_chart);
        // the first branch is charted on opening
        idleUntil(() -> pie.getData() != null, 10000);
        // Jatinegara, the first branch, has one appointment, ID 10, so the pie's first slice is 1.
        assertEquals(1f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);

        // each pick reported once, as on a device, so no second answer for a branch comes after the next one's
        branches.setSelection(1, false);
        // Depok has IDs 11 and 12, so its slice reaches 2; waiting on that value rather than on
        // non-null data avoids reading Jatinegara's chart while it is still on screen.
        idleUntil(() -> pie.getData().getDataSets().get(0).getValues().get(0).getY() == 2f, 10000);
        assertEquals("Poli Anak", pie.getData().getDataSets().get(0).getValues().get(0).getLabel());
        assertEquals(2f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals("Poli Anak", bar.getData().getDataSets().get(0).getLabel());
        assertEquals(2f, bar.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals(3, line.getData().getDataSets().get(0).getValues().size());

        // The third branch has no appointments, so every chart's data is cleared to null rather
        // than left showing Depok.
        branches.setSelection(2, false);
        idleUntil(() -> pie.getData() == null, 10000);
        assertNull(bar.getData());
        assertNull(line.getData());
        // and again after another
        branches.setSelection(0, false);
        // Back on the first branch its count of 1 returns, so a branch picked after an empty one
        // is charted again.
        idleUntil(() -> pie.getData() != null, 10000);
        assertEquals(1f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
    }

    @Test
    public void polyListFollowsTheBranchPickedLast() throws Exception {
        // each branch's polyclinic carries the branch's code; Jatinegara's list comes only when let go
        CountDownLatch[] jatinegara = {new CountDownLatch(1)};
        server.on("Get_Master_Data", "home poly", call -> {
            if (call.get("pwhere4").equals("JTN")) {
                jatinegara[0].await(10, TimeUnit.SECONDS);
            }
            return new JSONArray().put(new JSONObject().put("poliklinikid", "ANAK-" + call.get("pwhere4")).put("poliklinikname", "Poli Anak " + call.get("pwhere4")));
        });
        Activity main = startApp();
        Activity detail = tap(main, list(main, R.id.rv_specialist, 2), 0, Class_Home_Poly_Detail.class);
        Spinner branches = detail.findViewById(R.id.spinner_branch);
        Spinner polys = detail.findViewById(R.id.spinner_poly);
        TextView branch = detail.findViewById(R.id.et_branch), poly = detail.findViewById(R.id.et_poly);
        // Jatinegara is shown first while its polyclinic request is still held back.
        idleUntil(() -> "Jatinegara".equals(branch.getText().toString()), 10000);
        // no polyclinic yet: Next goes nowhere
        detail.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Depok, picked while Jatinegara's list loads, gets its own list (a pick the spinner reports
        // once, on its layout, as on a device: Robolectric's setSelection(int) reports it twice)
        branches.setSelection(1, false);
        idleUntil(() -> "Depok".equals(branch.getText().toString()), 10000);
        // Releasing Jatinegara's answer only now makes it arrive after Depok's, so the wait below
        // shows that the late answer does not replace Depok's list.
        jatinegara[0].countDown();
        idleUntil(() -> "Poli Anak DPK".equals(poly.getText().toString()), 10000);
        // The adapter's only item is Depok's polyclinic name.
        assertEquals("Poli Anak DPK", polys.getAdapter().getItem(0));

        // back to Jatinegara: Depok's polyclinic doesn't go with it while Jatinegara's list loads
        jatinegara[0] = new CountDownLatch(1);
        branches.setSelection(0, false);
        idleUntil(() -> "Jatinegara".equals(branch.getText().toString()), 10000);
        detail.findViewById(R.id.btn_next).performClick();
        // Depok's polyclinic is gone and Jatinegara's has not come, so Next still starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        jatinegara[0].countDown();
        idleUntil(() -> "Poli Anak JTN".equals(poly.getText().toString()), 10000);
        // Once Jatinegara's list arrives, Next starts the next screen and stores the branch code
        // and the polyclinic id ANAK-JTN, built by the handler, as the two where values.
        detail.findViewById(R.id.btn_next).performClick();
        assertNotNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("JTN", MyApplication.getInstance().getPrefManager().getWhere1());
        assertEquals("ANAK-JTN", MyApplication.getInstance().getPrefManager().getWhere2());
    }

    @Test
    public void polyDetailStopsItsQueues() throws Exception {
        // Baseline count of Volley threads, taken before the screen exists.
        long before = volleyThreads(Long.MAX_VALUE);
        // Built straight from an intent carrying poly_name, without going through the main screen.
        Activity detail = Robolectric.buildActivity(Class_Home_Poly_Detail.class,
                new Intent(RuntimeEnvironment.getApplication(), Class_Home_Poly_Detail.class).putExtra("poly_name", "Poli Anak")).setup().get();
        Spinner branches = detail.findViewById(R.id.spinner_branch);
        Spinner polys = detail.findViewById(R.id.spinner_poly);
        idleUntil(() -> branches.getCount() == 2 && polys.getCount() == 1, 10000);
        // Picking Depok sends another polyclinic request, so the screen has run more than one
        // request by the time of the check.
        branches.setSelection(1);
        idleUntil(() -> "Depok".equals(((TextView) detail.findViewById(R.id.et_branch)).getText().toString())
                && "Poli Anak".equals(((TextView) detail.findViewById(R.id.et_poly)).getText().toString()), 10000);
        // The count, given the baseline, must not exceed it, so the queues the screen made leave
        // no threads behind.
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void homeTabsStopTheirQueues() throws Exception {
        signIn();
        Activity main = startApp();
        // Every home tab is opened and loaded once before the baseline is taken, so any later
        // threads come only from pages that are made again.
        RecyclerView slides = list(main, R.id.rv_home, 3);
        list(main, R.id.rv_specialist, 2);
        list(main, R.id.rv_executive, 1);
        tab(main, R.string.home_appointment, Fragment.class);
        PieChart first = tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class).getView().findViewById(R.id.f_h_monitoring_pie_chart);
        idleUntil(() -> first.getData() != null, 10000);
        long before = volleyThreads(Long.MAX_VALUE);

        // a tab two away from a page makes that page again: the home page, then the charts, of another branch
        tab(main, R.string.home_appointment, Fragment.class);
        // The appointment tab sits two tabs from the home page, so showing it drops the home
        // page's view; going back builds a new list, which assertNotSame checks.
        assertNotSame(slides, list(main, R.id.rv_home, 3));
        list(main, R.id.rv_specialist, 2);
        list(main, R.id.rv_executive, 1);
        tab(main, R.string.home_appointment, Fragment.class);
        View monitoring = tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class).getView();
        // The same holds for the monitoring tab: a new pie chart instance means a new page that
        // sends new requests.
        assertNotSame(first, monitoring.findViewById(R.id.f_h_monitoring_pie_chart));
        PieChart pie = monitoring.findViewById(R.id.f_h_monitoring_pie_chart);
        idleUntil(() -> pie.getData() != null, 10000);
        ((Spinner) monitoring.findViewById(R.id.f_h_monitoring_spinner)).setSelection(2, false);
        // The third branch empties the charts; that is one more request to wait for before
        // counting.
        idleUntil(() -> pie.getData() == null, 10000);
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void leftHomePageStopsItsSlider() throws Exception {
        signIn();
        Activity main = startApp();
        list(main, R.id.rv_home, 3);
        // the home page's view goes when a tab two away from it is shown, its slider with it
        tab(main, R.string.home_appointment, Fragment.class);
        PieChart pie = tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class).getView().findViewById(R.id.f_h_monitoring_pie_chart);
        idleUntil(() -> pie.getData() != null, 10000);
        // Ten seconds of looper time would run any timer the slider had posted; with the home
        // page's view gone, none should remain.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Duration.ZERO from getNextScheduledTaskTime means nothing is left scheduled on the main
        // looper.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void homePageLeftBeforeItsSlidesFailSaysNothing() throws Exception {
        CountDownLatch slides = new CountDownLatch(1);
        server.on("Get_Master_Data", "home slider", call -> {
            // The slider request blocks until the latch drops, then fails with an exception.
            slides.await(10, TimeUnit.SECONDS);
            throw new Exception("no slides");
        });
        signIn();
        Activity main = startApp();
        // The home page is left for the monitoring tab before its slide request fails.
        tab(main, R.string.home_appointment, Fragment.class);
        tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class);
        slides.countDown();
        idleUntil(() -> false, 2000);
        // After two seconds for the failure to come back, no snackbar is found, so a page no
        // longer shown reports nothing.
        assertNull(main.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void chartsWithoutSomeTotalsLeaveThoseBlank() throws Exception {
        // Jatinegara: one clinic this month and no per-month rows; Depok: no clinic this month
        server.on("Get_Master_Data", "appointment summary graph", call -> {
            // Both branches answer a quarter total of 1 and a Poli Anak quarter count of 3, which
            // the pie shows.
            JSONArray rows = new JSONArray().put(summary("Total Quater", "", "", 1)).put(summary("Quater", "Poli Anak", "", 3));
            if (call.get("pwhere2").equals("JTN")) {
                // Jatinegara adds a month total of 1 and a Poli Anak month count of 1 for the bar
                // chart, but no per-month rows for the line chart.
                return rows.put(summary("Total Monthly", "", "", 1)).put(summary("Monthly", "Poli Anak", "", 1));
            }
            // Depok's month total is 0 and it has no month rows, but it has a per-month quarter
            // total, with Jan, Feb and Mar at 1 each.
            rows.put(summary("Total Monthly", "", "", 0)).put(summary("Total Quater Monthly", "", "", 1));
            for (String month : new String[]{"Jan", "Feb", "Mar"}) {
                rows.put(summary("Quater Monthly", "Poli Anak", month, 1));
            }
            return rows;
        });
        signIn();
        Activity main = startApp();
        View monitoring = tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class).getView();
        PieChart pie = monitoring.findViewById(R.id.f_h_monitoring_pie_chart);
        BarChart bar = monitoring.findViewById(R.id.f_h_monitoring_bar_chart);
        LineChart line = monitoring.findViewById(R.id.f_h_monitoring_line_chart);
        idleUntil(() -> pie.getData() != null, 10000);
        // Jatinegara: the bar chart shows Poli Anak at 1 plus a second, unlabelled set, and
        // without per-month rows the line chart has no data.
        assertEquals("Poli Anak", bar.getData().getDataSets().get(0).getLabel());
        assertEquals(1f, bar.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertNull(bar.getData().getDataSets().get(1).getLabel());
        assertNull(line.getData());

        ((Spinner) monitoring.findViewById(R.id.f_h_monitoring_spinner)).setSelection(1, false);
        // Depok: a month total of 0 leaves the bar chart empty, the three months give three line
        // points, and the pie still shows the quarter count of 3.
        idleUntil(() -> line.getData() != null, 10000);
        assertNull(bar.getData());
        assertEquals(3, line.getData().getDataSets().get(0).getValues().size());
        assertEquals(3f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
    }

    private static JSONObject summary(String type, String poly, String month, int total) throws Exception {
        // One summary row as the graph request answers it, with the total given as a string.
        return new JSONObject().put("Type Graph", type).put("poliklinikname", poly).put("monthly", month).put("total", String.valueOf(total));
    }
}
