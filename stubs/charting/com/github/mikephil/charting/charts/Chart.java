/*
 * Stand-in for MPAndroidChart 3.0.3 (com.github.mikephil.charting), which is not served in a form that fits this
 * build: only the members Frag_Home_Monitoring uses. Charts are plain Views that hold their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Holds its data; draws each set's values as plain bars (PieChart: slices), or a note without data. */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * Empty body: MPAndroidChart adds these extra offsets around the drawn content, but this stub
     * ignores all four values.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    /**
     * animateX and animateY do nothing here; the library animates drawing the chart over the given
     * duration, so this stub shows its data at once.
     */
    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }

    /** null clears the chart. */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * The argument is ignored; MPAndroidChart highlights the given values, whereas this stub never
     * marks any entry.
     */
    public void highlightValues(Highlight[] highs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = 0;
        int count = 0;
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getValues()) {
                    max = Math.max(max, e.getY());
                    count++;
                }
            }
        }
        if (count == 0) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText("No chart data available.", 10, getHeight() / 2f, mPaint);
            return;
        }
        drawData(canvas, count, max == 0 ? 1 : max);
    }

    protected void drawData(Canvas canvas, int count, float max) {
        float slot = getWidth() / (float) count, text = mPaint.getTextSize(), h = getHeight() - 2 * text;
        int i = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                mPaint.setColor(set.getColor(0));
                canvas.drawRect(i * slot + 4, text + h * (1 - e.getY() / max), (i + 1) * slot - 4, text + h, mPaint);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf(e.getY()), i * slot + 4, text + h * (1 - e.getY() / max) - 2, mPaint);
                canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), i * slot + 4, getHeight() - 4, mPaint);
                i++;
            }
        }
    }
}
