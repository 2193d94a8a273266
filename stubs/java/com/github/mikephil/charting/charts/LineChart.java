// Small local replacement of MPAndroidChart's LineChart (the library is not served to this build):
// a plain View keeping the data and settings ChartActivity gives it, drawing the no-data text when
// empty, else the axes with value labels, one polyline per data set in its colour, and the
// description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * This stub draws no legend and no circle or value label at the points, and it takes no touch
 * input. MPAndroidChart's LineChart by default shows a legend and a circle at each entry, and lets
 * the user drag and zoom.
 */
public class LineChart extends View {
    private static final int Y_STEPS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public int getNoDataTextColor() {
        return noDataTextColor;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float w = getWidth(), h = getHeight();
        // minY starts at 0, so the value axis here always reaches zero or below; the library
        // instead fits the axis to the data's own minimum and maximum plus a margin.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (maxX < minX) { // no entries at all
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) canvas.drawText(noDataText, w / 2, h / 2, paint);
            return;
        }
        if (maxX == minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;

        boolean xBottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float left = 48 * dp, right = w - 16 * dp;
        float top = (xBottom ? 16 : 28) * dp, bottom = h - (xBottom ? 28 : 16) * dp;
        float sx = (right - left) / (maxX - minX), sy = (bottom - top) / (maxY - minY);

        // Axis lines, grid and labels.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp);
        paint.setTextSize(10 * dp);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(right, top, right, bottom, paint);
        float xLine = xBottom ? bottom : top;
        canvas.drawLine(left, xLine, right, xLine, paint);
        boolean yGrid = axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled();
        paint.setTextAlign(Paint.Align.RIGHT);
        // Value labels go on the left only, while the library by default labels the right axis
        // too.
        for (int i = 0; i <= Y_STEPS; i++) {
            float v = minY + i * (maxY - minY) / Y_STEPS, y = bottom - (v - minY) * sy;
            if (yGrid) canvas.drawLine(left, y, right, y, paint);
            canvas.drawText(format(v), left - 4 * dp, y + 4 * dp, paint);
        }
        int n = xAxis.getLabelCount();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= n; i++) {
            float v = minX + i * (maxX - minX) / n, x = left + (v - minX) * sx;
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, top, x, bottom, paint);
            canvas.drawText(format(v), x, xBottom ? bottom + 14 * dp : top - 6 * dp, paint);
        }

        // One polyline per data set.
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - minX) * sx, y = bottom - (e.getY() - minY) * sy;
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, paint);
        }

        // Description: at its set position, else at the bottom right.
        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * dp);
            paint.setTextAlign(description.getTextAlign());
            boolean set = description.isPositionSet();
            canvas.drawText(text, set ? description.getX() : w - 8 * dp,
                    set ? description.getY() : h - 8 * dp, paint);
        }
    }

    private static String format(float v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}
