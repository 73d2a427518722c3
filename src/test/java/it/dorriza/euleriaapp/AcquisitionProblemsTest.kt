/*
 * Robolectric tests for the acquisition's failure paths and the problem panel the main activity
 * shows for them. An empty recording makes calibration fail. Every failure warns and retries, and
 * the fourth failure in a row offers the panel with retry calibration only. Switching the sensor
 * off mid-step stops the plotted sway and offers resume, restart and save and exit. The helpers
 * choose the recording, tap start and advance a given time, switch the sensor off through
 * SensorViewModel, and count the distinct points plotted from a given index.
 */
package it.dorriza.euleriaapp

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.xsens.dot.android.sdk.models.DotDevice
import it.dorriza.euleriaapp.fragment.ClientLogin2
import it.dorriza.euleriaapp.fragment.EvaluationStartFragment
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class AcquisitionProblemsTest : AppTestSupport() {

    /**
     * The recording property has to be set before the base login helper runs, since that helper
     * opens the acquisition.
     */
    private fun loginAndStartRomberg(recording: File): PatientMainActivity {
        System.setProperty("dot.recording", recording.path)
        return loginAndStartRomberg()
    }

    /**
     * Same as start in AppTestSupport.runStep, but the caller picks how much app time follows the
     * tap, and the tapped fragment is returned.
     */
    private fun tapStart(main: PatientMainActivity, ms: Long): RombergEvaluationAcquisitionFragment {
        val acquisition = current(main) as RombergEvaluationAcquisitionFragment
        acquisition.fragmentBinding!!.startBalanceEvaluation.performClick()
        // On a device the countdown's first tick arrives a few ms after the tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5))
        advance(ms)
        return acquisition
    }

    /**
     * One shown() flag per id, in the order the ids are given, so a test can compare the whole
     * list at once.
     */
    private fun PatientMainActivity.shows(vararg ids: Int) = ids.map { shown(findViewById(it)) }

    /** Switches the sensor off and returns the plotted points so far. */
    private fun switchOff(main: PatientMainActivity, acquisition: RombergEvaluationAcquisitionFragment): Int {
        // The !! needs the view model to hold the device that connectDevice created.
        SensorViewModel.getInstance(main).device!!.disconnect()
        advance(1000)
        // The 1000 ms let the disconnection reach the screen before the count is taken.
        return acquisition.listCoordinatesBalanceEval.size
    }

    /** Distinct points plotted after the first [from]: more than one only while the sensor streams. */
    private fun plottedSince(acquisition: RombergEvaluationAcquisitionFragment, from: Int) =
        synchronized(acquisition.listCoordinatesBalanceEvalLock) { acquisition.listCoordinatesBalanceEval.drop(from).distinct().size }

    @Test
    fun anEmptyRecordingWarnsThreeTimesThenTheCalibrationProblemPanelsRetryRestoresTheScreen() {
        // An empty temporary file as recording gives the acquisition no samples at all.
        val main = loginAndStartRomberg(File.createTempFile("empty", ".csv"))
        repeat(4) { attempt ->
            val b = tapStart(main, 6000).fragmentBinding!!
            // After each failed start, both recalibration warnings and the start button show and
            // the exercise name is hidden.
            assertEquals(listOf(true, true, true, false), listOf(shown(b.rombergEvaluationWarningRicalib1),
                shown(b.rombergEvaluationWarningRicalib2), shown(b.startBalanceEvaluation), shown(b.rombergEvaluationNameInExec)))
            // The first three failures retry; the fourth offers the panel: retry only, no results to save.
            assertEquals(attempt == 3, shown(main.findViewById(R.id.problemPanel)))
        }
        // With no results yet, the panel offers only retry calibration: resume, restart and save
        // and exit stay hidden.
        assertEquals(listOf(false, false, true, false), main.shows(R.id.problemResumeButton, R.id.problemRestartButton,
            R.id.problemRetryCalibrationButton, R.id.problemSaveAndExitButton))
        main.findViewById<View>(R.id.problemRetryCalibrationButton).performClick()
        advance(500)
        val b = (current(main) as RombergEvaluationAcquisitionFragment).fragmentBinding!!
        assertFalse(shown(main.findViewById(R.id.problemPanel)))
        // After the retry, the warnings, the panel and the opacity filter are gone, and the name
        // and start button are back.
        assertEquals(listOf(false, false, true, true, false), listOf(shown(b.rombergEvaluationWarningRicalib1),
            shown(b.rombergEvaluationWarningRicalib2), shown(b.rombergEvaluationNameInExec), shown(b.startBalanceEvaluation),
            shown(b.opacityFilter)))
        // The retry starts the count again: the next failure warns and retries, no panel.
        val again = tapStart(main, 6000).fragmentBinding!!
        // The failure count starts again after the retry: one failure warns again without the
        // panel.
        assertTrue(shown(again.rombergEvaluationWarningRicalib1))
        assertFalse(shown(main.findViewById(R.id.problemPanel)))
    }

    @Test
    fun theSensorSwitchedOffMidTestStopsStreamingAndTheKitProblemPanelResumesAndRestarts() {
        val main = loginAndStartRomberg(recording())
        val first = tapStart(main, 9000)
        // More than two distinct points in 9000 ms show that the recording is streaming.
        assertTrue(plottedSince(first, 0) > 2)
        var from = switchOff(main, first)
        advance(2000)
        // At most one distinct new point after switching off shows that streaming stopped.
        assertTrue(plottedSince(first, from) <= 1)
        // A sensor lost mid-step offers resume, restart and save and exit, but not retry
        // calibration.
        assertEquals(listOf(true, true, true, true, false), main.shows(R.id.problemPanel, R.id.problemResumeButton,
            R.id.problemRestartButton, R.id.problemSaveAndExitButton, R.id.problemRetryCalibrationButton))
        // Resume: the sensor is connected again, the sway is drawn again and the step runs out its time.
        main.findViewById<View>(R.id.problemResumeButton).performClick()
        advance(500)
        // Counting starts again from the current size, so only points plotted after the resume
        // count.
        from = first.listCoordinatesBalanceEval.size
        advance(2000)
        assertFalse(shown(main.findViewById(R.id.problemPanel)))
        assertEquals(DotDevice.CONN_STATE_CONNECTED, SensorViewModel.getInstance(main).device!!.connectionState)
        assertTrue(plottedSince(first, from) > 2)
        // Waits until the step's time has run out, when the next-side circle shows.
        advance(24500)
        assertTrue(shown(first.fragmentBinding!!.nextSideCircle))
        // single() requires exactly one stored Romberg result, and it must be the eyes-open one.
        assertTrue(ViewModelProvider(main)[EvaluationsDetailsViewModel::class.java].listOfRombergResults.single().eyes_open)
        advance(3000)
        // Restart: the acquisition is entered again, and while the sensor is off it offers the panel again.
        val second = tapStart(main, 9000)
        switchOff(main, second)
        // Restart is tapped while the sensor is still switched off.
        main.findViewById<View>(R.id.problemRestartButton).performClick()
        advance(2000)
        // Restart enters the acquisition again as a new fragment instance.
        assertTrue(current(main).let { it is RombergEvaluationAcquisitionFragment && it !== second })
        assertTrue(shown(main.findViewById(R.id.problemPanel)))
        main.findViewById<View>(R.id.problemResumeButton).performClick()
        advance(500)
        // After resuming, a fresh start on the new fragment plots more than two distinct points
        // again.
        assertTrue(plottedSince(tapStart(main, 9000), 0) > 2)
    }

    @Test
    fun saveAndExitWithoutResultsLeavesTheAcquisitionForTheStartScreen() {
        val main = loginAndStartRomberg(recording())
        // The sensor is switched off 9000 ms into the first step, before any result exists.
        switchOff(main, tapStart(main, 9000))
        main.findViewById<View>(R.id.problemSaveAndExitButton).performClick()
        advance(3000)
        // Save and exit with no results still leaves for the start screen and closes the panel.
        assertTrue(current(main) is EvaluationStartFragment)
        assertFalse(shown(main.findViewById(R.id.problemPanel)))
    }
}
