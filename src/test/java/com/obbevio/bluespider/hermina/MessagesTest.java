package com.obbevio.bluespider.hermina;

import static com.obbevio.bluespider.hermina.AppointmentsTest.list;
import static com.obbevio.bluespider.hermina.AppointmentsTest.open;
import static com.obbevio.bluespider.hermina.AppointmentsTest.signIn;
import static com.obbevio.bluespider.hermina.AppointmentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Emergency history, and sending a message that then shows in the message history. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

    @Test
    public void emergencyHistoryShowsTheRecordsWithImageAndDetail() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_emergency);
        RecyclerView rv = list(a, R.id.recyclerView, 2);
        assertEquals("Chest pain, needs an ambulance", text(rv, 0, R.id.detailText));
        assertNotNull(((ImageView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image)).getDrawable());
        assertNotNull(((ImageView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image)).getDrawable());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) detail.findViewById(R.id.detail_text)).getText().toString().contains("Blue gate"));
    }

    static String snackbar(Activity a) throws Exception {
        idleUntil(() -> a.findViewById(android.support.design.R.id.snackbar_text) != null, 10000);
        return ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void sendingAMessageChecksThePasswordAndShowsItInTheHistory() throws Exception {
        signIn("budi@example.com", "100001", "pasien");
        MainActivity a = open(R.id.navigation_send_message);
        a.findViewById(R.id.btn_proceed).performClick();
        assertEquals(a.getString(R.string.err_message), ((TextInputLayout) a.findViewById(R.id.input_layout_t_message)).getError().toString());

        ((EditText) a.findViewById(R.id.input_t_message)).setText("Please call me back");
        a.findViewById(R.id.btn_proceed).performClick();
        assertEquals(a.getString(R.string.err_msg_password), ((TextInputLayout) a.findViewById(R.id.input_layout_password)).getError().toString());
        ((EditText) a.findViewById(R.id.input_Password)).setText("wrong");
        a.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Wrong password", snackbar(a));
        assertEquals(0, server.table("messages").length());

        ((EditText) a.findViewById(R.id.input_Password)).setText("rahasia1");
        a.findViewById(R.id.btn_proceed).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals(1, server.table("messages").length());

        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        RecyclerView history = list(a, R.id.rvsendmessage, 1);
        assertEquals("Please call me back", text(history, 0, R.id.noteText));
    }

    @Test
    public void aSecondDoctorSendsWithHisPasswordAndSeesItInHisHistory() throws Exception {
        server.table("users").put(new JSONObject().put("email", "dr.andi@example.com").put("password", "dokter34").put("mr_id", "").put("userlevel", "dokter"));
        signIn("dr.andi@example.com", "", "dokter");
        MainActivity a = open(R.id.navigation_send_message);
        ((EditText) a.findViewById(R.id.input_t_message)).setText("No clinic on Friday");
        ((EditText) a.findViewById(R.id.input_Password)).setText("dokter34");
        a.findViewById(R.id.btn_proceed).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.navigation_send_message));
        RecyclerView history = list(a, R.id.rvsendmessage, 1);
        assertEquals("No clinic on Friday", text(history, 0, R.id.noteText));
    }
}
