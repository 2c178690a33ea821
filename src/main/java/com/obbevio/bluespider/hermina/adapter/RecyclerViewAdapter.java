/*
 * Lists doctors in a RecyclerView, where a null entry shows as a spinner row, and asks its
 * OnLoadMoreListener for the next page as scrolling nears the end. The owner calls setLoaded after
 * adding each page. Tapping a card stores the doctor's details in the preference manager and opens
 * the profile. The button restores the branch and calls schedule, which posts an encrypted
 * request, lists the returned slots, stores the chosen one and routes by user. The static detail
 * and schedule methods are also called by Rva_Appointment_Doctor, so both lists share the same
 * preference slots.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.obbevio.bluespider.hermina.Class_Doctor_Detail;
import com.obbevio.bluespider.hermina.Class_List_Patient;
import com.obbevio.bluespider.hermina.Class_Schedule_Maintenance;
import com.obbevio.bluespider.hermina.Class_SignIn;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.MyPreferenceManager;
import com.obbevio.bluespider.hermina.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Doctors of one branch and polyclinic (Class_List_Doctor), with endless scrolling like
 * Rva_Emergency. A card tap opens the doctor's profile; its button picks a schedule of the doctor.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter
{
    /**
     * The caller owns and changes this list. A null element is the loading row and any other
     * element is a doctor, so the caller must notify the adapter after each change.
     */
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * Set when a page is requested and cleared only by setLoaded; while it is true, scroll events
     * request nothing more.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    /**
     * Rows from the end that trigger a load. With 20 items and the last visible row at position
     * 15, 20 <= 15 + 5 asks for more; at position 14, 20 <= 19 is false and nothing happens.
     */
    int visibleThreshold = 5;
    // the list's branch and polyclinic: signing in on the way to a booking clears the preferences
    final String branch = MyApplication.getInstance().getPrefManager().getWhere1();
    final String branchName = MyApplication.getInstance().getPrefManager().getPref1();
    final String poli = MyApplication.getInstance().getPrefManager().getWhere2();

    public RecyclerViewAdapter(Context context, List<DummyItem> itemList, RecyclerView recyclerView)
    {
        this.itemList = itemList;
        this.context = context;

        // Endless scrolling is wired up only for a LinearLayoutManager; with any other layout
        // manager, this adapter never calls onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Setting loading here means a burst of scroll events past the threshold
                    // produces one request, not one per event.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        if (onLoadMoreListener != null)
                        {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 1 is a doctor row and type 0 the null loading row; onCreateViewHolder branches on
        // the same numbers.
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        if (viewHolder instanceof RecyclerViewHolders)
        {
            final DummyItem item = itemList.get(position);
            RecyclerViewHolders holder = (RecyclerViewHolders) viewHolder;
            // The photo URL is built from the doctor code; image_doctor is not used for it and is
            // only passed on to the profile.
            Glide.with(context).load(CommonUtil.SERVER_IMG + "/dokter/" + item.kode_dr + ".jpg").into(holder.thumbnailImage);
            holder.nameText.setText(item.doktername);
            // rating must be numeric text. Float.valueOf throws NumberFormatException for other
            // text and NullPointerException for null.
            holder.ratingBar.setRating(Float.valueOf(item.rating));
            holder.infoText.setText(item.exp);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this bind's item, and the next bind of a recycled
                    // holder sets a new listener, so a tap always acts on the row on screen.
                    detail(context, item.doktername, item.rating, item.notes, item.notes2, item.notes3, item.notes4, item.kode_dr, item.image_doctor);
                }
            });
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch is saved again before scheduling because choosing a slot in
                    // schedule writes where1 from the returned row.
                    MyApplication.getInstance().getPrefManager().addWhere1(branch);
                    MyApplication.getInstance().getPrefManager().addPref1(branchName);
                    schedule(context, branch, poli, item.kode_dr, item.doktername);
                }
            });
        }
        else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1)
        {
            return new RecyclerViewHolders(context, inflater.inflate(R.layout.list_doctor_rva, parent, false));
        }
        // Any view type other than 1 gets the progress layout.
        return new ProgressViewHolder(inflater.inflate(R.layout.progress_item, parent, false));
    }

    /**
     * The doctor's profile: Class_Doctor_Detail reads where4-where10 and photo.
     */
    static void detail(Context context, String name, String rating, String notes, String notes2, String notes3, String notes4, String code, String photo) {
        // The values must be stored before the activity starts because it reads them on launch.
        // where5 to where9 are the same slots that schedule fills with a chosen slot, so opening a
        // profile overwrites a pending choice, and the reverse.
        MyPreferenceManager pref = MyApplication.getInstance().getPrefManager();
        pref.addWhere4(name);
        pref.addWhere5(rating);
        pref.addWhere6(notes);
        pref.addWhere7(notes2);
        pref.addWhere8(notes3);
        pref.addWhere9(notes4);
        pref.addWhere10(code);
        pref.addPhoto(photo);
        context.startActivity(new Intent(context, Class_Doctor_Detail.class));
    }

    /**
     * Encrypts one request value with MCrypt and trims it. Any exception becomes an empty string,
     * so the field is still sent.
     */
    static String Encrypt(String message) {
        try {
            return new MCrypt().encrypt(message).trim();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The doctor's schedule as the service holds it ("schedule doctor"): picking a day and shift
     * writes what the booking (Class_List_Patient, Class_Time_Appoinment_Doctor) reads; a doctor
     * user instead picks which setting of that schedule to maintain, and a signed-out user signs in.
     */
    static void schedule(final Context context, final String branch, final String poli, final String code, final String name) {
        // A new Volley request queue is made on each call. Volley delivers both listeners on the
        // main thread, so they can show dialogs on context directly.
        StringRequest request = new StringRequest(Request.Method.POST, CommonUtil.SERVER_IP + "/Get_Master_Data", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is an XML string envelope around the ciphertext. Removing the exact
                // opening text, including its CRLF, and the closing tag leaves only the payload,
                // which is decrypted, trimmed and parsed as a JSON array. If the opening text
                // differs, the XML stays in the input and decryption or parsing fails into the
                // catch below.
                String x = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                try {
                    final JSONArray ja = new JSONArray(new MCrypt().decrypt(x).trim());
                    // An empty array means the doctor has no schedule, so a notice is shown and no
                    // preference is written.
                    if (ja.length() == 0) {
                        new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher_round).setTitle(R.string.notification).setMessage(R.string.notif_no_schedule).setPositiveButton(R.string.close, null).show();
                        return;
                    }
                    // Each label is hari, a comma, date, two spaces, then start and end joined by
                    // " - ". Any missing key throws JSONException, which the outer catch turns
                    // into the Load Data Failed dialog.
                    String[] days = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        days[i] = ja.getJSONObject(i).getString("hari") + ", " + ja.getJSONObject(i).getString("date") + "  " + ja.getJSONObject(i).getString("start") + " - " + ja.getJSONObject(i).getString("end");
                    }
                    // which is the tapped label's index, so it picks the same element of ja that
                    // produced that label.
                    new AlertDialog.Builder(context).setTitle(name).setItems(days, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Every slot is written before routing, so whichever screen opens
                                // next finds the chosen branch, polyclinic, doctor, date, shift
                                // and day. If a key is missing, the handler returns after only the
                                // earlier writes and opens nothing.
                                MyPreferenceManager pref = MyApplication.getInstance().getPrefManager();
                                pref.addWhere1(ja.getJSONObject(which).getString("BRANCH_CODE"));
                                pref.addWhere2(ja.getJSONObject(which).getString("poliklinikid"));
                                pref.addPref2(ja.getJSONObject(which).getString("poliklinikname"));
                                pref.addMethod("time appointment doctor");
                                pref.addWhere5(code);
                                pref.addWhere6(ja.getJSONObject(which).getString("date"));
                                pref.addWhere7(ja.getJSONObject(which).getString("SHIFT_ID"));
                                pref.addWhere8(name);
                                pref.addWhere9(ja.getJSONObject(which).getString("hari"));
                            } catch (JSONException e) {
                                return;
                            }
                            // A user whose level is exactly "dokter" picks a maintenance kind from
                            // a string array. The chosen label goes into pref4 before
                            // Class_Schedule_Maintenance starts.
                            if (MyApplication.getInstance().getPrefManager().getUser() != null && "dokter".equals(MyApplication.getInstance().getPrefManager().getUser().getUserLevel())) {
                                final String[] kinds = context.getResources().getStringArray(R.array.maintenance_kinds);
                                new AlertDialog.Builder(context).setTitle(R.string.navigation_maintenance).setItems(kinds, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyApplication.getInstance().getPrefManager().addPref4(kinds[which]);
                                        context.startActivity(new Intent(context, Class_Schedule_Maintenance.class));
                                    }
                                }).show();
                            } else if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                                context.startActivity(new Intent(context, Class_SignIn.class));
                            } else {
                                // the patient list of the booking: neither "Add Patient" nor "List New Patient"
                                MyApplication.getInstance().getPrefManager().addPref3("");
                                context.startActivity(new Intent(context, Class_List_Patient.class));
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    // Decryption, JSON parsing and label building all fall into this one generic
                    // failure dialog.
                    new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage("Load Data Failed").setPositiveButton(R.string.ok, null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show Connection Error, and no preference is written.
                new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage("Connection Error").setPositiveButton(R.string.ok, null).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Each value is encrypted separately. A signed-out user sends a plain empty email
                // instead of an encrypted value.
                Map<String, String> map = new HashMap<>();
                map.put("KEY", Encrypt("YOUR_API_KEY"));
                map.put("pmethod", Encrypt("schedule doctor"));
                map.put("pemail", MyApplication.getInstance().getPrefManager().getUser() == null ? "" : Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                map.put("pdevice", Encrypt("android"));
                map.put("pversion", Encrypt("2.0"));
                // pwhere1, pwhere2 and pwhere5 carry the branch, polyclinic and doctor code passed
                // in. Rva_Appointment_Doctor passes an empty polyclinic code here.
                map.put("pwhere1", Encrypt(branch));
                map.put("pwhere2", Encrypt(poli));
                map.put("pwhere5", Encrypt(code));
                return map;
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * The owner calls this after appending a page; until then no further onLoadMore is issued.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * One doctor row of "doctor new2".
     */
    public static class DummyItem {
        /**
         * The fields are final, so a row never changes after it is built. rating must be numeric
         * text for the rating bar.
         */
        final String no, image_doctor, kode_dr, doktername, rating, exp, notes, notes2, notes3, notes4, email;

        public DummyItem(String no, String image_doctor, String kode_dr, String doktername, String rating, String exp, String notes, String notes2, String notes3, String notes4, String email) {
            this.no = no;
            this.image_doctor = image_doctor;
            this.kode_dr = kode_dr;
            this.doktername = doktername;
            this.rating = rating;
            this.exp = exp;
            this.notes = notes;
            this.notes2 = notes2;
            this.notes3 = notes3;
            this.notes4 = notes4;
            this.email = email;
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
