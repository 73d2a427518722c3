package it.dorriza.euleriaapp.fragment

/**
 * Settings of the Xsens DOT sensor used by the acquisition.
 */
class DeviceUtils {
    // 3 is the complete-quaternion payload, whose samples carry the quaternion that calibration
    // averages.
    val measurementMode: Int = 3
}
