// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting): not the library's
// renderer but a plain View that keeps the data and settings it is given and draws the lines
// plainly (axis labels, lines, circles, fill, values), or the no-data text when it has no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.List;

public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;

    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mScaleEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawBorders = false;
    private float mExtraBottomOffset = 0f;
    /**
     * The description and legend are only kept and never drawn, unlike the library's chart, which
     * draws the description text and the legend.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    /**
     * This flag and the two highlight flags below are stored but never read, since this view
     * handles no touch, whereas the library's chart pinch-zooms and highlights by them.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getDataSets().isEmpty()) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        // Value and position ranges over all sets.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // The range is exactly the data's minimum and maximum, or the custom minimum, with no
        // space added above or below, and the labels are always six equal steps rounded to whole
        // numbers. For values 3 to 8 the labels are 3, 4, 5, 6, 7, 8. The library adds spare space
        // and picks rounded label intervals.
        if (mAxisLeft.isAxisMinCustom()) {
            yMin = mAxisLeft.getAxisMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }

        // Plot area inside room for the labels.
        float left = getPaddingLeft() + dp(8);
        float right = getWidth() - getPaddingRight() - dp(16);
        float top = getPaddingTop() + dp(16);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset);
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            left += mPaint.measureText(String.valueOf((int) yMax)) + dp(4);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setTextSize(dp(mAxisRight.getTextSize()));
            right -= mPaint.measureText(String.valueOf((int) yMax)) + dp(4);
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= mPaint.getTextSize() + dp(4);
            } else {
                top += mPaint.getTextSize() + dp(4);
            }
        }
        float w = right - left, h = bottom - top;
        if (w <= 0 || h <= 0) {
            return;
        }

        // Y labels and horizontal grid lines.
        mPaint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            float value = yMin + (yMax - yMin) * i / Y_LABEL_COUNT;
            float y = bottom - h * i / Y_LABEL_COUNT;
            String label = String.valueOf(Math.round(value));
            drawYLabel(canvas, mAxisLeft, label, left - dp(4), y, Paint.Align.RIGHT);
            drawYLabel(canvas, mAxisRight, label, right + dp(4), y, Paint.Align.LEFT);
            // Horizontal grid lines follow only the left axis's settings, whereas the library also
            // draws the right axis's grid lines when that axis has them enabled.
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(left, top, left, bottom, mPaint);
        }

        // X labels and vertical grid lines at each whole position.
        if (mXAxis.isEnabled()) {
            IndexAxisValueFormatter formatter = mXAxis.getValueFormatter();
            boolean atBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = (int) Math.ceil(xMin); i <= xMax; i++) {
                float x = left + w * (i - xMin) / (xMax - xMin);
                String label = formatter != null ? formatter.getFormattedValue(i) : String.valueOf(i);
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label, x, atBottom ? bottom + dp(4) + mPaint.getTextSize() : top - dp(4), mPaint);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, top, x, bottom, mPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(left, atBottom ? bottom : top, right, atBottom ? bottom : top, mPaint);
            }
        }

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // The lines, their fill, circles and values.
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < values.size(); i++) {
                float x = left + w * (values.get(i).getX() - xMin) / (xMax - xMin);
                float y = bottom - h * (values.get(i).getY() - yMin) / (yMax - yMin);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(left + w * (values.get(values.size() - 1).getX() - xMin) / (xMax - xMin), bottom);
                fill.lineTo(left + w * (values.get(0).getX() - xMin) / (xMax - xMin), bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(9));
            for (Entry e : values) {
                float x = left + w * (e.getX() - xMin) / (xMax - xMin);
                float y = bottom - h * (e.getY() - yMin) / (yMax - yMin);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(4), mPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor());
                    canvas.drawText(String.valueOf(e.getY()), x, y - dp(6), mPaint);
                }
            }
        }
    }

    private void drawYLabel(Canvas canvas, YAxis axis, String label, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(align);
        canvas.drawText(label, x, y + mPaint.getTextSize() / 3, mPaint);
    }
}
