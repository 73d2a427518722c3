package it.dorriza.euleriaapp.viewmodels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.xsens.dot.android.sdk.events.DotData;
import com.xsens.dot.android.sdk.interfaces.DotDeviceCallback;
import com.xsens.dot.android.sdk.models.DotDevice;

import java.util.HashMap;

import it.dorriza.euleriaapp.interfaces.DataChangeInterface;

/**
 * Activity-scoped owner of the one sensor of the kit. It connects the sensor, starts and stops
 * its measurement, hands every sample to the DataChangeInterface callback and posts every
 * connection change to connectionChangedDevice.
 *
 * Java, not Kotlin: getTag(String) has the erased signature of ViewModel's package-private
 * getTag(String), which a Java class may declare without overriding it.
 */
public class SensorViewModel extends ViewModel implements DotDeviceCallback {

    /** The instance scoped to the owner (the activity), created on first use. */
    public static SensorViewModel getInstance(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner).get(SensorViewModel.class);
    }

    /** The connected sensor, null until connectDevice. */
    private DotDevice device;

    /** Address of the (first and only) sensor. */
    private String btAddress1;

    /** The device after each connection change (its connection state is the new state). */
    private final MutableLiveData<DotDevice> connectionChangedDevice = new MutableLiveData<>();

    private final HashMap<String, Object> tags = new HashMap<>();
    private DataChangeInterface dataChangeCallback;
    private int measurementMode = 0;

    /** Creates the sensor at the address with this view model as its callback and connects it. */
    public void connectDevice(Context context, String address) {
        btAddress1 = address;
        device = new DotDevice(context.getApplicationContext(), address, this);
        tags.put(address, device.getTag());
        device.connect();
    }

    public DotDevice getDevice() {
        return device;
    }

    public String getBtAddress1() {
        return btAddress1;
    }

    public MutableLiveData<DotDevice> getConnectionChangedDevice() {
        return connectionChangedDevice;
    }

    public void setDataChangeCallback(DataChangeInterface callback) {
        dataChangeCallback = callback;
    }

    /** The sensor's tag as read when it connected, null for an unknown address. */
    public Object getTag(String address) {
        return tags.get(address);
    }

    /** Sync root selection; with a single sensor it is always its own root, so nothing changes. */
    public void setRootDevice(boolean isRoot) {
    }

    /** Payload used from the next start of measurement on (3 = complete quaternion). */
    public void setMeasurementMode(int mode) {
        measurementMode = mode;
    }

    /** Starts (enabled) or stops the measurement of the sensor at the address only. */
    public void setMeasurementSingleDevice(boolean enabled, String address) {
        if (device == null || !device.getAddress().equals(address)) return;
        if (enabled) {
            device.setMeasurementMode(measurementMode);
            device.startMeasuring();
        } else {
            device.stopMeasuring();
        }
    }

    /** Starts or stops the measurement of the sensor. */
    public void updateStreamingStatus(boolean streaming) {
        if (device == null) return;
        if (streaming) {
            device.setMeasurementMode(measurementMode);
            device.startMeasuring();
        } else {
            device.stopMeasuring();
        }
    }

    @Override
    public void onDotConnectionChanged(String address, int state) {
        if (device == null) return;
        if (state == DotDevice.CONN_STATE_CONNECTED && address != null) {
            tags.put(address, device.getTag());
        }
        connectionChangedDevice.postValue(device);
    }

    @Override
    public void onDotDataChanged(String address, DotData data) {
        if (dataChangeCallback != null) {
            dataChangeCallback.onDataChanged(address, data);
        }
    }
}
