/*
 * Starts a Romberg balance evaluation, or opens the latest stored one, for the patient whose id
 * and name come from the activity-scoped UserDetailListViewModel. Starting requests a sensor
 * connection if needed, turns measurement on and loads the evaluation definition from an asset. It
 * then numbers the new session after the patient's stored ones in a coroutine, fills
 * EvaluationsDetailsViewModel with two queue steps and opens the acquisition screen. Opening
 * results finds the highest stored Romberg session, stores it in the same view model and navigates
 * to the done-results screen.
 */
package it.dorriza.euleriaapp.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.xsens.dot.android.sdk.models.DotDevice
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.BalanceEvaluation
import it.dorriza.euleriaapp.data.BalanceEvaluationQueue
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModel
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModelFactory
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import kotlinx.coroutines.launch

/**
 * First screen of the evaluation screens: starts a new Romberg evaluation or opens the patient's
 * latest stored one.
 */
class EvaluationStartFragment : Fragment(R.layout.fragment_evaluation_start) {
    private val TAG = EvaluationStartFragment::class.java.simpleName

    /**
     * Scoped to the activity, so the activity's other fragments get the same instance. The factory
     * takes the DAO from the app database, which requires the application to be GymApplication.
     */
    private val resultsVM: BalanceEvaluationsResultsViewModel by activityViewModels {
        BalanceEvaluationsResultsViewModelFactory((activity?.application as GymApplication).database.balanceEvaluationResultDao())
    }

    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var mUserInformation: UserDetailListViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to the activity, so values written here outlive this
        // fragment and are seen by other fragments that ask the same provider.
        mEvaluationDetailVM = ViewModelProvider(requireActivity()).get(EvaluationsDetailsViewModel::class.java)
        mUserInformation = ViewModelProvider(requireActivity()).get(UserDetailListViewModel::class.java)

        // Shows the name held at this moment; a later change to the LiveData does not update it,
        // and a null value leaves the text empty.
        view.findViewById<TextView>(R.id.startPatientName).text = mUserInformation?.mUserNameAndSurname?.value

        view.findViewById<Button>(R.id.startRombergButton).setOnClickListener {
            KotlinLogger.logInfo("$TAG the button to start the Romberg test was pressed")
            // Disabled so a second tap cannot prepare a second evaluation.
            it.isClickable = false
            startRombergEvaluation()
        }
        view.findViewById<Button>(R.id.latestRombergResultsButton).setOnClickListener {
            KotlinLogger.logInfo("$TAG the button to see the latest Romberg results was pressed")
            it.isClickable = false
            // The button is passed on so it can be made clickable again when no results are found.
            openLatestRombergResults(it)
        }
    }

    /**
     * Connects the sensor, prepares EvaluationsDetailsViewModel for a new session of the
     * evaluation in assets/balance_evaluation.json (the eyes-open step, then the eyes-closed one)
     * and opens the acquisition.
     */
    private fun startRombergEvaluation() {
        val sensorViewModel = SensorViewModel.getInstance(requireActivity())
        // Connection is only requested, not awaited. The measurement calls below run whether or
        // not the sensor is connected yet.
        if (sensorViewModel.device?.connectionState != DotDevice.CONN_STATE_CONNECTED) {
            sensorViewModel.connectDevice(requireContext(), EvaluationHostFragment.SENSOR_ADDRESS)
        }
        // The sensor streams while the evaluation runs; the acquisition picks the samples it needs.
        sensorViewModel.setMeasurementMode(DeviceUtils().measurementMode)
        // Measurement is switched on for btAddress1 as held by the view model, not for
        // SENSOR_ADDRESS directly.
        sensorViewModel.setMeasurementSingleDevice(true, sensorViewModel.btAddress1)

        // Reads the whole asset as text and parses it with Gson; use closes the reader. A missing
        // or malformed file throws here, before any navigation.
        val balanceEvaluation = Gson().fromJson(
            requireContext().assets.open(BALANCE_EVALUATION_FILE).bufferedReader().use { it.readText() },
            BalanceEvaluation::class.java
        )
        val sideArray = resources.getStringArray(R.array.sideArray)
        // "left" takes sideArray[0], "right" takes sideArray[1], and any other side gives an empty
        // label.
        val sideText = when (balanceEvaluation.side) {
            "left" -> sideArray[0]
            "right" -> sideArray[1]
            else -> ""
        }
        // A missing user id throws NullPointerException here, before the coroutine starts.
        val patientId = mUserInformation?.mUserId?.value!!

        // Tied to the view's lifecycle: if the view is destroyed before the query returns, the
        // coroutine is cancelled and nothing is prepared or opened.
        viewLifecycleOwner.lifecycleScope.launch {
            // The new session follows the patient's last stored one.
            val lastSession = resultsVM.getAllBalanceEvalBasedOnPatentIDVM(patientId)
                .maxOfOrNull { it.session_id } ?: 0

            // Example: stored sessions 2 and 5 give a new rombergEvaluationID of 6, and with none
            // stored it is 1. If the view model is null, this block is skipped but navigation
            // still happens.
            mEvaluationDetailVM?.let { evaluation ->
                evaluation.rombergEvaluationID = lastSession + 1
                // The new session's counters restart: order 1, queue counter 0 and no results.
                evaluation.rombergEvaluationOrder = 1
                evaluation.rombergEvaluationQueueCont = 0
                // Read with !! by the acquisition's problem handling.
                evaluation.numberOfCurrentResultsInRombergEval = 0
                evaluation.sensorHeight = balanceEvaluation.sensor_height
                evaluation.balanceEvaluation = balanceEvaluation
                // Clearing before adding keeps a previous session's results and steps out of this
                // one, so the queue ends with exactly these two steps.
                evaluation.listOfRombergResults?.clear()
                evaluation.evaluationsBalanceInQueue?.clear()
                // Eyes open (recalibrate = true), then eyes closed.
                evaluation.evaluationsBalanceInQueue?.add(queueStep(balanceEvaluation, sideText, true))
                evaluation.evaluationsBalanceInQueue?.add(queueStep(balanceEvaluation, sideText, false))
            }

            requireView().findNavController().navigate(R.id.rombergEvaluationAcquisitionFragment)
        }
    }

    /**
     * Copies the parsed definition into one queue step, so the two steps differ only in
     * recalibrate. limit_angle and has_video_calibration are forced with !!, so a definition
     * without them throws NullPointerException.
     */
    private fun queueStep(evaluation: BalanceEvaluation, sideText: String, recalibrate: Boolean) =
        BalanceEvaluationQueue(
            evaluationId = evaluation.id,
            balanceEvaluationCode = evaluation.code,
            side = evaluation.side,
            sideTxt = sideText,
            rombergModalityId = evaluation.romberg_modality_id,
            romberg_duration = evaluation.duration,
            limitAngle = evaluation.limit_angle!!,
            hasVideoCalibration = evaluation.has_video_calibration!!,
            recalibrate = recalibrate,
            biofeedback = evaluation.has_biofeedback,
        )

    /**
     * Opens the done-results screen for the patient's most recent stored Romberg session; with
     * none stored, says so.
     */
    private fun openLatestRombergResults(button: View) {
        val patientId = mUserInformation?.mUserId?.value!!
        viewLifecycleOwner.lifecycleScope.launch {
            // Unlike the session count used when starting, only rows with ROMBERG_CODE count here;
            // maxOfOrNull gives null when none match.
            val latestSession = resultsVM.getAllBalanceEvalBasedOnPatentIDVM(patientId)
                .filter { it.euleriagym_balance_evaluation_code == ROMBERG_CODE }
                .maxOfOrNull { it.session_id }
            if (latestSession == null) {
                view?.findViewById<View>(R.id.startNoResultsText)?.visibility = View.VISIBLE
                // The button is made clickable again only on this path, since the other path
                // leaves the screen.
                button.isClickable = true
            } else {
                // Set before navigating, so the value is in place when the next screen starts.
                mEvaluationDetailVM?.doneBalanceEvaluationID = latestSession
                requireView().findNavController().navigate(R.id.rombergEvaluationDoneResultsFragment)
            }
        }
    }

    companion object {
        /**
         * Path inside the app's assets, opened through AssetManager.
         */
        const val BALANCE_EVALUATION_FILE = "balance_evaluation.json"
        /**
         * Compared with euleriagym_balance_evaluation_code of the stored rows.
         */
        const val ROMBERG_CODE = "bal_romberg"
    }
}
