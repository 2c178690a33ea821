package com.obbevio.bluespider.hermina;

import static org.junit.Assert.assertEquals;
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

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tabs of the main screen: home page, slide and polyclinic detail, appointment charts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    private static void signIn() {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985", "budi@example.com",
                "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
    }

    /** Selects the home tab with that title and gives back its fragment. */
    private static Fragment tab(Activity main, int title, Class<? extends Fragment> cls) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        idleUntil(() -> false, 100);
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The home page's list with that id, once it holds count items. */
    private static RecyclerView list(Activity main, int id, int count) throws Exception {
        RecyclerView list = tab(main, R.string.home_home, Frag_Home.class).getView().findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0, 10000);
        return list;
    }

    /** Taps an item of the list and follows the activity it starts. */
    private static Activity tap(Activity main, RecyclerView list, int position, Class<? extends Activity> cls) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void homePageShowsSlidesAndOpensOne() throws Exception {
        Activity main = startApp();
        RecyclerView slides = list(main, R.id.rv_home, 3);
        assertEquals(3, list(main, R.id.rv_specialist, 2).getAdapter().getItemCount() + list(main, R.id.rv_executive, 1).getAdapter().getItemCount());
        assertEquals(1, slides.getItemDecorationCount());

        Activity detail = tap(main, slides, 0, Class_Home_Slider_Detail.class);
        assertEquals("Welcome to our hospital: book a doctor's time at any of our branches from your phone.",
                ((TextView) detail.findViewById(R.id.tv_detail_description)).getText().toString());
    }

    @Test
    public void polyclinicDetailLeadsToItsDoctors() throws Exception {
        Activity main = startApp();
        Activity detail = tap(main, list(main, R.id.rv_specialist, 2), 0, Class_Home_Poly_Detail.class);
        assertEquals("Paediatricians for newborns, children and teenagers: check-ups, vaccination and treatment.",
                ((TextView) detail.findViewById(R.id.desc_detail)).getText().toString());
        Spinner branches = detail.findViewById(R.id.spinner_branch);
        Spinner polys = detail.findViewById(R.id.spinner_poly);
        idleUntil(() -> branches.getCount() == 2 && polys.getCount() == 1, 10000);
        branches.setSelection(1);
        idleUntil(() -> "Depok".equals(((TextView) detail.findViewById(R.id.et_branch)).getText().toString())
                && polys.getAdapter() != null && polys.getSelectedItemPosition() == 0, 10000);

        detail.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Activity doctors = Robolectric.buildActivity(Class_List_Doctor.class, intent).setup().get();
        RecyclerView rows = doctors.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        assertEquals("dr. Rina Kusuma, Sp.A", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void homePageTellsOfAConnectionError() throws Exception {
        server.stop();
        Activity main = startApp();
        idleUntil(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null, 10000);
        assertEquals("Connection Error", ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void chartsCountTheBranchAppointments() throws Exception {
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
        assertEquals(1f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);

        branches.setSelection(1);
        idleUntil(() -> pie.getData().getDataSets().get(0).getValues().get(0).getY() == 2f, 10000);
        assertEquals("Poli Anak", pie.getData().getDataSets().get(0).getValues().get(0).getLabel());
        assertEquals(2f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals("Poli Anak", bar.getData().getDataSets().get(0).getLabel());
        assertEquals(2f, bar.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals(3, line.getData().getDataSets().get(0).getValues().size());

        branches.setSelection(2);
        idleUntil(() -> pie.getData() == null, 10000);
        assertNull(bar.getData());
        assertNull(line.getData());
        // and again after another
        branches.setSelection(0);
        idleUntil(() -> pie.getData() != null, 10000);
        assertEquals(1f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
    }
}
