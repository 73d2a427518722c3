package it.dorriza.euleriaapp.interfaces

import com.xsens.dot.android.sdk.events.DotData

/**
 * Receives every sample the sensor streams. SensorViewModel forwards each DotDeviceCallback
 * data event to the one callback set with setDataChangeCallback.
 */
interface DataChangeInterface {
    fun onDataChanged(address: String?, data: DotData?)
}
