/*
 * Shows a scrolling list of patients, each with a photo, record id, name and detail line, plus a
 * spinner row, and asks for more rows when the user nears the end. Each row has a popup menu that
 * opens the edit, patient card or payment screen, or deletes the patient through a POST request. A
 * card tap can also check a doctor's appointment slot by POST. Row actions hand values to the next
 * screen through the app's shared preference manager, which must be written before the screen is
 * started or the request is sent. Both requests send encrypted form fields and decrypt a JSON
 * array reply.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.Base64;
import com.obbevio.bluespider.hermina.Class_Add_Patient_New_Detail;
import com.obbevio.bluespider.hermina.Class_Add_Patient_Payment;
import com.obbevio.bluespider.hermina.Class_Patient_Card;
import com.obbevio.bluespider.hermina.Class_Time_Appoinment_Doctor;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Rva_List_Patient extends RecyclerView.Adapter {

    /**
     * Called at most once per load cycle, when the scroll position comes within visibleThreshold
     * rows of the end; it stays null until setOnLoadMoreListener is called, and then scrolling
     * triggers nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * True from the moment a load-more callback fires until the owner calls setLoaded or setLoad,
     * so further scrolling during a load does not fire the callback again.
     */
    private boolean loading;
    /**
     * Number of rows from the end at which loading starts; with 5, a list of 20 rows triggers once
     * row index 15 is the last one visible.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on each scroll event and read only inside the scroll
     * listener.
     */
    private int lastVisibleItem, totalItemCount;

    /**
     * Backing rows for the adapter; a null entry is drawn as a progress spinner row instead of a
     * patient.
     */
    List<DummyItem> itemList;
    /**
     * Used to inflate menus, build dialogs, start activities and create request queues, so it must
     * be an Activity-like context able to show dialogs.
     */
    protected Context context;
    /**
     * Progress dialog shared between the card tap handler and the GetDataMaster callbacks, which
     * dismiss it on every outcome; kept as a field because those callbacks run later on the
     * request's reply.
     */
    SweetAlertDialog pd;

    /**
     * Takes the caller's list without copying, so adding items or a null spinner entry outside the
     * adapter also needs a notify call on this adapter.
     */
    public Rva_List_Patient(Context context, List<DummyItem> itemList , RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;


        // Infinite scrolling is set up only for a LinearLayoutManager; with any other layout
        // manager the list still shows rows but onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // The listener keeps its own reference to the layout manager cast once here, so
            // swapping the RecyclerView's layout manager later would leave it reading the old one.
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);


                            // Item count includes any null spinner entries, so a trailing spinner
                            // row counts toward the threshold.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires when the remaining rows are no more than the threshold;
                            // example with 30 items and last visible index 24: 30 <= 29 is false,
                            // but at index 25 30 <= 30 is true and the load starts.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener!=null)
                                    onLoadMoreListener.onLoadMore();

                                // Set even when no listener is registered, so once the threshold
                                // is reached nothing fires again until setLoaded or setLoad resets
                                // it.
                                loading = true;
                            }

                        }
                    });

        }

    }

    /**
     * Type 1 is a patient row and type 0 is the spinner row, chosen by whether the list entry is
     * null; onCreateViewHolder relies on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position) != null ? 1 : 0;
    }

    /**
     * Inflates the patient row layout for type 1 and the progress layout for anything else,
     * passing the adapter's context to patient rows.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_list_patient, parent, false);
            viewHolder = new RecyclerViewHolders(context,layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(layoutView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder type decides the branch, so a spinner row only gets its progress bar set to
        // indeterminate.
        if (holder instanceof RecyclerViewHolders) {

            Bitmap decodedByte;
            // An empty photo string skips decoding and goes straight to the default drawable.
            if (!itemList.get(position).photo.equals("")) {
                try {
                    byte[] base64Bytes = Base64.decode(itemList.get(position).photo);
                    decodedByte = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
                    ((RecyclerViewHolders) holder).avatarImage.setImageBitmap(decodedByte);


                } catch (Exception e) {
                    // Any failure while decoding the Base64 text falls back to the same default
                    // image as the empty case, so a bad photo never stops the row from binding.
                    decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.male);
                    ((RecyclerViewHolders) holder).avatarImage.setImageBitmap(decodedByte);
                }
            } else {
                decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.male);
                ((RecyclerViewHolders) holder).avatarImage.setImageBitmap(decodedByte);
            }

            ((RecyclerViewHolders) holder).mrIdText.setText(itemList.get(position).mrId);
            ((RecyclerViewHolders) holder).quantityText.setText(itemList.get(position).patientName);
            ((RecyclerViewHolders) holder).codeText.setText(itemList.get(position).detail);

            ((RecyclerViewHolders) holder).badgeImage.setOnClickListener(new View.OnClickListener() {
                // Builds the popup anchored to the row's badge image on each tap, so menu
                // listeners capture this row's position.
                @Override
                public void onClick(View v) {

                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(context, ((RecyclerViewHolders) holder).badgeImage);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.add_patient_menu);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        // Each menu action reads the row through the position captured when the
                        // row was bound.
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent i;
                            AlertDialog.Builder builder;
                            switch (item.getItemId()) {

                                // Edit marks the mode as edit and stores the patient id in
                                // preferences before opening the detail screen; the clear-top flag
                                // reuses an existing instance of that screen on the back stack.
                                case R.id.action_edit:

                                    MyApplication.getInstance().getPrefManager().addMethod2("Edit new");
                                    MyApplication.getInstance().getPrefManager().addWhere10(itemList.get(position).patientId);
                                    i = new Intent(context, Class_Add_Patient_New_Detail.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(i);

                                    break;
                                // Deletion runs only after the user confirms in a dialog; Cancel
                                // closes the dialog with no request.
                                case R.id.action_delete:

                                    builder = new AlertDialog.Builder(context)
                                            .setIcon(R.mipmap.icon)
                                            .setTitle(R.string.app_name)
                                            .setMessage(R.string.pdelete_question)
                                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Starts the delete request with the id of the row
                                                    // bound at the captured position.
                                                    DeletePatient(itemList.get(position).patientId);
                                                }
                                            })
                                            .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                    builder.show();


                                    break;
                                // For record ids that pass the check, the patient id, record id
                                // and name are stored in preferences before the patient card
                                // screen opens.
                                case R.id.action_view:

                                    // medical record ids starting with "9", or none yet, cannot open the patient card
                                    if(itemList.get(position).mrId.isEmpty() || itemList.get(position).mrId.startsWith("9")){

                                        builder = new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.blank_mrid_payment)
                                                .setPositiveButton(R.string.CLOSE, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {


                                                    }
                                                });
                                        builder.show();
                                        break;

                                    }else{
                                        MyApplication.getInstance().getPrefManager().addWhere10(itemList.get(position).patientId);
                                        MyApplication.getInstance().getPrefManager().addVC_mr_id(itemList.get(position).mrId);
                                        MyApplication.getInstance().getPrefManager().addVC_name(itemList.get(position).patientName);
                                        i = new Intent(context, Class_Patient_Card.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(i);
                                    }

                                    break;
                                // Payment stores the row's payment value, sets the mode to payment
                                // and stores the patient id before starting the payment screen.
                                case R.id.action_add_payment:

                                    MyApplication.getInstance().getPrefManager().addpatient_payment(itemList.get(position).payment);
                                    MyApplication.getInstance().getPrefManager().addMethod2("payment");
                                    MyApplication.getInstance().getPrefManager().addWhere10(itemList.get(position).patientId);
                                    i = new Intent(context, Class_Add_Patient_Payment.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(i);

                                    break;

                            }

                            // Returns false for every item, including the handled ones, to the
                            // popup's click listener.
                            return false;
                        }
                    });
                    popup.show();
                }
            });


            ((RecyclerViewHolders) holder).cardView.setOnClickListener(new View.OnClickListener() {
                // A card tap only does work while the stored method in preferences is exactly the
                // time-appointment mode; in other modes tapping the card does nothing.
                @Override
                public void onClick(View v) {
                    if("time appointment doctor".equals(MyApplication.getInstance().getPrefManager().getMethod())){

                        // These values must be stored before GetDataMaster runs, because its
                        // getParams reads the payment and record id back from preferences to fill
                        // the request.
                        MyApplication.getInstance().getPrefManager().addpatient_mrid(itemList.get(position).mrId);
                        MyApplication.getInstance().getPrefManager().addpatient_name(itemList.get(position).patientName);
                        MyApplication.getInstance().getPrefManager().addpatient_payment(itemList.get(position).payment);

                        // Non-cancelable progress dialog kept in the pd field so each response
                        // path of GetDataMaster can dismiss it.
                        pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                        pd.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.battery));
                        pd.setTitleText(context.getString(R.string.app_name));
                        pd.setContentText(context.getString(R.string.wait_msg));
                        pd.setCancelable(false);
                        pd.show();

                        GetDataMaster();
                    }



                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    /**
     * Posts an appointment check for the doctor, clinic, date and shift held in preferences, then
     * reacts to the status in the decrypted JSON reply. Known statuses show a message dialog; any
     * other status stores a call-order note in preferences and moves to the appointment screen,
     * with a confirmation dialog first when the status is Auto Counter. Timeouts and network
     * errors dismiss the progress dialog and show a retry message.
     */
    final void GetDataMaster() {
        // Endpoint built from the shared server address in CommonUtil.
        String URL = CommonUtil.SERVER_IP + "/List_Appointment_REST_NEW5";
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {


                        // The body arrives as encrypted text inside an XML string element;
                        // removing this prefix and suffix leaves only the ciphertext for Decrypt.
                        final String systematicErrorPrefix = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">";
                        final String systematicErrorPostfix = "</string>";
                        response = response.trim().replace(systematicErrorPrefix, "").replace(systematicErrorPostfix, "");
                        // Decrypt returns an empty string on failure, which makes the JSONArray
                        // parse below throw and end in the catch branch that only dismisses the
                        // progress dialog.
                        response = Decrypt(response).trim();
                        JSONArray jsonResponse;

                        try {
                            // The reply must be a JSON array; an empty array skips the loop,
                            // dismisses the progress dialog and shows nothing.
                            jsonResponse = new JSONArray(response);


                            // Each array element is handled in turn, so a reply with several
                            // elements can open several dialogs or start the next screen more than
                            // once.
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                JSONObject jo = jsonResponse.getJSONObject(i);



                                // Each named status below dismisses the progress dialog and shows
                                // a matching message with an OK button that does nothing else.
                                switch (jo.getString("STATUS_PRAKTEK")) {

                                case "TIDAK TERSEDIA":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.doc_not_available_msg)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    case "TIDAK PRAKTEK":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.doc_not_practice_msg)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    case "Close Appointment":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.close_appointment_msg_new)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    case "Contact Call Center":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.contact_call_center)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    // The message is the branch text followed by the element's
                                    // minus_day value in parentheses, e.g. a value of 3 gives the
                                    // text plus "(3)".
                                    case "Contact Branch":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(context.getString(R.string.contact_branch)+"("+jo.getString("minus_day")+")")                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    case "Already Appointment":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.already_appointment_msg)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    // The message is the text followed by a hyphen and minus_day,
                                    // so a value of 2 ends in "-2".
                                    case "Appointment H":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(context.getString(R.string.doc_h) + "-" + jo.getString("minus_day"))
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();


                                    break;
                                    case "FOR BPJS":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.doc_for_bpjs)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();

                                    break;

                                   case "NOT FOR BPJS":
                                        if (pd != null)
                                            pd.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setIcon(R.mipmap.icon)
                                                .setTitle(R.string.app_name)
                                                .setMessage(R.string.doc_not_for_bpjs)
                                                .setPositiveButton(R.string.OK,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        })
                                                .show();

                                    break;
                                    // Any status not listed above counts as bookable; minus_day
                                    // then carries a call-order phrase rather than a number.
                                    default:




                                        // Maps the call-order phrase to a localized string in
                                        // preferences slot 11, which the confirmation dialog below
                                        // reads back.
                                        switch (jo.getString("minus_day")) {

                                            case "Call by Serial Number":

                                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.by_queue_number));

                                                break;
                                            case "Call by Arrival":

                                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.by_arrival));

                                                break;
                                            case "Present it 30 minutes before registration schedule":

                                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.present_it_30));

                                                break;
                                            case "Present it 1 hour before registration schedule":

                                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.present_it_1));

                                                break;

                                            // Stores an empty note, so the red line in the
                                            // confirmation text is blank.
                                            case "Blank message appointment":


                                                MyApplication.getInstance().getPrefManager().addWhere11("");

                                                break;
                                            // Unrecognized phrases fall back to the queue-number
                                            // text, the same as the first case.
                                            default:

                                                MyApplication.getInstance().getPrefManager().addWhere11(context.getString(R.string.by_queue_number));




                                        }

                                        // Only Auto Counter asks for confirmation; every other
                                        // bookable status opens the appointment screen straight
                                        // away.
                                        if (jo.getString("STATUS_PRAKTEK").equals("Auto Counter")) {
                                            View messageView = View.inflate(context, R.layout.about, null);
                                            TextView mTVMessage = (TextView) messageView.findViewById(R.id.about_credits);


                                            // Confirmation text built as HTML from values written
                                            // earlier by other screens and by the card tap, with
                                            // the call-order note shown in red at the top.
                                            String info = "Booking Confirmation" +
                                                    "<br/><br/><font color='red'>" + MyApplication.getInstance().getPrefManager().getWhere11() + "</font>" +
                                                    "<br/><br/>" +

                                                    "Exempla    : " + MyApplication.getInstance().getPrefManager().getPref1() +
                                                    "<br/><br/>" + "Poliklinik  : " + MyApplication.getInstance().getPrefManager().getPref2() +
                                                    "<br/><br/>" + "Dokter      : " + MyApplication.getInstance().getPrefManager().getWhere8() +
                                                    "<br/><br/>" + "MR ID       : " + MyApplication.getInstance().getPrefManager().getpatient_mrid() +
                                                    "<br/><br/>" + "Nama Pasien : " + MyApplication.getInstance().getPrefManager().getpatient_name() +
                                                    "<br/><br/>" + "Tanggal     : " + MyApplication.getInstance().getPrefManager().getWhere6() +
                                                    "<br/><br/>" + "Hari        : " + MyApplication.getInstance().getPrefManager().getWhere9();

                                            // Converted through fromHtml so the markup renders on
                                            // both old and new API levels; the monospace face
                                            // gives every character the same width.
                                            mTVMessage.setText(fromHtml(info));
                                            mTVMessage.setTypeface(Typeface.MONOSPACE);
                                            mTVMessage.setPadding(40, 40, 40, 40);
                                            // Uses the framework AlertDialog builder rather than
                                            // the support one, with a custom view instead of a
                                            // plain message.
                                            new android.app.AlertDialog.Builder(context)
                                                    .setIcon(R.mipmap.icon)
                                                    .setTitle(R.string.app_name)
                                                    .setView(messageView)
                                                    .setPositiveButton(R.string.OK,
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                    // The appointment screen opens only when the user
                                                                    // presses OK; Cancel just closes the dialog.
                                                                    Intent i = new Intent(context, Class_Time_Appoinment_Doctor.class);
                                                                    context.startActivity(i);
                                                                }
                                                            })
                                                    .setNegativeButton(R.string.CANCEL,
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.cancel();
                                                                }
                                                            })
                                                    .show();
                                        } else {

                                            // Started without the clear-top flag that the menu
                                            // actions use.
                                            Intent intent = new Intent(context, Class_Time_Appoinment_Doctor.class);
                                            context.startActivity(intent);
                                        }

                                        break;


                                }




                            }

                            // Dismissed again after the loop; the null check covers the case where
                            // pd was never created.
                            if (pd != null)
                                pd.dismiss();


                        }
                        catch (JSONException e) {

                            // A parse failure, including an empty result from Decrypt, only hides
                            // the progress dialog and shows no message.
                            if (pd != null)
                                pd.dismiss();
                        }



                    }
                },
                new Response.ErrorListener()
                {
                    // Runs for network errors and for the 5 second timeout, since no retries are
                    // allowed.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        if (pd != null)
                            pd.dismiss();





                        AlertDialog.Builder builder1;

                        // Shows a fixed connection-failure message asking the user to try again;
                        // OK only closes it.
                        builder1 = new AlertDialog.Builder(context)
                                .setIcon(R.mipmap.icon)
                                .setTitle(R.string.app_name)
                                .setMessage("Koneksi RS Cabang Terputus, Silahkan dicoba lagi!!")
                                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });
                        builder1.show();






                    }
                }


        ){
            // Volley calls this when it builds the request body, so the preference values are read
            // at send time, not when GetDataMaster is called.
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String>  params = new HashMap<String, String>();
                params.put("KEY",Encrypt("YOUR_API_KEY"));
                params.put("pmethod",Encrypt("check appointment doctor"));
                // With no stored user, email, payment and record id go out as plain empty strings
                // instead of encrypted values.
                if(MyApplication.getInstance().getPrefManager().getUser() == null){
                    params.put("pemail","");
                    params.put("ppayment","");
                    params.put("pmr_id","");
                }else{
                    params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("ppayment",Encrypt(MyApplication.getInstance().getPrefManager().getpatient_payment()));
                    params.put("pmr_id",Encrypt(MyApplication.getInstance().getPrefManager().getpatient_mrid()));
                }


                params.put("pdevice",Encrypt("android"));
                // The push token is the only value from preferences sent without Encrypt.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion",Encrypt("2.0"));
                params.put("pbranch",Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
                params.put("ppoliklinikID",Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
                params.put("pdokter_id",Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
                params.put("pschedule_date",Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
                params.put("pshift",Encrypt(MyApplication.getInstance().getPrefManager().getWhere7()));


                return params;
            }
        };

        // 5 second timeout with zero retries, so one slow reply goes straight to the error
        // listener.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(5),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created for this request from the adapter's context.
        Volley.newRequestQueue(context).add(postRequest);

    }

    /**
     * Html.fromHtml with a mode flag exists from API 24; older devices use the one-argument
     * overload, which is deprecated on newer ones and hence the suppression.
     */
    @SuppressWarnings("deprecation")
    static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Shows a blocking progress dialog, then posts a delete for one patient id and reads the
     * result field of the decrypted reply. On success a message is shown, and closing it sends the
     * local broadcast; on any other result the returned text is shown.
     */
    final void DeletePatient(final String patient_id){
        // Local to this call and captured by the callbacks, so each delete owns its own dialog
        // separate from the pd field.
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.battery));
        pDialog.setTitleText(context.getString(R.string.app_name));
        pDialog.setContentText(context.getString(R.string.wait_msg));
        pDialog.setCancelable(false);
        pDialog.show();


        // Uses the same create/update endpoint as other patient changes, with the method field set
        // to delete.
        String URL = CommonUtil.SERVER_IP  + "/Create_Update_Mobile_Pasien_New2";
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {


                        // Stays empty if the reply array has no elements, which then takes the
                        // non-success branch and shows a dialog with an empty message.
                        String result = "";

                        final String systematicErrorPrefix = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">";
                        final String systematicErrorPostfix = "</string>";
                        // Same XML unwrapping and decryption as in GetDataMaster; a failed decrypt
                        // leads to the JSONException branch.
                        response = response.trim().replace(systematicErrorPrefix, "").replace(systematicErrorPostfix, "");
                        response = Decrypt(response).trim();

                        JSONArray jsonResponse;
                        try {
                            jsonResponse = new JSONArray(response);

                            // Each element overwrites result, so only the last element's trimmed
                            // result field decides the outcome.
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                JSONObject jo = jsonResponse.getJSONObject(i);
                                result = jo.getString("result").trim();

                            }

                            // The match is exact and case-sensitive after trimming.
                            if (result.equals("success")) {

                                pDialog.dismiss();
                                View messageView = View.inflate(context, R.layout.about, null);
                                TextView mTVMessage = (TextView) messageView.findViewById(R.id.about_credits);
                                mTVMessage.setText(R.string.pdelete_patient);
                                mTVMessage.setTypeface(Typeface.MONOSPACE);
                                mTVMessage.setPadding(40, 40, 40, 40);
                                new android.app.AlertDialog.Builder(context)
                                        .setIcon(R.mipmap.icon)
                                        .setTitle(R.string.app_name)
                                        .setView(messageView)
                                        .setPositiveButton(R.string.CLOSE,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                        dialog.cancel();

                                                        // The list_patient broadcast goes through
                                                        // LocalBroadcastManager, so only receivers inside
                                                        // this app registered for that action get it, and it
                                                        // is sent only after the user closes the success
                                                        // dialog.
                                                        Intent intent = new Intent();
                                                        intent.setAction("list_patient");
                                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


                                                    }
                                                })

                                        .show();

                            } else {
                                // Any result other than success is shown to the user as is, and
                                // nothing is broadcast.
                                pDialog.dismiss();
                                new android.app.AlertDialog.Builder(context)
                                        .setIcon(R.mipmap.icon)
                                        .setTitle(R.string.app_name)
                                        .setMessage(result.trim())
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                    }
                                                })
                                        .show();
                            }
                        }
                        catch (JSONException e) {
                            // A malformed or undecryptable reply only hides the progress dialog,
                            // with no message to the user.
                            pDialog.dismiss();
                        }




                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // Network errors and the 20 second timeout hide the progress dialog
                        // without telling the user.
                        pDialog.dismiss();








                    }
                }


        ){
            @Override
            protected Map<String, String> getParams()
            {

                // Only the auth key, method, email, device, push token, version and patient id
                // carry values; every profile field is sent as an empty string.
                Map<String, String>  params = new HashMap<>();
                params.put("KEY",Encrypt("YOUR_API_KEY"));
                params.put("pmethod",Encrypt("delete"));
                params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice",Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion",Encrypt("2.0"));
                params.put("pidpasien",Encrypt(patient_id));
                // The blank fields are sent unencrypted, unlike the populated ones above.
                params.put("pmrid","");
                params.put("pnoid","");
                params.put("pname","");
                params.put("pTempatLahirPasien","");
                params.put("pdob","");
                params.put("pJenisKelaminPasien","");
                params.put("pWargaNegaraPasien","");
                params.put("pGolonganDarahPasien","");
                params.put("pAgamaPasien","");
                params.put("pPendidikanPasien","");
                params.put("pPekerjaanPasien","");
                params.put("pTlpKantorPasien","");
                params.put("pEmailKantor","");
                params.put("pAlamatPasien","");
                params.put("pKelurahanPasien","");
                params.put("pKecamatanPasien","");
                params.put("pKabupatenPasien","");
                params.put("pProvinsiPasien","");
                params.put("pTelpPasien","");
                params.put("pHP1","");
                params.put("pHP2","");
                params.put("pEmailPasien","");
                params.put("pStatusPernikahan","");
                params.put("pNamaIstriatausuami","");
                params.put("pNamaAyah","");
                params.put("pNamaIbu","");

                params.put("pNoIDEcon","");
                params.put("pNamaEcon","");
                params.put("pRelasi","");
                params.put("pTempatLahir","");
                params.put("pTanggalLahirEcon","");
                params.put("pAlamatEcon","");
                params.put("pTeleponRumahEcon","");
                params.put("pHP1Econ","");
                params.put("pHP2Econ","");
                params.put("pPendidikanEcon","");
                params.put("pPekerjaanEcon","");

                params.put("pJenisPembayaran","");


                params.put("pKodeCabangVisit","");
                params.put("pCabangVisit","");
                params.put("pchangeprofile_date","");
                params.put("pphoto","");

                return params;
            }
        };
        // Allows 20 seconds for the delete, with no retries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(context).add(postRequest);









    }

    /**
     * Creates a fresh MCrypt for each value and trims the output; any exception gives an empty
     * string, which is then sent as the field value.
     */
    final String Encrypt(String instr){
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";
        try {
            encrypted = mcrypt.encrypt(instr);
            encrypted = encrypted.trim();
        } catch (Exception e) {
            encrypted = "";
        }
        return encrypted;
    }


    /**
     * Mirror of Encrypt: trims the plaintext and maps any failure to an empty string, which
     * callers then hand to the JSON parser.
     */
    final String Decrypt(String instr){
        MCrypt mcrypt = new MCrypt();
        String decrypted = "";
        try {
            decrypted = mcrypt.decrypt( instr );
            decrypted = decrypted.trim();
        } catch (Exception e) {
            decrypted = "";
        }
        return decrypted;
    }

    /**
     * Counts null spinner entries too, matching getItemViewType.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }


    /**
     * The owner calls this after appending a loaded page so the next scroll past the threshold can
     * fire onLoadMore again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Clears the same loading flag as setLoaded.
     */
    public void setLoad (){
        loading = false;
    }

    /**
     * Can be set or replaced at any time, since the scroll listener checks the field on each
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Immutable row data for the list; photo is Base64 text decoded in onBindViewHolder and may be
     * empty for the default image.
     */
    public static class DummyItem {
        final String patientId;
        final String mrId;
        final String patientName;
        final String detail;
        final String payment;
        final String photo;

        /**
         * Stored from the constructor; no code shown in this adapter reads it.
         */
        private String cabangvisit_pasien;

        /**
         * Argument order differs from the field order: the third argument, named content, becomes
         * mrId, and the second is the photo, so callers must pass record id after photo.
         */
        public DummyItem(String id, String photo, String content, String patientName, String detail, String payment, String cabangvisit_pasien) {
            this.patientId = id;
            this.photo = photo;
            this.mrId = content;
            this.patientName = patientName;
            this.detail = detail;
            this.payment = payment;
            this.cabangvisit_pasien = cabangvisit_pasien;

        }

        @NonNull
        @Override
        public String toString() {
            // Returns the record id, so logging or string conversion of a row shows that value.
            return mrId;
        }
    }

    /**
     * Implemented by the owner to fetch the next page; the owner must call setLoaded or setLoad
     * when done or no further page is ever requested.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
