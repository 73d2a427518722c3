package it.dorriza.euleriaapp.fragment

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import com.xsens.dot.android.sdk.models.DotSyncManager
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import kotlin.Pair

/**
 * Romberg balance evaluation acquisition fragment. It drives the countdown
 * before each exercise, the exercise timer, the device streaming start and stop,
 * and the handling of kit connection problems.
 */
class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {

    private val TAG: String = RombergEvaluationAcquisitionFragment::class.java.simpleName

    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var mSensorViewModel: SensorViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null
    private var mUserInformation: UserDetailListViewModel? = null

    var t1 = 0
    var t2 = 0
    var t3 = 0
    var t4 = 0

    private val measurementMode: Int = 0

    private lateinit var countDownTimer: CountDownTimer
    private var countDownTimerHasStarted: Boolean = false

    private lateinit var countDownTimerEs: CountDownTimer
    private var countDownTimerEsHasStarted: Boolean = false

    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null

    private var numberOfDoneExercise: Int = 0

    private var esDuration = 0

    private var hasEsStarted: Boolean = false

    private var hasBio: Boolean = false

    private var isCalibrating: Boolean = false

    var listCoordinatesBalanceEval: ArrayList<Pair<Double, Double>> = ArrayList()

    private var isRunning: Boolean = false

    private var computeHandler: Handler = Handler(Looper.getMainLooper())

    private val computeRunnable = object : Runnable {
        override fun run() {
            if (hasBio) {
                // When biofeedback is on, listOfXandYRound must be non-null.
                fragmentBinding?.circleBalance?.setXAndY(
                    Utils.listOfXandYRound!!.first,
                    Utils.listOfXandYRound!!.second
                )

            }

            // Coordinates are recorded only while the exercise runs, not during the countdown.
            if (Utils.listOfXandY != null && hasEsStarted) {
                listCoordinatesBalanceEval.add(
                    Pair(
                        Utils.listOfXandY!!.first,
                        Utils.listOfXandY!!.second
                    )
                )
            }
            if (Utils.getListOfD1() != null) {
                // last() throws on an empty list, so a non-null list must also hold at least one
                // value.
                val formattedResultD1 =
                    Utils.convertResultsToTwoDecimal(Utils.getListOfD1()!!.last().toLong())
                fragmentBinding?.d1SensorValueText?.text =
                    formattedResultD1.toString() + " " + requireContext().getString(R.string.milli_text)
            }
            if (Utils.getListOfD2() != null) {
                val formattedResultD2 =
                    Utils.convertResultsToTwoDecimal(Utils.getListOfD2()!!.last().toLong())
                fragmentBinding?.d2SensorValueText?.text =
                    formattedResultD2.toString() + " " + requireContext().getString(R.string.milli_text)
            }
            if (Utils.getListOfD3() != null) {
                val formattedResultD3 =
                    Utils.convertResultsToTwoDecimal(Utils.getListOfD3()!!.last().toLong())
                fragmentBinding?.d3SensorValueText?.text =
                    formattedResultD3.toString() + " " + requireContext().getString(R.string.milli_text)
            }
            if (Utils.getListOfD4() != null) {
                val formattedResultD4 =
                    Utils.convertResultsToTwoDecimal(Utils.getListOfD4()!!.last().toLong())
                fragmentBinding?.d4SensorValueText?.text =
                    formattedResultD4.toString() + " " + requireContext().getString(R.string.milli_text)
            }

            // Once the exercise has started, all four D lists must be non-null, or the !! throws.
            if (hasEsStarted) {
                val resultPercentageD1 = Utils.countResultPercentage(
                    requireContext(),
                    Utils.getListOfD1()!!,
                    0.0,
                    5.0,
                    10.0,
                    15.0
                )
                // Counts loop iterations, one every 500 ms, in which zone D1's percentage is below
                // 25.
                if (resultPercentageD1 < 25) {
                    t1 += 1
                }
                val resultPercentageD2 = Utils.countResultPercentage(
                    requireContext(),
                    Utils.getListOfD2()!!,
                    0.0,
                    5.0,
                    10.0,
                    15.0
                )
                if (resultPercentageD2 < 25) {
                    t2 += 1
                }
                val resultPercentageD3 = Utils.countResultPercentage(
                    requireContext(),
                    Utils.getListOfD3()!!,
                    0.0,
                    5.0,
                    10.0,
                    15.0
                )
                if (resultPercentageD3 < 25) {
                    t3 += 1
                }
                val resultPercentageD4 = Utils.countResultPercentage(
                    requireContext(),
                    Utils.getListOfD4()!!,
                    0.0,
                    5.0,
                    10.0,
                    15.0
                )
                if (resultPercentageD4 < 25) {
                    t4 += 1
                }
            }

            // This is reapplied on every iteration, so toggling hasBio shows up within about 500
            // ms.
            if (hasBio) {
                changeUiForBioFeedBackOn(1f)
                changeVisibilityOfCircleBiofeedback(hasBio)
            } else {
                changeUiForBioFeedBackOn(0.2f)
                changeVisibilityOfCircleBiofeedback(hasBio)

            }

            // Runs again to keep the UI updated with the latest sensor data
            computeHandler.postDelayed(this, 500)

        }
    }

    private fun startTheTimer() {
        countDownTimerHasStarted = true
        fragmentBinding?.textCountDown?.visibility = View.VISIBLE

        Utils.inizializePlayer(requireContext(), R.raw.countdown_gym, 0.4f, 0.4f)
        Utils.backgroundMusicAction(0, 0.4f, 0.4f)

        countDownTimer =  object : CountDownTimer(5000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                // Shows whole seconds rounded up. A tick with 4995 ms left shows "5", and one with
                // 995 ms left shows "1".
                fragmentBinding?.textCountDown?.text = ((millisUntilFinished + 1000) / 1000).toString()

                // Calibration is keyed to the displayed text, so it covers the ticks showing "3"
                // and "2" and ends when "1" is shown.
                if (fragmentBinding?.textCountDown?.text == "3") {
                    isCalibrating = true
                }

                if (fragmentBinding?.textCountDown?.text == "1") {
                    isCalibrating = false

                    // Starts the sampling loop 600 ms after "1" appears. After that it reposts
                    // itself every 500 ms.
                    computeHandler.postDelayed(computeRunnable, 600)

                }
            }

            override fun onFinish() {
                countDownTimerHasStarted = false
                fragmentBinding?.textCountDown?.visibility = View.GONE
                hasEsStarted = true

                if (hasBio) {
                    // Centres the balance circle in the execution area at the start. It needs the
                    // layout to have been measured.
                    val xDimension: Float = (fragmentBinding?.executionConstraintEvaluationRomberg?.measuredWidth!!) / 2f
                    val yDimension: Float = (fragmentBinding?.executionConstraintEvaluationRomberg?.measuredHeight!!) / 2f

                    changeUiForBioFeedBackOn(1f)
                    changeVisibilityOfCircleBiofeedback(hasBio)
                    fragmentBinding?.circleBalance?.setXAndY(xDimension, yDimension)

                } else {
                    changeUiForBioFeedBackOn(0.2f)
                    changeVisibilityOfCircleBiofeedback(hasBio)
                }

                startTheEsTimer()
            }

        }.start()

    }

    private fun stopCountdownTimer() {
        countDownTimerHasStarted = false
        countDownTimer.cancel()
    }

    private fun startTheEsTimer() {
        countDownTimerEsHasStarted = true
        // esDuration is in seconds, and the timer takes milliseconds.
        val timerDurationBalance: Long = (esDuration * 1000).toLong()

        Handler(Looper.getMainLooper()).postDelayed({
            Utils.backgroundMusicAction(2, 0.4f, 0.4f)
        }, 1100)

        countDownTimerEs = object : CountDownTimer(timerDurationBalance, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var progressInSeconds = (millisUntilFinished / 1000).toInt()
                // Progress is the remaining share of the exercise. With esDuration 30 and 12000 ms
                // left, it is 12 / 30 * 100 = 40, so the bar empties over time.
                val progress = ((progressInSeconds.toFloat() / esDuration.toFloat()) * 100).toInt()

                if(hasBio) {
                    // Integer arithmetic scales the tick counter by elapsed share. With t1 = 20
                    // and progress 40, 20 * 60 / 100 gives "12%".
                    fragmentBinding?.percentageQ1Text?.text =
                        ((t1.times((100 - progress)) / 100).toString() + "%")

                    fragmentBinding?.percentageQ2Text?.text =
                        ((t2.times((100 - progress)) / 100).toString() + "%")

                    fragmentBinding?.percentageQ3Text?.text =
                        ((t3.times((100 - progress)) / 100).toString() + "%")

                    fragmentBinding?.percentageQ4Text?.text =
                        ((t4.times((100 - progress)) / 100).toString() + "%")
                }

                fragmentBinding?.progressBarTime?.progress = progress
            }

            override fun onFinish() {
                Utils.playSfxSound(requireContext(), R.raw.timout_gym, 0.3f, 0.3f)
                fragmentBinding?.progressBarTime?.progress = 0
                if (mEvaluationDetailVM != null) {
                    // The counter is incremented before it is used as an index, so [cont - 1] is
                    // the evaluation that just finished. For example, cont goes from 0 to 1 and
                    // entry 0 is read.
                    mEvaluationDetailVM?.rombergEvaluationQueueCont = mEvaluationDetailVM?.rombergEvaluationQueueCont!! + 1
                }
                isRunning = false
                mDeviceInformationViewModel?.mDeviceStatus = DeviceInformationViewModel.CALIBRATION
                // Saving runs 150 ms later, after isRunning and the device status have already
                // been switched.
                Handler().postDelayed({
                    saveBalanceEvaluationResults()
                }, 150)
                // Only an evaluation flagged balance_has_eyes can chain straight into the next
                // queued one. Otherwise the results screen follows.
                if (mEvaluationDetailVM?.evaluationsBalanceInQueue!![mEvaluationDetailVM?.rombergEvaluationQueueCont!! - 1].balance_has_eyes) {
                    // Another evaluation is still queued: show the next side hint and restart the acquisition
                    if (mEvaluationDetailVM?.rombergEvaluationQueueCont!! < mEvaluationDetailVM?.evaluationsBalanceInQueue?.size!!) {
                        fragmentBinding?.opacityFilter?.visibility = View.VISIBLE
                        fragmentBinding?.nextSideCircle?.visibility = View.VISIBLE
                        Handler().postDelayed({
                            // The coordinates are cleared before navigating back to this same
                            // destination, so the next acquisition starts with an empty list.
                            listCoordinatesBalanceEval.clear()

                            requireView().findNavController()
                                .navigate(R.id.rombergEvaluationAcquisitionFragment)
                        }, 3000)
                        // Returning here skips disabling the controls and the navigation to the
                        // results screen.
                        return
                    }
                }
                // Disables the biofeedback switch and the pause button for the 2 s before the
                // results screen opens.
                fragmentBinding?.switchBiofeedback?.isActivated = false
                fragmentBinding?.switchBiofeedback?.isClickable = false

                fragmentBinding?.buttonPauseEvaluation?.isClickable = false
                Handler().postDelayed({
                    listCoordinatesBalanceEval.clear()
                    requireView().findNavController()
                        .navigate(R.id.rombergEvaluationResultsFragment)
                }, 2000)
            }

        }.start()

    }

    /**
     * countDownTimerEs is lateinit, so this must only be called after startTheEsTimer has run.
     */
    private fun stopEsTimer() {
        countDownTimerEs.cancel()
    }

    private fun startStreaming(deviceStatus: Int) {
        mDeviceInformationViewModel?.mDeviceStatus = deviceStatus
        mSensorViewModel?.setRootDevice(false)
        mSensorViewModel?.setMeasurementMode(measurementMode)
        mSensorViewModel?.setMeasurementSingleDevice(true, mSensorViewModel?.btAddress1)

        Log.i(TAG, "start streaming")
    }

    private fun stopStreaming() {
        mDeviceInformationViewModel?.mDeviceStatus = DeviceInformationViewModel.IDLE
        mSensorViewModel?.setMeasurementSingleDevice(false, mSensorViewModel?.btAddress1)
        mSensorViewModel?.updateStreamingStatus(false)

        // Syncing is stopped through the manager obtained with this fragment as its sync callback.
        DotSyncManager.getInstance(this).stopSyncing()
    }

    private fun showKitProblemBasedOnActivity() {
        // The !! requires mUserInformation to be set. The grandparent fragment must match the
        // role, or the cast throws ClassCastException.
        if (mUserInformation?.isLoggedAsProfessional!!) {
            // Records how many exercises were done before the kit problem, and flags the problem
            // on the evaluation view model.
            mEvaluationDetailVM?.numberOfCurrentResultsInRombergEval = numberOfDoneExercise
            mEvaluationDetailVM?.problemFomBalanceEval = true
            (this.parentFragment?.parentFragment as MainActivityStartFragment).showKitConnectionProblem(
                true
            )
        } else {
            (this.parentFragment?.parentFragment as PatientMainActivityFragment).showKitConnectionProblem(
                true
            )
        }

        // The guard also prevents touching the lateinit countDownTimer before startTheTimer has
        // assigned it.
        if (countDownTimerHasStarted) {
            stopCountdownTimer()
        }
    }
}
