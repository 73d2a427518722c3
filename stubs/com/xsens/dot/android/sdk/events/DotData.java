// Stand-in for com.xsens.dot.android.sdk.events.DotData (Xsens DOT SDK, not served by any registry here).
package com.xsens.dot.android.sdk.events;

/** One sample streamed by a DotDevice. */
public class DotData {
    private final double[] mQuat;

    /** quat is the orientation quaternion w, x, y, z. */
    public DotData(double[] quat) {
        mQuat = quat;
    }

    /** The orientation quaternion, four values w, x, y, z. */
    public double[] getQuat() {
        return mQuat;
    }
}
