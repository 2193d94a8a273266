// Small local replacement of MPAndroidChart's BarEntry (the library is not served to this build):
// ChartActivity puts these in line data sets, so it is just a point like Entry.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
