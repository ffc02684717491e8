/*
 * Shows a line chart of seven fixed values. onCreateView inflates the layout, finds the chart and
 * passes it to initChart once. initChart sets the chart's style and axes, turns a hard-coded list
 * into chart entries and assigns them as the chart's data.
 */
package com.torvaren.signatureapp.sz.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.torvaren.signatureapp.R;

import java.util.ArrayList;
import java.util.List;

public class DataStatFragment extends Fragment {

    /**
     * Holds the inflated root view; it is replaced on each call to onCreateView.
     */
    private View view;
    private LineChart lineChart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("DynamicHome", "DataStatFragment");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_datastat, container, false);

        lineChart = view.findViewById(R.id.datastat_electronic_chart);

        // The chart must be found first, because initChart calls methods on it directly.
        initChart(lineChart);

        return view;
    }

    /**
     * Sets the chart's style and axes, and assigns the data last with setData.
     */
    private void initChart(LineChart lineChart){
        lineChart.setNoDataText("没有获取到数据哦~"); //没有数据时显示的文字
        lineChart.setNoDataTextColor(Color.parseColor("#00bcef")); //没有数据时显示文字的颜色
        // With scaling off and drag highlighting off below, a tap is the only way to highlight a
        // point.
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.getLegend().setEnabled(false); //不显示图表标签, 左下角
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setExtraBottomOffset(10);

        //x轴
        XAxis xAxis = lineChart.getXAxis();

        // IndexAxisValueFormatter turns each x value into the label at that index, so x=2 shows
        // the third label. The seven labels match the seven entries.
        final String[] units = new String[]{"1号","2号","3号","4号","5号","6号","7号"};
        xAxis.setValueFormatter(new IndexAxisValueFormatter(units));

        xAxis.setDrawGridLines(false);//不画X轴线上每个点对应的线
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴位置为底部
        xAxis.setTextSize(12f);
        xAxis.setTextColor(ContextCompat.getColor(lineChart.getContext(), R.color.electroniclist_btn_999999));

        //y轴
        YAxis yAxisLeft = lineChart.getAxisLeft();
        // Fixing the minimum at 0 starts the axis and the filled area at zero rather than at the
        // smallest value, 40.
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setEnabled(true);
        yAxisLeft.setTextColor(ContextCompat.getColor(lineChart.getContext(), R.color.electroniclist_btn_999999));
        yAxisLeft.setTextSize(12f);
        YAxis yAxisRight = lineChart.getAxisRight();
        // Only the left axis shows y values.
        yAxisRight.setEnabled(false);

        List<Float> list = new ArrayList<>();
        list.add(100f);
        list.add(150f);
        list.add(250f);
        list.add(100f);
        list.add(100f);
        list.add(148f);
        list.add(40f);

        List<Entry> values = new ArrayList<>();
        // The list index becomes the entry's x, so the last value, 40, sits at x=6 under the
        // seventh label.
        for (int i = 0; i < list.size(); i ++) {
            values.add(new Entry(i, list.get(i)));
        }

        // 定义一个数据集，相当于定义一条线
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setColor(Color.parseColor("#119DFF"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(Color.parseColor("#119DFF"));
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        // Fills the area under the line in the same colour as the line.
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(Color.parseColor("#119DFF"));
        LineData lineData = new LineData(lineDataSet);
        // Draws each point's y value next to the point.
        lineData.setDrawValues(true);
        lineChart.setData(lineData);

    }
}
