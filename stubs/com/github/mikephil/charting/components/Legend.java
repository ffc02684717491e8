// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting): the chart's legend part;
// only whether it is shown is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
