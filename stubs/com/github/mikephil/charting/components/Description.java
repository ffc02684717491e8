// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting): the chart's
// description part; only whether it is shown is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
