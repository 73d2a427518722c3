/*
 * Holds the sensor stream's current mode as a plain int, starting at IDLE. setMDeviceStatus stores
 * whatever int it is given, without checking it against the three constants.
 */
package it.dorriza.euleriaapp.viewmodels;

import androidx.lifecycle.ViewModel;

/** What the sensor stream is currently used for. */
public class DeviceInformationViewModel extends ViewModel {

    public static final int IDLE = 0;
    public static final int CALIBRATION = 1;
    public static final int ACQUISITION = 2;

    private int mDeviceStatus = IDLE;

    public int getMDeviceStatus() {
        return mDeviceStatus;
    }

    public void setMDeviceStatus(int mDeviceStatus) {
        this.mDeviceStatus = mDeviceStatus;
    }
}
