// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting): a left or right value axis
// whose settings LineChart draws with.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
