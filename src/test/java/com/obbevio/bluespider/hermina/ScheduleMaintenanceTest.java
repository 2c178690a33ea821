/*
 * Robolectric tests drive the doctor's schedule maintenance screen and check what the rest of the
 * app sees after a save. edit signs a doctor in, taps the first doctor row's action button, and
 * answers two list dialogs through pick before building the maintenance activity from the intent
 * the list started. save presses the save button and returns the message of the dialog that
 * answers it. The tests share the inherited fake server and the preference manager, so a fresh
 * activity built from the same intent reloads what was saved, and the patient-side booking flow
 * reads the saved type or date.
 */
package com.obbevio.bluespider.hermina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
        // Waits up to 10000 for an AlertDialog whose list has exactly count items, so a dialog
        // still showing from an earlier step, with a different count, is never clicked.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() == count, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Signed in as the doctor, his first schedule's maintenance screen of section (0 type, 1 date, 2 BPJS), loaded. */
    static Activity edit(int section) throws Exception {
        MyApplication.getInstance().getPrefManager().storeUser(new User("dr. Sari Wulandari", "081298765432", "", "03-09-1978",
                "dr.sari@example.com", "", "dokter", "Paediatrician", "Universitas Indonesia", "Neonatology", "IDAI", "1", "", "by email"));
        Activity list = DoctorsTest.doctorList(startApp());
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.actionButton).performClick();
        // The first dialog has two items and item 0 is chosen; the second has three, and section
        // selects the setting to edit.
        pick(0, 2);
        pick(section, 3);
        // Under Robolectric the next activity is not launched, so it is built from the intent the
        // list activity recorded.
        Activity edit = Robolectric.buildActivity(Class_Schedule_Maintenance.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waiting for the latest dialog to close is taken as the sign that the screen's data has
        // loaded.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        return edit;
    }

    /** Saves the screen and gives the text of the answer's dialog. */
    static String save(Activity edit) throws Exception {
        // The current dialog is kept so the wait below can tell the answer's dialog apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btnSave).performClick();
        // SweetAlertDialog instances are passed over, so only a new dialog of another type counts
        // as the answer.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog), 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void doctorSavesAcceptBpjsOfTheScheduleAndGetsItBack() throws Exception {
        Activity edit = edit(2);
        // Choosing section 2 in edit leaves that section's label in pref4.
        assertEquals("Accept BPJS", MyApplication.getInstance().getPrefManager().getPref4());

        ((Spinner) edit.findViewById(R.id.spinAcceptBpjs)).setSelection(1);
        // Saving with "Yes" selected and an empty BPJS number must set the field error, not send
        // anything.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.prompt_error_text_field_one), ((TextInputLayout) edit.findViewById(R.id.tilBpjsNumber)).getError().toString());

        ((EditText) edit.findViewById(R.id.etBpjsNumber)).setText("0001234");
        ((EditText) edit.findViewById(R.id.etBpjsDetail)).setText("BPJS patients on Mondays");
        assertEquals(edit.getString(R.string.prompt_success), save(edit));
        JSONObject saved = server.table("maintenance").getJSONObject(0);
        // Spinner index 1 reaches the server as "Yes" in the first maintenance row.
        assertEquals("Yes", saved.getString("appointment_detail"));

        Activity again = Robolectric.buildActivity(Class_Schedule_Maintenance.class, edit.getIntent()).setup().get();
        EditText number = again.findViewById(R.id.etBpjsNumber);
        // The reload is asynchronous, so the test waits for the number field to be filled.
        idleUntil(() -> number.getText().length() > 0, 10000);
        assertEquals("0001234", number.getText().toString());
        assertEquals("Yes", ((Spinner) again.findViewById(R.id.spinAcceptBpjs)).getSelectedItem().toString());
    }

    @Test
    public void aPatientsCheckAnswersFromTheScheduleTypeAndTheClosedDate() throws Exception {
        Activity type = edit(0);
        ((Spinner) type.findViewById(R.id.spinTypeOfAppointment)).setSelection(3);
        save(type);
        // After the doctor saves type index 3, a patient picking that doctor gets the call-center
        // message.
        BookingTest.signIn();
        BookingTest.pickPatient(DoctorsTest.doctorList(startApp()), 0);
        assertEquals(type.getString(R.string.contact_call_center), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        Activity date = edit(1);
        ((Spinner) date.findViewById(R.id.spinDateOfAppointment)).setSelection(2);
        save(date);
        BookingTest.signIn();
        BookingTest.pickPatient(DoctorsTest.doctorList(startApp()), 0);
        // Date index 2 makes the same patient step show the closed-appointment message instead.
        assertEquals(date.getString(R.string.close_appointment_msg_new), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anUnsetSettingShowsNoSectionAndStillSaves() throws Exception {
        Activity edit = edit(2);
        // Clearing pref4 means no section is chosen, so the next screen hides all three spinners
        // yet still saves successfully.
        MyApplication.getInstance().getPrefManager().addPref4(null);
        Activity unset = Robolectric.buildActivity(Class_Schedule_Maintenance.class, edit.getIntent()).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(View.GONE, unset.findViewById(R.id.spinTypeOfAppointment).getVisibility());
        assertEquals(View.GONE, unset.findViewById(R.id.spinDateOfAppointment).getVisibility());
        assertEquals(View.GONE, unset.findViewById(R.id.spinAcceptBpjs).getVisibility());
        assertEquals(unset.getString(R.string.prompt_success), save(unset));
    }

    @Test
    public void aSaveThatFailsSaysSoAndTheQueuesStop() throws Exception {
        Activity edit = edit(2);
        // A condition that is never true just idles for 500 before the baseline is taken.
        idleUntil(() -> false, 500);
        long before = volleyThreads(Long.MAX_VALUE);
        Activity again = Robolectric.buildActivity(Class_Schedule_Maintenance.class, edit.getIntent()).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // A handler that throws makes the screen answer "Connection Error".
        server.on("Maintenance", "Update Maintenance", call -> {
            throw new Exception("service down");
        });
        assertEquals("Connection Error", save(again));
        // A reply that is not a list gives "Save Data Failed" instead.
        server.on("Maintenance", "Update Maintenance", call -> "no list");
        assertEquals("Save Data Failed", save(again));
        // Neither failure closes the screen, and the thread count must not grow past the baseline.
        assertFalse(again.isFinishing());
        assertTrue(volleyThreads(before) <= before);
    }
}
