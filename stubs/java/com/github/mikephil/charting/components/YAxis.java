// Small local replacement of MPAndroidChart's YAxis (the library is not served to this build):
// ChartActivity only switches the grid lines of the left and right axes.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
