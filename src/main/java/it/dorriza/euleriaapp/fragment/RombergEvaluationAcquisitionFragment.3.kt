package it.dorriza.euleriaapp.fragment

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import com.xsens.dot.android.sdk.models.DotDevice
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.viewmodels.BluetoothViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.Pair

class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback,
    View.OnClickListener{
    private var mBluetoothViewModel: BluetoothViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null
    private var mSensorViewModel: SensorViewModel? = null
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var isRunning = false
    private var isAquisition = false
    private var isCalibrating = false
    private val TAG = "RombergEvaluationAcquisitionFragment"
    private var mUserInformation: UserDetailListViewModel? = null
    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null
    private val distanceLimit = 0.013f
    private var tresh = 0
    private var cm = 0f
    private var countDownTimerHasStarted = false
    private var countDownTimerEsHasStarted = false
    private var hasEsStarted = false
    private var hasBio = false
    private var errorCounter = 0
    var heightOfSensor = 0f


    internal  lateinit var listCoordinatesBalanceEval: ArrayList<Pair<Double, Double>>

    /*
    onCheckedChanged(): trigger when the activation biofeedback switch changes
        -> isChecked()  True: the switch is set On
     */
    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.isChecked) {
            KotlinLogger.logInfo(TAG + " Biofeedback was set On")
            fragmentBinding?.sideOffBiofeedback?.visibility = View.GONE
            fragmentBinding?.sideOnBiofeedback?.visibility = View.VISIBLE
            hasBio = true
            // Before the exercise starts, only the side indicators change. The circle and the 1.0
            // or 0.2 setting wait until hasEsStarted is true.
            if (hasEsStarted) {
                changeVisibilityOfCircleBiofeedback(true)
                changeUiForBioFeedBackOn(1.0f)
            }
        } else {
            KotlinLogger.logInfo("$TAG  Biofeedback was set Off")
            fragmentBinding?.sideOffBiofeedback?.visibility = View.VISIBLE
            fragmentBinding?.sideOnBiofeedback?.visibility = View.GONE
            hasBio = false
            if (hasEsStarted) {
                changeVisibilityOfCircleBiofeedback(false)
                changeUiForBioFeedBackOn(0.2f)
            }

        }
    }
    //region View model

    private fun bindViewModel() {
        mBluetoothViewModel = BluetoothViewModel.getInstance(requireActivity())
        mSensorViewModel = SensorViewModel.getInstance(requireActivity())
        mDeviceInformationViewModel = ViewModelProvider(requireActivity()).get(
            DeviceInformationViewModel::class.java)
        mUserInformation = ViewModelProvider(requireActivity()).get(
            UserDetailListViewModel::class.java)

        mSensorViewModel?.setDataChangeCallback(this)
        // This throws if mEvaluationDetailVM or its sensorHeight is null when bindViewModel runs.
        heightOfSensor = mEvaluationDetailVM?.sensorHeight!!

        // The width is halved with integer division before scaling. For example, a width of 401
        // gives 200 * 0.4625 = 92.5, which truncates to 92. A view that is not yet laid out has
        // width 0, so tresh becomes 0.
        tresh = ((fragmentBinding?.circleBalance?.width!!)/2*0.4625).toInt()
        // This is tresh divided by distanceLimit, rounded half-up to one decimal. For example, 92
        // / 0.013 = 7076.92…, which becomes 7076.9.
        cm =  BigDecimal((tresh/distanceLimit).toDouble()).setScale(1, RoundingMode.HALF_UP).toFloat()

        //Observe the connection state of the sensor
        mSensorViewModel!!.connectionChangedDevice.observe(viewLifecycleOwner,
            { device: DotDevice ->
                val address = device.address
                val state = device.connectionState
                KotlinLogger.logInfo("$TAG onConnectionStateChange address: $address state: $state")
                // Only the sensor at btAddress1 reaching state 0 ends the run. Events from other
                // addresses are only logged.
                if (address == mSensorViewModel?.btAddress1 && state == 0) {
                    isRunning = false

                    stopStreaming()

                    if (countDownTimerEsHasStarted) {
                        stopEsTimer()
                    }
                    if (countDownTimerHasStarted) {
                        stopCountdownTimer()
                    }
                    // Streaming is stopped again 500 ms later, and only then is the kit problem
                    // shown.
                    Handler().postDelayed({
                        stopStreaming()
                        showKitProblemBasedOnActivity()
                    },500)
                }
            }
        )

        mUserInformation?.kitConnectionProblem?.observe(viewLifecycleOwner, { it ->
            if(!it) {
                // Writing true back means only a false value is acted on. The observer then sees
                // true and ignores it.
                mUserInformation?.kitConnectionProblem?.value = true
                isRunning = true
                Log.d("DebugMoltoStrano", "kitConnectionProblem:" + isRunning + "  }")
                if (countDownTimerHasStarted) {
                    fragmentBinding?.countdownCircle?.visibility = View.VISIBLE
                    fragmentBinding?.textCountDown?.visibility = View.VISIBLE
                }

            }
        })


        mUserInformation?.shouldRestartBalanceEval?.observe(viewLifecycleOwner, { it ->
            if(it) {
                // The flag is reset first, so one restart request is handled once. The
                // re-delivered false does nothing.
                mUserInformation?.shouldRestartBalanceEval?.value = false
                startStreaming(DeviceInformationViewModel.CALIBRATION)
                isAquisition = false
                isCalibrating = false
                isRunning = false
                // The fragment is re-entered only if the exercise or its countdown had begun. This
                // happens 1 s after calibration streaming is restarted.
                if(countDownTimerEsHasStarted || hasEsStarted) {
                    Handler().postDelayed({
                        listCoordinatesBalanceEval.clear()
                        requireView().findNavController().navigate(R.id.rombergEvaluationAcquisitionFragment)
                    }, 1000)
                }
            }
        })

        mUserInformation?.saveTheExerciseAndExercise?.observe(viewLifecycleOwner, { it ->
            if(it) {
                listCoordinatesBalanceEval.clear()
                // With more than one result, the queue size is stored and results open after 2 s
                // while calibration streams. Otherwise the count is reset to 0 and the screen is
                // left.
                if(mEvaluationDetailVM?.numberOfCurrentResultsInRombergEval!! > 1) {
                    mEvaluationDetailVM?.let { evaluation ->
                        evaluation.setRombergEvaluationQueueCont(evaluation.evaluationsBalanceInQueue?.size!!)
                    }
                    isRunning=false
                    isAquisition = false
                    isCalibrating = false
                    startStreaming(DeviceInformationViewModel.CALIBRATION)
                    Handler().postDelayed({
                        requireView().findNavController()
                            .navigate(R.id.rombergEvaluationResultsFragment)
                    }, 2000)
                }else{
                    Log.d("provaEsci","prova")
                    stopStreaming()
                    Handler().postDelayed({
                        stopStreaming()
                        mEvaluationDetailVM?.setRombergEvaluationQueueCont(0)

                        activity?.onBackPressed()
                    }, 500)
                }
                // The request is consumed only after both branches have scheduled their
                // navigation.
                mUserInformation?.saveTheExerciseAndExercise?.value = false

            }
        })

        mUserInformation?.retryCalibration?.observe(viewLifecycleOwner , {
            if(it){
                // Resetting errorCounter restores the exercise views and hides both recalibration
                // warnings.
                mUserInformation?.retryCalibration?.value = false
                errorCounter = 0
                fragmentBinding?.opacityFilter?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.VISIBLE
                fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.VISIBLE
                fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.GONE
            }
        })

        // The pattern uses the default locale and a numeric zone offset such as +0100.
        mEvaluationDetailVM?.setMData(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .format(Date())
        )
    }

}
