/*
 * Lists a doctor's bookable time slots in a RecyclerView and books a chosen slot through an
 * encrypted POST to the server. Binding a slot row sets its button from the sign-in state, queue
 * number and availability. Tapping the button checks that the slot is not in the past, shows a
 * confirmation dialog, and on confirm calls submitForm. submitForm decrypts the reply into a JSON
 * array and shows a success dialog, an error message or a dial option. The click handler writes
 * the fields vAppointment and timeNote, and the success dialog reads them back, so a confirmation
 * must come before a submit.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Adapter with two row kinds: view type 1 is a slot row bound to RecyclerViewHolders, and view
 * type 0 is a progress row bound to ProgressViewHolder.
 */
public class Rva_Time_Appointment_Doctor extends RecyclerView.Adapter {
    /**
     * Used to inflate and show every dialog, resolve colors and strings, create the Volley queue
     * and start the dial activity.
     */
    protected Context context;
    /**
     * The constructor stores the caller's list reference, and rows are read from it by position. A
     * null entry stands for a progress row instead of a slot.
     */
    List<DummyItem> itemList;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Guard so that onLoadMore fires once per batch. It stays true until setLoaded or setLoad
     * clears it.
     */
    private boolean loading;
    /**
     * With 20 items, a last visible position of 15 gives 20 <= 20 and triggers a load. A last
     * visible position of 14 gives 20 <= 19 and does not.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll event, and read only inside the scroll
     * listener.
     */
    int lastVisibleItem, totalItemCount;
    /**
     * vAppointment holds the HTML slot summary built by the last confirmation click. timeNote
     * starts empty and changes only when the stored arrival mode matches one of the two known
     * strings; otherwise it keeps its previous value.
     */
    String vAppointment,timeNote="";

    /**
     * Uses the API 24+ overload in legacy mode, and the one-argument form below that. Both render
     * the br and font color tags used by the dialogs.
     */
    static Spanned fromHtml(String html){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * The load-more listener is attached only when the RecyclerView already has a
     * LinearLayoutManager (or a subclass), so the layout manager must be set before this adapter
     * is constructed.
     */
    public Rva_Time_Appointment_Doctor(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);


                            // Item count and last visible position are re-read on every scroll, so
                            // the threshold test uses current values.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires only while no load is pending and the last visible row is
                            // within visibleThreshold positions of the end.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold))
                            {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so a listener added
                                // later will not fire until setLoaded or setLoad resets the flag.
                                loading = true;
                            }

                        }
                    });


        }
    }

    /**
     * Returns the trimmed plaintext, or an empty string on any exception. In submitForm, an empty
     * result makes new JSONArray throw JSONException, which only dismisses the progress dialog.
     */
    final String Decrypt(String value) {
        String s = "";
        MCrypt mcrypt = new MCrypt();
        try {
            s = mcrypt.decrypt(value).trim();
            return s;
        } catch (Exception exception) {
            s = "";
        }
        return s;
    }

    /**
     * Returns the trimmed ciphertext, or an empty string if encryption throws, in which case that
     * form field is sent empty.
     */
    final String Encrypt(String value) {
        String s = "";
        MCrypt mcrypt = new MCrypt();
        try {
            s = mcrypt.encrypt(value).trim();
            return s;
        } catch (Exception exception) {
            s = "";
        }
        return s;
    }

    /**
     * Takes plaintext booking fields and encrypts them in getParams when Volley builds the body.
     * The progress dialog cannot be cancelled, so every path in both listeners must dismiss it.
     */
    final void submitForm(final String pbranch,final String pdokter_id, final String pschedule_date, final String pshift, final String pPoliklinik_ID, final String pUrut, final String pTime) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorRedPrimary));
        pDialog.setTitleText(context.getString(R.string.title_dialog));
        pDialog.setContentText(context.getString(R.string.processing));
        pDialog.setCancelable(false);
        pDialog.show();
        String url = CommonUtil.SERVER_IP + "/Appointment2";
        // A new RequestQueue is created on every submit, and stopped once its answer or error has come.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The queue serves this one request only, so it is stopped as soon as a reply
                // arrives.
                requestQueue.stop();
                // strip the SOAP XML wrapper around the encrypted payload
                String datS = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                // Decrypt already returns a trimmed string; the extra trim is harmless.
                String decryptedString = Decrypt(datS).trim();
                try {
                    JSONArray jArr = new JSONArray(decryptedString);
                    String rr="",rrAppID="";

                    // rr ends up holding the result of the last array element, and rrAppID the
                    // Booking_ value of the last successful element. For example,
                    // [{"result":"success","Booking_":"A1"}] gives rr "success" and rrAppID "A1".
                    // An empty array leaves rr empty, which falls into the generic message dialog
                    // with no text.
                    for (int i = 0; i < jArr.length(); i++) {

                        JSONObject jObj = jArr.getJSONObject(i);


                        // getString throws JSONException when the result key is missing; that
                        // exception is caught below and ends the handler.
                        rr = jObj.getString("result").trim();

                        if(rr.equals("success")) {
                            rrAppID = jObj.getString("Booking_").trim();
                        }
                    }

                    // The success dialog reuses timeNote and vAppointment, which were set by the
                    // confirmation click that led here.
                    if (rr.equals("success")) {
                        pDialog.dismiss();

                        LayoutInflater li = LayoutInflater.from(context);
                        View confirmDialog = li.inflate(R.layout.text_view_dialog, null);
                        TextView tv1=(TextView)confirmDialog.findViewById(R.id.textView4);
                        tv1.setText(fromHtml("Booking Success" +
                                "<br/><br/>" +
                                "<font color='red'>"+MyApplication.getInstance().getPrefManager().getWhere11()+timeNote+"</font>"+
                                "<br/><br/>" +
                                "Booking ID    : "+rrAppID+
                                "<br/><br/>" +
                                vAppointment
                        ));
                        tv1.setTypeface(Typeface.MONOSPACE);
                        tv1.setPadding(40, 40, 40, 40);
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.logo_black)
                                .setTitle(R.string.title_dialog)
                                .setView(confirmDialog)
                                .setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                                    // Confirming success sends a local broadcast with action
                                    // "time_appointment" to any receiver registered for it.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();
                                        intent.setAction("time_appointment");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                }).show();


                    } else {
                        pDialog.dismiss();

                        // A result that starts with either of these two prefixes gets a dialog
                        // with a dial button. Any other failure text is shown with a plain OK
                        // button.
                        if(!rr.startsWith("Nomor Rekam Medis Anda belum terdaftar") &&
                                !rr.startsWith("MRID tidak terdaftar")){
                            new android.app.AlertDialog.Builder(context)
                                    .setIcon(R.drawable.logo_black)
                                    .setTitle(R.string.title_dialog)
                                    .setMessage(rr.trim())
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    }).show();
                        }else{
                            // The dialog is created and shown before getButton is called, because
                            // AlertDialog returns no buttons until it has been shown.
                            AlertDialog alert = new AlertDialog.Builder(context)
                                    .setIcon(R.drawable.logo_black)
                                    .setTitle(R.string.title_dialog)
                                    .setMessage(rr.trim())
                                    .setPositiveButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {


                                        public void onClick(DialogInterface dialog, int id) {

                                        }

                                    })
                                    .setNeutralButton(R.string.call_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                            callIntent.setData(Uri.parse("tel:5550123"));
                                            context.startActivity(callIntent);
                                        }
                                    })

                                    .create();
                            alert.show();
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                            // Resources.getColor(int) is used here, while the rest of the file
                            // uses ContextCompat.getColor.
                            nbutton.setTextColor(context.getResources().getColor(R.color.colorRedPrimary));
                        }
                    }


                } catch (JSONException e) {
                    // Malformed JSON or a missing key only closes the progress dialog, and no
                    // message is shown to the user.
                    pDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The queue is stopped on failure as well, mirroring the success path.
                requestQueue.stop();
                pDialog.dismiss();
                // No answer, or none in time: the booking is not confirmed, and the user is told.
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.logo_black)
                        .setTitle(R.string.title_dialog)
                        .setMessage("Connection Error")
                        .setPositiveButton("Ok", null)
                        .show();
            }
        }) {

            // Volley calls this when it builds the form-encoded body, so the preferences are read
            // at send time. Every value except pgcm_id is encrypted.
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("KEY", Encrypt("YOUR_API_KEY"));
                map.put("pmethod", Encrypt("Appointment"));
                // Dereferences getUser(); a slot button is shown only when a user is signed in.
                map.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                map.put("pdevice", Encrypt("android"));
                map.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                map.put("pversion", Encrypt("2.0"));
                map.put("pbranch", Encrypt(pbranch));
                map.put("pdokter_id", Encrypt(pdokter_id));
                map.put("pschedule_date", Encrypt(pschedule_date));
                map.put("pshift", Encrypt(pshift));
                map.put("pPoliklinik_ID", Encrypt(pPoliklinik_ID));
                map.put("pPATIENT_ID", Encrypt(MyApplication.getInstance().getPrefManager().getpatient_mrid()));
                map.put("pUrut", Encrypt(pUrut));
                map.put("pTime", Encrypt(pTime));
                return map;
            }

        };
        // 20 000 ms is the per-attempt socket timeout.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);

        // With zero retries, a timed-out booking POST is not sent a second time; the timeout goes
        // straight to onErrorResponse.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        requestQueue.add(strReq);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a null placeholder (progress row) and 1 for a real slot;
        // onCreateViewHolder branches on these two values.
        return itemList.get(position) != null ? 1 : 0;
    }

    /**
     * Registered after construction; the scroll listener checks it for null each time.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,  int position) {
        // Copied into a final local so that the click listener reads the same position later.
        final int pos = position;
        if (holder instanceof RecyclerViewHolders) {
            final RecyclerViewHolders userViewHolder = (RecyclerViewHolders) holder;
                userViewHolder.countText.setText(itemList.get(pos).queueNumber);
                userViewHolder.timeText.setText(itemList.get(pos).time);
                // With no signed-in user the holder's actionButton is hidden. The click listener below
                // is still attached.
                if(MyApplication.getInstance().getPrefManager().getUser()==null) {
                    userViewHolder.actionButton.setVisibility(View.GONE);
                }else{
                    userViewHolder.actionButton.setVisibility(View.VISIBLE);
                  // Queue numbers "5" and "6" always show booking_off, grey and disabled, whatever
                  // their availability.
                  if (!itemList.get(pos).queueNumber.equals("5") && !itemList.get(pos).queueNumber.equals("6")) {

                        // An empty availability string means the slot is free; any other value
                        // marks it as booked and disables the button.
                        if (itemList.get(pos).availability.equals("")) {
                            userViewHolder.actionButton.setText(itemList.get(pos).time);

                            userViewHolder.actionButton.setEnabled(true);
                            userViewHolder.actionButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRedPrimary));
                        } else {
                            userViewHolder.actionButton.setText(R.string.booked);

                            userViewHolder.actionButton.setEnabled(false);
                            userViewHolder.actionButton.setBackgroundColor(ContextCompat.getColor(context, R.color.md_blue_400));

                        }
                    } else {
                        userViewHolder.actionButton.setText(R.string.booking_off);

                      userViewHolder.actionButton.setEnabled(false);
                      userViewHolder.actionButton.setBackgroundColor(Color.GRAY);

                    }
                }

          userViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the slot date and time from scheduleDate and time with the pattern
                    // "yyyy-MM-dd HH:mm". The current time is formatted and parsed with the same
                    // pattern, so seconds are dropped before comparing. For example, a slot at
                    // 09:00 today with the clock at 09:00:40 compares equal and is still allowed.
                    Calendar myCalendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.UK);
                    String sDate = itemList.get(pos).scheduleDate + " " + itemList.get(pos).time;
                    String currentDateTimeString = sdf.format(myCalendar.getTime());
                    Date date3 = null;
                    try {
                        date3 = sdf.parse(sDate);
                        Date date4 = sdf.parse(currentDateTimeString);

                        long bookingTime=date3.getTime();
                        Date dateDone;
                        String fromTime= "";
                        SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm", java.util.Locale.UK);

                        // The arrival mode stored in preferences sets the suggested arrival time:
                        // 30 minutes before the slot for hadir_appointment and 60 minutes before
                        // for cek_in_appointment. A 10:00 slot gives 09:30 or 09:00, and any other
                        // mode leaves fromTime empty.
                        if(MyApplication.getInstance().getPrefManager().getWhere11().equals(context.getString(R.string.hadir_appointment))) {
                            dateDone = new Date(bookingTime - (60 * 1000*30));
                            timeNote=" ("+sdf.format(dateDone)+")";
                            fromTime = "Jam Hadir   : " + sdfHour.format(dateDone);
                        }else if(MyApplication.getInstance().getPrefManager().getWhere11().equals(context.getString(R.string.cek_in_appointment))) {
                            dateDone = new Date(bookingTime - (60 * 1000 * 60));
                            timeNote=" ("+sdf.format(dateDone)+")";
                            fromTime = "Jam Hadir   : " + sdfHour.format(dateDone);
                        }



                        // A slot earlier than the current minute only gets the old_date message,
                        // and no booking dialog opens.
                        if(date3.compareTo(date4) < 0){

                            new AlertDialog.Builder(context)
                                    .setIcon(R.drawable.logo_black)
                                    .setTitle(R.string.title_dialog)
                                    .setMessage(R.string.old_date)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    }).show();

                        }else{


                            LayoutInflater li = LayoutInflater.from(context);
                            View confirmDialog = li.inflate(R.layout.text_view_dialog, null);
                            TextView tv1=(TextView)confirmDialog.findViewById(R.id.textView4);
                            // Stored in the field so that submitForm's success dialog can repeat
                            // the same summary under the booking ID.
                            vAppointment="Reservsi ID : " + itemList.get(pos).queueNumber +
                                    "<br/><br/>" +
                                    "Sehatara    : " + MyApplication.getInstance().getPrefManager().getPref1() +
                                    "<br/><br/>" +
                                    "Poliklinik  : " + MyApplication.getInstance().getPrefManager().getPref2() +
                                    "<br/><br/>" +
                                    "Dokter      : " + itemList.get(pos).doctorName +
                                    "<br/><br/>" +
                                    "MR ID       : " + MyApplication.getInstance().getPrefManager().getpatient_mrid() +
                                    "<br/><br/>" +
                                    "Nama Pasien : " + MyApplication.getInstance().getPrefManager().getpatient_name() +
                                    "<br/><br/>" +
                                    "Tanggal     : " + itemList.get(pos).scheduleDate +
                                    "<br/><br/>" +
                                    "Hari        : " + itemList.get(pos).dayName +
                                    "<br/><br/>" +
                                    "Jam Pilih   : " + itemList.get(pos).time +
                                    "<br/><br/>" +
                                    fromTime;

                            tv1.setText(fromHtml("Booking Confirmation" +
                                            "<br/><br/>" +
                                            "<font color='red'>"+MyApplication.getInstance().getPrefManager().getWhere11()+timeNote+"</font>"+
                                            "<br/><br/>" +
                                            vAppointment
                                   ));
                            tv1.setTypeface(Typeface.MONOSPACE);
                            tv1.setPadding(40, 40, 40, 40);
                            new AlertDialog.Builder(context)
                                    .setIcon(R.drawable.logo_black)
                                    .setTitle(R.string.title_dialog)
                                    .setView(confirmDialog)
                                    .setPositiveButton(R.string.order_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Maps preference and row values to the request
                                            // fields. getWhere1 supplies the branch, getWhere2 the
                                            // poliklinik ID, and the slot's queueNumber is sent as
                                            // pUrut.
                                            submitForm(
                                                    MyApplication.getInstance().getPrefManager().getWhere1(),
                                                    itemList.get(pos).doctorId,
                                                    itemList.get(pos).scheduleDate,
                                                    itemList.get(pos).shiftId,
                                                    MyApplication.getInstance().getPrefManager().getWhere2(),
                                                    itemList.get(pos).queueNumber,
                                                    itemList.get(pos).time);



                                        }
                                    })
                                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).show();
                        }
                    } catch (ParseException e) {
                        // A scheduleDate or time that does not fit the pattern ends the click
                        // silently, with no dialog.
                        e.getMessage();
                    }
                }
            });
        } else {
            // Any holder that is not a RecyclerViewHolders is assumed to be a progress row,
            // matching onCreateViewHolder's else branch.
            ProgressViewHolder userViewHolder = (ProgressViewHolder) holder;
            userViewHolder.progressBar.setIndeterminate(true);
        }
    }



    /**
     * View type 1 inflates list_time_rva. Any other value inflates progress_item, so only exact
     * type 1 produces a slot row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_time_rva, parent, false);
            // The slot holder receives the adapter's context, not the parent's.
            vh = new RecyclerViewHolders(context, v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Callers clear the flag after adding a loaded batch, so the next scroll near the end can
     * request more.
     */
    public void setLoaded() {
        loading = false;
    }
    /**
     * Performs the same reset as setLoaded.
     */
    public void setLoad() {
        loading = false;
    }

    /**
     * Called from the scroll listener at most once until the loading flag is cleared.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds one slot. Its package-visible fields are read directly by the adapter.
     */
    public static class DummyItem {
         final String doctorId;
         final String doctorName;
         private String hari_id;
         final String shiftId;
         private String shift;
         final String queueNumber;
         final String scheduleDate;
         final String dayName;
         final String time;
         final String availability;

        /**
         * The constructor's argument order (queueNumber, scheduleDate, time, doctorId, doctorName,
         * hari_id, dayName, shiftId, shift, availability) differs from the field order, so callers
         * must follow this signature.
         */
        public DummyItem(String queueNumber, String scheduleDate, String time, String doctorId, String doctorName, String hari_id, String dayName, String shiftId, String shift, String availability) {
            this.queueNumber = queueNumber;
            this.scheduleDate = scheduleDate;
            this.time = time;
            this.doctorId = doctorId;
            this.doctorName = doctorName;
            this.hari_id = hari_id;
            this.dayName = dayName;
            this.shiftId = shiftId;
            this.shift = shift;
            this.availability = availability;
        }

        @NonNull
        @Override
        public String toString() {
            // Returns only the slot time, so string rendering shows just that value.
            return time;
        }

    }

}
