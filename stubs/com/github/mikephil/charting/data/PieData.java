// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart, not served by any registry here).
package com.github.mikephil.charting.data;

/** The data of a pie chart: one data set, and whether slice values are written on the slices. */
public class PieData {
    private final PieDataSet mDataSet;
    private boolean mDrawValues = true;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
