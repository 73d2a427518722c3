/*
 * Robolectric journeys from a Romberg acquisition to its results screen. Each test points the
 * dot.recording system property at the recording file, logs in and starts a Romberg evaluation
 * through shared helpers. It then runs the two acquisition steps and waits for the results
 * fragment. The first test checks the shown figures against the rows stored for patient 1, queues
 * and runs a repeat, and checks how the new execution is stored, paired and listed. The second
 * test presses back right after confirming a repeat.
 */
package it.dorriza.euleriaapp

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import it.dorriza.euleriaapp.fragment.EvaluationStartFragment
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment
import it.dorriza.euleriaapp.fragment.RombergEvaluationResultsFragment
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultsJourneyTest : AppTestSupport() {

    /**
     * Shorthands that look views up on the whole activity rather than on one fragment.
     */
    private fun <T : View> PatientMainActivity.v(id: Int): T = findViewById(id)
    private fun PatientMainActivity.text(id: Int) = v<TextView>(id).text.toString()

    /** Colours of the trajectories a trail view draws. */
    private fun trailColours(graph: View) = ArrayList<Int>().also { colours ->
        graph.draw(object : Canvas() {
            override fun drawPath(path: Path, paint: Paint) { colours.add(paint.color) }
        })
    }

    /**
     * Runs the acquisition's two steps with two seconds of looper time between them, then waits
     * until the results fragment is current.
     */
    private fun runBothStepsToResults(main: PatientMainActivity) {
        runStep(main)
        advance(2000)
        runStep(main)
        waitUntil { current(main) is RombergEvaluationResultsFragment }
        // the last row is picked by the screen itself
        advance(1000, realTime = true)
    }

    @Test
    fun resultsShowTheSelectedPairThenARepeatQueuesAndRunsAgain() {
        System.setProperty("dot.recording", recording().path)
        val main = loginAndStartRomberg()
        runBothStepsToResults(main)
        val db = (main.application as GymApplication).database
        // Stored rows of patient 1 in order: the assertions below read rows[0] as the eyes-open
        // step and rows[1] as the eyes-closed one.
        val rows = runBlocking { db.balanceEvaluationResultDao().getOfPatient(1) }

        // Job 11: one row per execution; the eyes-open/eyes-closed pair in figures, pies and trails.
        assertEquals(1, main.v<RecyclerView>(R.id.balanceEvalResultsRecycler).adapter!!.itemCount)
        assertEquals("${rows[0].SWAY} cm\u00B2", main.text(R.id.swayValue))
        assertEquals("${rows[1].SWAY} cm\u00B2", main.text(R.id.swayValueClosedEyes))
        assertEquals("${rows[1].max_y} cm", main.text(R.id.forwordValueCloseddEyes))
        assertEquals("${rows[0].percentage_q1}%", main.text(R.id.percentageQ1Results))
        val sway = main.v<PieChart>(R.id.pieChartDifference).data.dataSet.entries.map { it.value }
        // The sway pie holds both rows' sway values, in stored order.
        assertEquals(rows.map { it.SWAY.toFloat() }, sway)
        // Each trail draws exactly one path, each in its own colour.
        assertEquals(listOf(0xFFDA8700.toInt()), trailColours(main.v(R.id.ballMovementGraph)))
        assertEquals(listOf(0xFF7533F0.toInt()), trailColours(main.v(R.id.ballMovementGraphNoMovement)))

        // Job 12: repeat the monopodalic left modality.
        main.v<View>(R.id.repeatEvaluationBalance).performClick()
        assertTrue(shown(main.v(R.id.modalityPannel)))
        main.v<View>(R.id.modality2Left).performClick()
        main.v<View>(R.id.proceedWithRepetitionButton).performClick()
        advance(600, realTime = true)
        assertTrue(current(main) is RombergEvaluationAcquisitionFragment)
        // Reads the queue table directly, rendering each entry as side code, modality id and eyes
        // flag.
        val queued = db.openHelper.readableDatabase.query(
            "SELECT balance_side_code, romberg_modality_id, balance_has_eyes FROM balance_evaluation_queue"
        ).use { c -> List(c.count) { c.moveToPosition(it); "${c.getString(0)} ${c.getInt(1)} ${c.getInt(2)}" } }
        // Choosing the left monopodalic modality queues two steps, one per eyes flag, both on side
        // left with modality id 1.
        assertEquals(listOf("left 1 0", "left 1 1"), queued.sorted())
        val details = ViewModelProvider(main)[EvaluationsDetailsViewModel::class.java]
        assertEquals(4, details.evaluationsBalanceInQueue!!.size)

        advance(500)
        runBothStepsToResults(main)
        assertEquals(2, main.v<RecyclerView>(R.id.balanceEvalResultsRecycler).adapter!!.itemCount)
        // The repeat's two rows follow the first two; both carry execution order 2 and side id 1.
        val again = runBlocking { db.balanceEvaluationResultDao().getOfPatient(1) }.drop(2)
        assertEquals(listOf(2, 2), again.map { it.execution_order })
        assertEquals(listOf(1, 1), again.map { it.side_id })
        // After the repeat the screen shows the new execution's pair.
        assertEquals("${again[1].SWAY} cm\u00B2", main.text(R.id.swayValueClosedEyes))

        // Rows pair by execution order: the first row shows rows 0 and 1 of the stored list.
        val list = main.v<RecyclerView>(R.id.balanceEvalResultsRecycler)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("${rows[1].SWAY} cm\u00B2", main.text(R.id.swayValueClosedEyes))
        // Done modalities are counted per side: bipodal and monopodalic left, not right.
        main.v<View>(R.id.repeatEvaluationBalance).performClick()
        assertEquals(listOf(true, true, false), listOf(R.id.modality1Check, R.id.modality2CheckLeft, R.id.modality2Check)
            .map { main.v<View>(it).visibility == View.VISIBLE })
        main.v<View>(R.id.cancelRepetitionButton).performClick()

        // Saving and exiting returns to the evaluation start page.
        main.v<View>(R.id.confirm_save_and_exit_balance_results).performClick()
        advance(1500, realTime = true)
        assertTrue(current(main) is EvaluationStartFragment)
    }

    @Test
    fun backWithinHalfASecondOfConfirmingARepeatLeavesTheResults() {
        System.setProperty("dot.recording", recording().path)
        val main = loginAndStartRomberg()
        runBothStepsToResults(main)
        main.v<View>(R.id.repeatEvaluationBalance).performClick()
        main.v<View>(R.id.modality1).performClick()
        main.v<View>(R.id.proceedWithRepetitionButton).performClick()
        // Back is pressed before any time passes after proceeding, whereas the first test let 600
        // ms of real time pass before the acquisition appeared.
        main.onBackPressed()
        advance(1000, realTime = true)
        // The pending repeat never opens the acquisition: the app ends on the start page.
        assertTrue(current(main) is EvaluationStartFragment)
    }
}
