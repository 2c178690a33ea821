/*
 * Builds a home screen with a horizontal slider that advances by itself and two three-column grids
 * that a two-tab bar switches between. onCreateView sets up the views and sends three POST
 * requests to the same Get_Master_Data endpoint; they differ only in the pmethod value and the
 * view that is filled. Each reply has its XML wrapper removed, is decrypted with MCrypt and is
 * parsed as a JSON array into model objects. Those objects feed adapters that report taps back to
 * this fragment, which opens a detail activity with the tapped item's fields as extras. The
 * context stored in onAttach is used throughout, and replies that arrive after the fragment is
 * detached are dropped.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.Class_Home_Poly_Detail;
import com.obbevio.bluespider.hermina.Class_Home_Slider_Detail;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.LinePagerIndicatorDecoration;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;
import com.obbevio.bluespider.hermina.ModelClass.Home_Poly_Model;
import com.obbevio.bluespider.hermina.ModelClass.Home_Slider_Model;
import com.obbevio.bluespider.hermina.adapter.Home_Poly_Adapter;
import com.obbevio.bluespider.hermina.adapter.Home_Slider_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter click interfaces so that it can pass itself as the listener for the
 * slider and for both grids.
 */
public class Frag_Home extends Fragment implements
        Home_Poly_Adapter.ItemClickListener, Home_Slider_Adapter.ItemClickListener {

    /**
     * Horizontal, snapping list of slides. autoScroll moves through it by adapter position.
     */
    RecyclerView sliderRecyclerView;
    RecyclerView executiveRecyclerView;
    RecyclerView specialistRecyclerView;

    /**
     * Assigned only once a slider reply parses. autoScroll reads its item count on every tick, so
     * it must not start before this is set.
     */
    Home_Slider_Adapter sliderAdapter;
    /**
     * Replaced by each call to autoScroll. onDestroyView clears whatever this field holds when the
     * view is destroyed.
     */
    Handler handler;
    /**
     * Set in onAttach and used for queues, colours, the adapters and dpToPx, so it is valid only
     * while the fragment is attached.
     */
    protected Context context;

    /**
     * Anchor view for every snackbar. It is assigned in onCreateView, so SnackbarMessage works
     * only after that has run.
     */
    private RelativeLayout rl_home;
    /**
     * Kept in a field so that the X action created inside SnackbarMessage can reach the bar and
     * dismiss it.
     */
    Snackbar snackbar;

    /**
     * Any exception from MCrypt is swallowed and "" is returned. The JSONArray constructor then
     * throws, so a failed decrypt ends in the "Load Data Failed" message.
     */
    final String Decrypt(String string) {
        MCrypt mcrypt = new MCrypt();
        String decrypted = "";
        try {
            decrypted = mcrypt.decrypt(string).trim();
        } catch (Exception e) {
        }
        return decrypted;
    }

    /**
     * On failure this returns "", so the parameter is sent as an empty value rather than stopping
     * the request.
     */
    final String Encrypt(String string) {
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";
        try {
            encrypted = mcrypt.encrypt(string).trim();
        } catch (Exception e) {
        }
        return encrypted;
    }

    /**
     * Fetches slide entries, binds them to sliderRecyclerView with the given click listener, and
     * then starts the auto-scroll.
     */
    private void GetHomeSlider(final Home_Slider_Adapter.ItemClickListener itemClickListener) {
        // A fresh list is filled by each reply, so a new call never adds to earlier slides.
        final ArrayList<Home_Slider_Model> arrayList_SliderModel = new ArrayList<>();
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        // Each call gets its own queue, and both listeners stop it once its single request has
        // finished.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue served its one request, whether or not the fragment is still there.
                requestQueue.stop();

                if (isAdded()) {
                    // The payload comes wrapped in an XML string element. The replacements only
                    // remove it when the declaration, including its \r\n, matches exactly;
                    // otherwise the wrapper stays and reaches Decrypt unchanged.
                    String responsePost = response
                            .trim()
                            .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                    "<string xmlns=\"http://tempuri.org/\">", "")
                            .replace("</string>", "");
                    String str_data = Decrypt(responsePost).trim();
                    try {
                        // getString throws on a missing key, so one bad entry makes the whole list
                        // fail and shows "Load Data Failed" instead of a partial slider.
                        JSONArray jsonArray = new JSONArray(str_data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // onClickSlider passes the FILENAME field on
                            // under the "filename" extra.
                            String slider_filename = jsonObject.getString("FILENAME").trim();
                            String slider_description = jsonObject.getString("DESCRIPTION").trim();

                            Home_Slider_Model sliderModel = new Home_Slider_Model(slider_filename, slider_description);
                            arrayList_SliderModel.add(sliderModel);
                        }
                        // The adapter is built only after every entry has parsed. An empty array
                        // gives an empty adapter, and autoScroll then stops on its first tick.
                        sliderAdapter = new Home_Slider_Adapter(context, arrayList_SliderModel);
                        sliderRecyclerView.setAdapter(sliderAdapter);
                        sliderAdapter.setClickListener(itemClickListener);
                        requestQueue.cancelAll(this);
                        // Scrolling starts only here, once slides are bound. Each successful reply
                        // creates a new Handler.
                        autoScroll();
                    } catch (JSONException e) {
                        requestQueue.cancelAll(this);
                        SnackbarMessage("Load Data Failed");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll(this);
                requestQueue.stop();
                // As for an answer: once the fragment is gone, rl_home has no parent to show it in.
                if (isAdded()) {
                    SnackbarMessage("Connection Error");
                }
            }
        }) {
            // Volley calls this to build the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("home slider"));
                // With no stored user, the email, the FCM id and pwhere1 go out as plain empty
                // strings instead of encrypted values.
                if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                    params.put("pemail", "");
                    params.put("pgcm_id", "");
                    params.put("pwhere1", "");
                } else {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("pgcm_id", Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                    params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                }
                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere2", "");
                // pwhere3 and pwhere4 carry an encrypted single space, while pwhere2 and pwhere5
                // to pwhere8 stay empty.
                params.put("pwhere3", Encrypt(" "));
                params.put("pwhere4", Encrypt(" "));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        // 20 seconds becomes a 20000 ms timeout with 0 retries, so there is one attempt and a
        // timeout goes straight to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Works like GetHomeSlider, but the caller picks the pmethod and the grid to fill, so one
     * method serves both tabs. It does not start any scrolling.
     */
    private void GetPoly(final Home_Poly_Adapter.ItemClickListener itemClickListener, final String str_method, final RecyclerView recyclerView) {
        final ArrayList<Home_Poly_Model> arrayList_PolyModel = new ArrayList<>();
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();

                if (isAdded()) {
                    String responsePost = response
                            .trim()
                            .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                    "<string xmlns=\"http://tempuri.org/\">", "")
                            .replace("</string>", "");
                    String str_data = Decrypt(responsePost).trim();
                    try {
                        JSONArray jsonArray = new JSONArray(str_data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // All six keys are required. Any missing key throws, and the grid is
                            // left without an adapter.
                            String poly_id = jsonObject.getString("id").trim();
                            String poly_name = jsonObject.getString("poliklinikname").trim();
                            String poly_ranking = jsonObject.getString("POLI_RANKING").trim();
                            String poly_filename = jsonObject.getString("filename").trim();
                            String poly_description_detail = jsonObject.getString("description_detail").trim();
                            String poly_filname_detail = jsonObject.getString("filename_detail").trim();


                            Home_Poly_Model polyModel = new Home_Poly_Model(poly_id, poly_name, poly_ranking, poly_filename, poly_description_detail, poly_filname_detail);
                            arrayList_PolyModel.add(polyModel);
                        }
                        // The adapter is local, so only the RecyclerView keeps hold of it.
                        Home_Poly_Adapter polyAdapter = new Home_Poly_Adapter(context, arrayList_PolyModel);
                        recyclerView.setAdapter(polyAdapter);
                        polyAdapter.setClickListener(itemClickListener);
                        requestQueue.cancelAll(this);
                    } catch (JSONException e) {
                        requestQueue.cancelAll(this);
                        SnackbarMessage("Load Data Failed");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll(this);
                requestQueue.stop();
                if (isAdded()) {
                    SnackbarMessage("Connection Error");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt(str_method));
                if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                    params.put("pemail", "");
                    params.put("pgcm_id", "");
                    params.put("pwhere1", "");
                } else {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    // In this request the FCM value is sent as stored, not passed through Encrypt
                    // as in the slider request.
                    params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                    params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                }
                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere2", "");
                params.put("pwhere3", Encrypt(" "));
                params.put("pwhere4", Encrypt(" "));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a long snackbar on rl_home with an X action that dismisses it. Callers guard with
     * isAdded because it needs both rl_home and context.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar.make(rl_home, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        View snackbar_view = snackbar.getView();
        snackbar_view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Sets cell insets so that every column in a grid gets the same total horizontal inset, which
     * keeps the cells equal in width.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        private GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position, so it holds even for views that are
            // recycled.
            int column = position % spanCount;

            if (includeEdge) {
                // Example with spanCount 3 and spacing 15: columns 0, 1 and 2 get left/right
                // insets of 15/5, 10/10 and 5/15. Every gap between cells is then 15, the same as
                // the outer edges.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top inset and every row gets a bottom one, so rows are
                // one spacing apart with spacing at both ends.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the same example gives 0/10, 5/5 and 10/0: the gaps inside are 15
                // and the outer sides are 0. Every row except the first gets a top inset.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Scales by display density and rounds to the nearest pixel. For example, 5 dp at density 3.0
     * gives 15 px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Every 4 seconds, scrolls to the next slide and wraps to 0. With 3 slides it goes to 0, 1, 2
     * and then resets to 0.
     */
    public void autoScroll() {
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                // The count is read on every tick, so a change in slide count takes effect on the
                // next run. If there are 0 items, count resets to 0, the check below fails and the
                // runnable stops posting itself.
                if (count == sliderAdapter.getItemCount()) {
                    count = 0;
                }
                if (count < sliderAdapter.getItemCount()) {
                    sliderRecyclerView.smoothScrollToPosition(count);
                    // Posts itself again before incrementing, so the next tick targets the
                    // following position.
                    handler.postDelayed(this, 4000);
                    count++;
                }
            }
        };
        handler.postDelayed(runnable, 4000);
    }

    /**
     * The slider's scroller goes with the view it scrolls; a new view starts its own.
     */
    @Override
    public void onDestroyView() {
        // Stays null if no slider reply has been parsed, because autoScroll is what creates it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Stored here rather than read from getContext so the network callbacks and helpers can
        // use it.
        context = c;
    }

    @Override
    public void onClickPoly(View view, int position, ArrayList<Home_Poly_Model> array) {
        Intent intent = new Intent(getActivity(), Class_Home_Poly_Detail.class);
        // The intent names its target class, so this action string only labels the intent and does
        // not choose the activity.
        intent.setAction("Home Poly Detail");
        intent.putExtra("poly_id", array.get(position).getPoly_Id());
        intent.putExtra("poly_name", array.get(position).getPoly_Name());
        intent.putExtra("poly_raking", array.get(position).getPoly_Ranking());
        intent.putExtra("poly_filename", array.get(position).getPoly_Filename());
        intent.putExtra("poly_description_detail", array.get(position).getPoly_Description_Detail());
        intent.putExtra("poly_filename_detail", array.get(position).getPoly_Filename_Detail());
        startActivity(intent);
    }

    @Override
    public void onClickSlider(View view, int position, ArrayList<Home_Slider_Model> array) {
        Intent intent = new Intent(getActivity(), Class_Home_Slider_Detail.class);
        intent.setAction("Home Slider Detail");
        intent.putExtra("filename", array.get(position).getSlider_Filename());
        intent.putExtra("description", array.get(position).getSlider_Description());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_home, container, false);

        if (getActivity() != null) {
            // Keeps the soft keyboard hidden while this screen is shown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        rl_home = rootView.findViewById(R.id.rl_home);
        sliderRecyclerView = rootView.findViewById(R.id.rv_home);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        sliderRecyclerView.setLayoutManager(linearLayoutManager);
        sliderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new LinePagerIndicatorDecoration(context);
        // PagerSnapHelper lets a fling settle on a single slide, so the slider behaves like a
        // pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(sliderRecyclerView);
        sliderRecyclerView.addItemDecoration(itemDecoration);

        TabLayout tabLayout = rootView.findViewById(R.id.tl_home);
        // The two tabs share the width equally and do not scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tabtext_poly_1));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tabtext_poly_2));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Tab 0 shows the executive grid and tab 1 the specialist grid. executiveRecyclerView and
        // specialistRecyclerView are assigned further down, before any user selection can fire
        // this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // set position poly
                // Only two tabs exist. INVISIBLE rather than GONE keeps both grids in the layout,
                // so switching does not reflow the page.
                switch (tab.getPosition()) {
                    case 0:
                        executiveRecyclerView.setVisibility(View.VISIBLE);
                        specialistRecyclerView.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        executiveRecyclerView.setVisibility(View.INVISIBLE);
                        specialistRecyclerView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Sent before the grids are configured. Its reply touches only sliderRecyclerView, which
        // is already set up.
        GetHomeSlider(this);

        // set executive poly
        executiveRecyclerView = rootView.findViewById(R.id.rv_executive);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        executiveRecyclerView.setLayoutManager(gridLayoutManager);
        executiveRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(5), true));
        executiveRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts visible to match tab 0, which is selected when the first tab is added.
        executiveRecyclerView.setVisibility(View.VISIBLE);

        // set specialist poly
        specialistRecyclerView = rootView.findViewById(R.id.rv_specialist);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 3);
        specialistRecyclerView.setLayoutManager(gridLayoutManager2);
        specialistRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(5), true));
        specialistRecyclerView.setItemAnimator(new DefaultItemAnimator());
        specialistRecyclerView.setVisibility(View.INVISIBLE);

        // The two grid requests run at the same time on separate queues, so they can finish in
        // either order. Each one fills only the RecyclerView passed to it.
        GetPoly(this, "home poly executive", executiveRecyclerView);
        GetPoly(this, "home poly specialist", specialistRecyclerView);

        return rootView;
    }
}
