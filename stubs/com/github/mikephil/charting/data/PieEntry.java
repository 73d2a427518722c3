// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart, not served by any registry here).
package com.github.mikephil.charting.data;

/** One slice's value. */
public class PieEntry {
    private final float mValue;

    public PieEntry(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
