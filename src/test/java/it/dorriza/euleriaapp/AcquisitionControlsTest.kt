/*
 * Robolectric tests that drive the Romberg acquisition screen's own controls as a user would, on
 * top of AppTestSupport. acquisition() sets the dot.recording property to a fresh sway recording,
 * logs in and opens the acquisition screen. start() taps start and moves app time past the
 * countdown into the timed step. Each test then taps switches, menu and panel buttons in a fixed
 * order and checks visibility, text and alpha of the bound views. Because every check reads the
 * state the previous tap left, the order of taps and the advance() calls between them matter.
 */
package it.dorriza.euleriaapp

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import it.dorriza.euleriaapp.fragment.EvaluationStartFragment
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment
import it.dorriza.euleriaapp.fragment.RombergEvaluationResultsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AcquisitionControlsTest : AppTestSupport() {

    /** A finger's tap: down and up on the view's centre. */
    private fun tap(v: View) {
        // Both events share one time stamp, and their coordinates are the view's centre, so the
        // pair reaches the view's touch handling as a short press, not through performClick.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width / 2f, v.height / 2f, 0))
        // Lets the main looper run the work the touch posted before the caller checks the views.
        advance(100)
    }

    private fun acquisition(): Pair<PatientMainActivity, RombergEvaluationAcquisitionFragment> {
        // The property must be set before login; startBackend clears it before every test, so each
        // acquisition gets a new 600-sample recording.
        System.setProperty("dot.recording", recording().path)
        val main = loginAndStartRomberg()
        // current() walks to the innermost navigation host, and the cast throws if login did not
        // end on the acquisition screen.
        return main to current(main) as RombergEvaluationAcquisitionFragment
    }

    /** Taps start and runs past the countdown into the timed step. */
    private fun start(acq: RombergEvaluationAcquisitionFragment) {
        acq.fragmentBinding!!.startBalanceEvaluation.performClick()
        // Moves the shadow clock 5 ms without running the looper, as runStep does, before the 7000
        // ms that carry the step past its countdown.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5))
        advance(7000)
    }

    @Test
    fun biofeedbackSwitchShowsTheLiveCircleOrGreysTheQuadrants() {
        val (_, acq) = acquisition()
        val b = acq.fragmentBinding!!
        // The shipped evaluation has biofeedback off; the user switches it on before starting.
        tap(b.switchBiofeedback)
        // The switch flips and the biofeedback side view appears at once, before any measurement
        // has started.
        assertTrue(b.switchBiofeedback.isChecked && shown(b.sideOnBiofeedback))
        start(acq)
        assertTrue(shown(b.circleBalance))
        assertFalse(shown(b.circleBioefeedbackOff) || shown(b.countdownCircle))
        // Alpha 1 means the quadrant figures are at full opacity while biofeedback is on, and at
        // least one non-zero percentage shows that samples reached the screen.
        assertEquals(1f, b.percentageQ1Text.alpha)
        assertTrue(listOf(b.percentageQ1Text, b.percentageQ2Text, b.percentageQ3Text, b.percentageQ4Text)
            .any { it.text != "0%" })
        // Off again mid-step: the live circle goes, the quadrant figures grey out at 0%.
        tap(b.switchBiofeedback)
        // Gives the screen 600 ms of app time to react to the second tap while the step keeps
        // running.
        advance(600)
        assertFalse(shown(b.circleBalance))
        assertTrue(shown(b.circleBioefeedbackOff) && shown(b.sideOffBiofeedback))
        // 0.2 is the greyed-out alpha; 0.2 and "0%" are checked on Q4 alone.
        assertEquals(0.2f, b.percentageQ4Text.alpha)
        assertEquals("0%", b.percentageQ4Text.text)
    }

    @Test
    fun pauseMenuClosesResetsCancelsAndExitsAndTheDetailsPanelFolds() {
        val (main, acq) = acquisition()
        val b = acq.fragmentBinding!!
        start(acq)
        b.buttonPauseEvaluation.performClick()
        // Opening the pause menu also lays the opacity filter over the screen and hides the pause
        // button until the menu closes.
        assertTrue(shown(b.pauseMenuEvalRomberg) && shown(b.opacityFilter) && !shown(b.buttonPauseEvaluation))
        b.closeMenuRombergEval.performClick()
        assertTrue(!shown(b.pauseMenuEvalRomberg) && !shown(b.opacityFilter) && shown(b.buttonPauseEvaluation))

        // The same button folds the details panel on the first click and unfolds it on the second.
        b.retractabileButton.performClick()
        assertFalse(shown(b.detailsConstraintEvaluationRomberg))
        b.retractabileButton.performClick()
        assertTrue(shown(b.detailsConstraintEvaluationRomberg))

        // Reset and repeat: the step stops unsaved and the start button is back.
        b.buttonPauseEvaluation.performClick()
        b.resetAndRepeatEvalRomberg.performClick()
        advance(600)
        // The progress bar is read 600 ms after the reset; staying the same after 3000 ms more
        // shows the timed step really stopped.
        val progress = b.progressBarTime.progress
        advance(3000)
        assertEquals(progress, b.progressBarTime.progress)
        assertTrue(!shown(b.pauseMenuEvalRomberg) && shown(b.startBalanceEvaluation) && shown(b.buttonPauseEvaluation))
        // A reset step sends nothing to the backend.
        assertTrue(server.storedResults.isEmpty())

        // Save and exit asks first; cancel keeps the menu, confirm leaves to the start screen.
        b.buttonPauseEvaluation.performClick()
        b.saveAndExitEvalRomberg.performClick()
        // Save and exit first opens the inner confirmation panel inside the pause menu.
        assertTrue(shown(b.evalMenuInnerPannelRomberg))
        b.cancelExitEvalRomberg.performClick()
        assertTrue(!shown(b.evalMenuInnerPannelRomberg) && shown(b.pauseMenuEvalRomberg))
        b.saveAndExitEvalRomberg.performClick()
        b.confirmSaveAndExitEval.performClick()
        advance(1500)
        // After confirming, 1500 ms of app time are enough to pop back to the evaluation start
        // screen.
        assertTrue(current(main) is EvaluationStartFragment)
    }

    @Test
    fun resetDuringTheEyesOpenStepRepeatsThatStepThenRunsTheEyesClosedOne() {
        val (main, acq) = acquisition()
        start(acq)
        acq.fragmentBinding!!.buttonPauseEvaluation.performClick()
        acq.fragmentBinding!!.resetAndRepeatEvalRomberg.performClick()
        advance(600)
        // The first runStep repeats the eyes-open step that was reset; the 3000 ms gap lets the
        // screen move to the eyes-closed step before the second runStep.
        runStep(main)
        advance(3000)
        runStep(main)
        waitUntil { current(main) is RombergEvaluationResultsFragment }
        val dao = (main.application as GymApplication).database.balanceEvaluationResultDao()
        // Waits until two rows are stored for patient 1 and no more.
        waitUntil { runBlocking { dao.getOfPatient(1) }.size == 2 }
        advance(500)
        // Exactly one eyes-open row followed by one eyes-closed row, so the reset step left no row
        // of its own.
        assertEquals(listOf(true, false), runBlocking { dao.getOfPatient(1) }.map { it.eyes_open })
    }
}
