/*
 * Shows a branch picker and three charts of appointment totals for the chosen branch, all fetched
 * from one server endpoint. After the activity is created, a POST for the branch list is sent; its
 * reply is stripped of an XML wrapper, decrypted with MCrypt and parsed as a JSON array that fills
 * the spinner and is kept in jaBranch. Each spinner selection looks up that branch's code and
 * calls GetDataMaster, whose reply rows, grouped by their "Type Graph" value, become a pie chart,
 * a four-set bar chart and a chart of up to four lines. One RequestQueue field is shared: a
 * request is queued only when it is null, and the reply, error and teardown handlers stop the
 * queue and clear the field. The draw methods load the typefaces that the setData methods read, so
 * they must run first.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_Home_Monitoring extends Fragment {

    /**
     * Set in onAttach and used for the request queue, typeface assets, colors and dialogs; it is
     * null until the fragment is attached.
     */
    protected Context context;

    /**
     * Lists branch names in jaBranch order, so a spinner position is also an index into jaBranch.
     */
    Spinner branchSpinner;
    /**
     * Pie of the "Quater" row totals, one slice per name.
     */
    PieChart mChart;
    /**
     * One bar per "Monthly" row, up to four, each in its own data set.
     */
    BarChart mChart_Bar;
    /**
     * One line per "Quater Monthly" group, up to four.
     */
    LineChart mChart_Line;
    /**
     * Replaced by a new dialog before each request; the handlers and teardown methods dismiss
     * whichever instance the field holds when they run.
     */
    SweetAlertDialog progressDialog;
    /**
     * Kept in a field so the "X" action listener can dismiss this same snackbar.
     */
    Snackbar snackbar;
    /**
     * Set when a request is queued and cleared again by the reply, error and teardown handlers,
     * which lets the next request build a fresh queue.
     */
    RequestQueue requestQueue;
    /**
     * Branch list from the first reply; the selection listener reads BRANCH_CODE and BRANCH_NAME
     * at the spinner position.
     */
    JSONArray jaBranch;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by the selection listener; branchCode is sent encrypted as pwhere2 by GetDataMaster.
     */
    String branchCode, branchName;

    /**
     * Next write positions in the quarter, quarter-monthly label and monthly arrays; reset to 0 at
     * the start of each graph reply so a new reply fills from the first slot.
     */
    int quarterIndex = 0, quarterMonthlyIndex = 0, monthlyIndex = 0;
    /**
     * Loaded from assets by each draw method and read by the setData methods for value text.
     */
    private Typeface mTfRegular;
    private Typeface mTfLight;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public Frag_Home_Monitoring() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later callbacks; Volley, ContextCompat and the dialogs all need it.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, as onCreateView requires; the framework adds
        // the view.
        View v = inflater.inflate(R.layout.frag_home_monitoring, container, false);


        // Snackbars from SnackbarMessage are anchored to this layout.
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.frag_home_coor);
        branchSpinner = (Spinner) v.findViewById(R.id.f_h_monitoring_spinner);
        mChart = (PieChart) v.findViewById(R.id.f_h_monitoring_pie_chart);
        mChart_Line = (LineChart) v.findViewById(R.id.f_h_monitoring_line_chart);
        mChart_Bar = (BarChart) v.findViewById(R.id.f_h_monitoring_bar_chart);

        return v;
    }

    /**
     * Returns the trimmed plaintext, or an empty string when MCrypt throws. An empty result then
     * fails JSON parsing, so a decryption failure surfaces as "Load Data Failed".
     */
    final String Decrypt(String strEncryptedData) {
        MCrypt mcrypt = new MCrypt();
        String decrypted = "";

        try {
            decrypted = mcrypt.decrypt(strEncryptedData).trim();
        } catch (Exception e) {
            decrypted = "";
        }

        return decrypted;
    }

    /**
     * Returns the trimmed ciphertext, or an empty string when MCrypt throws, in which case the
     * parameter is sent empty.
     */
    final String Encrypt(String strNormalText)
    {
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";
        try {
            encrypted = mcrypt.encrypt(strNormalText).trim();
        } catch (Exception e) {
            encrypted = "";
        }

        return encrypted;
    }

    /**
     * Posts the "appointment summary graph" request for branchCode and turns the reply into the
     * three charts. The caller shows progressDialog first; the reply and error handlers dismiss it
     * and release the queue.
     */
    final void GetDataMaster()
    {
        // Same endpoint as the branch list; the encrypted pmethod parameter selects the query.
        String pUrl = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, pUrl, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; then the charts
                // are left alone and only the queue and dialog are released.
                if (Frag_Home_Monitoring.this.isAdded()) {
                    // The encrypted payload comes wrapped in an XML string element; the prolog
                    // with its CRLF and the closing tag must match exactly, or the wrapper stays
                    // in the text passed to Decrypt.
                    String returnData = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","").replace("</string>", "");
                    String strReturn = Decrypt(returnData).trim();
                    try {
                        // A reply that is not a JSON array, including the empty string Decrypt
                        // returns on failure, throws JSONException and goes to the catch below.
                        JSONArray jaData = new JSONArray(strReturn);

                        // Points of the first four "Quater Monthly" groups, one list per group,
                        // with x being the row's position inside its group.
                        ArrayList<Entry> values1 = new ArrayList<Entry>();
                        ArrayList<Entry> values2 = new ArrayList<Entry>();
                        ArrayList<Entry> values3 = new ArrayList<Entry>();
                        ArrayList<Entry> values4 = new ArrayList<Entry>();
                        // Maps x position to the "monthly" label, filled from the first group
                        // only.
                        ArrayMap<Integer, String> xValues = new ArrayMap<Integer, String>();
                        // Largest "Quater Monthly" total, which sets the line chart's y-axis
                        // maximum.
                        float max_total = 0;
                        int idx = 0;
                        // Fields, not locals, so they are reset here for every reply.
                        quarterIndex = 0;quarterMonthlyIndex = 0;monthlyIndex = 0;
                        // pre_poliklinik_name holds the previous "Quater Monthly" name so
                        // consecutive rows with one name form one group; each array stays null
                        // until its "Total ..." row arrives.
                        String pre_poliklinik_name = "";String[] quarterXValue = null, quarterNoValue = null, monthlyNoValue = null, monthlyXValue = null, monthlyLabelXValue = null;
                        // Row order matters: rows of a kind are used only after that kind's total
                        // row, in the order they arrive.
                        for(int i = 0;i < jaData.length();i++)
                        {
                            JSONObject joData = jaData.getJSONObject(i);

                            // A non-zero "Total Quater" row sizes both quarter arrays; "Quater"
                            // rows before it are skipped while the arrays are still null. The
                            // total must cover all following "Quater" rows, since each takes the
                            // next slot.
                            if(joData.getString("Type Graph").equals("Total Quater") && !joData.getString("total").equals("0"))
                            {
                                quarterXValue = new String[Integer.parseInt(joData.getString("total"))];
                                quarterNoValue = new String[Integer.parseInt(joData.getString("total"))];
                            }
                            if(quarterXValue != null)
                                if(joData.getString("Type Graph").equals("Quater"))
                                {
                                    // Example: total 2 followed by rows A/30 and B/70 gives names
                                    // [A, B] and totals ["30", "70"], drawn as pie slices of 30 %
                                    // and 70 %.
                                    quarterXValue[quarterIndex] = joData.getString("poliklinikname");
                                    quarterNoValue[quarterIndex] = joData.getString("total");
                                    quarterIndex++;
                                }

                            // Same pattern for the bar chart: the "Total Monthly" row sizes the
                            // arrays filled by "Monthly" rows.
                            if(joData.getString("Type Graph").equals("Total Monthly") && !joData.getString("total").equals("0"))
                            {
                                monthlyXValue = new String[Integer.parseInt(joData.getString("total"))];
                                monthlyNoValue = new String[Integer.parseInt(joData.getString("total"))];
                            }
                            if(monthlyXValue != null)
                                if(joData.getString("Type Graph").equals("Monthly"))
                                {
                                    monthlyXValue[monthlyIndex] = joData.getString("poliklinikname");
                                    monthlyNoValue[monthlyIndex] = joData.getString("total");
                                    monthlyIndex++;
                                }


                            // Only group names are kept in this array; the points go to
                            // values1..values4.
                            if(joData.getString("Type Graph").equals("Total Quater Monthly") && !joData.getString("total").equals("0"))
                            {
                                monthlyLabelXValue = new String[Integer.parseInt(joData.getString("total"))];
                            }



                            if(monthlyLabelXValue != null)
                                if(joData.getString("Type Graph").equals("Quater Monthly"))
                                {
                                    // Rows must arrive grouped by poliklinikname: a name that
                                    // reappears after another name starts a new group.
                                    if(pre_poliklinik_name.equals(joData.getString("poliklinikname")))
                                    {
                                        // Same group, so the row takes the next x position.
                                        idx++;
                                    }
                                    else
                                    {
                                        // New group: its legend name takes the next slot and x
                                        // restarts at 0.
                                        pre_poliklinik_name = joData.getString("poliklinikname");
                                        monthlyLabelXValue[quarterMonthlyIndex] = joData.getString("poliklinikname");
                                        quarterMonthlyIndex++;

                                        idx = 0;
                                    }
                                    // Tracked over all groups, including those past the fourth.
                                    if(Float.parseFloat(joData.getString("total")) > max_total)
                                    {
                                        max_total = Float.parseFloat(joData.getString("total"));
                                    }


                                    // quarterMonthlyIndex is the 1-based group number. Example:
                                    // rows A/Jan/10, A/Feb/20, B/Jan/5 give values1 =
                                    // (0,10),(1,20), values2 = (0,5), xValues = {0: Jan, 1: Feb}
                                    // and max_total 20. Groups after the fourth keep their names
                                    // but add no points.
                                    if(quarterMonthlyIndex == 1) {
                                        xValues.put(idx, joData.getString("monthly"));
                                        values1.add(new Entry(idx, Float.parseFloat(joData.getString("total"))));
                                    }
                                    if(quarterMonthlyIndex == 2)
                                    {
                                        values2.add(new Entry(idx, Float.parseFloat(joData.getString("total"))));
                                    }
                                    if(quarterMonthlyIndex == 3)
                                    {
                                        values3.add(new Entry(idx, Float.parseFloat(joData.getString("total"))));
                                    }
                                    if(quarterMonthlyIndex == 4)
                                    {
                                        values4.add(new Entry(idx, Float.parseFloat(joData.getString("total"))));
                                    }
                                }
                        }


                        // Without a non-zero quarter total, all three charts are cleared whatever
                        // the monthly rows held. With one, the bar and line charts are still cleared
                        // when their own total is missing or zero.
                        if(quarterXValue == null)
                        {
                            // setData(null) followed by invalidate makes each chart draw its empty
                            // state instead of the previous branch's data.
                            mChart.setData(null);
                            mChart.invalidate();

                            mChart_Bar.setData(null);
                            mChart_Bar.invalidate();

                            mChart_Line.setData(null);
                            mChart_Line.invalidate();
                        }
                        else
                        {
                            // The pie is always drawn when the quarter total was present; the bar
                            // and line charts then depend on their own totals.
                            draw_piechart(quarterXValue, quarterNoValue);
                            if(monthlyXValue == null)
                            {
                                mChart_Bar.setData(null);
                                mChart_Bar.invalidate();
                            }
                            else
                            {
                                draw_barchart(monthlyXValue, monthlyNoValue);
                            }
                            if(monthlyLabelXValue == null)
                            {
                                mChart_Line.setData(null);
                                mChart_Line.invalidate();
                            }
                            else
                            {
                                draw_linechart(monthlyLabelXValue, values1, values2, values3, values4, max_total, xValues);
                            }
                        }

                        // Releasing the queue after a reply lets the next GetDataMaster create a
                        // new one instead of landing in the cancel branch at the end.
                        if (requestQueue != null) {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }

                        if (progressDialog != null) {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    catch (JSONException e) {
                        // Malformed JSON or a missing key: release the queue and dialog and tell
                        // the user; the charts keep whatever they showed before.
                        if (requestQueue != null) {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }
                        if (progressDialog != null) {
                            if(progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }

                        SnackbarMessage("Load Data Failed");
                    }
                }
                else
                {
                    // Fragment no longer added: only release resources, with no snackbar since the
                    // view may be gone.
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if (progressDialog != null) {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network or HTTP failure, including a timeout after the 20-second
                // limit set below.
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                if (progressDialog != null) {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }

                SnackbarMessage("Connection Error");
            }
        }){
            // Volley calls this when it builds the POST body, so the user and branchCode are read
            // at send time. Each value except pgcm_id and the empty pwhere3..pwhere8 goes through
            // Encrypt.
            @Override
            protected final Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("appointment summary graph"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                // In this request pgcm_id is sent as stored, while the branch-list request
                // encrypts it.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));

                // pwhere1 carries the user's MRID and pwhere2 the selected branch code.
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2", Encrypt(branchCode));
                params.put("pwhere3", "");
                params.put("pwhere4", "");
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");

                return params;
            }
        };

        // 20-second timeout with zero retries, so a slow server goes straight to the error
        // listener.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A request is queued only when no queue is held. If one is still held, its pending work
        // is cancelled, the queue is stopped and dropped, and this request is not sent.
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(mStringRequest);
        }
        else
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Shows message for LENGTH_LONG with an "X" action that dismisses it. Reads context and
     * coordinatorLayout, so it relies on onAttach and onCreateView having run.
     */
    final void SnackbarMessage(String message)
    {
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });

        // White action text on the dark blue background set just below.
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkBlue));
        snackbar.show();
    }

    /**
     * Configures mChart_Bar and fills it through setData_Bar, one bar per monthly row up to four,
     * called once per graph reply.
     */
    final void draw_barchart(String[] xValue, String[] yValue)
    {
        // Reloaded on every call; setData_Bar reads mTfLight, so this must come before it.
        mTfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

        mChart_Bar.setDrawBarShadow(false);
        mChart_Bar.setDrawValueAboveBar(true);

        mChart_Bar.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the mChart_Bar, no values will be
        // drawn
        mChart_Bar.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart_Bar.setPinchZoom(false);

        mChart_Bar.setDrawGridBackground(false);

        XAxis xAxis = mChart_Bar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        // Formats x positions as whole numbers, though x labels are switched off below and the
        // legend names the bars instead.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int)value);
            }
        });

        xAxis.setDrawLabels(false);
        YAxis left = mChart_Bar.getAxisLeft();
        left.setTypeface(mTfLight);
        left.setDrawGridLines(false);
        // Leaves 35 % headroom above the tallest bar for values drawn on top; the minimum keeps
        // bars rooted at zero.
        left.setSpaceTop(35f);
        left.setAxisMinimum(0f);

        mChart_Bar.getAxisRight().setEnabled(false);

        // count is the array length taken from the "Total Monthly" row.
        setData_Bar(xValue.length, xValue, yValue);

        // Animates bars growing upward over 1.4 seconds after the data is set.
        mChart_Bar.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // Legend drawn inside the chart, top right, one entry per line.
        Legend l = mChart_Bar.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);

        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
    }

    /**
     * seriesNames holds the legend labels and values1..values4 the points of the first four groups.
     * xValue maps x index to the first group's "monthly" label.
     */
    final void draw_linechart(String[] seriesNames, ArrayList<Entry> values1, ArrayList<Entry> values2, ArrayList<Entry> values3, ArrayList<Entry> values4, float yValue_Max, final ArrayMap<Integer, String> xValue)
    {
        // Reloaded on every call for the x and y axis labels set below.
        mTfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

        mChart_Line.getDescription().setEnabled(false);

        // enable touch mChart_Line touches
        mChart_Line.setTouchEnabled(true);

        // Higher friction makes a flung chart keep moving longer after release.
        mChart_Line.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        mChart_Line.setDragEnabled(true);
        mChart_Line.setScaleEnabled(true);
        mChart_Line.setDrawGridBackground(false);
        mChart_Line.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart_Line.setPinchZoom(true);

        // count is the number of groups from the "Total Quater Monthly" row; the data is set
        // before the axes are configured.
        setData_Line(seriesNames.length, seriesNames, values1, values2, values3, values4);

        mChart_Line.animateX(2500);

        // Adds 30 of bottom padding for the x labels, which are drawn rotated 45 degrees.
        mChart_Line.setExtraOffsets(0f, 0f, 0f, 30f);
        mChart_Line.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart_Line.getXAxis();
        xAxis.setTypeface(mTfLight);
        xAxis.setTextSize(11f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // Granularity 1 places labels only at whole x positions, matching the integer keys of
        // xValue.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(5);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(45);

        // Labels exist only for indices the first series produced. A later series with more points
        // gets an empty label at the extra positions.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xValue.containsKey((int)value) ? xValue.get((int)value) : "";
            }
        });


        YAxis leftAxis = mChart_Line.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        // The y maximum is the largest total plus a fixed 1000; for example, max_total 250 gives a
        // 0 to 1250 axis.
        leftAxis.setAxisMaximum(yValue_Max+1000f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        // modify the legend ...
        Legend l = mChart_Line.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);

        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
    }

    /**
     * Configures mChart as a donut with percent values and a styled center text, then fills it
     * through setData.
     */
    final void draw_piechart(String[] xValue, String[] yValue)
    {
        mTfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

        // Slices show their share of the sum of all totals; setData adds the PercentFormatter that
        // prints the sign.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setCenterTextTypeface(mTfLight);
        // Center text built with fixed character offsets in generateCenterSpannableText.
        mChart.setCenterText(generateCenterSpannableText());

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // Hole at 58 % of the radius with a translucent ring out to 61 %.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the mChart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // count is the length of the quarter arrays, sized from the "Total Quater" row.
        setData(xValue.length, xValue, yValue);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // Unlike the bar and line legends, this one is drawn outside the pie area.
        l.setDrawInside(false);

        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);



        // Slice name labels drawn in black on the slices.
        mChart.setEntryLabelColor(Color.BLACK);
        mChart.setEntryLabelTypeface(mTfRegular);
        mChart.setEntryLabelTextSize(12f);
    }

    /**
     * Two-line center text whose spans use fixed offsets into this exact string.
     */
    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString("Clinica\ndeveloped by Demo Lab");
        // Characters 0 to 7, the text before the newline, are 1.7 times larger in normal style.
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 7, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, 7, 0);
        // From index 7 to length - 9: gray at 0.8 size. The last eight characters are italic holo
        // blue, and the one character at length - 9 gets neither span. All offsets must be
        // recomputed if the text changes.
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 7, s.length() - 9, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 7, s.length() - 9, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 8, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 8, s.length(), 0);
        return s;
    }

    /**
     * Builds one slice per name/total pair; count equals xValue.length, so the modulo never wraps.
     * Each total must parse as a float.
     */
    private void setData(int count, String[] xValue, String[] yValue) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        for (int i = 0; i < count ; i++) {
            // Slices are placed around the center in this loop's order.
            entries.add(new PieEntry(Float.parseFloat(yValue[i]), xValue[i % xValue.length]));
        }

        // Empty label, so the legend shows only the slice names.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors from five templates plus holo blue, assigned to slices in order.
        for (int c : ColorTemplate.VORDIPLOM_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.COLORFUL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS){
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Prints each value as a percentage, matching setUsePercentValues in draw_piechart.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(mTfLight);

        // highlightValues(null) clears a highlight left from the previous branch's data.
        mChart.setData(data);
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * Makes four single-bar data sets, one per monthly row up to four, each with its own color and
     * legend entry. Sets past count keep a placeholder entry at x 0.
     */
    private void setData_Bar(int count, String[] xValue, String[] yValue) {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();

            // Placeholders keep every set non-empty when fewer than four rows arrive.
            yVals1.add(new BarEntry(0f, null));
            yVals2.add(new BarEntry(0f, null));
            yVals3.add(new BarEntry(0f, null));
            yVals4.add(new BarEntry(0f, null));

        // Row i replaces its placeholder with one bar at x = i; totals must be integer strings for
        // Integer.parseInt. Example: totals ["12", "7"] give bars (0,12) and (1,7), while set3 and
        // set4 keep their placeholders.
        for (int i = 0; i < count; i++) {
            if(i == 0)
            {
                yVals1.clear();
                yVals1.add(new BarEntry(i, Integer.parseInt(yValue[i])));
            }
            if(i == 1)
            {
                yVals2.clear();
                yVals2.add(new BarEntry(i, Integer.parseInt(yValue[i])));
            }
            if(i == 2)
            {
                yVals3.clear();
                yVals3.add(new BarEntry(i, Integer.parseInt(yValue[i])));
            }
            if(i == 3)
            {
                yVals4.clear();
                yVals4.add(new BarEntry(i, Integer.parseInt(yValue[i])));
            }

        }

        // Labels come from the monthly names; set1 always has one because the array is only
        // created for a non-zero total.
        BarDataSet set1, set2, set3, set4;

        // A set past the names given keeps its placeholder and gets no label, as the line sets do.
        set1 = new BarDataSet(yVals1, xValue[0]);
        // Each position uses the same color as the matching line set in setData_Line.
        set1.setColor(Color.rgb(104, 241, 175));
        set2 = new BarDataSet(yVals2, count > 1 ? xValue[1] : null);
        set2.setColor(Color.rgb(164, 228, 251));
        set3 = new BarDataSet(yVals3, count > 2 ? xValue[2] : null);
        set3.setColor(Color.rgb(242, 247, 158));
        set4 = new BarDataSet(yVals4, count > 3 ? xValue[3] : null);
        set4.setColor(Color.rgb(255, 102, 0));


        // All four sets are passed whatever count is, so the chart always holds four sets.
        BarData data = new BarData(set1, set2, set3, set4);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(mTfLight);

        // Fit mode keeps the outer bars fully visible at the chart edges.
        mChart_Bar.setData(data);
        mChart_Bar.setFitBars(true);
        mChart_Bar.highlightValues(null);

        // Width 0.8 leaves a gap of 0.2 between bars one x unit apart.
        mChart_Bar.getBarData().setBarWidth(0.8f);

        mChart_Bar.invalidate();
    }

    /**
     * Builds four line sets; set i uses values(i+1) and the name xValue[i] for each i below both
     * count and 4. Sets past count stay the empty placeholders made first, so LineData always gets
     * four sets.
     */
    private void setData_Line(int count, String[] xValue, ArrayList<Entry> values1, ArrayList<Entry> values2, ArrayList<Entry> values3, ArrayList<Entry> values4) {

        // Placeholder sets with no values and no label.
        LineDataSet set_1 = new LineDataSet(null, null);
        LineDataSet set_2 = new LineDataSet(null, null);
        LineDataSet set_3 = new LineDataSet(null, null);
        LineDataSet set_4 = new LineDataSet(null, null);

        for (int i = 0; i < count; i++) {
            if(i == 0)
            {
                // The placeholder is cleared and replaced by a set over values1 named after the
                // first group; the other branches repeat this with their own list and color.
                set_1.clear();
                set_1 = new LineDataSet(values1, xValue[i]);
                set_1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set_1.setColor(Color.rgb(104, 241, 175));
                set_1.setCircleColor(Color.WHITE);
                set_1.setLineWidth(2f);
                set_1.setCircleRadius(3f);
                set_1.setFillAlpha(65);
                set_1.setFillColor(Color.rgb(104, 241, 175));
                // Line width, circle style, fill alpha and highlight color are the same for all
                // four sets; only the color differs.
                set_1.setHighLightColor(Color.rgb(244, 117, 117));
                set_1.setDrawCircleHole(false);
            }
            if(i == 1)
            {
                set_2.clear();
                set_2 = new LineDataSet(values2, xValue[i]);
                set_2.setAxisDependency(YAxis.AxisDependency.LEFT);
                set_2.setColor(Color.rgb(164, 228, 251));
                set_2.setCircleColor(Color.WHITE);
                set_2.setLineWidth(2f);
                set_2.setCircleRadius(3f);
                set_2.setFillAlpha(65);
                set_2.setFillColor(Color.rgb(164, 228, 251));
                set_2.setHighLightColor(Color.rgb(244, 117, 117));
                set_2.setDrawCircleHole(false);
            }
            if(i == 2)
            {
                set_3.clear();
                set_3 = new LineDataSet(values3, xValue[i]);
                set_3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set_3.setColor(Color.rgb(242, 247, 158));
                set_3.setCircleColor(Color.WHITE);
                set_3.setLineWidth(2f);
                set_3.setCircleRadius(3f);
                set_3.setFillAlpha(65);
                set_3.setFillColor(Color.rgb(242, 247, 158));
                set_3.setHighLightColor(Color.rgb(244, 117, 117));
                set_3.setDrawCircleHole(false);
            }
            if(i == 3)
            {
                set_4.clear();
                set_4 = new LineDataSet(values4, xValue[i]);
                set_4.setAxisDependency(YAxis.AxisDependency.LEFT);
                set_4.setColor(Color.rgb(255, 102, 0));
                set_4.setCircleColor(Color.WHITE);
                set_4.setLineWidth(2f);
                set_4.setCircleRadius(3f);
                set_4.setFillAlpha(65);
                set_4.setFillColor(Color.rgb(255, 102, 0));
                set_4.setHighLightColor(Color.rgb(244, 117, 117));
                set_4.setDrawCircleHole(false);
            }
        }

        // create a data object with the data sets
        LineData data =new LineData(set_1, set_2, set_3, set_4);
        // Black point values at size 9.
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        // set data
        mChart_Line.setData(data);

        // Redraws with the new data; draw_linechart then starts the x animation.
        mChart_Line.invalidate();
    }

    /**
     * Clears the charts, sets their legends and requests the branch list; the spinner listener
     * attached at the end then drives the graph requests. It needs the context from onAttach and
     * the views from onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each chart shows its empty state until a reply supplies data.
        mChart.setData(null);
        mChart.invalidate();

        // Same legend settings that draw_piechart applies later.
        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);

        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        mChart_Line.setData(null);
        mChart_Line.invalidate();

        Legend legend1 = mChart_Line.getLegend();
        legend1.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend1.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend1.setDrawInside(true);

        legend1.setXEntrySpace(7f);
        legend1.setYEntrySpace(0f);
        legend1.setYOffset(0f);
        legend1.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        mChart_Bar.setData(null);
        mChart_Bar.invalidate();

        Legend legend2= mChart_Bar.getLegend();
        legend2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend2.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend2.setDrawInside(true);

        legend2.setXEntrySpace(7f);
        legend2.setYEntrySpace(0f);
        legend2.setYOffset(0f);
        legend2.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        // Not cancelable, so it stays until a handler or teardown method dismisses it.
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorDarkBlue));
        progressDialog.setTitleText(getString(R.string.general_loading));
        progressDialog.setContentText(getString(R.string.general_waiting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Same endpoint as GetDataMaster; the pmethod "branch new" selects the branch list.
        String pUrl = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, pUrl, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // Same wrapper stripping and decryption as in GetDataMaster.
                String returnData = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","").replace("</string>", "");
                String strReturn = Decrypt(returnData).trim();
                try {
                    // jaBranch is assigned before the adapter is set, so it is in place when the
                    // spinner reports a selection.
                    jaBranch = new JSONArray(strReturn);

                    ArrayList<String> listData = new ArrayList<String>();

                    for(int i = 0;i < jaBranch.length();i++)
                    {
                        JSONObject joData = jaBranch.getJSONObject(i);

                        // Each entry needs BRANCH_NAME; a missing key throws JSONException and no
                        // list is shown.
                        listData.add(joData.getString("BRANCH_NAME"));
                    }

                    // Spinner items keep the jaBranch order, so positions and array indices match.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, listData);
                    branchSpinner.setAdapter(adapter);

                    // Releases the queue so the graph request for the first selection can create a
                    // new one.
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }

                    if (progressDialog != null) {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }
                catch (JSONException e) {
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if (progressDialog != null) {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }

                    // The spinner stays empty, so no graph request follows.
                    SnackbarMessage("Load Data Failed");
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or timeout: the spinner stays empty.
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                if (progressDialog != null) {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }

                SnackbarMessage("Connection Error");
            }
        }){
            // With no stored user, pemail, pgcm_id and pwhere1 are sent empty rather than
            // encrypted.
            @Override
            protected final Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("branch new"));
                if(MyApplication.getInstance().getPrefManager().getUser() == null)
                {
                    params.put("pemail", "");
                    params.put("pgcm_id", "");
                }
                else
                {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    // Here the stored token is encrypted like the other values.
                    params.put("pgcm_id", Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                }
                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));

                // pwhere1 carries the user's email in this request.
                params.put("pwhere1", MyApplication.getInstance().getPrefManager().getUser() == null
                        ? ""
                        : Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pwhere2", "");
                params.put("pwhere3", "");
                params.put("pwhere4", "");
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");

                return params;
            }
        };

        // 20-second timeout and no retries, as in GetDataMaster.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued only when no queue is held; otherwise the held queue is cancelled and dropped and
        // this request is not sent.
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(mStringRequest);
        }
        else
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        // Click spinner to change
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // i is the spinner position and, by the adapter order, the index into jaBranch.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every position is a branch, position 0 too, so the first branch is charted as
                // soon as the spinner reports its own selection after the adapter is set.
                if(i >= 0)
                {
                    try {
                        // Both fields are set before the request so getParams can read branchCode
                        // at send time.
                        branchCode = jaBranch.getJSONObject(i).getString("BRANCH_CODE");
                        branchName = jaBranch.getJSONObject(i).getString("BRANCH_NAME");

                        // A branch with an empty code is selected without loading any charts.
                        if(!branchCode.equals(""))
                        {
                            // A fresh dialog per selection; GetDataMaster's handlers dismiss it.
                            progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                            progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorDarkBlue));
                            progressDialog.setTitleText(getString(R.string.general_loading));
                            progressDialog.setContentText(getString(R.string.general_waiting));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            GetDataMaster();
                        }
                    } catch (JSONException e) {
                        // A missing key is only logged; the charts keep their previous content.
                        e.printStackTrace();
                    }
                }
            }

            // No action: the charts keep showing the last selected branch.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same teardown as onStop, onDestroyView and onDestroy; the null checks make repeated calls
     * harmless, so whichever runs first does the work.
     */
    @Override
    public void onDetach() {
        // Stopping the queue keeps replies from reaching the fragment after it loses its context.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDetach();
    }

    /**
     * Repeats the teardown in case no earlier callback released the queue or dialog.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Stops the queue and dismisses the dialog when the fragment stops being visible; the next
     * selection creates a new queue.
     */
    @Override
    public void onStop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Releases the queue before the chart and spinner views go away.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroyView();
    }

}
