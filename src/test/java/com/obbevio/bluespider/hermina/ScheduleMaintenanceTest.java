package com.obbevio.bluespider.hermina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A doctor user's schedule action: one setting of the chosen schedule, loaded and saved on /Maintenance. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMaintenanceTest extends AppTestSupport {

    /** Picks item of the list dialog of count items once it shows. */
    static void pick(int item, int count) throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() == count, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void doctorSavesAcceptBpjsOfTheScheduleAndGetsItBack() throws Exception {
        MyApplication.getInstance().getPrefManager().storeUser(new User("dr. Sari Wulandari", "081298765432", "", "03-09-1978",
                "dr.sari@example.com", "", "dokter", "Paediatrician", "Universitas Indonesia", "Neonatology", "IDAI", "1", "", "by email"));
        Activity list = DoctorsTest.doctorList(startApp());
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.actionButton).performClick();
        pick(0, 2);
        pick(2, 3);
        assertEquals("Accept BPJS", MyApplication.getInstance().getPrefManager().getPref4());
        android.content.Intent intent = shadowOf(list).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(Class_Schedule_Maintenance.class, intent).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        ((Spinner) edit.findViewById(R.id.spinAcceptBpjs)).setSelection(1);
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.prompt_error_text_field_one), ((TextInputLayout) edit.findViewById(R.id.tilBpjsNumber)).getError().toString());

        ((EditText) edit.findViewById(R.id.etBpjsNumber)).setText("0001234");
        ((EditText) edit.findViewById(R.id.etBpjsDetail)).setText("BPJS patients on Mondays");
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog), 10000);
        assertEquals(edit.getString(R.string.prompt_success), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        JSONObject saved = server.table("maintenance").getJSONObject(0);
        assertEquals("Yes", saved.getString("appointment_detail"));

        Activity again = Robolectric.buildActivity(Class_Schedule_Maintenance.class, intent).setup().get();
        EditText number = again.findViewById(R.id.etBpjsNumber);
        idleUntil(() -> number.getText().length() > 0, 10000);
        assertEquals("0001234", number.getText().toString());
        assertEquals("Yes", ((Spinner) again.findViewById(R.id.spinAcceptBpjs)).getSelectedItem().toString());
    }
}
