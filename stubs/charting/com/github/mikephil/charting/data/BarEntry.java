/*
 * Stand-in for MPAndroidChart 3.0.3 (com.github.mikephil.charting), which is not served in a form that fits this
 * build: only the members Frag_Home_Monitoring uses. Charts are plain Views that hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    /** Stacked values; their sum is the bar's value (none: 0). */
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float sum = 0;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
