package it.dorriza.euleriaapp

import android.view.View
import android.widget.TextView
import it.dorriza.euleriaapp.fragment.ClientLogin2
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment
import it.dorriza.euleriaapp.fragment.RombergEvaluationResultsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class AcquisitionJourneyTest : AppTestSupport() {

    /** A sway recording: tilts of a few degrees about x and y, one line per sample. */
    private fun recording(samples: Int = 600): File {
        val file = File.createTempFile("sway", ".csv")
        file.writeText((0 until samples).joinToString("\n") { i ->
            val ax = Math.toRadians(3 * sin(2 * Math.PI * i / 120)) / 2
            val ay = Math.toRadians(2 * sin(2 * Math.PI * i / 90)) / 2
            // q = qx * qy
            val w = cos(ax) * cos(ay); val x = sin(ax) * cos(ay); val y = cos(ax) * sin(ay); val z = sin(ax) * sin(ay)
            "$w,$x,$y,$z"
        })
        return file
    }

    private fun loginAndStartRomberg(): PatientMainActivity {
        val login = launch(LoginActivity::class.java)
        advance(500)
        (current(login) as ClientLogin2).binding.apply { userEntryCode.setText("AB12"); clientLoginButton.performClick() }
        waitUntil { login.isFinishing }
        val main = nextActivity(login, PatientMainActivity::class.java)
        advance(300)
        main.findViewById<View>(R.id.startRombergButton).performClick()
        waitUntil { current(main) is RombergEvaluationAcquisitionFragment }
        advance(500)
        return main
    }

    private fun runStep(main: PatientMainActivity): RombergEvaluationAcquisitionFragment {
        val acquisition = current(main) as RombergEvaluationAcquisitionFragment
        acquisition.fragmentBinding!!.startBalanceEvaluation.performClick()
        // On a device the countdown's first tick arrives a few ms after the tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5))
        advance(6000)
        assertTrue(acquisition.fragmentBinding!!.d1SensorValueText.text.isNotEmpty())
        advance(28500)
        // The step ends, its results are stored and sent: at a device's pace.
        advance(2000, realTime = true)
        return acquisition
    }

    @Test
    fun rombergFromARecordingRunsBothStepsThenShowsResults() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        System.setProperty("dot.recording", recording().path)
        val main = loginAndStartRomberg()
        val first = runStep(main)
        assertTrue(shown(first.fragmentBinding!!.nextSideCircle))
        advance(2000)
        val second = current(main) as RombergEvaluationAcquisitionFragment
        assertTrue(second !== first)
        runStep(main)
        waitUntil { current(main) is RombergEvaluationResultsFragment }
        val dao = (main.application as GymApplication).database.balanceEvaluationResultDao()
        waitUntil { server.storedResults.size == 2 && runBlocking { dao.getOfPatient(1) }.all { it.is_sent } }
        val rows = runBlocking { dao.getOfPatient(1) }
        assertEquals(listOf(true, false), rows.map { it.eyes_open })
        for (row in rows) {
            assertTrue(row.max_x > 0 && row.min_x < 0 && row.max_y > 0 && row.min_y < 0)
            assertTrue(row.SWAY > 0 && row.RMS > 0)
            assertTrue(row.samples_x.split(",").size > 100)
        }
        assertEquals(rows.map { it.samples_x }, server.storedResults.map { it.result.samples_x })
    }
}
