// Stand-in for com.xsens.dot.android.sdk.interfaces.DotDeviceCallback (Xsens DOT SDK, not served by any registry here).
package com.xsens.dot.android.sdk.interfaces;

import com.xsens.dot.android.sdk.events.DotData;

/** Receives a DotDevice's connection changes and measured samples, on the main looper. */
public interface DotDeviceCallback {
    /** state is one of DotDevice's CONN_STATE_* values. */
    void onDotConnectionChanged(String address, int state);

    void onDotDataChanged(String address, DotData data);
}
