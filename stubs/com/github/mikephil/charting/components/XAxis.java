// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting): keeps the label formatter
// and position; LineChart draws the labels below or above the plot.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private IndexAxisValueFormatter mValueFormatter;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
