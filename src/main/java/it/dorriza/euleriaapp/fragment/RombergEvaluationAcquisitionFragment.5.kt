package it.dorriza.euleriaapp.fragment

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel

/**
 * Screen for one Romberg acquisition. It starts the countdown, offers a pause menu to reset or
 * exit, and shows or hides the details panel.
 */
class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {
    private val TAG = this::class.simpleName.toString() + " "
    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null

    // set up the ViewModels
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null

    // ViewModel used to share data across the fragments
    private var mDataViewModel: DataViewModel? = null

    // set up the fragment subroutines and counters
    private lateinit var computeHandler: Handler
    private lateinit var computeRunnable: Runnable
    private var isRunning: Boolean = false
    /*
    * --------- UI VARS ------------
    * */
    // used to check if the progress circle was set or not
    private var hasEsStarted: Boolean = false
    private var countDownTimerHasStarted: Boolean = false
    // used to check if the progress circle was set or not for the exit scenario
    private var countDownTimerEsHasStarted: Boolean = false
    // number of exercises done, used to choose how the evaluation is closed
    private var numberOfDoneExercise: Int = 1

    // set up the fragment subroutines and counters
    private lateinit var acquisitionStartHandler: Handler
    private var acquisitionStartRunnable: Runnable? = null

    /**
     * Toggled by retractabileButton. It starts false, so the details panel starts visible.
     */
    private var wasRetractabilePressed: Boolean = false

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
        // A null view maps to id 0, which matches no branch, so the click is ignored.
        when (v?.id ?: 0) {
            R.id.startBalanceEvaluation -> {
                KotlinLogger.logInfo( TAG + " the button to start the evaluation was pressed" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                // Made unclickable and hidden so that a second tap cannot call startTheTimer again
                // while the countdown is running.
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
                fragmentBinding?.buttonPauseEvaluation?.isClickable = false
                fragmentBinding?.closeMenuRombergEval?.isClickable = true
                fragmentBinding?.buttonPauseEvaluation?.visibility = View.GONE
                // Both texts are set again every time the menu opens, so the panel always shows
                // the default exit label and message.
                fragmentBinding?.saveAndExitEvalRomberg?.text = resources?.getString(R.string.patient_menu_exit)
                fragmentBinding?.innerPannelMsg2Romberg?.text = resources?.getString(R.string.innerMenuMessage)
                fragmentBinding?.opacityFilter?.visibility = View.VISIBLE
                fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.VISIBLE
            }
            R.id.resetAndRepeatEvalRomberg -> {
                KotlinLogger.logInfo( TAG + " the button to reset the evaluation was pressed" )
                Utils.playSfxSound(this.requireContext(), R.raw.button_tuch, 0.3F, 0.3F)
                fragmentBinding?.resetAndRepeatEvalRomberg?.isClickable = false
                isRunning = false
                mDeviceInformationViewModel?.setMDeviceStatus(DeviceInformationViewModel.CALIBRATION)
                // The ES timer is stopped if either its progress or its countdown had started. The
                // regular countdown is checked on its own.
                if (hasEsStarted || countDownTimerEsHasStarted)
                    stopEsTimer()
                if (countDownTimerHasStarted)
                    stopCountdownTimer()
                // Pending compute and acquisition-start posts are removed before the shared data
                // list is cleared, so none of them runs after the reset has begun.
                computeHandler.removeCallbacks(computeRunnable)
                // Reaching this line requires acquisitionStartRunnable to be set already, because
                // the !! throws on null.
                acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable!!)
                mDataViewModel?.mDataListEval?.clear()
                // The UI restore and flag clearing wait 500 ms, so until then hasEsStarted and the
                // countdown flags keep their old values even though the timers were already
                // stopped above.
                Handler().postDelayed( {
                    fragmentBinding?.opacityFilter?.visibility = View.GONE
                    fragmentBinding?.pauseMenuEvalRomberg?.visibility = View.GONE
                    fragmentBinding?.countdownEsText?.visibility = View.VISIBLE
                    fragmentBinding?.stabilimetricScore?.visibility = View.VISIBLE
                    hasEsStarted = false
                    countDownTimerHasStarted = false
                    countDownTimerEsHasStarted = false
                    fragmentBinding?.stabilimetricScore?.text = "0"
                    fragmentBinding?.circularProgressEs?.makeVisible()
                    fragmentBinding?.circularProgressEs?.progressInPR = 0f
                    fragmentBinding?.circularProgressEs?.hideProgressJob()
                    // Each reset counts as a done exercise. This count decides how
                    // confirm_save_and_exit_eval leaves the screen.
                    numberOfDoneExercise += 1
                    mEvaluationDetailVM?.setRombergEvaluationQueueCont(1)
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
                // While the exit confirmation panel is open, the other menu buttons are disabled.
                // cancel_exit_eval_romberg is the only path that enables them again.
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
                // Disabled so that a second tap cannot schedule a second delayed exit.
                fragmentBinding?.confirmSaveAndExitEval?.isClickable = false
                isRunning = false
                computeHandler.removeCallbacks(computeRunnable)
                // Same ordering as the reset branch: queued posts are cancelled before the data
                // list is cleared and the queue counter is set to 0.
                acquisitionStartHandler.removeCallbacks(acquisitionStartRunnable!!)

                mDataViewModel?.mDataListEval?.clear()
                mEvaluationDetailVM?.setRombergEvaluationQueueCont(0)
                if (hasEsStarted || countDownTimerEsHasStarted)
                    stopEsTimer()
                if (countDownTimerHasStarted)
                    stopCountdownTimer()
                // numberOfDoneExercise starts at 1 and each reset adds 1, so this branch is taken
                // only after at least two resets (1 -> 2 -> 3). With fewer, streaming is stopped
                // and the back stack is popped instead of calling onBackPressed.
                if(numberOfDoneExercise > 2){
                    mDeviceInformationViewModel?.setMDeviceStatus(DeviceInformationViewModel.CALIBRATION)
                    // Delay of 2000 ms here against 1000 ms in the other branch. The panels stay
                    // visible until the delayed block hides them just before leaving.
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

                        // The handler posts on the thread that handled the click, so this block
                        // already runs on the UI thread and runOnUiThread executes it at once.
                        requireActivity().runOnUiThread {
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
                // wasRetractabilePressed is true while the details are hidden. Hiding moves
                // guideline11 to 1f, and showing puts it back at 0.7444f.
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
        }
    }
}
