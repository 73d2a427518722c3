// Stand-in for com.xsens.dot.android.sdk.interfaces.DotSyncCallback (Xsens DOT SDK, not served by any registry here).
package com.xsens.dot.android.sdk.interfaces;

import java.util.HashMap;

/** Reports the progress of synchronising sensors, driven by DotSyncManager. */
public interface DotSyncCallback {
    void onSyncingStarted(String address, boolean isSuccess, int status);

    void onSyncingProgress(int progress, int identifier);

    void onSyncingResult(String address, boolean isSuccess, int status);

    void onSyncingDone(HashMap<String, Boolean> results, boolean isSuccess, int state);

    void onSyncingStopped(String address, boolean isSuccess, int status);
}
