package it.dorriza.euleriaapp.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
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
import it.dorriza.euleriaapp.viewmodels.BluetoothViewModel
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.NetworkViewModel
import it.dorriza.euleriaapp.viewmodels.NetworkViewModelProvider
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.launch

class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {
    private val TAG = RombergEvaluationAcquisitionFragment::class.java.simpleName

    private var tresh = 0
    private var isRunning = false

    /**
     * Activity-scoped and shared with other fragments of the same activity; the factory casts the
     * application to GymApplication, so the first access must happen while the fragment is
     * attached.
     */
    private val mUserviewModel: UserViewModel by activityViewModels {
        UserViewModelFactory((activity?.application as GymApplication).database.userDao())
    }

    private val resultsVM: BalanceEvaluationsResultsViewModel by activityViewModels{
        BalanceEvaluationsResultsViewModelFactory((activity?.application as GymApplication).database.balanceEvaluationResultDao())
    }

    /**
     * Unlike the other view models, this one is scoped to the fragment, so its response LiveData
     * is discarded with it.
     */
    private val ntVW: NetworkViewModel by viewModels {
        NetworkViewModelProvider(activity?.application as GymApplication, NetworkRepository())
    }

    private val lsVM: LoginSessionViewModel by activityViewModels{
        LoginSessionViewModelFactory((activity?.application as GymApplication).database.loginSessionDao())
    }

    private var hasEsStarted = false
    private var hasBio = false
    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null
    /**
     * Non-null only between onCreateView and the view's destruction; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = fragmentBinding!!

    private var mSensorViewModel: SensorViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null
    private var mBluetoothViewModel: BluetoothViewModel? = null
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var mDataViewModel: DataViewModel? = null
    private var mUserInformation: UserDetailListViewModel? = null

    var quandrant1 = 0
    var quandrant2 = 0
    var quandrant3 = 0
    var quandrant4 = 0

    var heightOfSensor = 0F
    var cm = 0F
    private var contPlotUnderSampling= 0
    private var contUnderSampling = 0

    var angleOnX = 0F
    var angleOnY= 0F

    val KEY_ADDRESS = "address"
    val KEY_TAG = "tag"
    val KEY_DATA = "data"

    private var bioFeedBackToogleWasTouched = false
    private var underSampling=3
    private var plotUnderSampling=3

    private var heightOfPatent = 0
    private var numberOfDoneExercise = 0

        private var xInCm= ArrayList<Double>()
        private var yInCm= ArrayList<Double>()
    private val distanceLimit = 20.0F
    private var countDownTimer: CountDownTimer? = null
    private var countDownTimerHasStarted = false
    private var countDownTimerEs: CountDownTimer? = null
    private var countDownTimerEsHasStarted = false
    private val temp_data = ArrayList<HashMap<String, Any>>()

    private var  errorCounter = 0
    private var balanceCode= ""
    private var sideCode = ""

    private var isCalibrating = false

    private var isAquisition = false
    private var t1 = 0
    private var t2 = 0
    private var t3 = 0
    private var t4 = 0

    private var balanceId = 0
    private var moodeChoosen = 0
    private var wasRetractabilePressed = false
    private val measurementMode = 3
    var listCoordinatesBalanceEval = ArrayList<Pair<Double,Double>>()
    val listCoordinatesBalanceEvalLock = Any()
    private val xyLock = Any()



    private var angle= 0.0
    private var movementOnX= 0.0
    private var movementOnY= 0.0

    private var computeHandler = Handler()
    private var acquisitionStartHandler = Handler()
    /**
     * Calibration runs first, then acquisition is armed 300 ms later on a separate handler, so
     * samples are not flagged as acquisition while calibration is still being computed.
     */
    private val computeRunnable = Runnable {
        computeCalibration()
        acquisitionStartHandler.postDelayed(acquisitionStartRunnable,300)
    }
    private var acquisitionStartRunnable = Runnable {

        // The device status is switched before isAquisition is raised, so anything reading the
        // flag already sees the ACQUISITION status.
        mDeviceInformationViewModel?.mDeviceStatus =
            DeviceInformationViewModel.ACQUISITION
        isAquisition = true
    }

    private var esDuration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentBinding= FragmentRombergEvaluationAcquisitionBinding.inflate(inflater, container, false)

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData bound in the layout follow the view lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        // Exposes this fragment to the layout's binding expressions.
        binding.rombergAcquisition=this


        mEvaluationDetailVM = ViewModelProvider(requireActivity())[EvaluationsDetailsViewModel::class.java]
        mSensorViewModel = getActivity()?.let { SensorViewModel.getInstance(it) }
        mBluetoothViewModel = getActivity()?.let { BluetoothViewModel.getInstance(it) }
        mDataViewModel =  ViewModelProvider(requireActivity())[DataViewModel::class.java]

        bindViewModel()
        uiSetting()

        lifecycleScope.launch{
            // Both the user id and the Romberg evaluation id must already be set; the double-bang
            // throws otherwise.
            numberOfDoneExercise=(resultsVM.getNumberOfInstancesOfCurrentSessionVM(mUserInformation?.mUserId?.value!!,mEvaluationDetailVM?.rombergEvaluationID!!))
            // With no stored instances, the count is taken from the in-memory results list alone.
            if(numberOfDoneExercise==0){
                numberOfDoneExercise=mEvaluationDetailVM?.listOfRombergResults?.size!!
            }else if(numberOfDoneExercise>=2){
                numberOfDoneExercise+=mEvaluationDetailVM?.listOfRombergResults?.size!!
            }
            Log.d("rombergResponse",numberOfDoneExercise.toString());


        }
        // aggiunta observer per l'invio dei risultati di valutazione
        ntVW.balanceEvalSentResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    KotlinLogger.logInfo(TAG+" result sent ")
                    // Marks the stored result as sent, keyed by evaluation, user, order, side and
                    // eye state. The response data must be a BalanceEvaluationResultToSend with a
                    // side id, or the cast or the double-bang throws.
                    resultsVM.updateRombergEvalSentStatus(
                        mEvaluationDetailVM?.rombergEvaluationID!!,
                        mUserInformation?.mUserId?.value!!,
                        mEvaluationDetailVM?.rombergEvaluationOrder!!,
                        (response.data as BalanceEvaluationResultToSend?)?.side_id!!,
                        (response.data as BalanceEvaluationResultToSend?)?.eyes_open)
                }
                is Resource.Error -> {
                    // A failed send is only logged, so the stored result stays unmarked.
                    KotlinLogger.logInfo(TAG+" problem during result sending "+response.message)
                }
                is Resource.Loading -> {

                }
            }
        }
        // Raised only after the bindings, view models and observers above are in place.
        isRunning=true;

    }


}
