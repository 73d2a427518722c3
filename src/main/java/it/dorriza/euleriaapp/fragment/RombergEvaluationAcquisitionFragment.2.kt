package it.dorriza.euleriaapp.fragment

import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import kotlinx.coroutines.launch
import java.util.Locale

class RombergEvaluationAcquisitionFragment : Fragment(), DataChangeInterface,
    DotSyncCallback, View.OnClickListener {
    var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var hasBio: Boolean = false
    private var bioFeedBackToogleWasTouched: Boolean = false

    private var moodeChoosen = 0

    private var balanceCode: String? = null
    private var esDuration = 0
    private var balanceId = 0
    private var sideCode: String? = null

    // Wires the click and checked listeners, reads the current Romberg evaluation
    // from the view model and fills the detail and exec views.
    private fun uiSetting() {
        if (fragmentBinding != null) fragmentBinding!!.startBalanceEvaluation?.setOnClickListener(this)
        if (fragmentBinding != null) fragmentBinding!!.buttonPauseEvaluation?.setOnClickListener(
            this
        )
        if (fragmentBinding != null) fragmentBinding!!.resetAndRepeatEvalRomberg?.setOnClickListener(
            this
        )
        if (fragmentBinding != null) fragmentBinding!!.closeMenuRombergEval?.setOnClickListener(this)
        if (fragmentBinding != null) fragmentBinding!!.saveAndExitEvalRomberg?.setOnClickListener(this)
        if (fragmentBinding != null) fragmentBinding!!.confirmSaveAndExitEval?.setOnClickListener(this)
        if (fragmentBinding != null) fragmentBinding!!.cancelExitEvalRomberg?.setOnClickListener(this)
        if (fragmentBinding != null) fragmentBinding!!.retractabileButton?.setOnClickListener(this)
        // Deferred by 300 ms; the binding is read again at that point, so a view destroyed in the
        // meantime is skipped by the null-safe call.
        Handler().postDelayed(
            { fragmentBinding?.circleBalance?.setThresh() },
            300
        )
        // Each read indexes evaluationsBalanceInQueue with rombergEvaluationQueueCont, which must
        // be a valid index.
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
        // With R.string.side "Side" and side text "Left", this shows "SIDE Left".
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
        // Mirrors the image horizontally for the left side.
        if (sideCode == "left") fragmentBinding?.balanceImageDetails?.scaleX = -1f
        // Only a user click sets this flag. Setting isChecked from code above does not, so hasBio
        // keeps the value from the queue entry.
        fragmentBinding?.switchBiofeedback?.setOnClickListener { view ->
            bioFeedBackToogleWasTouched=true
        }
        fragmentBinding?.switchBiofeedback?.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            // Only a change made by the user updates the biofeedback flag
            if (bioFeedBackToogleWasTouched) hasBio =
                b
            // Skips the UI work when the fragment is neither added nor attached to an activity.
            if (!isAdded && activity == null) return@setOnCheckedChangeListener
            lifecycleScope.launch {
                // Switching off always hides objMove and stops objMoving, even when the change
                // came from code.
                if(!b) {
                    objMove!!.isVisible = false
                    objMoving = false
                }
            }
            // Cleared after each change so a later change made from code cannot overwrite hasBio.
            bioFeedBackToogleWasTouched=false
        }
        // The balance code is used as a string resource name. An unknown name gives id 0,
        // getString throws, and both labels read "No Info".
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
        val currentRomberg =
            mEvaluationDetailVM!!.evaluationsBalanceInQueue!![mEvaluationDetailVM!!.rombergEvaluationQueueCont!!]
        moodeChoosen = currentRomberg.romberg_modality_id!!
        val modeArray = resources.getStringArray(R.array.romberg_modes)
        // The modality id indexes romberg_modes, so it must be non-null and within the array's
        // bounds.
        val currentMode = modeArray[currentRomberg.romberg_modality_id!!]
        fragmentBinding?.rombergEvaluationOptionsInDetails?.text = currentMode
        var resID: Int
        // Foot calibration image for the chosen Romberg mode
        var calibImg = "calib_foot_"
        try {
            // Only modality ids 0 to 3 add a suffix. Any other id leaves the bare prefix,
            // getIdentifier returns 0, getDrawable throws, and card_esercizio is shown instead.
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

}
