// Stand-in for com.xsens.dot.android.sdk.models.DotSyncManager (Xsens DOT SDK, not served by any registry here).
package com.xsens.dot.android.sdk.models;

import com.xsens.dot.android.sdk.interfaces.DotSyncCallback;

/**
 * Synchronises the sensors' clocks. The stand-in has one sensor and never starts a sync, so it
 * only keeps the callback and whether a sync is running.
 */
public class DotSyncManager {
    private static DotSyncManager sInstance;

    private DotSyncCallback mCallback;
    private boolean mSyncing;

    private DotSyncManager() {
    }

    /** The single manager, now reporting to callback. */
    public static synchronized DotSyncManager getInstance(DotSyncCallback callback) {
        if (sInstance == null) {
            sInstance = new DotSyncManager();
        }
        sInstance.mCallback = callback;
        return sInstance;
    }

    /** Stops any sync in progress. No callback is called. */
    public void stopSyncing() {
        mSyncing = false;
    }
}
