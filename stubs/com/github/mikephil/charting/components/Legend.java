// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart, not served by any registry here).
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in only keeps its enabled flag. */
public class Legend extends ComponentBase {
}
