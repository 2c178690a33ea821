/*
 * Stand-in for MPAndroidChart 3.0.3 (com.github.mikephil.charting), which is not served in a form that fits this
 * build: only the members Frag_Home_Monitoring uses. Charts are plain Views that hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setFillColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }
}
