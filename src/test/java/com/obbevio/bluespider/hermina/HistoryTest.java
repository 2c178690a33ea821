package com.obbevio.bluespider.hermina;

import static com.obbevio.bluespider.hermina.AppointmentsTest.booking;
import static com.obbevio.bluespider.hermina.AppointmentsTest.follow;
import static com.obbevio.bluespider.hermina.AppointmentsTest.list;
import static com.obbevio.bluespider.hermina.AppointmentsTest.open;
import static com.obbevio.bluespider.hermina.AppointmentsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The user's bookings: detail, cancel, rating; a doctor's ratings read-only. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestSupport {

    String rowOf(String id) throws Exception {
        return String.valueOf(server.table("appointments").toString().contains("\"ID\":\"" + id + "\""));
    }

    static RatingBar tapRating(RecyclerView rv, int position) {
        RatingBar bar = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ratingBar);
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        return bar;
    }

    /** Opens the detail of the first upcoming booking and confirms its cancel. */
    static void cancelFirst(MainActivity a) throws Exception {
        RecyclerView upcoming = list(a, R.id.history_upcoming, 1);
        upcoming.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) detail.findViewById(R.id.tx_alert)).getText().toString().contains("Sinta Santoso"));
        detail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
    }

    @Test
    public void aFinishedBookingShowsTheHistory() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = (MainActivity) startApp();
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("web_appointment"));
        idleUntil(() -> a.findViewById(R.id.history_upcoming) != null, 10000);
        assertTrue(a.findViewById(R.id.history_upcoming) != null);
        assertEquals(a.getString(R.string.history_past), a.tabLayout.getTabAt(1).getText().toString());
    }

    @Test
    public void cancellingAnUpcomingBookingRemovesIt() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("81", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        MainActivity a = open(R.id.navigation_history);
        cancelFirst(a);
        assertEquals("false", rowOf("81"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        idleUntil(() -> a.findViewById(R.id.errorEmptyImage).getVisibility() == View.VISIBLE
                && ((RecyclerView) a.findViewById(R.id.history_upcoming)).getAdapter() == null, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorEmptyImage).getVisibility());
    }

    @Test
    public void cancelOfAGoneBookingShowsTheServiceAnswer() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        server.table("appointments").put(booking("82", "100002", "Sinta Santoso", "D001", "JTN", "ANAK", 4));
        MainActivity a = open(R.id.navigation_history);
        list(a, R.id.history_upcoming, 1);
        server.table("appointments").remove(server.table("appointments").length() - 1);
        cancelFirst(a);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("not found"));
    }

    @Test
    public void ratingAPastVisitStoresItAndShowsItRated() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 1), 0);
        Activity rating = follow(a);
        assertTrue(rating instanceof Class_Doctor_Rating);
        ((RatingBar) rating.findViewById(R.id.RatingOne)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.RatingTwo)).setRating(3);
        ((RatingBar) rating.findViewById(R.id.RatingThree)).setRating(5);
        rating.findViewById(R.id.btnSave).performClick();
        idleUntil(rating::isFinishing, 10000);
        assertTrue(rating.isFinishing());
        assertTrue(server.table("appointments").getJSONObject(0).toString().contains("\"nilai\":\"4.0\""));
        idleUntil(() -> {
            RecyclerView rv = a.findViewById(R.id.list);
            return rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null
                    && ((RatingBar) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar)).getRating() == 4f;
        }, 10000);
        RatingBar shown = ((RecyclerView) a.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar);
        assertEquals(4f, shown.getRating(), 0f);
    }

    @Test
    public void ratingAGoneVisitShowsTheServiceAnswer() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 1), 0);
        Activity rating = follow(a);
        server.table("appointments").remove(0);
        rating.findViewById(R.id.btnSave).performClick();
        assertEquals("Appointment not found", MessagesTest.snackbar(rating));
        assertFalse(rating.isFinishing());
    }

    @Test
    public void aDoctorSeesHisRatingsReadOnly() throws Exception {
        signIn("dr.sari@example.com", "", "dokter");
        server.table("appointments").put(booking("83", "100001", "Budi Santoso", "D001", "JTN", "ANAK", -800)
                .put("tgl_kunjungan", "2024-01-15").put("nilai", "4.0").put("nilai2", "2.0").put("nilai3", "5.0"));
        MainActivity a = open(R.id.navigation_history);
        tapRating(list(a, R.id.list, 2), 0);
        Activity rating = follow(a);
        RatingBar first = rating.findViewById(R.id.RatingOne);
        idleUntil(() -> first.getRating() == 4f, 10000);
        assertEquals(4f, first.getRating(), 0f);
        assertEquals(2f, ((RatingBar) rating.findViewById(R.id.RatingTwo)).getRating(), 0f);
        assertFalse(first.isEnabled());
        assertEquals(View.GONE, rating.findViewById(R.id.btnSave).getVisibility());
    }
}
