package com.obbevio.bluespider.hermina.fragments;

import android.view.View;

import com.android.volley.Response;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment_Doctor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of results. Page "1" builds a new list and adapter; any other page appends to
 * the existing list.
 */
class Frag_Home_Appointment_Doctor$1 implements Response.Listener<String> {
    private List listObject;

    Frag_Home_Appointment_Doctor$1(Frag_Home_Appointment_Doctor thisF, List listObject, String where1) {
        this.thisF = thisF;
        this.listObject = listObject;
        query = where1;

    }

    @Override
    public void onResponse(String string_hasil2) {
        // Responses arriving after the fragment is detached are ignored apart from cleanup.
        if (thisF.isAdded()) {
            // Strips the XML string wrapper so that only the encrypted payload is left.
            string_hasil2 = string_hasil2.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
            // If decryption fails the result is empty, and the load ends as failed below.
            string_hasil2 = thisF.Decrypt(string_hasil2).trim();

            // An empty payload (a reply that does not decrypt) is a failed load.
            if (!string_hasil2.equals("")) {
                try {

                    // Convert To Json
                    JSONArray json_hasil = new JSONArray(string_hasil2);

                    // pmethod_return get no data
                    if (json_hasil.length() == 0) {
                        // Stoping Request
                        if (thisF.requestQueue != null) {
                            // An empty array means no more rows. Nulling the queue allows later
                            // requests to be sent.
                            thisF.requestQueue.cancelAll(this);
                            thisF.requestQueue.stop();
                            thisF.requestQueue = null;
                        }

                        //Dismiss Progress Dialog
                        if (thisF.progressDialog != null) {
                            if (thisF.progressDialog.isShowing()) {
                                thisF.progressDialog.dismiss();
                            }
                        }
                        // A page with no rows drops the loading row and, with nothing listed, shows the empty image.
                        if (thisF.adapterData != null && thisF.adapterData.size() != 0 && thisF.adapterData.get(thisF.adapterData.size() - 1) == null) {
                            thisF.adapterData.remove(thisF.adapterData.size() - 1);
                            thisF.rva_appointment_doctor.notifyItemRemoved(thisF.adapterData.size());
                        }
                        if (thisF.isListEmpty) {
                            thisF.emptyImage.setVisibility(View.VISIBLE);
                        }


                    } else {

                        // Jika Prefmanager <> null
                        if (MyApplication.getInstance().getPrefManager().getPage2() != null) {

                            //Jika Prefmanager = 1
                            if (MyApplication.getInstance().getPrefManager()
                                    .getPage2().equals("1")) {
                                // Every row must contain all thirteen keys. A missing key throws
                                // JSONException and the whole page is treated as failed.
                                for (int i = 0; i < json_hasil.length(); i++) {
                                    thisF.emptyImage.setVisibility(View.GONE);
                                    thisF.isListEmpty = false;
                                    JSONObject json_data = json_hasil.getJSONObject(i);

                                    listObject.add(new Rva_Appointment_Doctor.DummyItem(json_data.getString("NO"),
                                            json_data.getString("image_doctor"),
                                            json_data.getString("kode_dr"),
                                            json_data.getString("doktername"),
                                            json_data.getString("rating"),
                                            json_data.getString("exp"),
                                            json_data.getString("notes"),
                                            json_data.getString("notes2"),
                                            json_data.getString("notes3"),
                                            json_data.getString("notes4"),
                                            json_data.getString("BRANCH_CODE"),
                                            json_data.getString("BRANCH_NAME"),
                                            json_data.getString("email")
                                    ));
                                }
                                if (json_hasil.length() == 0) {
                                    if (thisF.isListEmpty) {
                                        thisF.emptyImage.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Panggil Data Adapter Objek
                                thisF.adapterData = listObject;
                                // Panggil Data Adapter Adapter
                                thisF.rva_appointment_doctor = new
                                        Rva_Appointment_Doctor(thisF.context, thisF.adapterData, thisF.recyclerView);
                                //Set Ke Recycler View Adapter
                                thisF.recyclerView.setAdapter(thisF.rva_appointment_doctor);
                                // Installed only after a first page, so scrolling can request the
                                // following pages with the same query.
                                thisF.rva_appointment_doctor.setOnLoadMoreListener(new Frag_Home_Appointment_Doctor$1$1(this));
                                //Dismiss Progress Dialog
                                if (thisF.progressDialog != null) {
                                    if (thisF.progressDialog.isShowing()) {
                                        thisF.progressDialog.dismiss();
                                    }
                                }

                            } else {
                                // Remove Progress
                                if (thisF.adapterData == null || thisF.adapterData.size() == 0) {
                                } else {
                                    // Removes the trailing null placeholder added by onLoadMore.
                                    // For example, with 10 rows plus the placeholder (11 items),
                                    // index 10 is removed and size becomes 10.
                                    thisF.adapterData.remove(thisF.adapterData.size() - 1);
                                    // After removal, size equals the index the placeholder had, so
                                    // 10 in the example.
                                    thisF.rva_appointment_doctor.notifyItemRemoved(thisF.adapterData.size());

                                    // Rows are appended after the existing ones, keeping the
                                    // earlier pages in place.
                                    for (int i = 0; i < json_hasil.length(); i++) {
                                        thisF.emptyImage.setVisibility(View.GONE);
                                        thisF.isListEmpty = false;
                                        JSONObject json_data = json_hasil.getJSONObject(i);
                                        thisF.adapterData.add(new Rva_Appointment_Doctor.DummyItem(json_data.getString("NO"),
                                                json_data.getString("image_doctor"),
                                                json_data.getString("kode_dr"),
                                                json_data.getString("doktername"),
                                                json_data.getString("rating"),
                                                json_data.getString("exp"),
                                                json_data.getString("notes"),
                                                json_data.getString("notes2"),
                                                json_data.getString("notes3"),
                                                json_data.getString("notes4"),
                                                json_data.getString("BRANCH_CODE"),
                                                json_data.getString("BRANCH_NAME"),
                                                json_data.getString("email")
                                        ));
                                        thisF.rva_appointment_doctor.notifyItemInserted(thisF.adapterData.size() - 1);
                                    }

                                    if (json_hasil.length() == 0) {
                                        if (thisF.isListEmpty) {
                                            thisF.emptyImage.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Set Loaded oAdapter
                                    thisF.rva_appointment_doctor.setLoaded();
                                    //Dismiss Progress Dialog
                                    if (thisF.progressDialog != null) {
                                        if (thisF.progressDialog.isShowing()) {
                                            thisF.progressDialog.dismiss();
                                        }
                                    }
                                }
                            }
                            // Stoping Request
                            if (thisF.requestQueue != null) {
                                // Runs for both first and later pages so the next scroll can send
                                // its request.
                                thisF.requestQueue.cancelAll(this);
                                thisF.requestQueue.stop();
                                thisF.requestQueue = null;
                            }
                        }
                        //Dismiss Progress Dialog
                        if (thisF.progressDialog != null) {
                            if (thisF.progressDialog.isShowing()) {
                                thisF.progressDialog.dismiss();
                            }
                        }
                    }

                } catch (JSONException e) {

                    // Stoping Request
                    if (thisF.requestQueue != null) {
                        // A malformed payload ends the request the same way as a connection error,
                        // with a message instead of rows.
                        thisF.requestQueue.cancelAll(this);
                        thisF.requestQueue.stop();
                        thisF.requestQueue = null;
                    }

                    //Dismiss Progress Dialog
                    if (thisF.progressDialog != null) {
                        if (thisF.progressDialog.isShowing()) {
                            thisF.progressDialog.dismiss();
                        }
                    }
                    //Snackbar
                    thisF.SnackbarMessage("Load Data Failed");
                }
            } else {
                if (thisF.requestQueue != null) {
                    thisF.requestQueue.stop();
                    thisF.requestQueue = null;
                }
                thisF.progressDialog.dismiss();
                // Drops the loading row of a load-more.
                if (thisF.adapterData != null && thisF.adapterData.size() != 0 && thisF.adapterData.get(thisF.adapterData.size() - 1) == null) {
                    thisF.adapterData.remove(thisF.adapterData.size() - 1);
                    thisF.rva_appointment_doctor.notifyItemRemoved(thisF.adapterData.size());
                }
                thisF.SnackbarMessage("Load Data Failed");
            }
            // Restores the search view that was hidden when the query was submitted.
            thisF.mSearchView.setVisibility(View.VISIBLE);
            // Advances the page counter after every handled response, so the next request asks for
            // the following page.
            MyApplication.getInstance().getPrefManager().addPage2();

        }else {
            // Stoping Request
            if (thisF.requestQueue != null) {
                thisF.requestQueue.cancelAll(this);
                thisF.requestQueue.stop();
                thisF.requestQueue = null;
            }

            //Dismiss Progress Dialog
            if (thisF.progressDialog != null) {
                if (thisF.progressDialog.isShowing()) {
                    thisF.progressDialog.dismiss();
                }
            }
        }
    }

    final Frag_Home_Appointment_Doctor thisF;
    final String query;
}
