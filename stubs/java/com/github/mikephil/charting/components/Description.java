// Small local replacement of MPAndroidChart's Description (the library is not served to this
// build): the chart's caption text and how ChartActivity places and styles it.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

public class Description {
    private String text = "";
    private float x;
    private float y;
    private boolean positionSet;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    private float textSize = 8f; // in dp
    private int textColor = Color.BLACK;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Pixel position of the text's anchor; unset, LineChart puts it at the bottom right. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        positionSet = true;
    }

    public boolean isPositionSet() {
        return positionSet;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextSize(float sizeDp) {
        textSize = sizeDp;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
