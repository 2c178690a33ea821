/*
 * Stand-in for MPAndroidChart 3.0.3 (com.github.mikephil.charting), which is not served in a form that fits this
 * build: only the members Frag_Home_Monitoring uses. Charts are plain Views that hold their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends PieRadarChartBase<PieData> {
    private CharSequence mCenterText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTypeface(Typeface typeface) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    /** Slices in proportion to the values, each with its label and share, and the centre text. */
    @Override
    protected void drawData(Canvas canvas, int count, float max) {
        PieDataSet set = mData.getDataSets().get(0);
        float sum = 0, start = 0, r = Math.min(getWidth(), getHeight()) / 2f - 4, text = mPaint.getTextSize();
        for (PieEntry e : set.getValues()) {
            sum += e.getY();
        }
        int i = 0;
        for (PieEntry e : set.getValues()) {
            float sweep = 360 * e.getY() / sum;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r, start, sweep, true, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(e.getLabel() + " " + Math.round(100 * e.getY() / sum) + " %", 4, text * (i + 1), mPaint);
            start += sweep;
            i++;
        }
        canvas.drawText(mCenterText.toString().replace('\n', ' '), 4, getHeight() - 4, mPaint);
    }
}
