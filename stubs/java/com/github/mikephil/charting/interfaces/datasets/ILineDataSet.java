// Small local replacement of MPAndroidChart's ILineDataSet (the library is not served to this
// build): what LineData and LineChart need to read from one line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getColor();

    float getLineWidth();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
