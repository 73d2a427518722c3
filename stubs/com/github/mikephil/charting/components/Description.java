// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart, not served by any registry here).
package com.github.mikephil.charting.components;

/** The chart's description label; the stand-in only keeps its enabled flag. */
public class Description extends ComponentBase {
}
