/*
 * End-to-end test of a Romberg evaluation fed by a synthetic sway recording. It runs both steps,
 * waits for the results screen and for both results to be stored locally and sent to the backend.
 * It then checks what each stored row holds.
 */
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

    @Test
    fun rombergFromARecordingRunsBothStepsThenShowsResults() {
        // Sends the app's log output to standard output.
        org.robolectric.shadows.ShadowLog.stream = System.out
        System.setProperty("dot.recording", recording().path)
        val main = loginAndStartRomberg()
        val first = runStep(main)
        assertTrue(shown(first.fragmentBinding!!.nextSideCircle))
        advance(2000)
        val second = current(main) as RombergEvaluationAcquisitionFragment
        // The eyes-closed step runs in a new fragment instance, not in the first one.
        assertTrue(second !== first)
        runStep(main)
        waitUntil { current(main) is RombergEvaluationResultsFragment }
        val dao = (main.application as GymApplication).database.balanceEvaluationResultDao()
        // Waits both for two results on the server and for every local row to be flagged as sent.
        waitUntil { server.storedResults.size == 2 && runBlocking { dao.getOfPatient(1) }.all { it.is_sent } }
        val rows = runBlocking { dao.getOfPatient(1) }
        assertEquals(listOf(true, false), rows.map { it.eyes_open })
        for (row in rows) {
            // The recording tilts both ways about x and y, so each axis's range must straddle zero
            // and the sway figures must be positive.
            assertTrue(row.max_x > 0 && row.min_x < 0 && row.max_y > 0 && row.min_y < 0)
            assertTrue(row.SWAY > 0 && row.RMS > 0)
            // Roughly 600 recorded samples go in, so more than 100 comma-separated x samples must
            // survive into the row.
            assertTrue(row.samples_x.split(",").size > 100)
        }
        // The server got the same sample strings as the local rows, in the same order.
        assertEquals(rows.map { it.samples_x }, server.storedResults.map { it.result.samples_x })
    }
}
