// Stand-in for MPAndroidChart's IndexAxisValueFormatter (com.github.mikephil.charting): turns an
// axis position into the label at that index, or "" where there is none.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {

    private final String[] mValues;

    public IndexAxisValueFormatter(String[] values) {
        mValues = values != null ? values : new String[0];
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != (int) value) {
            return "";
        }
        return mValues[index];
    }
}
