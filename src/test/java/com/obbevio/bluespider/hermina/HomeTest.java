package com.obbevio.bluespider.hermina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.obbevio.bluespider.hermina.fragments.Frag_Home_Monitoring;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void chartsCountTheBranchAppointments() throws Exception {
        String today = LocalDate.now().toString();
        for (String id : new String[]{"11", "12"}) {
            server.table("appointments").put(new JSONObject().put("ID", id).put("mr_id", "200001").put("nm_pasien", "Dewi Lestari").put("email", "")
                    .put("kode_dr", "D003").put("BRANCH_CODE", "DPK").put("poliklinikid", "ANAK").put("tgl_app", today).put("tgl_kunjungan", today)
                    .put("waktu_kunjungan", "08:00").put("hari", "").put("SHIFT_ID", "1").put("urut", id).put("nilai", "").put("status", "booked"));
        }
        signIn();
        Activity main = startApp();
        Fragment monitoring = tab(main, R.string.home_monitoring, Frag_Home_Monitoring.class);
        Spinner branches = monitoring.getView().findViewById(R.id.f_h_monitoring_spinner);
        PieChart pie = monitoring.getView().findViewById(R.id.f_h_monitoring_pie_chart);
        BarChart bar = monitoring.getView().findViewById(R.id.f_h_monitoring_bar_chart);
        LineChart line = monitoring.getView().findViewById(R.id.f_h_monitoring_line_chart);
        idleUntil(() -> branches.getCount() == 3, 10000);

        branches.setSelection(1);
        idleUntil(() -> pie.getData() != null, 10000);
        assertEquals("Poli Anak", pie.getData().getDataSets().get(0).getValues().get(0).getLabel());
        assertEquals(2f, pie.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals("Poli Anak", bar.getData().getDataSets().get(0).getLabel());
        assertEquals(2f, bar.getData().getDataSets().get(0).getValues().get(0).getY(), 0f);
        assertEquals(3, line.getData().getDataSets().get(0).getValues().size());

        branches.setSelection(2);
        idleUntil(() -> pie.getData() == null, 10000);
        assertNull(bar.getData());
        assertNull(line.getData());
    }
}
