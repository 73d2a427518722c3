package it.dorriza.euleriaapp.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.xsens.dot.android.sdk.models.DotDevice
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel

/**
 * Host of the evaluation screens: the NavHost of evaluation_nav_graph (view id
 * prof_evaluation_start_page) and, over it, the panel the acquisition opens through
 * showKitConnectionProblem and showCalibrationProblem. Each button of the panel sets the
 * UserDetailListViewModel flag that the acquisition observes. PatientMainActivityFragment and
 * MainActivityStartFragment are this host.
 */
open class EvaluationHostFragment : Fragment(R.layout.fragment_evaluation_host) {
    private val TAG = EvaluationHostFragment::class.java.simpleName

    private var mUserInformation: UserDetailListViewModel? = null
    private var mSensorViewModel: SensorViewModel? = null

    /** True after "resume" was pressed with the sensor off, until it reports connected. */
    private var waitingForSensor = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Primary navigation fragment, so the back button pops the evaluation screens.
            val navHost = NavHostFragment.create(R.navigation.evaluation_nav_graph)
            childFragmentManager.beginTransaction()
                .replace(R.id.prof_evaluation_start_page, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mUserInformation = ViewModelProvider(requireActivity()).get(UserDetailListViewModel::class.java)
        mSensorViewModel = SensorViewModel.getInstance(requireActivity())

        view.findViewById<Button>(R.id.problemResumeButton).setOnClickListener {
            KotlinLogger.logInfo("$TAG resume was pressed")
            if (mSensorViewModel?.device?.connectionState == DotDevice.CONN_STATE_CONNECTED) {
                resumeEvaluation()
            } else {
                // Reconnect; the evaluation resumes when the sensor reports connected.
                waitingForSensor = true
                view.findViewById<TextView>(R.id.problemPanelMessage).setText(R.string.start_connecting_sensor)
                mSensorViewModel?.connectDevice(requireContext(), SENSOR_ADDRESS)
            }
        }
        view.findViewById<Button>(R.id.problemRestartButton).setOnClickListener {
            KotlinLogger.logInfo("$TAG restart was pressed")
            hideProblemPanel()
            mUserInformation?.shouldRestartBalanceEval?.value = true
        }
        view.findViewById<Button>(R.id.problemSaveAndExitButton).setOnClickListener {
            KotlinLogger.logInfo("$TAG save and exit was pressed")
            hideProblemPanel()
            mUserInformation?.saveTheExerciseAndExit?.value = true
        }
        view.findViewById<Button>(R.id.problemRetryCalibrationButton).setOnClickListener {
            KotlinLogger.logInfo("$TAG retry calibration was pressed")
            hideProblemPanel()
            mUserInformation?.retryCalibration?.value = true
        }

        mSensorViewModel?.connectionChangedDevice?.observe(viewLifecycleOwner, { device: DotDevice ->
            if (waitingForSensor && device.connectionState == DotDevice.CONN_STATE_CONNECTED) {
                resumeEvaluation()
            }
        })
    }

    /**
     * The sensor went off during the evaluation: offers to resume once it is connected again, to
     * restart the evaluation and, when [hasResults], to save and exit.
     */
    fun showKitConnectionProblem(hasResults: Boolean) {
        showProblemPanel(
            R.string.start_kit_problem_title, R.string.start_kit_problem_message,
            kitProblem = true, hasResults = hasResults
        )
    }

    /**
     * The calibration failed again: offers to retry it and, when [hasResults], to save and exit.
     */
    fun showCalibrationProblem(hasResults: Boolean) {
        showProblemPanel(
            R.string.start_calibration_problem_title, R.string.start_calibration_problem_message,
            kitProblem = false, hasResults = hasResults
        )
    }

    private fun showProblemPanel(title: Int, message: Int, kitProblem: Boolean, hasResults: Boolean) {
        val view = requireView()
        waitingForSensor = false
        view.findViewById<TextView>(R.id.problemPanelTitle).setText(title)
        view.findViewById<TextView>(R.id.problemPanelMessage).setText(message)
        view.findViewById<View>(R.id.problemResumeButton).visibility = if (kitProblem) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.problemRestartButton).visibility = if (kitProblem) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.problemRetryCalibrationButton).visibility = if (kitProblem) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.problemSaveAndExitButton).visibility = if (hasResults) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.problemPanel).visibility = View.VISIBLE
    }

    private fun hideProblemPanel() {
        waitingForSensor = false
        view?.findViewById<View>(R.id.problemPanel)?.visibility = View.GONE
    }

    private fun resumeEvaluation() {
        hideProblemPanel()
        // The acquisition stopped the measurement when the sensor went off: start it again.
        mSensorViewModel?.setMeasurementSingleDevice(true, mSensorViewModel?.btAddress1)
        mUserInformation?.kitConnectionProblem?.value = false
    }

    companion object {
        /** Address of the kit's sensor. */
        const val SENSOR_ADDRESS = "D4:22:CD:00:00:01"
    }
}
