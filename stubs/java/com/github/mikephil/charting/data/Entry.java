// Small local replacement of MPAndroidChart's Entry (the library is not served to this build):
// one point of a line, with only what ChartActivity and the chart's drawing use.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
