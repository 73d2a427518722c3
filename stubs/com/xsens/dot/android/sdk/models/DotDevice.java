// Stand-in for com.xsens.dot.android.sdk.models.DotDevice (Xsens DOT SDK, not served by any registry here).
package com.xsens.dot.android.sdk.models;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.xsens.dot.android.sdk.events.DotData;
import com.xsens.dot.android.sdk.interfaces.DotDeviceCallback;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * One sensor. Connecting succeeds at once. While measuring it streams the samples of a recording,
 * the file named by the system property {@code dot.recording} (one {@code w,x,y,z} line per
 * sample), in a loop at SAMPLE_RATE Hz on the main looper; with no recording, or an empty one, it
 * streams nothing. Callbacks arrive on the main looper.
 */
public class DotDevice {
    public static final int CONN_STATE_DISCONNECTED = 0;
    public static final int CONN_STATE_CONNECTED = 2;

    /** Samples per second while measuring. */
    public static final int SAMPLE_RATE = 60;

    /** System property naming the recording file. */
    private static final String RECORDING_PROPERTY = "dot.recording";

    private static final String TAG_NAME = "Xsens DOT";

    private final String mAddress;
    private final DotDeviceCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mConnectionState = CONN_STATE_DISCONNECTED;
    private int mMeasurementMode;

    private List<double[]> mSamples;
    private int mSampleCount;
    private long mStartTime;

    private final Runnable mStreamRunnable = new Runnable() {
        @Override
        public void run() {
            double[] sample = mSamples.get(mSampleCount % mSamples.size());
            mSampleCount++;
            // Each sample is due at a fixed offset from the start, so the rate stays SAMPLE_RATE.
            long due = mStartTime + mSampleCount * 1000L / SAMPLE_RATE;
            mHandler.postDelayed(this, Math.max(0, due - SystemClock.uptimeMillis()));
            mCallback.onDotDataChanged(mAddress, new DotData(sample.clone()));
        }
    };

    public DotDevice(Context context, String address, DotDeviceCallback callback) {
        mAddress = address;
        mCallback = callback;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    /** The sensor's name. */
    public String getTag() {
        return TAG_NAME;
    }

    /** The stand-in streams quaternions whatever the mode. */
    public void setMeasurementMode(int mode) {
        mMeasurementMode = mode;
    }

    /** Connects at once; the state change is reported on the main looper. */
    public boolean connect() {
        mConnectionState = CONN_STATE_CONNECTED;
        mHandler.post(() -> mCallback.onDotConnectionChanged(mAddress, CONN_STATE_CONNECTED));
        return true;
    }

    /**
     * As when the sensor is switched off: streaming ends, the state becomes
     * CONN_STATE_DISCONNECTED and the callback is told.
     */
    public void disconnect() {
        stopMeasuring();
        mConnectionState = CONN_STATE_DISCONNECTED;
        mCallback.onDotConnectionChanged(mAddress, CONN_STATE_DISCONNECTED);
    }

    /** Starts streaming the recording from its first sample; a switched-off sensor streams nothing. */
    public boolean startMeasuring() {
        mHandler.removeCallbacks(mStreamRunnable);
        if (mConnectionState != CONN_STATE_CONNECTED) {
            return false;
        }
        mSamples = readRecording();
        if (mSamples.isEmpty()) {
            return true;
        }
        mSampleCount = 0;
        mStartTime = SystemClock.uptimeMillis() + 1000L / SAMPLE_RATE;
        mHandler.postDelayed(mStreamRunnable, 1000L / SAMPLE_RATE);
        return true;
    }

    public boolean stopMeasuring() {
        mHandler.removeCallbacks(mStreamRunnable);
        return true;
    }

    private static List<double[]> readRecording() {
        List<double[]> samples = new ArrayList<>();
        String path = System.getProperty(RECORDING_PROPERTY);
        if (path == null || path.isEmpty()) {
            return samples;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.split(",");
            double[] quat = new double[4];
            for (int i = 0; i < 4; i++) {
                quat[i] = Double.parseDouble(parts[i].trim());
            }
            samples.add(quat);
        }
        return samples;
    }
}
