package it.dorriza.euleriaapp.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.xsens.dot.android.sdk.events.DotData
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.algo.Algo
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.tan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acquisition screen for the Romberg balance test. It turns streamed sensor quaternions into a
 * sway offset, a live angle and per-quadrant counts.
 */
class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {

    private var mSensorViewModel: SensorViewModel? = null
    private var mDataViewModel: DataViewModel? = null
    private var isRunning = false
    private var isCalibrating = false
    private var isAquisition = false
    private var hasEsStarted = false

    private val temp_data = ArrayList<HashMap<String, Any?>>()
    private val KEY_ADDRESS: String
    private val KEY_TAG: String
    private val KEY_DATA: String

    private var angle: Double = 0.0
    internal var angleOnX: Float = 0f
    internal var angleOnY: Float = 0f
    private var movementOnX: Double = 0.0
    private var movementOnY: Double = 0.0
    private var contUnderSampling: Int = 0
    private var contPlotUnderSampling: Int = 0

    private var underSampling: Int
    private var plotUnderSampling: Int
    private var xInCm: ArrayList<Double> = ArrayList()
    private var yInCm: ArrayList<Double> = ArrayList()


    internal var quandrant1 = 0
    internal var quandrant2 = 0
    internal var quandrant3 = 0
    private var quandrant4 = 0

    internal val listCoordinatesBalanceEvalLock = Any() // Lock per sincronizzare l'accesso
    /**
     * Points are appended under listCoordinatesBalanceEvalLock, so readers on other threads should
     * hold the same lock.
     */
    internal var listCoordinatesBalanceEval = ArrayList<Pair<Double, Double>>()

    // Un altro lock per xInCm e yInCm
    private val xyLock = Any()
    internal var heightOfSensor: Float = 0F


    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_repeat_eval_frag_acq -> {
                // Clears the recorded points, then navigates to this same destination to restart
                // the acquisition.
                listCoordinatesBalanceEval.clear()
                requireView().findNavController()
                    .navigate(R.id.rombergEvaluationAcquisitionFragment)
            }
            R.id.bt_new_eval_frag_acq -> {
                requireView().findNavController()
                    .navigate(R.id.rombergEvaluationResultsFragment)
            }
            R.id.bt_back_eval_frag_acq -> {
                // Streaming is stopped before leaving, so no further callbacks feed this screen.
                stopStreaming()
                activity?.onBackPressed()
            }
            else -> {}
        }
    }

    /**
     * Samples are handled only while isRunning is set. Calibration samples and acquisition samples
     * are routed separately.
     */
    override fun onDataChanged(address: String?, data: DotData?) {
        var isExist = false
        // The values are recorded only the sensors are running
        if (isRunning) {
            /*
              Manage temporary storing for algorithm
             **/
            if (isCalibrating && data != null) {
                // Null, empty and single-space addresses are dropped before a calibration sample
                // is stored with its tag.
                if (address != null && address != " " && address != "") {
                    val map = HashMap<String, Any?>()
                    map[KEY_ADDRESS] = address
                    map[KEY_TAG] = mSensorViewModel!!.getTag(address!!)
                    map[KEY_DATA] = data
                    mDataViewModel?.mDataListEval?.add(map)
                }
            }

            // temp_data keeps one entry per sensor address. A packet from an address not yet
            // present is only stored and then returns. Because temp_data is cleared after each
            // pass, the next packet only refills it, so computation runs at most on every second
            // packet.
            if (isAquisition) {
                // Update data values
                if (data!= null) {
                    // search duplicate from different sensor
                    for (map in temp_data) {
                        if (map == null) continue
                        if (map[KEY_ADDRESS] as String == address) {
                            map[KEY_DATA] = data
                            isExist = true
                            break
                        }
                    }
                    /**
                     * NOT found duplicate so create new object
                     */
                    if (!isExist) {
                        val map = HashMap<String, Any?>()
                        map[KEY_ADDRESS] = address
                        map[KEY_TAG] = mSensorViewModel!!.getTag(address!!)
                        map[KEY_DATA] = data
                        temp_data.add(map)
                        return
                    }
                }

                if (temp_data.size == 1 && hasEsStarted) {
                    // UNDER SAMPLING
                    if (++contUnderSampling >= underSampling) {

                        // ALGO : stay dawn and plot
                        val q1 = DoubleArray(4)
                        val q2 = DoubleArray(4)
                        for (map in temp_data) {
                            if (map[KEY_ADDRESS] == mSensorViewModel?.btAddress1) {
                                for (i in 0..3)
                                    q1[i] = (map[KEY_DATA] as DotData).quat[i]
                            }
                        }

                        // ALGO : compute angle of stay dawn and shows
                        val (angle1, angle2) = Algo.computeAngle2(mDataViewModel?.quatMed1Eval!!, mDataViewModel?.quatMed2!!, q1, q2, "balance", 1,
                            null, "angle_pelvis", "_dx")
                        // Assign the newly computed angle to the global variables
                        angle = angle1

                        // angle1 drives the Y axis and angle2 drives the X axis. Both are rounded
                        // to two decimals first.
                        angleOnY = BigDecimal(angle1).setScale(2, RoundingMode.HALF_UP).toFloat()
                        angleOnX = BigDecimal(angle2).setScale(2, RoundingMode.HALF_UP).toFloat()

                       // Clamping to ±45° keeps tan within [-1, 1], so the offset never exceeds
                       // heightOfSensor in magnitude.
                       if(angleOnY > 45F) {
                           angleOnY = 45F
                       } else if (angleOnY < -45F) {
                           angleOnY = -45F
                       }

                        if (angleOnX > 45F) {
                            angleOnX = 45F
                        } else if (angleOnX < -45F) {
                            angleOnX = -45F
                        }

                        val angleInRadiansOnX: Double = Math.toRadians(angleOnX.toDouble())
                        val angleInRadiansOnY: Double = Math.toRadians(angleOnY.toDouble())

                        // Offset equals height times tan(angle). For example, a height of 100 at
                        // 10° gives 100 × 0.1763 = 17.63, in the same unit as heightOfSensor.
                        movementOnX = BigDecimal(heightOfSensor * tan(angleInRadiansOnX)).setScale(2, RoundingMode.HALF_UP).toDouble()
                        movementOnY = BigDecimal(heightOfSensor * tan(angleInRadiansOnY)).setScale(2, RoundingMode.HALF_UP).toDouble()

                        // Sincronizza l'accesso a xInCm e yInCm
                        synchronized(xyLock) {
                            xInCm.add(movementOnX)
                            // Y is stored negated here, while the plot list below keeps the
                            // unnegated value.
                            yInCm.add(-movementOnY)
                        }
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {


                                updateAngleOnMain(this@RombergEvaluationAcquisitionFragment)
                            }
                        }

                        // Rounds to one decimal, for example 12.34 → 123.4 → 123 → 12.3. postValue
                        // lets this run from a non-main thread.
                        mDataViewModel!!.angle.postValue(Math.round(angle1 * 10.0)/10.0)
                        val angle = doubleArrayOf(angle1)

                    }

                    // UNDER SAMPLING FOR PLOT
                    contPlotUnderSampling++
                    if (contPlotUnderSampling >= plotUnderSampling) {
                        // ALGO : stay dawn and plot

                        synchronized(listCoordinatesBalanceEvalLock) {
                            listCoordinatesBalanceEval.add(Pair(movementOnX, movementOnY))
                        }

                        when {
                            movementOnX < 0 && movementOnY < 0 -> {
                                quandrant1++
                            }
                            movementOnX > 0 && movementOnY < 0 -> {
                                quandrant2++
                            }
                            movementOnX < 0 && movementOnY > 0 -> {
                                quandrant3++
                            }
                            movementOnX > 0 && movementOnY > 0 -> {
                                quandrant4++
                            }
                            movementOnX == 0.0 && movementOnY == 0.0 -> {
                                quandrant2++
                            }
                            movementOnX == 0.0 -> {
                                if (movementOnY > 0) {
                                    quandrant4 += 1
                                } else {
                                    quandrant2 += 1
                                }
                            }
                            movementOnY == 0.0 -> {
                                if (movementOnX < 0) {
                                    quandrant3 += 1
                                } else {
                                    quandrant1 += 1
                                }
                            }
                        }
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {


                                updateQuadrantOnMain(this@RombergEvaluationAcquisitionFragment)
                            }
                        }
                        // Posts a timestamp so observers redraw on every new plot point.
                        mDataViewModel?.dataChanged?.postValue(System.currentTimeMillis())
                        contPlotUnderSampling = 0
                    }
                    temp_data.clear()
                } else {
                    // More than one address means mixed sensors, so the buffer is discarded rather
                    // than processed.
                    if (temp_data.size > 1) {
                        temp_data.clear()
                    }
                }
            }
        }
    }

    override fun onSyncingStarted(address: String?, flag: Boolean, count: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingProgress(progress: Int, total: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingResult(address: String?, flag: Boolean, count: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingDone(results: HashMap<String, Boolean>?, flag: Boolean, count: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingStopped(address: String?, flag: Boolean, count: Int) {
        TODO("Not yet implemented")
    }


}
