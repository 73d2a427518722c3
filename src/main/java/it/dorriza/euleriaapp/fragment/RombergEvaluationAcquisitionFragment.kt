/*
 * Runs one Romberg balance acquisition on a single motion sensor. A five-second countdown gathers
 * calibration samples, and their averaged quaternion becomes the reference. During the exercise
 * timer, onDataChanged turns each streamed quaternion into a sway offset in cm, stored in
 * xInCm/yInCm, plotted and counted by quadrant, while a 500 ms handler loop refreshes labels from
 * Utils and counts the t1–t4 ticks. When the timer ends, saveBalanceEvaluationResults builds a
 * result row, and the screen reopens itself for the next queued entry or opens the results screen.
 * LiveData flags from shared view models drive disconnection, restart, retry and save-and-exit,
 * and the flags isRunning, isCalibrating, isAquisition and hasEsStarted decide which path a sample
 * takes.
 */
package it.dorriza.euleriaapp.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.xsens.dot.android.sdk.events.DotData
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import com.xsens.dot.android.sdk.models.DotDevice
import com.xsens.dot.android.sdk.models.DotSyncManager
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.algo.Algo
import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModel
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModelFactory
import it.dorriza.euleriaapp.data.LoginSessionViewModel
import it.dorriza.euleriaapp.data.LoginSessionViewModelFactory
import it.dorriza.euleriaapp.data.UserViewModel
import it.dorriza.euleriaapp.data.UserViewModelFactory
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.repository.NetworkRepository
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.utils.Resource
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.BluetoothViewModel
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.NetworkViewModel
import it.dorriza.euleriaapp.viewmodels.NetworkViewModelProvider
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.Pair
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen for one Romberg acquisition. It drives the countdown
 * before each exercise, the exercise timer, the device streaming start and stop,
 * and the handling of kit connection problems. It offers a pause menu to reset or
 * exit, and shows or hides the details panel. It turns streamed sensor quaternions into a
 * sway offset, a live angle and per-quadrant counts.
 */
class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {
    private val TAG = RombergEvaluationAcquisitionFragment::class.java.simpleName

    /**
     * Pixel radius derived in bindViewModel from half the biofeedback circle's width times 0.4625,
     * truncated to an Int. It is 0 when the circle has not been measured yet, since its width is
     * then 0.
     */
    private var tresh = 0
    /**
     * Master gate for onDataChanged: no sample is stored or processed while it is false. It is
     * cleared on disconnection, restart request, save-and-exit, reset, exit and at the end of the
     * exercise timer. It is set again by the start button, by the end of onViewCreated and by the
     * kit-connection recovery observer.
     */
    private var isRunning = false

    /**
     * Activity-scoped, so the same instance is shared with the other screens of this activity. The
     * factory only runs on first access and casts the application to GymApplication to reach its
     * database DAOs, so the fragment must be attached by then.
     */
    private val mUserviewModel: UserViewModel by activityViewModels {
        UserViewModelFactory((activity?.application as GymApplication).database.userDao())
    }

    private val resultsVM: BalanceEvaluationsResultsViewModel by activityViewModels{
        BalanceEvaluationsResultsViewModelFactory((activity?.application as GymApplication).database.balanceEvaluationResultDao())
    }

    /**
     * Unlike the other view models here, this one is scoped to the fragment. A new instance, with
     * its own balanceEvalSentResponse, is created each time this destination is opened again.
     */
    private val networkVM: NetworkViewModel by viewModels {
        NetworkViewModelProvider(activity?.application as GymApplication, NetworkRepository())
    }

    private val loginSessionVM: LoginSessionViewModel by activityViewModels{
        LoginSessionViewModelFactory((activity?.application as GymApplication).database.loginSessionDao())
    }

    /**
     * Set by the countdown's onFinish when the exercise phase begins; within one instance only the
     * reset button clears it. It enables the t1–t4 counting in the loop, the offset computation in
     * onDataChanged and the circle visibility changes.
     */
    private var hasEsStarted = false
    /**
     * Starts from the queue entry's balance_has_biofeedback and afterwards follows only toggles of
     * the switch made by the user. Each loop tick uses it to choose between the full-alpha
     * biofeedback look and the dimmed one.
     */
    private var hasBio = false
    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null
    /**
     * Non-null view of fragmentBinding, valid only between onCreateView and onDestroyView, where
     * fragmentBinding is set to null. Most other code goes through fragmentBinding?., so late
     * callbacks skip their view updates instead of throwing.
     */
    private val binding get() = fragmentBinding!!

    private var mSensorViewModel: SensorViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null
    private var mBluetoothViewModel: BluetoothViewModel? = null
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var mDataViewModel: DataViewModel? = null
    /**
     * Assigned in bindViewModel. It supplies the user id and the LiveData flags
     * kitConnectionProblem, shouldRestartBalanceEval, saveTheExerciseAndExit and retryCalibration,
     * which this screen observes.
     */
    private var mUserInformation: UserDetailListViewModel? = null

    /**
     * Counts of plotted points by the signs of movementOnX and movementOnY, filled every
     * plotUnderSampling passes in onDataChanged. Quadrant 1 has both negative, 2 has x positive
     * and y negative, 3 has x negative and y positive, and 4 has both positive. Points lying on an
     * axis are assigned by the last branches of that when.
     */
    var quandrant1 = 0
    var quandrant2 = 0
    var quandrant3 = 0
    var quandrant4 = 0

    /**
     * Copied from mEvaluationDetailVM.sensorHeight in bindViewModel. It scales tan(angle) into the
     * sway offsets. It is saved with the result as the text of its integer part, so 92.7 is stored
     * as "92".
     */
    var heightOfSensor = 0F
    var cm = 0F
    /**
     * Pass counters for the two undersampling stages in onDataChanged. The plot counter is set
     * back to 0 each time it fires.
     */
    private var contPlotUnderSampling= 0
    private var contUnderSampling = 0

    /**
     * Last angles in degrees, rounded half-up to two decimals and limited to ±45. The resulting
     * offset heightOfSensor × tan(angle) therefore never exceeds heightOfSensor in magnitude.
     */
    var angleOnX = 0F
    var angleOnY= 0F

    // And some constants
    val KEY_ADDRESS = "address"
    val KEY_TAG = "tag"
    val KEY_DATA = "data"

    private var bioFeedBackToogleWasTouched = false
    /**
     * A pass reaches the angle computation only when contUnderSampling has reached this value.
     * plotUnderSampling = 3 likewise means every third pass adds a plotted point and updates the
     * quadrant counts.
     */
    private var underSampling=3
    private var plotUnderSampling=3

    private var heightOfPatent = 0
    // number of exercises done, used to choose how the evaluation is closed
    private var numberOfDoneExercise = 0

    // Dati globali
        private var xInCm= ArrayList<Double>()
        /**
         * Sway samples in cm, one pair per computed pass: xInCm gets movementOnX and yInCm gets
         * the negated movementOnY. Both are written and read only under xyLock.
         * saveBalanceEvaluationResults, calculateSwayArea and calculatePerimeter each copy them
         * under the lock before working on them.
         */
        private var yInCm= ArrayList<Double>()
    /**
     * Centimetres that tresh pixels stand for, so pixels per cm is tresh / distanceLimit.
     */
    private val distanceLimit = 20.0F
    private lateinit var countDownTimer: CountDownTimer
    /**
     * True from startTheTimer until the countdown's onFinish, stopCountdownTimer or a reset. The
     * disconnection handler uses it to decide that the countdown must be restarted from the
     * beginning.
     */
    private var countDownTimerHasStarted = false
    private lateinit var countDownTimerEs: CountDownTimer
    /**
     * True while the exercise timer runs. A disconnection with this set cancels the timer and
     * stores a resume that continues from esMillisLeft instead of the full duration.
     */
    private var countDownTimerEsHasStarted = false
    // What the exercise timer had left at its last tick, and the timer a lost sensor cancelled
    private var esMillisLeft = 0L
    private var timerToResume: (() -> Unit)? = null
    /**
     * Holds at most one entry per address between passes of onDataChanged, each with the latest
     * DotData, under the same KEY_ keys as the calibration maps.
     */
    private val temp_data = ArrayList<HashMap<String, Any?>>()

    /**
     * Consecutive calibrations that found no sample from btAddress1. Values 1 to 3 trigger a
     * silent streaming restart, the fourth reports the calibration problem, and retryCalibration
     * sets it back to 0.
     */
    private var  errorCounter = 0
    private var balanceCode: String? = null
    private var sideCode: String? = null

    /**
     * True from the countdown tick showing 3 until the tick showing 1. While it is set,
     * onDataChanged appends each sample to mDataListEval for computeCalibration to average.
     */
    private var isCalibrating = false

    /**
     * Set by acquisitionStartRunnable 300 ms after the calibration is computed. From then on
     * onDataChanged routes samples through temp_data to the angle computation.
     */
    private var isAquisition = false
    /**
     * Counts the 500 ms loop ticks after the exercise started in which Utils.countResultPercentage
     * for D1 to D4 came out below 25. They are shown, scaled by the elapsed time, in the quadrant
     * labels and saved with the result.
     */
    private var t1 = 0
    private var t2 = 0
    private var t3 = 0
    private var t4 = 0

    private var balanceId = 0
    /**
     * romberg_modality_id of the current queue entry. It indexes R.array.romberg_modes, chooses
     * the calibration image for values 0 to 3, and is sent to the server plus one.
     */
    private var moodeChoosen = 0
    private var wasRetractabilePressed = false
    /**
     * Passed to setMeasurementMode when streaming starts. computeCalibration averages quaternions
     * only when this equals 3, which holds for this fixed value.
     */
    private val measurementMode = 3
    /**
     * Plot points. onDataChanged adds (movementOnX, movementOnY) under
     * listCoordinatesBalanceEvalLock every plotUnderSampling passes, and the 500 ms loop also adds
     * Utils.lastXandY while the exercise runs. The list is cleared before this screen reopens
     * itself and in onDestroyView.
     */
    var listCoordinatesBalanceEval = ArrayList<Pair<Double,Double>>()
    val listCoordinatesBalanceEvalLock = Any() // Lock per sincronizzare l'accesso
    // Un altro lock per xInCm e yInCm
    // Lock per accesso thread-safe alle liste
    private val xyLock = Any()



    /**
     * angle1 from the last Algo.computeAngle2 call, before rounding and clamping. The value posted
     * to mDataViewModel.angle is rounded to one decimal, so 3.46 becomes 3.5.
     */
    private var angle= 0.0
    /**
     * Offsets in cm from the last computed pass, rounded half-up to two decimals. The plot stage
     * reuses them even on passes where no new angle was computed.
     */
    private var movementOnX= 0.0
    private var movementOnY= 0.0

    // set up the fragment subroutines and counters
    private var computeHandler = Handler()
    /**
     * A separate handler so that the acquisition start can be cancelled on its own. Reset, exit
     * and a failed calibration remove acquisitionStartRunnable from this handler, which is the one
     * it is posted to.
     */
    private var acquisitionStartHandler = Handler()
    /**
     * Posted 600 ms after the countdown shows 1. The order matters: quatMed1Eval must hold the
     * reference quaternion before isAquisition lets onDataChanged pass it to Algo.computeAngle2.
     */
    private val computeRunnable = Runnable {
        computeCalibration()
        acquisitionStartHandler.postDelayed(acquisitionStartRunnable,300)
    }
    /**
     * Starts 600 ms after the countdown shows 1 and runs every 500 ms until a reset, exit,
     * save-and-exit or onDestroyView removes it. Each tick moves the biofeedback circle, records
     * the latest point, refreshes the four distance labels, counts the t1–t4 ticks and reapplies
     * the biofeedback look.
     */
    private val computeLoopRunnable = object : Runnable {
        override fun run() {
            if (hasBio) {
                // When biofeedback is on, lastXandYRound must be non-null.
                fragmentBinding?.circleBalance?.setXAndY(
                    Utils.lastXandYRound!!.first,
                    Utils.lastXandYRound!!.second
                )

            }

            // Points from Utils are recorded only once the exercise has started; nothing from the
            // countdown phase enters the list here.
            if (Utils.lastXandY != null && hasEsStarted) {
                listCoordinatesBalanceEval.add(
                    Pair(
                        Utils.lastXandY!!.first,
                        Utils.lastXandY!!.second
                    )
                )
            }
            // Each non-null distance list shows its last value, truncated to Long, passed through
            // Utils.convertResultsToTwoDecimal and followed by the milli_text unit. last()
            // requires a non-null list to be non-empty, and requireContext() requires the fragment
            // to still be attached when the tick runs.
            if (Utils.getListOfD1() != null) {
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

            // Once the exercise runs, all four lists are asserted non-null. countResultPercentage
            // gets each list with the values 0, 5, 10 and 15, and each result under 25 adds one
            // tick to the matching counter. At 500 ms per tick, t1 = 20 means ten seconds spent
            // below 25.
            if (hasEsStarted) {
                val resultPercentageD1 = Utils.countResultPercentage(
                    requireContext(),
                    Utils.getListOfD1()!!,
                    0.0,
                    5.0,
                    10.0,
                    15.0
                )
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

            // Reapplied on every tick. A switch toggle made before the exercise started is ignored
            // by changeVisibilityOfCircleBiofeedback at that time, and still takes effect here
            // once hasEsStarted is true.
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
    /**
     * Sets the device status to ACQUISITION and opens the acquisition path of onDataChanged.
     * computeRunnable posts it through acquisitionStartHandler.
     */
    private var acquisitionStartRunnable = Runnable {

        mDeviceInformationViewModel?.mDeviceStatus =
            DeviceInformationViewModel.ACQUISITION
        isAquisition = true
    }

    /**
     * Exercise length in seconds from the queue entry. startTheEsTimer runs for esDuration × 1000
     * ms by default, the progress percentage divides by it, and it is saved with the result.
     */
    private var esDuration = 0

    /**
     * The live biofeedback circle. Hidden when biofeedback is switched off.
     */
    private val objMove: View? get() = fragmentBinding?.circleBalance

    /**
     * True while updateAngleOnMain moves objMove with the live sway; cleared when biofeedback is
     * switched off.
     */
    private var objMoving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. The binding is kept in fragmentBinding
        // until onDestroyView.
        fragmentBinding= FragmentRombergEvaluationAcquisitionBinding.inflate(inflater, container, false)

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data binding needs the view lifecycle owner to observe LiveData, and rombergAcquisition
        // hands this fragment to the layout's binding variable.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.rombergAcquisition=this


        // mEvaluationDetailVM must be assigned before bindViewModel and uiSetting, because both
        // dereference it. bindViewModel also sets mUserInformation, which the coroutine below
        // reads.
        mEvaluationDetailVM = ViewModelProvider(requireActivity())[EvaluationsDetailsViewModel::class.java]
        mSensorViewModel = getActivity()?.let { SensorViewModel.getInstance(it) }
        mBluetoothViewModel = getActivity()?.let { BluetoothViewModel.getInstance(it) }
        mDataViewModel =  ViewModelProvider(requireActivity())[DataViewModel::class.java]

        bindViewModel()
        uiSetting()

        viewLifecycleOwner.lifecycleScope.launch{
            // Combines the number of stored results for this user and evaluation with the results
            // gathered in memory. Zero stored with 2 gathered gives 2, one stored stays 1, and 3
            // stored with 2 gathered gives 5. The count later chooses the exit path and is handed
            // to the evaluation view model on a kit problem.
            numberOfDoneExercise=(resultsVM.getNumberOfInstancesOfCurrentSessionVM(mUserInformation?.mUserId?.value!!,mEvaluationDetailVM?.rombergEvaluationID!!))
            if(numberOfDoneExercise==0){
                numberOfDoneExercise=mEvaluationDetailVM?.listOfRombergResults?.size!!
            }else if(numberOfDoneExercise>=2){
                numberOfDoneExercise+=mEvaluationDetailVM?.listOfRombergResults?.size!!
            }
            Log.d("rombergResponse",numberOfDoneExercise.toString());


        }
        // aggiunta observer per l'invio dei risultati di valutazione
        networkVM.balanceEvalSentResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    KotlinLogger.logInfo(TAG+" result sent ")
                    // Marks the stored result as sent, keyed by evaluation, user, order, side and
                    // eye state. The response data must carry a side id, or the double-bang throws.
                    resultsVM.updateRombergEvalSentStatus(
                        mEvaluationDetailVM?.rombergEvaluationID!!,
                        mUserInformation?.mUserId?.value!!,
                        mEvaluationDetailVM?.rombergEvaluationOrder!!,
                        response.data?.side_id!!,
                        response.data?.eyes_open)
                }
                is Resource.Error -> {
                    KotlinLogger.logInfo(TAG+" problem during result sending "+response.message)
                }
                is Resource.Loading -> {

                }
            }
        }
        // Samples are accepted from now on, but onDataChanged does nothing with them until the
        // countdown sets isCalibrating or isAquisition.
        isRunning=true;

    }

    // Wires the click and checked listeners, reads the current Romberg evaluation
    // from the view model and fills the detail and exec views.
    private fun uiSetting() {
        // All these buttons share onClick, which dispatches on the view id.
        fragmentBinding?.startBalanceEvaluation?.setOnClickListener(this)
        fragmentBinding?.buttonPauseEvaluation?.setOnClickListener(this)
        fragmentBinding?.resetAndRepeatEvalRomberg?.setOnClickListener(this)
        fragmentBinding?.closeMenuRombergEval?.setOnClickListener(this)
        fragmentBinding?.saveAndExitEvalRomberg?.setOnClickListener(this)
        fragmentBinding?.confirmSaveAndExitEval?.setOnClickListener(this)
        fragmentBinding?.cancelExitEvalRomberg?.setOnClickListener(this)
        fragmentBinding?.retractabileButton?.setOnClickListener(this)
        // setThresh runs 300 ms after this call, and only if the binding still exists then.
        Handler().postDelayed(
            { fragmentBinding?.circleBalance?.setThresh() },
            300
        )
        // Every value below comes from evaluationsBalanceInQueue at rombergEvaluationQueueCont, so
        // the counter must index an existing entry when this screen opens. The exercise timer's
        // onFinish advances it before this destination is opened again for the next entry.
        esDuration = mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_duration
        hasBio =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_has_biofeedback
        balanceId =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_evaluation_id
        balanceCode =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_evaluation_code
        fragmentBinding?.switchBiofeedback?.isChecked = hasBio
        sideCode =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_side_code
        val sideText =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_side_text
        // With side code "none" the side label keeps its layout text. Otherwise it shows the
        // upper-cased side word followed by the entry's side text.
        if (sideCode != "none") fragmentBinding?.rombergEvaluationSideInDetails?.text =
            resources.getString(R.string.side)
                .uppercase(Locale.ROOT) + " " + sideText
        if (hasBio) {
            fragmentBinding?.sideOffBiofeedback?.visibility = View.GONE
            fragmentBinding?.sideOnBiofeedback?.visibility = View.VISIBLE
        } else {
            fragmentBinding?.sideOffBiofeedback?.visibility = View.VISIBLE
            fragmentBinding?.sideOnBiofeedback?.visibility = View.GONE
        }
        // For the left side the details image is mirrored horizontally.
        if (sideCode == "left") fragmentBinding?.balanceImageDetails?.scaleX = -1f
        // Only a user touch sets this flag (a touch comes before the toggle, a click after it).
        // Setting isChecked from code above does not, so hasBio keeps the value from the queue entry.
        fragmentBinding?.switchBiofeedback?.setOnTouchListener { view, event ->
            bioFeedBackToogleWasTouched=true
            false
        }
        fragmentBinding?.switchBiofeedback?.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            // Only a change made by the user updates the biofeedback flag
            if (bioFeedBackToogleWasTouched) onCheckedChanged(compoundButton!!, b)
            // Returns early only when the fragment is neither added nor attached to an activity.
            if (!isAdded && activity == null) return@setOnCheckedChangeListener
            lifecycleScope.launch {
                // Turning the switch off hides the circle at once and clears objMoving, which
                // updateAngleOnMain would otherwise set from hasBio. Turning it on changes nothing
                // here; the loop shows the circle on its next tick.
                if(!b) {
                    objMove!!.isVisible = false
                    objMoving = false
                }
            }
            bioFeedBackToogleWasTouched=false
        }
        // The string resource is looked up using the entry's balance_evaluation_code as its name.
        // When no such resource exists the lookup yields 0, getString throws, and both labels show
        // "No Info".
        try {
            val newName =
                resources.getString(
                    resources.getIdentifier(
                        mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!].balance_evaluation_code,
                        "string",
                        context?.packageName
                    )
                )
            fragmentBinding?.rombergEvaluationNameInExec?.text = newName
            fragmentBinding?.rombergEvaluationNameInDetails?.text = newName
        } catch (e: Exception) {
            fragmentBinding?.rombergEvaluationNameInExec?.text =
                "No Info"
            fragmentBinding?.rombergEvaluationNameInDetails?.text =
                "No Info"
        }
        // The modality index must lie inside R.array.romberg_modes, or the array access throws;
        // unlike the lookups around it, this step has no try.
        val currentRomberg =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!]
        moodeChoosen = currentRomberg.romberg_modality_id!!
        val modeArray = resources.getStringArray(R.array.romberg_modes)
        val currentMode = modeArray[currentRomberg.romberg_modality_id!!]
        fragmentBinding?.rombergEvaluationOptionsInDetails?.text = currentMode
        var resID: Int
        // Foot calibration image for the chosen Romberg mode
        var calibImg = "calib_foot_"
        // A modality outside 0 to 3 leaves only the prefix. Whenever the final name has no
        // drawable, getIdentifier returns 0, getDrawable throws and the generic card_esercizio
        // image is shown.
        try {
            when (moodeChoosen) {
                0 -> calibImg += "bal_static_bipodalic"
                1 -> calibImg += "bal_static_monopodalic"
                2 -> calibImg += "romberg_tandem"
                3 -> calibImg += "romberg_semi_tandem"
            }

            resID = resources.getIdentifier(calibImg, "drawable", context?.packageName)
            fragmentBinding?.balanceImageDetails?.setImageDrawable(
                resources.getDrawable(
                    resID,
                    context?.theme
                )
            )
        } catch (e: Exception) {
            fragmentBinding?.balanceImageDetails?.setImageDrawable(
                resources.getDrawable(
                    R.drawable.card_esercizio,
                    context?.theme
                )
            )
        }
    }

    /*
    onCheckedChanged(): trigger when the activation biofeedback switch changes
        -> isChecked()  True: the switch is set On
     */
    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Reads the state from buttonView rather than from the isChecked argument. Both side
        // panels swap at once, but the circle and label alpha change here only while the exercise
        // runs; before that, the loop applies them.
        if (buttonView.isChecked) {
            KotlinLogger.logInfo(TAG + " Biofeedback was set On")
            fragmentBinding?.sideOffBiofeedback?.visibility = View.GONE
            fragmentBinding?.sideOnBiofeedback?.visibility = View.VISIBLE
            hasBio = true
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
        // Sensor and Bluetooth view models are fetched again here, replacing the values assigned
        // in onViewCreated. setDataChangeCallback makes this fragment the receiver of
        // onDataChanged for streamed samples.
        mBluetoothViewModel = BluetoothViewModel.getInstance(requireActivity())
        mSensorViewModel = SensorViewModel.getInstance(requireActivity())
        mDeviceInformationViewModel = ViewModelProvider(requireActivity()).get(
            DeviceInformationViewModel::class.java)
        mUserInformation = ViewModelProvider(requireActivity()).get(
            UserDetailListViewModel::class.java)

        mSensorViewModel?.setDataChangeCallback(this)
        // sensorHeight must be set on the evaluation view model before this screen opens, or the
        // assertion throws.
        heightOfSensor = mEvaluationDetailVM?.sensorHeight!!

        // width / 2 is integer division done before the multiplication, so a 401 px circle gives
        // 200 × 0.4625 = 92.5, truncated to 92.
        tresh = ((fragmentBinding?.circleBalance?.width!!)/2*0.4625).toInt()
        // This is tresh divided by distanceLimit, rounded half-up to one decimal. For example, 92
        // / 20 = 4.6.
        cm =  BigDecimal((tresh/distanceLimit).toDouble()).setScale(1, RoundingMode.HALF_UP).toFloat()

        //Observe the connection state of the sensor
        mSensorViewModel!!.connectionChangedDevice.observe(viewLifecycleOwner,
            { device: DotDevice ->
                val address = device.address
                val state = device.connectionState
                KotlinLogger.logInfo("$TAG onConnectionStateChange address: $address state: $state")
                // Only the sensor at btAddress1 getting disconnected ends the run. Events from other
                // addresses are only logged.
                if (address == mSensorViewModel?.btAddress1 && state == DotDevice.CONN_STATE_DISCONNECTED) {
                    // With isRunning false, onDataChanged drops any sample still delivered while
                    // the timers are cancelled.
                    isRunning = false

                    stopStreaming()

                    // Only one resume is kept. The exercise timer resumes from esMillisLeft, so
                    // with 12400 ms left it restarts as a 12400 ms timer. The countdown restarts
                    // from five seconds after the loop is removed, because its tick showing 1
                    // posts the loop again. If both flags were set, the countdown restart,
                    // assigned second, wins.
                    if (countDownTimerEsHasStarted) {
                        stopEsTimer()
                        timerToResume = { startTheEsTimer(esMillisLeft) }
                    }
                    if (countDownTimerHasStarted) {
                        stopCountdownTimer()
                        timerToResume = { computeHandler.removeCallbacks(computeLoopRunnable); startTheTimer() }
                    }
                    // Stops streaming once more after 500 ms and then asks the enclosing screen to
                    // show the kit problem.
                    Handler().postDelayed({
                        stopStreaming()
                        showKitProblemBasedOnActivity()
                    },500)
                }
            }
        )

        // Reacts only to false, which marks the kit as reconnected. It writes true back so that a
        // later false fires again, reopens the sample gate and runs the stored resume once, then
        // drops it. LiveData delivers its current value on registration, so a false already stored
        // also triggers this. The countdown overlay reappears only when the resume restarted the
        // countdown.
        mUserInformation?.kitConnectionProblem?.observe(viewLifecycleOwner, { it ->
            if(!it) {
                mUserInformation?.kitConnectionProblem?.value = true
                isRunning = true
                Log.d("DebugMoltoStrano", "kitConnectionProblem:" + isRunning + "  }")
                timerToResume?.invoke()
                timerToResume = null
                if (countDownTimerHasStarted) {
                    fragmentBinding?.countdownCircle?.visibility = View.VISIBLE
                    fragmentBinding?.textCountDown?.visibility = View.VISIBLE
                }

            }
        })


        // On a restart request the sensor goes back to streaming in CALIBRATION status with every
        // gate closed. If the exercise or its timer had started, this destination is opened again
        // after one second with an empty plot list; otherwise nothing else changes here.
        mUserInformation?.shouldRestartBalanceEval?.observe(viewLifecycleOwner, { it ->
            if(it) {
                mUserInformation?.shouldRestartBalanceEval?.value = false
                startStreaming(DeviceInformationViewModel.CALIBRATION)
                isAquisition = false
                isCalibrating = false
                isRunning = false
                if(countDownTimerEsHasStarted || hasEsStarted) {
                    Handler().postDelayed({
                        listCoordinatesBalanceEval.clear()
                        view?.findNavController()?.navigate(R.id.rombergEvaluationAcquisitionFragment)
                    }, 1000)
                }
            }
        })

        // With more than one result gathered, the queue counter is moved past the last entry and
        // the results screen opens after 2 s. With one or none, streaming stops, and after 500 ms
        // the counter returns to 0 and the activity goes back. In both cases the flag is written
        // back to false, so each request is handled once.
        mUserInformation?.saveTheExerciseAndExit?.observe(viewLifecycleOwner, { it ->
            if(it) {
                listCoordinatesBalanceEval.clear()
                computeHandler.removeCallbacks(computeRunnable)
                computeHandler.removeCallbacks(computeLoopRunnable)
                if(mEvaluationDetailVM?.numberOfCurrentResultsInRombergEval!! > 1) {
                    mEvaluationDetailVM?.let { evaluation ->
                        evaluation.setRombergEvaluationQueueCont(evaluation.evaluationsBalanceInQueue?.size!!)
                    }
                    isRunning=false
                    isAquisition = false
                    isCalibrating = false
                    startStreaming(DeviceInformationViewModel.CALIBRATION)
                    Handler().postDelayed({
                        view?.findNavController()
                            ?.navigate(R.id.rombergEvaluationResultsFragment)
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
                mUserInformation?.saveTheExerciseAndExit?.value = false

            }
        })

        // Sets the retry budget back to 0 and restores the exec labels that a failed calibration
        // replaced with the warnings.
        mUserInformation?.retryCalibration?.observe(viewLifecycleOwner , {
            if(it){
                mUserInformation?.retryCalibration?.value = false
                errorCounter = 0
                fragmentBinding?.opacityFilter?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.VISIBLE
                fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.VISIBLE
                fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.GONE
            }
        })

        // Taken once per screen. It becomes the execution date of the saved result and the user's
        // last execution date. The pattern gives milliseconds and a numeric zone offset such as
        // +0100.
        mEvaluationDetailVM?.setExecutionDateTime(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .format(Date())
        )
    }

    /**
     * Utils.startBalanceSamples gets the centre of the execution area, or 0,0 when the binding is
     * gone.
     */
    private fun startTheTimer() {
        countDownTimerHasStarted = true
        Utils.startBalanceSamples(
            (fragmentBinding?.executionConstraintEvaluationRomberg?.measuredWidth ?: 0) / 2f,
            (fragmentBinding?.executionConstraintEvaluationRomberg?.measuredHeight ?: 0) / 2f)
        fragmentBinding?.textCountDown?.visibility = View.VISIBLE

        // Plays the countdown sound through the Utils player. Both the exercise timer and a failed
        // calibration later call backgroundMusicAction with 2.
        Utils.inizializePlayer(requireContext(), R.raw.countdown_gym, 0.4f, 0.4f)
        Utils.backgroundMusicAction(0, 0.4f, 0.4f)

        // Five one-second ticks. The label shows the remaining time plus one second in whole
        // seconds, so a tick with 2998 ms left shows 3 and one with 998 ms left shows 1.
        // Calibration samples are therefore gathered for about two seconds, and the compute
        // runnables start 600 ms after the label shows 1.
        countDownTimer =  object : CountDownTimer(5000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                fragmentBinding?.textCountDown?.text = ((millisUntilFinished + 1000) / 1000).toString()

                // The label text is compared, so these steps depend on the exact string each tick
                // writes.
                if (fragmentBinding?.textCountDown?.text == "3") {
                    isCalibrating = true
                }

                if (fragmentBinding?.textCountDown?.text == "1") {
                    isCalibrating = false

                    computeHandler.postDelayed(computeRunnable, 600)
                    computeHandler.postDelayed(computeLoopRunnable, 600)

                }
            }

            // Opens the exercise phase. The countdown overlay goes away and hasEsStarted turns on,
            // then the biofeedback look is applied, with the circle centred in the execution area
            // when biofeedback is on. Last, the exercise timer starts with its full duration.
            override fun onFinish() {
                countDownTimerHasStarted = false
                fragmentBinding?.textCountDown?.visibility = View.GONE
                fragmentBinding?.countdownCircle?.visibility = View.GONE
                hasEsStarted = true

                if (hasBio) {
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

    /**
     * Only cancels the timer. CountDownTimer does not call onFinish after cancel, so hasEsStarted
     * stays false. countDownTimer is lateinit, so startTheTimer must have run at least once before
     * this is called.
     */
    private fun stopCountdownTimer() {
        countDownTimerHasStarted = false
        countDownTimer.cancel()
    }

    /**
     * The default argument gives the full exercise; the disconnection resume passes esMillisLeft
     * instead.
     */
    private fun startTheEsTimer(timerDurationBalance: Long = (esDuration * 1000).toLong()) {
        countDownTimerEsHasStarted = true

        Handler(Looper.getMainLooper()).postDelayed({
            Utils.backgroundMusicAction(2, 0.4f, 0.4f)
        }, 1100)

        countDownTimerEs = object : CountDownTimer(timerDurationBalance, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                esMillisLeft = millisUntilFinished
                // progress is the share of time still left, as a whole percentage of esDuration:
                // with esDuration 30 and 20500 ms left, 20 s gives 66, and the bar shrinks toward
                // 0. With biofeedback on, each quadrant label shows its t counter times the
                // elapsed share, so t1 = 20 at progress 66 shows 20 × 34 / 100 = 6%.
                var progressInSeconds = (millisUntilFinished / 1000).toInt()
                val progress = ((progressInSeconds.toFloat() / esDuration.toFloat()) * 100).toInt()

                if(hasBio) {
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

            // The counter is advanced first. Both the eyes check below and
            // saveBalanceEvaluationResults, which runs 150 ms later, therefore read the entry just
            // finished at index counter − 1.
            override fun onFinish() {
                countDownTimerEsHasStarted = false
                Utils.playSfxSound(requireContext(), R.raw.timout_gym, 0.3f, 0.3f)
                fragmentBinding?.progressBarTime?.progress = 0
                if (mEvaluationDetailVM != null) {
                    mEvaluationDetailVM?.rombergEvaluationQueueCont = mEvaluationDetailVM?.rombergEvaluationQueueCont!! + 1
                }
                isRunning = false
                mDeviceInformationViewModel?.mDeviceStatus = DeviceInformationViewModel.CALIBRATION
                Handler().postDelayed({
                    saveBalanceEvaluationResults()
                }, 150)
                // When the finished entry has balance_has_eyes set and entries remain, the
                // next-side overlay shows and this destination is opened again after 3 s. In every
                // other case the switch and pause button are disabled and the results screen opens
                // after 2 s.
                if (mEvaluationDetailVM?.evaluationsBalanceInQueue!![mEvaluationDetailVM?.rombergEvaluationQueueCont!! - 1].balance_has_eyes) {
                    // Another evaluation is still queued: show the next side hint and restart the acquisition
                    if (mEvaluationDetailVM?.rombergEvaluationQueueCont!! < mEvaluationDetailVM?.evaluationsBalanceInQueue?.size!!) {
                        fragmentBinding?.opacityFilter?.visibility = View.VISIBLE
                        fragmentBinding?.nextSideCircle?.visibility = View.VISIBLE
                        Handler().postDelayed({
                            listCoordinatesBalanceEval.clear()

                            view?.findNavController()
                                ?.navigate(R.id.rombergEvaluationAcquisitionFragment)
                        }, 3000)
                        return
                    }
                }
                fragmentBinding?.switchBiofeedback?.isActivated = false
                fragmentBinding?.switchBiofeedback?.isClickable = false

                fragmentBinding?.buttonPauseEvaluation?.isClickable = false
                Handler().postDelayed({
                    listCoordinatesBalanceEval.clear()
                    view?.findNavController()
                        ?.navigate(R.id.rombergEvaluationResultsFragment)
                }, 2000)
            }

        }.start()

    }

    /**
     * countDownTimerEs is lateinit like countDownTimer, so an exercise timer must have been
     * created before this is called.
     */
    private fun stopEsTimer() {
        countDownTimerEs.cancel()
    }

    /**
     * Streams from btAddress1 alone, not as root device, in measurementMode. deviceStatus chooses
     * which status, CALIBRATION or ACQUISITION, mDeviceStatus gets first.
     */
    private fun startStreaming(deviceStatus: Int) {
        mDeviceInformationViewModel?.mDeviceStatus = deviceStatus
        mSensorViewModel?.setRootDevice(false)
        mSensorViewModel?.setMeasurementMode(measurementMode)
        mSensorViewModel?.setMeasurementSingleDevice(true, mSensorViewModel?.btAddress1)

        Log.i(TAG, "start streaming")
    }

    /**
     * Sets the device status to IDLE, turns off single-device measurement and streaming, and stops
     * any sensor syncing.
     */
    private fun stopStreaming() {
        mDeviceInformationViewModel?.mDeviceStatus = DeviceInformationViewModel.IDLE
        mSensorViewModel?.setMeasurementSingleDevice(false, mSensorViewModel?.btAddress1)
        mSensorViewModel?.updateStreamingStatus(false)

        DotSyncManager.getInstance(this).stopSyncing()
    }

    /**
     * The enclosing screen is the grandparent fragment, cast by login type. This screen must sit
     * two levels under MainActivityStartFragment for professionals or under
     * PatientMainActivityFragment for patients, or the cast throws. For professionals,
     * numberOfDoneExercise is also copied into the evaluation view model and problemFomBalanceEval
     * is set.
     */
    private fun showKitProblemBasedOnActivity() {
        if (mUserInformation?.isLoggedAsProfessional!!) {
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

        if (countDownTimerHasStarted) {
            stopCountdownTimer()
        }
    }

    /*
  * Handles the clicks on the buttons of the evaluation screen
  * @param[v]: the clicked view
  * startBalanceEvaluation: ID of the button used to start the evaluation
   * button_pause_evaluation: ID of the button used to open the pause pannel of the evaluation
   * close_menu_romberg_eval: ID of the button used to close the pause pannel
   * saveAndExitEvalRomberg: ID of the button used to open the exit confirmation pannel
   * resetAndRepeatEvalRomberg: ID of the button used to reset the evaluation NOT saving the exercise data
   * to repeat it
   * confirm_save_and_exit_eval: ID of the button used to confirm the exit beheaviur after pressing the menu
   * cancel_exit_eval_romberg: ID of the button used to cancel the exit beheaviur after pressing the menu
   * retractabileButton: ID of the button used to show or hide the evaluation details
   */
    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.startBalanceEvaluation -> {
                KotlinLogger.logInfo( TAG + " the button to start the evaluation was pressed" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                // The start button hides itself and the exec labels. isRunning is opened before
                // the countdown starts, so calibration samples are accepted from the tick showing
                // 3.
                fragmentBinding?.startBalanceEvaluation?.isClickable = false
                fragmentBinding?.startBalanceEvaluation?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.GONE
                fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.GONE
                fragmentBinding?.countdownCircle?.visibility = View.VISIBLE
                isRunning = true
                startTheTimer()
            }
            R.id.button_pause_evaluation -> {
                KotlinLogger.logInfo( TAG + " the button to open the menu was pressed" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                // Opening the pause menu does not stop the timers or the sensor; only reset and
                // exit do.
                fragmentBinding?.buttonPauseEvaluation?.isClickable = false
                fragmentBinding?.closeMenuRombergEval?.isClickable = true
                fragmentBinding?.buttonPauseEvaluation?.visibility = View.GONE
                fragmentBinding?.saveAndExitEvalRomberg?.text = resources.getString(R.string.patient_menu_exit)
                fragmentBinding?.innerPannelMsg2Romberg?.text = resources.getString(R.string.innerMenuMessage)
                fragmentBinding?.opacityFilter?.visibility = View.VISIBLE
                fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.VISIBLE
            }
            R.id.resetAndRepeatEvalRomberg -> {
                KotlinLogger.logInfo( TAG + " the button to reset the evaluation was pressed" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                fragmentBinding?.resetAndRepeatEvalRomberg?.isClickable = false
                // Reset cancels whichever phase is running: both timers, the calibration and loop
                // runnables, the pending acquisition start and the calibration samples, with the
                // device back in CALIBRATION status.
                isRunning = false
                mDeviceInformationViewModel?.setMDeviceStatus(DeviceInformationViewModel.CALIBRATION)
                if (hasEsStarted || countDownTimerEsHasStarted)
                    stopEsTimer()
                if (countDownTimerHasStarted)
                    stopCountdownTimer()
                computeHandler.removeCallbacks(computeRunnable)
                computeHandler.removeCallbacks(computeLoopRunnable)
                acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable)
                mDataViewModel?.mDataListEval?.clear()
                // After 500 ms the screen returns to its start state. The reset counts as one more
                // exercise in numberOfDoneExercise, which the exit confirmation later compares
                // with 2.
                Handler().postDelayed( {
                    fragmentBinding?.opacityFilter?.visibility = View.GONE
                    fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.GONE
                    // The start and menu buttons come back, so the evaluation can be repeated.
                    fragmentBinding?.startBalanceEvaluation?.visibility = View.VISIBLE
                    fragmentBinding?.startBalanceEvaluation?.isClickable = true
                    fragmentBinding?.buttonPauseEvaluation?.visibility = View.VISIBLE
                    fragmentBinding?.buttonPauseEvaluation?.isClickable = true
                    fragmentBinding?.countdownEsText?.visibility = View.VISIBLE
                    fragmentBinding?.stabilimetricScore?.visibility = View.VISIBLE
                    hasEsStarted = false
                    countDownTimerHasStarted = false
                    countDownTimerEsHasStarted = false
                    fragmentBinding?.stabilimetricScore?.text = "0"
                    fragmentBinding?.circularProgressEs?.makeVisible()
                    fragmentBinding?.circularProgressEs?.progressInPR = 0f
                    fragmentBinding?.circularProgressEs?.hideProgressJob()
                    numberOfDoneExercise += 1
                }, 500)
            }
            R.id.close_menu_romberg_eval -> {
                KotlinLogger.logInfo( TAG + " the button to close the menu was pressed" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                fragmentBinding?.closeMenuRombergEval?.isClickable = false
                fragmentBinding?.buttonPauseEvaluation?.isClickable = true
                fragmentBinding?.buttonPauseEvaluation?.visibility = View.VISIBLE
                fragmentBinding?.opacityFilter?.visibility = View.GONE
                fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.GONE
            }
            R.id.saveAndExitEvalRomberg -> {
                KotlinLogger.logInfo( TAG + " on click, the menu button to exit the exercise was pressed as profesional" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                fragmentBinding?.evalMenuInnerPannelRomberg?.visibility = View.VISIBLE
                // Opening the exit confirmation disables the other menu buttons until cancel
                // re-enables them or confirm proceeds.
                fragmentBinding?.saveAndExitEvalRomberg?.isClickable = false
                fragmentBinding?.closeMenuRombergEval?.isClickable = false
                fragmentBinding?.resetAndRepeatEvalRomberg?.isClickable = false
            }
            R.id.cancel_exit_eval_romberg -> {
                KotlinLogger.logInfo( TAG + " on click, the menu button to exit the exercise was pressed as profesional" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                fragmentBinding?.evalMenuInnerPannelRomberg?.visibility = View.GONE
                fragmentBinding?.saveAndExitEvalRomberg?.isClickable = true
                fragmentBinding?.closeMenuRombergEval?.isClickable = true
                fragmentBinding?.resetAndRepeatEvalRomberg?.isClickable = true
            }
            R.id.confirm_save_and_exit_eval -> {
                KotlinLogger.logInfo( TAG + " on click, the menu button confirm_save_and_exit_eval was pressed as profesional" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                fragmentBinding?.confirmSaveAndExitEval?.isClickable = false
                // Exit tears down the same timers and runnables as reset and also sets the queue
                // counter back to 0.
                isRunning = false
                computeHandler.removeCallbacks(computeRunnable)
                computeHandler.removeCallbacks(computeLoopRunnable)
                acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable)

                mDataViewModel?.mDataListEval?.clear()
                mEvaluationDetailVM?.setRombergEvaluationQueueCont(0)
                if (hasEsStarted || countDownTimerEsHasStarted)
                    stopEsTimer()
                if (countDownTimerHasStarted)
                    stopCountdownTimer()
                // numberOfDoneExercise is loaded when the view is created and each reset adds 1;
                // this branch is taken once it exceeds 2. Otherwise streaming is stopped and the
                // back stack is popped instead of calling onBackPressed.
                if(numberOfDoneExercise > 2){
                    // In this branch the device is left in CALIBRATION status instead of being
                    // stopped, and the activity goes back after 2 s.
                    mDeviceInformationViewModel?.setMDeviceStatus(DeviceInformationViewModel.CALIBRATION)
                    Handler().postDelayed({
                        fragmentBinding?.evalMenuInnerPannelRomberg?.visibility = View.GONE
                        fragmentBinding?.opacityFilter?.visibility = View.GONE
                        fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.GONE
                        requireActivity().onBackPressed()
                    }, 2000)
                }else {
                    stopStreaming()
                    Handler().postDelayed({
                        // go back to the main menu
                        fragmentBinding?.evalMenuInnerPannelRomberg?.visibility = View.GONE
                        fragmentBinding?.opacityFilter?.visibility = View.GONE
                        fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.GONE

                        requireActivity().runOnUiThread {
                            // Pops one destination from the navigation host with id
                            // prof_evaluation_start_page.
                            val navController = Navigation.findNavController(
                                requireActivity(),
                                R.id.prof_evaluation_start_page
                            )
                            navController.popBackStack()
                        }
                    }, 1000)
                }
            }
            R.id.retractabileButton -> {
                KotlinLogger.logInfo( TAG + " on click, the menu button retractabileButton was pressed as profesional" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                // Toggles the details panel. Hiding it moves guideline11 to 1f and switches to
                // background_rect2; showing it puts the guideline back at 0.7444f with
                // background_rect.
                if(wasRetractabilePressed){
                    wasRetractabilePressed = false
                    fragmentBinding?.retractabileButton?.background = resources.getDrawable(
                        R.drawable.background_rect, context?.theme)
                    fragmentBinding?.guideline11?.setGuidelinePercent(0.7444f)
                    fragmentBinding?.detailsConstraintEvaluationRomberg?.visibility = View.VISIBLE
                }else{
                    wasRetractabilePressed = true
                    fragmentBinding?.retractabileButton?.background = resources.getDrawable(R.drawable.background_rect2, context?.theme)
                    fragmentBinding?.guideline11?.setGuidelinePercent(1f)
                    fragmentBinding?.detailsConstraintEvaluationRomberg?.visibility = View.GONE
                }

            }
            R.id.bt_repeat_eval_frag_acq -> {
                // Opens this destination again for a fresh acquisition with an empty plot list.
                listCoordinatesBalanceEval.clear()
                requireView().findNavController()
                    .navigate(R.id.rombergEvaluationAcquisitionFragment)
            }
            R.id.bt_new_eval_frag_acq -> {
                requireView().findNavController()
                    .navigate(R.id.rombergEvaluationResultsFragment)
            }
            R.id.bt_back_eval_frag_acq -> {
                // Stops streaming before leaving the screen.
                stopStreaming()
                activity?.onBackPressed()
            }
            else -> {}
        }
    }

    override fun onDataChanged(address: String?, data: DotData?) {
        var isExist = false
        // The values are recorded only the sensors are running
        if (isRunning) {
            /*
              Manage temporary storing for algorithm
             **/
            if (isCalibrating && data != null) {
                // During calibration, every sample from a non-blank address is stored with its
                // tag; computeCalibration later averages only the ones from btAddress1.
                if (address != null && address != " " && address != "") {
                    val map = HashMap<String, Any?>()
                    map[KEY_ADDRESS] = address
                    map[KEY_TAG] = mSensorViewModel!!.getTag(address!!)
                    map[KEY_DATA] = data
                    mDataViewModel?.mDataListEval?.add(map)
                }
            }

            // Acquisition uses temp_data as a one-slot buffer per address. A sample from an
            // address with no entry only creates the entry and returns; the next sample from that
            // address replaces it and goes on to the steps below. Once the exercise runs, a
            // processed pass clears the buffer, so a single sensor's samples alternate between
            // creating and being processed.
            if (isAquisition) {
                // Update data values
                if (data!= null) {
                    // search duplicate from different sensor
                    for (map in temp_data) {
                        if (map[KEY_ADDRESS] == address) {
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

                // Processing needs exactly one buffered address and a started exercise. Before the
                // exercise, the single entry is just overwritten; with two or more addresses, the
                // buffer is emptied instead.
                if (temp_data.size == 1 && hasEsStarted) {
                    // UNDER SAMPLING
                    if (++contUnderSampling >= underSampling) {

                        // ALGO : stay dawn and plot
                        val q1 = DoubleArray(4)
                        // Only the btAddress1 sample fills q1, and q2 stays all zero.
                        // Algo.computeAngle2 also gets the calibration references from
                        // mDataViewModel, so quatMed1Eval and quatMed2 must be set, or the
                        // assertions throw.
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

                        // angle1 drives the Y axis and angle2 the X axis.
                        angleOnY = BigDecimal(angle1).setScale(2, RoundingMode.HALF_UP).toFloat()
                        angleOnX = BigDecimal(angle2).setScale(2, RoundingMode.HALF_UP).toFloat()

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

                        // The offset is the sensor height times the tangent of the clamped angle,
                        // rounded half-up to two decimals. With heightOfSensor 100 and 5°, this
                        // gives 100 × 0.0875 = 8.75. BigDecimal rejects NaN and infinite values,
                        // so only finite offsets reach the lists.
                        movementOnX = BigDecimal(heightOfSensor * tan(angleInRadiansOnX)).setScale(2, RoundingMode.HALF_UP).toDouble()
                        movementOnY = BigDecimal(heightOfSensor * tan(angleInRadiansOnY)).setScale(2, RoundingMode.HALF_UP).toDouble()

                        // Sincronizza l'accesso a xInCm e yInCm
                        synchronized(xyLock) {
                            xInCm.add(movementOnX)
                            yInCm.add(-movementOnY)
                        }
                        // View updates are handed to a main-thread coroutine and the angle goes
                        // out through postValue, so this callback does not touch views directly.
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {


                                updateAngleOnMain(this@RombergEvaluationAcquisitionFragment)
                            }
                        }

                        mDataViewModel!!.angle.postValue(Math.round(angle1 * 10.0)/10.0)

                    }

                    // UNDER SAMPLING FOR PLOT
                    contPlotUnderSampling++
                    if (contPlotUnderSampling >= plotUnderSampling) {
                        // ALGO : stay dawn and plot

                        synchronized(listCoordinatesBalanceEvalLock) {
                            // The plot point keeps the sign of movementOnY, unlike yInCm, which
                            // holds it negated.
                            listCoordinatesBalanceEval.add(Pair(movementOnX, movementOnY))
                        }

                        when {
                            // Exactly one branch matches any pair of finite offsets. Points on an
                            // axis fall to the last three branches: (0, 0) and (0, −3) go to
                            // quadrant 2, (0, 3) to 4, (−3, 0) to 3 and (3, 0) to 1.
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
                        // dataChanged gets the current time, so observers of mDataViewModel see
                        // that a new point exists.
                        mDataViewModel?.dataChanged?.postValue(System.currentTimeMillis())
                        contPlotUnderSampling = 0
                    }
                    temp_data.clear()
                } else {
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

    // Computes the calibration quaternions from the sensor data and updates the screen
    // when calibration fails or must be retried.
    fun computeCalibration() {
        // The reference quaternion is the component-wise mean of btAddress1's calibration samples,
        // with no normalisation: samples (1, 0, 0, 0) and (0.98, 0.2, 0, 0) give (0.99, 0.1, 0,
        // 0).
        var contSensor = 0

        val quatMed1 = DoubleArray(4) { _ -> 0.0}

        // A null sample list is treated as a kit problem, and streaming stops.
        if (mDataViewModel?.mDataListEval == null) {
            showKitProblemBasedOnActivity()
            stopStreaming()
        } else {
            if (measurementMode == 3) {
                for (data in mDataViewModel?.mDataListEval!!) {
                    if (data != null) {
                        val value = data[KEY_DATA] as DotData
                        val quat = value.quat


                        if (data[KEY_ADDRESS] == mSensorViewModel?.btAddress1) {
                            contSensor++
                            var j = 0
                            while (j <= 3) {
                                quatMed1[j] += quat!![j]
                                j++
                            }
                        }
                    }
                }

                // No sample from btAddress1. The countdown is cancelled so its onFinish never
                // starts the exercise, the recalibration warnings and the start button reappear,
                // and errorCounter chooses between a silent restart and the calibration-problem
                // report.
                if (contSensor == 0) {//il sensore non risponde
                    stopCountdownTimer()
                    Utils.backgroundMusicAction(2, 0.4f, 0.4f)

                    fragmentBinding?.textCountDown?.visibility = View.GONE
                    fragmentBinding?.rombergEvaluationNameInExec?.visibility = View.GONE
                    fragmentBinding?.rombergEvaluationOptionsInExec?.visibility = View.GONE
                    fragmentBinding?.rombergEvaluationWarningRicalib1?.visibility = View.VISIBLE
                    fragmentBinding?.rombergEvaluationWarningRicalib2?.visibility = View.VISIBLE
                    acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable)
                    fragmentBinding?.startBalanceEvaluation?.visibility = View.VISIBLE
                    fragmentBinding?.startBalanceEvaluation?.isClickable = true

                    // The first three failures restart streaming 150 ms after stopping it. The
                    // fourth leaves streaming as it is and reports the calibration problem through
                    // the enclosing screen.
                    if (++errorCounter <= 3) {
                        // retry: restart the streaming shortly after stopping it
                        KotlinLogger.logInfo("A freeze had occurred in $TAG during calibration")
                        stopCountdownTimer()
                        Utils.backgroundMusicAction(2, 0.4f, 0.4f)
                        stopStreaming()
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
                        isAquisition = false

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
                    for (i in 0..3) {
                        quatMed1[i] /= contSensor.toDouble()
                    }


                    // Stored for Algo.computeAngle2 during acquisition; a later calibration
                    // overwrites it.
                    mDataViewModel?.quatMed1Eval = quatMed1
                }
            }
        }
    }

    /**
     * The flag passed tells the enclosing screen whether this evaluation already holds results.
     * The grandparent cast follows the same rule as in showKitProblemBasedOnActivity.
     */
    private fun showCalibrationProblemBasedOnActivity() {
        fragmentBinding?.opacityFilter?.visibility = View.VISIBLE
        if (mUserInformation?.isLoggedAsProfessional!!) {
            (this.parentFragment?.parentFragment as MainActivityStartFragment).showCalibrationProblem(
                mEvaluationDetailVM?.numberOfCurrentResultsInRombergEval!! > 0
            )
        } else {
            (this.parentFragment?.parentFragment as PatientMainActivityFragment).showCalibrationProblem(
                mEvaluationDetailVM?.numberOfCurrentResultsInRombergEval!! > 0
            )
        }
    }

    /**
     * Copies the sway lists under xyLock and joins each into a comma-separated string, such as
     * "1.5,-2.0" for [1.5, -2.0]. A result row is built only when both lists are non-empty.
     */
    private fun saveBalanceEvaluationResults() {
        var tempX = ArrayList<Double>()
        var tempY = ArrayList<Double>()
        synchronized(xyLock) {
            tempX = xInCm.toMutableList() as ArrayList<Double>
            tempY = yInCm.toMutableList() as ArrayList<Double>
        }

        var dataX = ""
        var dataY = ""
        mDataViewModel?.mDataListEval?.clear()
        for (i in tempX.indices) {
            dataX += tempX[i]
            if(i != tempX.size-1){
                dataX += ","
            }
        }
        for (i in tempY.indices) {
            dataY += tempY[i]
            if(i != tempY.size-1){
                dataY += ","
            }
        }
        if (!tempY.isNullOrEmpty() && !tempX.isNullOrEmpty()) {

            // Each statistic falls back to 0.0 when its computation throws. With a single sample
            // the n − 1 divisors give NaN, BigDecimal throws on it, and sway area and perimeter
            // stay 0.0. Min and max are rounded half-up to one decimal, so −2.46 becomes −2.5.
            var swayArea : Double = 0.0
            try {
                swayArea = BigDecimal(calculateSwayArea()).setScale(1,
                    RoundingMode.HALF_UP
                ).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            // Calculate Perimeter
            var perimeter : Double = 0.0

            try {
                perimeter = BigDecimal(calculatePerimeter()).setScale(1,
                    RoundingMode.HALF_UP
                ).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            var minX : Double = 0.0
            try {
                minX = BigDecimal(tempX.reduce { acc, d -> min(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }


            var maxX : Double = 0.0
            try {
                maxX = BigDecimal(tempX.reduce { acc, d -> max(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            var minY : Double = 0.0
            try {
                minY = BigDecimal(tempY.reduce { acc, d -> min(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }
            var maxY : Double = 0.0
            try {
                maxY = BigDecimal(tempY.reduce { acc, d -> max(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            //calculate side id
            var sideId= 0
            // Side codes map to the ids saved and sent: left 1, right 2, both 3, none 4. Any other
            // code keeps 0.
            when (sideCode){
                "both" -> sideId =  3
                "left" -> sideId =  1
                "none" -> sideId =  4
                "right" -> sideId = 2

            }

            // The row is only appended in memory here. The constructor arguments are positional
            // and must keep its order. The eyes flag comes from the entry just finished, at
            // counter − 1.
            mEvaluationDetailVM?.listOfRombergResults?.add(
                BalanceEvaluationsResultsTable(
                    0,
                    mEvaluationDetailVM?.rombergEvaluationID!!,
                    balanceId,
                    balanceCode,
                    sideId,
                    mEvaluationDetailVM?.rombergEvaluationOrder!!,
                    moodeChoosen,
                    mUserInformation?.mUserId?.value!!,
                    mEvaluationDetailVM?.evaluationsBalanceInQueue!![
                        mEvaluationDetailVM?.rombergEvaluationQueueCont!!-1].balance_has_eyes,
                    false,
                    fragmentBinding?.switchBiofeedback?.isChecked!!,
                    dataX,
                    dataY,
                    maxX,
                    minX,
                    maxY,
                    minY,
                    mEvaluationDetailVM?.executionDateTime!!,
                    t1,
                    t2,
                    t3,
                    t4,
                    perimeter,
                    swayArea,
                    esDuration,
                    heightOfSensor.toInt().toString(),
                    false
                )
            )

            // Results are written and sent only when the finished entry has balance_has_eyes
            // false. Then every result gathered in listOfRombergResults is inserted and posted in
            // order on the IO dispatcher, 150 ms apart. The modality is sent as the stored index
            // plus one, and the sensor height as its text parsed back to an Int.
            if (!mEvaluationDetailVM?.evaluationsBalanceInQueue!![mEvaluationDetailVM?.rombergEvaluationQueueCont!!-1].balance_has_eyes) {
                lifecycleScope.launch(Dispatchers.IO) {
                    mEvaluationDetailVM?.listOfRombergResults?.apply {
                        for (item in this) {
                            resultsVM.insertEvaluationResult(item)

                            networkVM.sendCurrentBalanceEvaluationSessionVM(
                                loginSessionVM.logSession!!, BalanceEvaluationResultToSend(
                                    biofeedback = item.biofeedback,
                                    duration = item.duration,
                                    euleriagym_balance_evaluation_id = item.euleriagym_balance_evaluation_id,
                                    execution_datetime = item.execution_datetime,
                                    execution_order = item.execution_order,
                                    romberg_modality_id = item.romberg_modality_id!! + 1 ,
                                    eyes_open = item.eyes_open,
                                    height_of_sensor = item.height_of_sensor.toInt(),
                                    is_multi_step = false,
                                    max_x = item.max_x.toFloat(),
                                    max_y = item.max_y.toFloat(),
                                    min_x = item.min_x.toFloat(),
                                    min_y = item.min_y.toFloat(),
                                    patient_id = item.patient_id,
                                    percentage_q1 = item.percentage_q1,
                                    percentage_q2 = item.percentage_q2,
                                    percentage_q3 = item.percentage_q3,
                                    percentage_q4 = item.percentage_q4,
                                    rms = item.RMS.toFloat(),
                                    samples_x = item.samples_x,
                                    samples_y = item.samples_y,
                                    session_id = item.session_id,
                                    side_id = item.side_id,
                                    sway_area = item.SWAY.toFloat()
                                )
                            )
                            delay(150)
                            Log.d("BellaZI","Bella")
                        }
                    }
                }
                // This runs right after the coroutine is launched, not after the sends finish.
                mUserviewModel.updateLastExecutionDate(
                    mUserInformation?.mUserId?.value!!,
                    mEvaluationDetailVM?.executionDateTime!!
                )
            }
        }

    }

    /**
     * Applies the alpha to the four quadrant labels and the bullseye. 0.2 is the dimmed look, and
     * only that exact value also resets the labels to 0%.
     */
    private fun changeUiForBioFeedBackOn(alphaValue: Float) {
        fragmentBinding?.percentageQ1Text?.alpha = alphaValue
        fragmentBinding?.percentageQ2Text?.alpha = alphaValue
        fragmentBinding?.percentageQ3Text?.alpha = alphaValue
        fragmentBinding?.percentageQ4Text?.alpha = alphaValue
        fragmentBinding?.bullseye?.alpha = alphaValue

        if(alphaValue == 0.2f) {
            fragmentBinding?.percentageQ1Text?.text ="0%"
            fragmentBinding?.percentageQ2Text?.text ="0%"
            fragmentBinding?.percentageQ3Text?.text ="0%"
            fragmentBinding?.percentageQ4Text?.text = "0%"
        }
    }

    /**
     * Changes nothing before the exercise starts. Afterwards it shows either the live circle or
     * the biofeedback-off circle.
     */
    private fun changeVisibilityOfCircleBiofeedback(hasBio : Boolean) {
        if(hasBio) {
            if(hasEsStarted) {
                fragmentBinding?.circleBalance?.visibility = View.VISIBLE
                fragmentBinding?.circleBioefeedbackOff?.visibility = View.GONE
            }
        } else {
            if(hasEsStarted) {
                fragmentBinding?.circleBalance?.visibility = View.GONE
                fragmentBinding?.circleBioefeedbackOff?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Calcola l'area dell'ellisse di stabilometria.
     * @return Area dell'ellisse in cm²
     */
    fun calculateSwayArea(): Double {
        // Snapshot thread-safe dei dati
        val apInCm: List<Double>
        val mlInCm: List<Double>
        synchronized(xyLock) {
            mlInCm = ArrayList(xInCm)
            apInCm = ArrayList(yInCm)
        }

        // Both lists come from the same locked copy, so their sizes match when this check runs.
        require(apInCm.size == mlInCm.size) { "Le liste AP e ML devono avere la stessa dimensione." }

        val chi2_95 = 5.9915 // Valore critico per 95% di confidenza
        // n − 1 divides the sample variances and the covariance, so at least two points are needed
        // for finite results.
        val n = apInCm.size.toDouble()

        // Media AP e ML
        val meanAP = apInCm.average()
        // The area is π · χ² · √(varML · varAP · (1 − ρ²)), which equals π · χ² times the square
        // root of the covariance determinant. With varML 4, varAP 1 and no covariance it is π ×
        // 5.9915 × 2 ≈ 37.6 after rounding.
        val meanML = mlInCm.average()

        // Varianze
        val varAP = apInCm.sumOf { (it - meanAP).pow(2) } / (n - 1)
        val varML = mlInCm.sumOf { (it - meanML).pow(2) } / (n - 1)

        // Covarianza
        val covAPML = apInCm.indices.sumOf { (apInCm[it] - meanAP) * (mlInCm[it] - meanML) } / (n - 1)

        // Correlazione
        val rho = covAPML / sqrt(varAP * varML)

        // Area dell'ellisse
        return PI * chi2_95 * sqrt(varML * varAP * (1 - rho.pow(2)))
    }

    /**
     * Calcola il perimetro stabilimetrico.
     * @return Perimetro stabilimetrico in cm
     */
    fun calculatePerimeter(): Double {
        // Snapshot thread-safe dei dati
        val apInCm: List<Double>
        val mlInCm: List<Double>
        synchronized(xyLock) {
            mlInCm = ArrayList(xInCm)
            apInCm = ArrayList(yInCm)
        }

        require(apInCm.size == mlInCm.size) { "Le liste AP e ML devono avere la stessa dimensione." }

        val chi2_95 = 5.9915 // Valore critico per 95% di confidenza
        val n = apInCm.size.toDouble()

        // Media AP e ML
        val meanAP = apInCm.average()
        val meanML = mlInCm.average()

        // Varianze
        val varAP = apInCm.sumOf { (it - meanAP).pow(2) } / (n - 1)
        val varML = mlInCm.sumOf { (it - meanML).pow(2) } / (n - 1)

        // Covarianza
        val covAPML = apInCm.indices.sumOf { (apInCm[it] - meanAP) * (mlInCm[it] - meanML) } / (n - 1)

        // Autovalori della matrice di covarianza per determinare i semiassi
        val determinant = varML * varAP - covAPML * covAPML
        // λ1 and λ2 are the eigenvalues (trace ± √(trace² − 4·det)) / 2 of the 2×2 covariance
        // matrix, and each semi-axis is √(χ² · λ). With varML 4, varAP 1 and no covariance, the
        // eigenvalues are 4 and 1 and the semi-axes are 4.90 and 2.45.
        val trace = varML + varAP
        val discriminant = sqrt(trace * trace - 4 * determinant).coerceAtLeast(0.0)

        val lambda1 = 0.5 * (trace + discriminant)
        val lambda2 = 0.5 * (trace - discriminant)

        // Semiassi dell'ellisse
        val semiMajorAxis = sqrt(chi2_95 * lambda1)
        val semiMinorAxis = sqrt(chi2_95 * lambda2)

        // Calcolo approssimato del perimetro con formula di Ramanujan
        val h = (semiMajorAxis - semiMinorAxis).pow(2) / (semiMajorAxis + semiMinorAxis).pow(2)
        // h is ((a − b) / (a + b))². For the example above, h ≈ 0.111 and the perimeter is π ×
        // 7.34 × 1.028 ≈ 23.7.
        return PI * (semiMajorAxis + semiMinorAxis) * (1 + 3 * h / (10 + sqrt(4 - 3 * h)))
    }


    override fun onDestroyView() {
        // Calibration samples and plot points are dropped together with the view.
        mDataViewModel?.mDataListEval?.clear()
        listCoordinatesBalanceEval.clear()
        // The 500 ms loop updates this view; it stops with it (the results action pops this screen).
        computeHandler.removeCallbacks(computeLoopRunnable)
        super.onDestroyView()
        // The binding is released after super.onDestroyView(), and the view model references are
        // nulled too. Handler posts still pending afterwards reach them through ?. and skip their
        // work.
        fragmentBinding = null
        mBluetoothViewModel = null
        mSensorViewModel = null
        mDeviceInformationViewModel = null
        mEvaluationDetailVM = null
        mUserInformation = null
        mDataViewModel = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Hands the latest sway offset to Utils, which the 500 ms loop reads: the point in cm, the
     * biofeedback circle's place around the centre of the execution area (tresh pixels for
     * distanceLimit cm, from the circle's current width because bindViewModel runs before the
     * layout) and the distances from the quadrants.
     */
    private fun updateAngleOnMain(fragment: RombergEvaluationAcquisitionFragment) {
        val area = fragment.fragmentBinding?.executionConstraintEvaluationRomberg ?: return
        val circle = fragment.fragmentBinding?.circleBalance ?: return
        // The same arithmetic as tresh, but from the current width: a 320 px circle gives 160 ×
        // 0.4625 = 74, and 74 / 20 = 3.7 pixels per cm.
        val pixelsPerCm = (circle.width / 2 * 0.4625).toInt() / fragment.distanceLimit
        Utils.addBalanceSample(fragment.movementOnX, fragment.movementOnY,
            area.measuredWidth / 2f, area.measuredHeight / 2f, pixelsPerCm)
        fragment.objMoving = fragment.hasBio
    }

    /**
     * Shows each quadrant's share of the plotted points in the percentage labels. Only while
     * biofeedback is on; with it off changeUiForBioFeedBackOn dims the labels and shows 0%.
     */
    private fun updateQuadrantOnMain(fragment: RombergEvaluationAcquisitionFragment) {
        if (!fragment.hasBio) return
        // Called right after a quadrant count was incremented, so total is at least 1. The shares
        // use integer division and need not add up to 100: counts 1, 1, 1 and 0 give 33%, 33%, 33%
        // and 0%.
        val total = fragment.quandrant1 + fragment.quandrant2 + fragment.quandrant3 + fragment.quandrant4
        fragment.fragmentBinding?.percentageQ1Text?.text = (fragment.quandrant1 * 100 / total).toString() + "%"
        fragment.fragmentBinding?.percentageQ2Text?.text = (fragment.quandrant2 * 100 / total).toString() + "%"
        fragment.fragmentBinding?.percentageQ3Text?.text = (fragment.quandrant3 * 100 / total).toString() + "%"
        fragment.fragmentBinding?.percentageQ4Text?.text = (fragment.quandrant4 * 100 / total).toString() + "%"
    }

}
