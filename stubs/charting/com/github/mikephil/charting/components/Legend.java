/*
 * Stand-in for MPAndroidChart 3.0.3 (com.github.mikephil.charting), which is not served in a form that fits this
 * build: only the members Frag_Home_Monitoring uses. Charts are plain Views that hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP }
    public enum LegendHorizontalAlignment { RIGHT }
    public enum LegendOrientation { VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setDirection(LegendDirection direction) {
    }
}
