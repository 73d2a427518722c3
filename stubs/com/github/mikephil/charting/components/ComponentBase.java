// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart, not served by any registry here).
package com.github.mikephil.charting.components;

/** A part of a chart other than the data, which can be switched off. */
public abstract class ComponentBase {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
