package it.dorriza.euleriaapp.fragment

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import com.xsens.dot.android.sdk.events.DotData
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel

// Computes the calibration quaternions from the sensor data and updates the screen
// when calibration fails or must be retried.
class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {
    private val TAG = this.javaClass.simpleName
    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null
    private var mDataViewModel: DataViewModel? = null
    private var mSensorViewModel: SensorViewModel? = null
    private var mUserInformation: UserDetailListViewModel? = null
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null

    private var isCalibrating = false
    private var isAquisition = false
    private var errorCounter = 0

    private lateinit var acquisitionStartHandler: Handler
    private lateinit var acquisitionStartRunnable: Runnable

    // And some constants
    private val KEY_ADDRESS = DataViewModel().KEY_ADDRESS
    private val KEY_DATA = DataViewModel().KEY_DATA
    private val measurementMode = DeviceUtils().measurementMode


    /**
     * Averages the quaternions of the sensor at btAddress1 over the buffered samples and stores
     * the mean in quatMed1Eval; the average is computed only when measurementMode is 3.
     */
    fun computeCalibration() {
        var contSensor = 0

        // Running sums of the four quaternion components, divided by the sample count once the
        // loop ends.
        val quatMed1 = DoubleArray(4) { _ -> 0.0}

        // With no buffered data, streaming stops and no calibration is stored.
        if (mDataViewModel?.mDataListEval == null) {
            showKitProblemBasedOnActivity()
            stopStreaming()
        } else {
            if (measurementMode == 3) {
                for (data in mDataViewModel?.mDataListEval!!) {
                    if (data != null) {
                        val value = data[KEY_DATA] as DotData
                        val quat = value.quat


                        // Only samples from the first sensor are counted; samples from other
                        // addresses are ignored.
                        if (data[KEY_ADDRESS] == mSensorViewModel?.btAddress1) {
                            contSensor++
                            var j = 0
                            while (j <= 3) {
                                // Every sample from this sensor must carry a quaternion; a null
                                // one throws here.
                                quatMed1[j] += quat!![j]
                                j++
                            }

                            val q = doubleArrayOf(
                                quat!![0].toDouble(),
                                quat[1].toDouble(),
                                quat[2].toDouble(),
                                quat[3].toDouble()
                            )

                            // questi sono i dati relativi ai quaternioni (senza tara)
                        }
                    }
                }

                // Zero matching samples means the sensor did not respond; this branch also keeps
                // the division below from running with a zero count.
                if (contSensor == 0) {//il sensore non risponde
                    stopCountdownTimer()
                    Utils.backgroundMusicAction(2, 0.4f, 0.4f)

                    fragmentBinding?.textCountDown?.visibility = View.GONE
                    fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.GONE
                    fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.GONE
                    fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.VISIBLE
                    fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.VISIBLE
                    // Drops the pending acquisition start so the test does not begin after a
                    // failed calibration.
                    acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable)
                    fragmentBinding?.startBalanceEvaluation?.visibility = View.VISIBLE
                    fragmentBinding?.startBalanceEvaluation?.isClickable = true

                    // The first three failures restart streaming; the fourth shows the calibration
                    // problem instead.
                    if (++errorCounter <= 3) {
                        // retry: restart the streaming shortly after stopping it
                        KotlinLogger.logInfo("A freeze had occurred in $TAG during calibration")
                        stopCountdownTimer()
                        Utils.backgroundMusicAction(2, 0.4f, 0.4f)
                        stopStreaming()
                        // Both flags are cleared only when the restart runs, 150 ms after the
                        // stop.
                        Handler().postDelayed({
                            startStreaming(DeviceInformationViewModel.ACQUISITION)
                            isCalibrating = false
                            isAquisition = false
                        }, 150)

                        fragmentBinding?.textCountDown?.visibility = View.GONE
                        fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.GONE
                        fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.GONE
                        fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.VISIBLE
                        fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.VISIBLE
                        acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable)
                        fragmentBinding?.startBalanceEvaluation?.visibility = View.VISIBLE
                        fragmentBinding?.startBalanceEvaluation?.isClickable = true
                    } else {
                        stopCountdownTimer()
                        isCalibrating = false
                        isAquisition = isCalibrating

                        fragmentBinding?.textCountDown?.visibility = View.GONE
                        fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.GONE
                        fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.GONE
                        fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.VISIBLE
                        fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.VISIBLE
                        acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable)
                        fragmentBinding?.startBalanceEvaluation?.visibility = View.VISIBLE
                        fragmentBinding?.startBalanceEvaluation?.isClickable = true
                        showCalibrationProblemBasedOnActivity()
                    }
                } else {
                    // The mean is taken per component and not normalised; for example, (1,0,0,0)
                    // and (0,1,0,0) average to (0.5,0.5,0,0).
                    for (i in 0..3) {
                        quatMed1[i] /= contSensor.toDouble()
                    }


                    mDataViewModel?.quatMed1Eval = quatMed1
                }
            }
        }
    }

    /**
     * The grandparent fragment must be MainActivityStartFragment for professionals and
     * PatientMainActivityFragment otherwise; any other parent makes the cast throw.
     */
    private fun showCalibrationProblemBasedOnActivity() {
        fragmentBinding?.opacityFilter?.visibility = View.VISIBLE
        // The flag passed on tells the parent whether the balance evaluation already has results.
        if (mUserInformation?.isLoggedAsProfessional!!) {
            (this.parentFragment?.parentFragment as MainActivityStartFragment).showCalibrationProblem(
                mEvaluationDetailVM?.numberOfCurrentResultsInBalanceEval!! > 0
            )
        } else {
            (this.parentFragment?.parentFragment as PatientMainActivityFragment).showCalibrationProblem(
                mEvaluationDetailVM?.numberOfCurrentResultsInBalanceEval!! > 0
            )
        }
    }
}
