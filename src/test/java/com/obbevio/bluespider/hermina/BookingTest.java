/*
 * Walks a booking through the home tab's doctor list. A doctor's booking button shows a schedule
 * dialog; a schedule opens the patient list; a patient opens a confirmation; its positive button
 * opens the time slots; and a slot books into the server's "appointments" table. The helpers build
 * each activity from the intent its predecessor recorded, and they watch ShadowDialog's latest
 * dialog to see each next step. Several tests also check that the screens stop their Volley
 * queues, by comparing the live network dispatcher thread count with a baseline taken beforehand.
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
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Booking a doctor's time: from the home tab's doctor list through the schedule, the patient and the slot. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTestSupport {

    /**
     * A patient user with mrId 100001, the id the booking tests expect to find in the stored row.
     */
    static void signIn() {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
    }

    /** The doctor list's first doctor, its booking button, the dialog it shows. */
    static android.support.v7.app.AlertDialog schedule(Activity list) throws Exception {
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.actionButton).performClick();
        // Only the support library's AlertDialog ends the wait, so any other dialog shown while
        // the schedule loads is passed over.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The doctor list's first doctor, its first schedule, then the patient list's row patient. */
    static Activity pickPatient(Activity list, int patient) throws Exception {
        // Item 0 of the dialog's list is the first schedule. With a signed-in user it starts the
        // patient list, which is built here from the recorded intent.
        schedule(list).getListView().performItemClick(null, 0, 0);
        Class_List_Patient patients = Robolectric.buildActivity(Class_List_Patient.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = patients.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > patient, 10000);
        // the list asks for its next page 2 s after the first, on the page counter that every list shares:
        // let that answer come before another list counts its pages
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits for the patient list's requestQueue field to turn null, which marks that list as
        // done with its network queue before a row is clicked.
        idleUntil(() -> patients.requestQueue == null, 10000);
        Dialog before = ShadowDialog.getLatestDialog();
        // The next wait skips SweetAlertDialogs, so it ends on the dialog the row click brings up:
        // the confirmation, or the already-appointment message.
        rows.getChildAt(patient).findViewById(R.id.binderCardView).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog), 10000);
        return patients;
    }

    /**
     * Only a framework AlertDialog other than the one present before the click ends the wait. On
     * timeout, the latest dialog, possibly the old one, is returned.
     */
    static Dialog clickAndWait(Button button) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** Signed in, the home tab's first doctor, schedule and patient confirmed: what opens the time slots. */
    static Intent timeSlots() throws Exception {
        // Returns the time-slot intent without building its activity, so each caller can set its
        // own server answers and lifecycle first.
        signIn();
        Activity patients = pickPatient(DoctorsTest.doctorList(startApp()), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shadowOf(patients).getNextStartedActivity();
    }

    @Test
    public void bookingFromTheHomeTabEndsInBookingSuccess() throws Exception {
        signIn();
        Activity patients = pickPatient(DoctorsTest.doctorList(startApp()), 0);
        // "Auto Counter": the confirmation, then the time slots
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The slots screen is built from the intent that the confirmation's positive button
        // started.
        Activity times = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, shadowOf(patients).getNextStartedActivity()).setup().get();
        RecyclerView slots = times.findViewById(R.id.recyclerView);
        idleUntil(() -> slots.getChildCount() > 0, 10000);
        Button first = slots.getChildAt(0).findViewById(R.id.actionButton);
        // The first slot of the seeded schedule reads 08:00.
        assertEquals("08:00", first.getText().toString());

        AlertDialog confirm = (AlertDialog) clickAndWait(first);
        AlertDialog success = (AlertDialog) clickAndWait(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(((TextView) success.findViewById(R.id.textView4)).getText().toString().startsWith("Booking Success"));
        // The newest row of the appointments table is the one just booked: patient 100001, doctor
        // D001 and urut "1".
        JSONObject booked = server.table("appointments").getJSONObject(server.table("appointments").length() - 1);
        assertEquals("100001", booked.getString("mr_id"));
        assertEquals("D001", booked.getString("kode_dr"));
        assertEquals("1", booked.getString("urut"));

        // The success dialog's button must leave both the slots screen and the patient list
        // finishing.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> times.isFinishing() && patients.isFinishing(), 5000);
        assertTrue(times.isFinishing() && patients.isFinishing());
    }

    @Test
    public void signedOutTheScheduleLeadsToTheSignInThenTheSameListBooks() throws Exception {
        // Signed out, the schedule click starts the sign-in screen instead. After signing in
        // there, the same doctor list books without being reopened, and the confirmation names
        // Jatinegara.
        Activity list = DoctorsTest.doctorList(startApp());
        schedule(list).getListView().performItemClick(null, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Class_SignIn.class.getName(), started.getComponent().getClassName());
        Class_SignIn signIn = Robolectric.buildActivity(Class_SignIn.class, started).setup().get();
        AccountTest.signIn(signIn, "budi@example.com", "rahasia1");
        idleUntil(signIn::isFinishing, 10000);

        Activity patients = pickPatient(list, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.about_credits)).getText().toString().contains(": Jatinegara"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity times = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, shadowOf(patients).getNextStartedActivity()).setup().get();
        RecyclerView slots = times.findViewById(R.id.recyclerView);
        idleUntil(() -> slots.getChildCount() > 0, 10000);
        AlertDialog success = (AlertDialog) clickAndWait(((AlertDialog) clickAndWait(slots.getChildAt(0).findViewById(R.id.actionButton))).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(((TextView) success.findViewById(R.id.textView4)).getText().toString().startsWith("Booking Success"));
        assertEquals("JTN", server.table("appointments").getJSONObject(server.table("appointments").length() - 1).getString("BRANCH_CODE"));
    }

    @Test
    public void aDoctorWithoutScheduleSaysSo() throws Exception {
        Activity list = DoctorsTest.doctorList(startApp());
        // The schedules table is emptied only after the doctor list has loaded, so only the
        // schedule request sees no rows.
        while (server.table("schedules").length() > 0) {
            server.table("schedules").remove(0);
        }
        assertEquals(list.getString(R.string.notif_no_schedule), ((TextView) schedule(list).findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void takenSlotShowsTakenAndTheSamePatientTwiceIsAlreadyAppointment() throws Exception {
        // A first pass records the value getWhere6 returns, used here as the date, and a row
        // booked at 08:00 on that date is then added for patient 100001. A second pass with the
        // same patient gets the already-appointment message. A third pass, with patient row 1,
        // reaches the slots, where 08:00 shows as booked and is disabled.
        signIn();
        Activity main = startApp();
        // the seed's first Monday slot of dr. Sari, taken by patient 100001
        Activity patients = pickPatient(DoctorsTest.doctorList(main), 0);
        String date = MyApplication.getInstance().getPrefManager().getWhere6();
        server.table("appointments").put(new JSONObject().put("ID", "9").put("mr_id", "100001").put("nm_pasien", "Budi Santoso").put("email", "budi@example.com")
                .put("kode_dr", "D001").put("BRANCH_CODE", "JTN").put("poliklinikid", "ANAK").put("tgl_app", date).put("tgl_kunjungan", date)
                .put("waktu_kunjungan", "08:00").put("hari", "Monday").put("SHIFT_ID", "1").put("urut", "1").put("nilai", "").put("status", "booked"));
        // Finishes the first patient list so the next pickPatient works on a fresh one.
        patients.finish();

        pickPatient(DoctorsTest.doctorList(main), 0);
        assertEquals(main.getString(R.string.already_appointment_msg), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        Activity other = pickPatient(DoctorsTest.doctorList(main), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity times = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, shadowOf(other).getNextStartedActivity()).setup().get();
        RecyclerView slots = times.findViewById(R.id.recyclerView);
        idleUntil(() -> slots.getChildCount() > 0, 10000);
        Button first = slots.getChildAt(0).findViewById(R.id.actionButton);
        assertEquals(main.getString(R.string.booked), first.getText().toString());
        assertFalse(first.isEnabled());
    }

    @Test
    public void aPatientListLeftWithinTwoSecondsLeavesTheNextDoctorListWhole() throws Exception {
        // The patient list is left right after its first rows, before its two-second next-page
        // request. The doctor list opened afterwards must still reach all 8 of its rows over two
        // pages.
        signIn();
        Activity main = startApp();
        Activity list = DoctorsTest.doctorList(main);
        schedule(list).getListView().performItemClick(null, 0, 0);
        ActivityController<Class_List_Patient> patients = Robolectric.buildActivity(Class_List_Patient.class, shadowOf(list).getNextStartedActivity()).setup();
        RecyclerView rows = patients.get().findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() > 0, 10000);
        patients.get().onBackPressed();
        patients.pause().stop().destroy();
        // eight doctors of the home tab's choice: two pages of six
        for (int i = 2; i <= 8; i++) {
            // Each copy of the first doctor gets a new kode_dr, D102 to D108, and a new name;
            // together with the original that makes 8 doctors.
            server.table("doctors").put(new JSONObject(server.table("doctors").getJSONObject(0).toString()).put("kode_dr", "D10" + i).put("doktername", "dr. Number " + i));
        }
        RecyclerView doctors = DoctorsTest.doctorList(main).findViewById(R.id.recycler_view);
        // Three seconds pass the two-second wait before the second page is asked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> doctors.getAdapter().getItemCount() == 8, 10000);
        assertEquals(8, doctors.getAdapter().getItemCount());
    }

    @Test
    public void timeSlotsLeftWhileLoadingShowNothingAndAPauseAsksAgain() throws Exception {
        Intent intent = timeSlots();
        // Kept in an array so the server's lambda reads whichever latch the test has put in place
        // by then.
        CountDownLatch[] answer = {new CountDownLatch(1)};
        // Waits up to 5 s on the current latch, then answers with a single STATUS_PRAKTEK row.
        server.on("List_Appointment_REST_NEW4", "time appointment doctor", call -> {
            answer[0].await(5, TimeUnit.SECONDS);
            return new JSONArray().put(new JSONObject().put("STATUS_PRAKTEK", "TIDAK PRAKTEK"));
        });
        ActivityController<Class_Time_Appoinment_Doctor> left = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        answer[0].countDown();
        // The first screen is destroyed before its answer comes, so no new dialog may appear
        // within 2 s.
        idleUntil(() -> ShadowDialog.getLatestDialog() != loading, 2000);
        assertTrue(ShadowDialog.getLatestDialog() == loading);

        // a pause drops the load, the screen back asks again
        answer[0] = new CountDownLatch(1);
        // Paused before its answer, this screen must ask again on resume and end with the
        // notif_alr_not_practice message.
        ActivityController<Class_Time_Appoinment_Doctor> paused = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, intent).setup().pause();
        answer[0].countDown();
        paused.resume();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000);
        assertEquals(paused.get().getString(R.string.notif_alr_not_practice), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theTimeSlotsAndABookingLeaveNoNetworkThreads() throws Exception {
        Intent intent = timeSlots();
        // The baseline is taken after the patient list is done; loading the slots and then booking
        // must each leave no more dispatcher threads than that.
        long before = volleyThreads(Long.MAX_VALUE);
        RecyclerView slots = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, intent).setup().get().findViewById(R.id.recyclerView);
        idleUntil(() -> slots.getChildCount() > 0, 10000);
        assertTrue(volleyThreads(before) <= before);
        // the first slot booked, its answer come
        AlertDialog confirm = (AlertDialog) clickAndWait(slots.getChildAt(0).findViewById(R.id.actionButton));
        clickAndWait(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void aBookingWithoutAnAnswerSaysSo() throws Exception {
        Intent intent = timeSlots();
        // Throwing on Appointment2 makes the booking request fail; the screen must show Connection
        // Error.
        server.on("Appointment2", "Appointment", call -> {
            throw new IllegalStateException("no answer");
        });
        RecyclerView slots = Robolectric.buildActivity(Class_Time_Appoinment_Doctor.class, intent).setup().get().findViewById(R.id.recyclerView);
        idleUntil(() -> slots.getChildCount() > 0, 10000);
        // Taken after the slots have loaded, so the comparison below measures only the booking's
        // queue.
        long before = volleyThreads(Long.MAX_VALUE);
        AlertDialog confirm = (AlertDialog) clickAndWait(slots.getChildAt(0).findViewById(R.id.actionButton));
        Dialog failed = clickAndWait(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Connection Error", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // its request queue is stopped too
        assertTrue(volleyThreads(before) <= before);
    }
}
