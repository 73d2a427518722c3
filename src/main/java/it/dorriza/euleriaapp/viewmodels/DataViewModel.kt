package it.dorriza.euleriaapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Sensor data shared between the fragments of the activity: the calibration samples, the
 * calibration mean quaternions and the live angle.
 */
class DataViewModel : ViewModel() {

    /** Calibration samples, one map per sample: "address" -> address, "tag" -> tag, "data" -> DotData. */
    var mDataListEval: MutableList<HashMap<String, Any?>>? = ArrayList()

    /** Mean calibration quaternion (w, x, y, z) of the first sensor; set by the calibration. */
    var quatMed1Eval: DoubleArray? = null

    /** Mean calibration quaternion of a second sensor; with one sensor it stays the identity. */
    var quatMed2: DoubleArray? = doubleArrayOf(1.0, 0.0, 0.0, 0.0)

    /** Latest antero-posterior angle in degrees, one decimal. */
    val angle = MutableLiveData<Double>()

    /** Time (ms) of the latest plotted point. */
    val dataChanged = MutableLiveData<Long>()
}
