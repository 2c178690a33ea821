/*
 * Shows a patient's appointment history in a RecyclerView that loads more rows as the user
 * scrolls. The constructor attaches a scroll listener that calls OnLoadMoreListener near the end
 * of the list and sets a loading flag, which stays set until the host calls setLoaded or setLoad.
 * A null list entry is drawn as a progress row, and every other entry is a booking row with texts,
 * a doctor photo and a rating bar. Touching an unrated bar stores the row's keys in the preference
 * manager and opens the rating screen. Tapping the card opens a detail dialog, and for upcoming
 * bookings that dialog can start CanncelAppointment, which posts an encrypted request with Volley
 * and reports the decrypted result.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obbevio.bluespider.hermina.Class_Doctor_Rating;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Rva_History extends RecyclerView.Adapter {
    /**
     * Used for inflating views, loading images, starting activities and building dialogs. It
     * should be an Activity context, because dialogs are shown with it.
     */
    protected Context context;
    /**
     * Shared with the host, which appends to this list and may add null entries. A null entry
     * becomes a progress row through getItemViewType.
     */
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    /**
     * The two view-type codes returned by getItemViewType: 1 for a booking row and 0 for a
     * progress row.
     */
    final int VIEW_TYPE_ITEM = 1;
    final int VIEW_TYPE_LOAD = 0;
    /**
     * Set by the scroll listener once it has requested more rows. It blocks further requests until
     * setLoaded or setLoad clears it.
     */
    boolean loading;

    /**
     * Counts the rows that may still be ahead of the last visible row when the next load is
     * requested.
     */
    int visibleThreshold = 5;
    /**
     * Refreshed on every scroll event and read only inside the listener.
     */
    int lastVisibleItem, totalItemCount;

    /**
     * Endless loading is wired only when the RecyclerView already has a LinearLayoutManager, so
     * the layout manager must be set before this adapter is built. Otherwise no scroll listener is
     * added and onLoadMore is never called.
     */
    public Rva_History(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Example: with 20 rows and the last visible position at 15, 20 <= 15
                            // + 5 holds, so a load is requested. With the last visible position at
                            // 14, it is not.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // The flag is set even when no listener is registered, so no request
                            // fires again until the host resets it.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder at the end of the list turns into a progress row; a real DummyItem
        // becomes a booking row.
        return itemList.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any viewType other than VIEW_TYPE_ITEM falls to the progress layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list, parent, false);
            vh = new RecyclerViewHolders(context, layoutView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Booking rows get their image, listeners, texts and rating here. Any other holder is
        // treated as a progress row and only set to indeterminate.
        if (holder instanceof RecyclerViewHolders) {
            // Only the emptiness of photo is checked. The URL itself is built from doctorId, so a
            // non-empty photo value is just a flag that a server image exists.
            if(!itemList.get(position).photo.equals("")){
                try {
                    // Disk and memory caches are both skipped, so a photo replaced on the server
                    // under the same doctorId path is fetched again on every bind.
                    Glide.with(context)
                            .load(CommonUtil.SERVER_IMG+ "/dokter/" + itemList.get(position).doctorId + ".jpg")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(((RecyclerViewHolders) holder).fallbackImage);
                }catch (Exception e){
                    // If Glide throws while the request is being set up, the bundled doctor
                    // drawable is shown instead.
                    Bitmap banner = BitmapFactory.decodeResource(context.getResources(), R.drawable.doctor);
                    ((RecyclerViewHolders) holder).fallbackImage.setImageBitmap(banner);
                }
            }else{
                Bitmap banner = BitmapFactory.decodeResource(context.getResources(), R.drawable.doctor);
                ((RecyclerViewHolders) holder).fallbackImage.setImageBitmap(banner);
            }

            ((RecyclerViewHolders) holder).ratingBar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View p_v, MotionEvent p_event) {
                    // Acts only when the finger is lifted. Because the handler always returns
                    // true, the bar never receives the touch, so the user cannot change the
                    // displayed rating here.
                    if (p_event.getAction() == MotionEvent.ACTION_UP) {
                        // Only an exact "0.0" rating string counts as unrated; rated bookings
                        // ignore the touch.
                        if(itemList.get(position).rating.equals("0.0")){
                            // The row's hospital, poli, doctor, visit key, user MR ID and photo
                            // are stored in the preference manager before the rating activity is
                            // started.
                            MyApplication.getInstance().getPrefManager().addWhere1(itemList.get(position).hospitalCode);
                            MyApplication.getInstance().getPrefManager().addWhere2(itemList.get(position).poliCode);
                            MyApplication.getInstance().getPrefManager().addWhere3(itemList.get(position).doctorCode);
                            MyApplication.getInstance().getPrefManager().addWhere4(MyApplication.getInstance().getPrefManager().getUser().getMRID());
                            MyApplication.getInstance().getPrefManager().addWhere5(itemList.get(position).mrRom);
                            MyApplication.getInstance().getPrefManager().addWhere10(itemList.get(position).doctorId);
                            MyApplication.getInstance().getPrefManager().addPhoto(itemList.get(position).photo);
                            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing rating activity in
                            // the task, closing the ones above it, instead of stacking a second
                            // one.
                            final Intent myIntent = new Intent(context, Class_Doctor_Rating.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(myIntent);

                        }
                    }
                    return true;
                }

            });

            ((RecyclerViewHolders) holder).cardView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    try {
                        // The English arrival note is matched by exact text to a string resource
                        // stored as where11. Any unmatched note falls back to the same siouw text
                        // as "Call by Serial Number", and "Blank message appointment" stores an
                        // empty string.
                        if(itemList.get(position).arrivalNote.equals("Call by Serial Number")){
                            MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.siouw));
                        }else{
                            if(itemList.get(position).arrivalNote.equals("Call by Arrival")){
                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.byarrival));
                            }else if(itemList.get(position).arrivalNote.equals("Present it 30 minutes before registration schedule")){
                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.min30));
                            }else if(itemList.get(position).arrivalNote.equals("Present it 1 hour before registration schedule")){
                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.hour1));
                            }else if(itemList.get(position).arrivalNote.equals("Blank message appointment")){
                                MyApplication.getInstance().getPrefManager().addWhere11("");
                            }else{
                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.siouw));
                            }
                        }

                        // Date and chosen time are joined as "yyyy-MM-dd HH:mm". If that text does
                        // not match, parse throws ParseException and the click ends without any
                        // dialog.
                        String dateAppointment = itemList.get(position).reservationDate+" "+itemList.get(position).chosenTime;
                        String pattern = "yyyy-MM-dd HH:mm";
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.UK);
                        long dTime = sdf.parse(dateAppointment).getTime();


                        String pattern2 = "HH:mm";
                        SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2, Locale.UK);


                        // Both values stay empty unless where11 is the 30-minute or the 1-hour
                        // text, so the other notes add no attendance time.
                        String jamHadir="";
                        String st="";
                        // where11 is read back from preferences and compared with the resource
                        // text that was just stored, so this picks the branch set by the note
                        // match above.
                        if(MyApplication.getInstance().getPrefManager().getWhere11().equals(context.getString(R.string.min30))){

                            // 1800000 ms is 30 minutes, so a chosen time of 09:00 gives an
                            // attendance line of 08:30. The bracketed st text shows the full
                            // shifted date and time.
                            Date date=new Date(dTime-1800000);
                            st =" ("+sdf.format(date)+")";
                            jamHadir="Jam Hadir   : "+sdf2.format(date);

                        }else if(MyApplication.getInstance().getPrefManager().getWhere11().equals(context.getString(R.string.hour1))){

                            // 3600000 ms is one hour, so a chosen time of 09:00 gives 08:00.
                            Date date=new Date(dTime-3600000);
                            st =" ("+sdf.format(date)+")";
                            jamHadir="Jam Hadir   : "+sdf2.format(date);
                        }

                        View dialogView = View.inflate(context, R.layout.template_confrim, null);
                        final TextView alertText = (TextView) dialogView.findViewById(R.id.tx_alert);

                        // The detail is built as HTML so the arrival note shows in red. The labels
                        // are padded with spaces to line up, which is why the monospace typeface
                        // is set next.
                        alertText.setText(fromHtml("Detail Appointment"+"<br/>"+"<br/><font color='red'>"+MyApplication.getInstance().getPrefManager().getWhere11()+st+"</font>"+"<br/>"+"<br/>Reservsi ID   : "+itemList.get(position).reservationId+"<br/>"+"<br/>Hermina       : "+itemList.get(position).hospitalName+"<br/>"+"<br/>Poliklinik    : "+itemList.get(position).poliName+"<br/>"+"<br/>Dokter        : "+itemList.get(position).doctorName+"<br/>"+"<br/>MR ID         : "+itemList.get(position).mrId+"<br/>"+"<br/>Nama Pasien   : "+itemList.get(position).patientName+"<br/>"+"<br/>Tanggal       : "+itemList.get(position).reservationDate+"<br/>"+"<br/>Hari          : "+itemList.get(position).dayName+"<br/>"+
                                "<br/>Jam Pilih     : "+itemList.get(position).chosenTime+"<br/>"+"<br/>"+jamHadir));
                        alertText.setTypeface(Typeface.MONOSPACE);
                        alertText.setPadding(40, 40, 40, 40);

                        AlertDialog.Builder builderSingle;
                        // Only rows whose historyType is "HistoryUpcoming" get the cancel button.
                        // Other rows get just the close button.
                        if(itemList.get(position).historyType.equals("HistoryUpcoming")){
                            builderSingle = new AlertDialog.Builder(context);
                            builderSingle.setIcon(R.mipmap.ic_launcher_round);
                            builderSingle.setTitle(R.string.app_name);
                            builderSingle.setView(dialogView);

                            builderSingle.setPositiveButton(R.string.ss,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // Cancelling asks for a second confirmation before any request is
                            // sent.
                            builderSingle.setNegativeButton(R.string.cancel_appointment,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                                    builder2.setIcon(R.mipmap.ic_launcher_round);
                                    builder2.setTitle(R.string.app_name);
                                    builder2.setMessage(R.string.confrimcancel);

                                    builder2.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // jamPilih, the requested time, is sent rather than
                                            // chosenTime, and the cancel request is started from
                                            // the confirmation's yes button.
                                            CanncelAppointment("Cancel Appointment",itemList.get(position).mrId,itemList.get(position).mrRom,itemList.get(position).poliCode,itemList.get(position).doctorCode,itemList.get(position).reservationDate,itemList.get(position).jamPilih,itemList.get(position).reservationId);
                                        }
                                    });

                                    builder2.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder2.show();
                                }
                            });
                        }else{
                            builderSingle = new AlertDialog.Builder(context);
                            builderSingle.setIcon(R.mipmap.ic_launcher_round);
                            builderSingle.setTitle(R.string.app_name);
                            builderSingle.setView(dialogView);

                            builderSingle.setPositiveButton(R.string.ss,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                        }

                        // The dialog must be shown before getButton can return its buttons, so the
                        // red color is applied after show.
                        AlertDialog alert = builderSingle.create();
                        alert.show();

                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                    }catch (ParseException e){
                        // A date that fails to parse is swallowed here, so the tap shows nothing.
                        e.getMessage();
                    }

                }
            });

            ((RecyclerViewHolders) holder).createDateText.setText(itemList.get(position).createDate);
            ((RecyclerViewHolders) holder).detailText.setText(itemList.get(position).mrId);
            ((RecyclerViewHolders) holder).locationDetailText.setText(itemList.get(position).patientName);
            ((RecyclerViewHolders) holder).statusValueText.setText(itemList.get(position).doctorName);
            ((RecyclerViewHolders) holder).ratingLabelText.setText(itemList.get(position).reservationDate);
            ((RecyclerViewHolders) holder).ratingBar.setRating(Float.valueOf(itemList.get(position).rating));


            // The rating bar's progress drawable is a three-layer LayerDrawable: 0 is the
            // background, 1 the secondary progress and 2 the filled stars. Here the filled stars
            // take the rating color and the other two layers white.
            LayerDrawable stars =(LayerDrawable) ((RecyclerViewHolders) holder).ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.rating), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);

            // Upcoming appointments cannot be rated yet, so the bar is hidden; a past one shows it,
            // also in a holder recycled from an upcoming row.
            if(itemList.get(position).historyType.equals("HistoryUpcoming")){
                ((RecyclerViewHolders) holder).ratingBar.setVisibility(View.GONE);
            }else{
                ((RecyclerViewHolders) holder).ratingBar.setVisibility(View.VISIBLE);
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the cancellation asynchronously. Every
     * response path dismisses that dialog, and only a parsed reply shows a message.
     */
    final void CanncelAppointment(final String method,final String MRid,final String MRROM,final String PoliKode,final String DokKode,final String ReservDate,final String JamPilih,final String ReservOnlineID){
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context,R.color.rating));
        pDialog.setTitleText(context.getString(R.string.app_name));
        pDialog.setContentText(context.getString(R.string.proses));
        pDialog.setCancelable(false);
        pDialog.show();

        // One StringRequest is created per call with form-encoded POST parameters built in
        // getParams.
        String url = CommonUtil.SERVER_IP + "/Cancel_Appointment";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stays empty if the decrypted array is empty. An empty result is treated as a
                // failure and shows an empty message.
                String hasil = "";
                String response_Trim = response.trim();
                // The trimmed response is stripped of its XML declaration and string-element
                // wrapper, then decrypted. The wrapper text must match exactly, CRLF included, or
                // it stays in the input to Decrypt.
                String response_init = response_Trim.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +"<string xmlns=\"http://tempuri.org/\">","");
                String response_final = response_init.replace("</string>","");
                // If decryption fails, Decrypt returns "", JSONArray then throws, and the catch
                // below just dismisses the progress dialog.
                String clearnew = Decrypt(response_final).trim();

                try {
                    JSONArray jsonArray = new JSONArray(clearnew);
                    // Each element overwrites hasil, so the last element's "result" decides the
                    // outcome.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        hasil = object.getString("result").trim();
                    }
                    // Any result other than exactly "success" is shown to the user as the message.
                    if (!hasil.equals("success")) {
                        pDialog.dismiss();

                        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context);

                        builder1.setIcon(R.mipmap.ic_launcher_round);
                        builder1.setTitle(R.string.app_name);
                        builder1.setMessage(hasil.trim());

                        builder1.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        android.app.AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } else {
                        pDialog.dismiss();

                        View dialogView = View.inflate(context, R.layout.template_confrim, null);
                        final TextView alertText = (TextView) dialogView.findViewById(R.id.tx_alert);

                        alertText.setText(R.string.cancel_sucess);
                        alertText.setTypeface(Typeface.MONOSPACE);
                        alertText.setPadding(40, 40, 40, 40);

                        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(context);
                        builderSingle.setIcon(R.mipmap.ic_launcher_round);
                        builderSingle.setTitle(R.string.app_name);
                        builderSingle.setView(dialogView);

                        // Pressing OK on the success dialog closes it and then sends the local
                        // "history_appointment" broadcast.
                        builderSingle.setPositiveButton(R.string.oke,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The broadcast carries only the action, so a receiver registered
                                // for "history_appointment" can reload the list.
                                Intent intent = new Intent();
                                intent.setAction("history_appointment");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });

                        android.app.AlertDialog alert = builderSingle.create();
                        alert.show();
                    }


                } catch (JSONException e) {
                    // An unparseable reply and a network error, below, both end silently with only
                    // the progress dialog dismissed.
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Fields are joined with "|", with "||" after the method name. Example: "Cancel
                // Appointment||M|R|P|D|date|time|id". The whole string is then encrypted and sent
                // as parameter_var.
                String string = method + "||" + MRid + "|" + MRROM + "|" + PoliKode + "|" + DokKode + "|" + ReservDate+ "|" + JamPilih+ "|" + ReservOnlineID;
                final String resultEncrypt = Encrypt(string);

                Map<String, String> params = new HashMap<String, String>();
                // GUIDWS carries the app's fixed GUID alongside the encrypted payload.
                params.put("GUIDWS", CommonUtil.GUID);
                params.put("parameter_var", resultEncrypt);

                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Allows 20 seconds per attempt with zero retries, so a timeout goes straight to
        // onErrorResponse.
        DefaultRetryPolicy policy = new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f);
        strReq.setRetryPolicy(policy);
        // A new request queue is created for each cancellation rather than reusing a shared one.
        Volley.newRequestQueue(context).add(strReq);
    }

    /**
     * Any exception from MCrypt yields "", so callers see an empty string instead of an error.
     */
    final String Decrypt(String string) {
        String hasil = "";
        MCrypt mcrypt = new MCrypt();
        try {
            hasil = mcrypt.decrypt(string).trim();
        } catch (Exception e) {
        }
        return hasil;
    }

    /**
     * Like Decrypt, any failure returns "", and that empty value is what gets posted.
     */
    final String Encrypt(String string) {
        String result = "";
        MCrypt mcrypt = new MCrypt();
        //encrypt
        try {
            result = mcrypt.encrypt(string).trim();
        } catch (Exception e) {
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    static Spanned fromHtml(String source) {
        // From API 24 the flagged overload is used. FROM_HTML_MODE_LEGACY keeps the same block
        // spacing as the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null progress placeholders as rows too.
        return itemList.size();
    }

    /**
     * Both this and setLoad clear the flag, which lets the scroll listener request the next page.
     * The host calls one of them after it has appended rows.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setLoad() {
        loading = false;
    }

    /**
     * May be set after construction, because the scroll listener reads the field on every scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * One booking as the history lists read it. The visit key ID is kept as mrRom, the queue number
     * urut as reservationId; email is not shown.
     */
    public static class DummyItem {
        /**
         * All fields are fixed at construction and read directly by the adapter through its
         * position index.
         */
        final String reservationId, mrId, photo, doctorId, doctorCode, doctorName, createDate, reservationDate, chosenTime, poliCode,
                poliName, rating, historyType, hospitalCode, hospitalName, dayName, jamPilih, mrRom, patientName, arrivalNote;

        public DummyItem(String id, String noMr, String imageDoctor, String kodeDr, String doctorName, String tglApp, String tglKunjungan,
                         String waktuKunjungan, String poliklinikId, String poliklinikName, String nilai, String historyType, String branchCode,
                         String branchName, String hari, String requestTime, String urut, String patientName, String email, String info) {
            this.mrRom = id;
            this.mrId = noMr;
            this.photo = imageDoctor;
            // The same kodeDr value fills both doctorId, used for the photo URL and the rating
            // screen, and doctorCode, used in the cancel request.
            this.doctorId = kodeDr;
            this.doctorCode = kodeDr;
            this.doctorName = doctorName;
            this.createDate = tglApp;
            this.reservationDate = tglKunjungan;
            this.chosenTime = waktuKunjungan;
            this.poliCode = poliklinikId;
            this.poliName = poliklinikName;
            this.rating = nilai;
            this.historyType = historyType;
            this.hospitalCode = branchCode;
            this.hospitalName = branchName;
            this.dayName = hari;
            this.jamPilih = requestTime;
            this.reservationId = urut;
            this.patientName = patientName;
            this.arrivalNote = info;
        }
    }

    /**
     * Implemented by the host to fetch and append the next page of history.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
