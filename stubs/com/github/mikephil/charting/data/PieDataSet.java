// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart, not served by any registry here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The entries of a pie chart and the colours of their slices. */
public class PieDataSet {
    private final List<PieEntry> mEntries;
    private List<Integer> mColors = new ArrayList<>();

    /** label names the set in a legend, which the stand-in does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    /** Slice i takes colour i, starting over when there are fewer colours than slices. */
    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }
}
