/*
 * Robolectric journeys through the Romberg done-results screen of a logged-in patient. Each test
 * logs in with code ab12, stores balance rows through the app's own view model and taps the
 * latest-results button. It then reads the drawn figures, pie charts and trajectory lists back
 * from the fragment's views. The helpers share the lateinit activity main, so loginAsAB12 must run
 * before patientId, seed or any screen lookup. The database answers on background threads, so the
 * tests wait with drawn or waitUntil after each navigation before reading views. The first test
 * also walks the other-evaluations panel into each kind of result screen and back.
 */
package it.dorriza.euleriaapp

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModel
import it.dorriza.euleriaapp.fragment.ClientLogin2
import it.dorriza.euleriaapp.fragment.RombergEvaluationDoneResultsFragment
import it.dorriza.euleriaapp.view.Gomitolo
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class DoneResultsJourneyTest : AppTestSupport() {
    /**
     * Set by loginAsAB12; reading it, or calling any helper that uses it, before login throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: PatientMainActivity

    /** One stored Romberg step as the acquisition writes it; closed eyes sway twice as far. */
    private fun step(session: Int, order: Int, open: Boolean, sway: Double, perimeter: Double, date: String,
                     code: String = "bal_romberg"): BalanceEvaluationsResultsTable {
        // Closed-eyes rows scale every coordinate by k = 2, so max y becomes 1.8 instead of 0.9;
        // every closed-eyes figure the tests expect is twice the open one.
        val k = if (open) 1.0 else 2.0
        val xs = listOf(0.4, -1.2, 0.8, 1.6).map { it * k }
        val ys = listOf(-0.5, 0.9, -1.4, 0.3).map { it * k }
        // Positional arguments: the coordinate lists are stored comma-joined, followed by their
        // extremes (open: max x 1.6, min x -1.2, max y 0.9, min y -1.4). The first of the four
        // percentages is what the screen shows as Q1 and the last as Q4 (40 and 10 when open,
        // swapped when closed). Then come perimeter, sway and the 30 shown as duration.
        return BalanceEvaluationsResultsTable(
            0, session, 7, code, 4, order, 1, patientId(), open, false, false, xs.joinToString(","),
            ys.joinToString(","), xs.max(), xs.min(), ys.max(), ys.min(), "${date}T10:00:00.000+0200",
            if (open) 40 else 10, 30, 20, if (open) 10 else 40, perimeter, sway, 30, "100", true
        )
    }

    /**
     * Reads the logged-in patient's id from the activity-scoped view model; the !! throws if login
     * has not filled it yet.
     */
    private fun patientId() = ViewModelProvider(main).get(UserDetailListViewModel::class.java).mUserId.value!!
    private fun details() = ViewModelProvider(main).get(EvaluationsDetailsViewModel::class.java)
    /**
     * Casts whatever fragment main currently shows, so calling it while another screen is up
     * throws ClassCastException.
     */
    private fun screen() = current(main) as RombergEvaluationDoneResultsFragment
    private fun <T : View> v(id: Int): T = screen().requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Destination of the navigation controller hosted in prof_evaluation_start_page, or null when
     * it has none.
     */
    private fun destination() = Navigation.findNavController(main, R.id.prof_evaluation_start_page).currentDestination?.id

    private fun loginAsAB12() {
        val login = launch(LoginActivity::class.java)
        advance(500)
        (current(login) as ClientLogin2).binding.apply {
            userEntryCode.setText("ab12")
            clientLoginButton.performClick()
        }
        // The login activity finishes after starting the main one, so this wait marks a completed
        // login before nextActivity collects that activity.
        waitUntil { login.isFinishing }
        main = nextActivity(login, PatientMainActivity::class.java)
        advance(500)
    }

    /** Stores [rows] as the acquisition does, through the app's view model. */
    private fun seed(vararg rows: BalanceEvaluationsResultsTable) = runBlocking {
        // The view model is built directly on the app database's DAO, so rows land in the same
        // database the screens read.
        val results = BalanceEvaluationsResultsViewModel((main.application as GymApplication).database.balanceEvaluationResultDao())
        rows.forEach { results.insertEvaluationResult(it) }
    }

    /** Waits (the database answers on its own threads) until the screen has drawn an execution. */
    private fun drawn() = waitUntil { current(main) is RombergEvaluationDoneResultsFragment && text(R.id.swayValue) != "-" }

    /** Opens the other-evaluations panel and clicks its [row]. */
    private fun openOther(row: Int) {
        v<View>(R.id.seeOtherEvals).performClick()
        advance(100)
        assertTrue(shown(v(R.id.otherEvaluationsLayout)))
        val list = v<RecyclerView>(R.id.recyclerEvaluationsDetails)
        // The list binds only rows near its visible area, so the row is scrolled to and waited for
        // until its view holder exists; clicking earlier would hit a null.
        list.scrollToPosition(row)
        waitUntil { list.findViewHolderForAdapterPosition(row) != null }
        // Six entries with the first test's data: three Romberg sessions, one bipodalic session,
        // the ROM result and the force session, one entry per session rather than per eyes row.
        assertEquals(6, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        advance(300)
    }

    @Test
    fun latestResultsCompareEyesAndOpenEachOtherEvaluation() {
        loginAsAB12()
        // Session 3 is the newest Romberg session, so the latest-results button must open it (open
        // sway 3.0, closed 6.0). The later bipodalic session 4 carries another code and is not
        // picked.
        seed(step(1, 1, true, 5.0, 9.0, "2024-03-01"), step(1, 1, false, 7.0, 8.0, "2024-03-01"),
            step(2, 1, true, 4.5, 11.0, "2024-04-01"), step(2, 1, false, 5.5, 13.0, "2024-04-01"),
            step(3, 1, true, 3.0, 10.0, "2024-05-02"), step(3, 1, false, 6.0, 15.0, "2024-05-02"),
            step(4, 1, true, 1.0, 1.0, "2024-05-03", "bal_static_bipodalic"))
        // ROM results and force sessions come from elsewhere: their DAOs only read.
        (main.application as GymApplication).database.openHelper.writableDatabase.apply {
            // The ROM result id 21 is what opening it must store as currentEvalResultID. The force
            // session's last value, 77, is what opening that one must store as doneForceSessionID.
            execSQL("INSERT INTO eval_body_parts VALUES (?, ?)", arrayOf<Any>(3, "shoulder"))
            execSQL("INSERT INTO evaluations_results VALUES (?, ?, ?, ?)", arrayOf<Any>(21, patientId(), 3, "2024-04-15T09:00:00.000+0200"))
            execSQL("INSERT INTO strength_evaluation_body_part VALUES (?, ?)", arrayOf<Any>(5, "knee"))
            execSQL("INSERT INTO force_session VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(31, patientId(), 5, "2024-04-20T09:00:00.000+0200", 77))
        }

        main.findViewById<View>(R.id.latestRombergResultsButton).performClick()
        drawn()
        // Session 3, the newest row with the Romberg code, not the bipodalic session 4.
        assertEquals(3, details().doneBalanceEvaluationID)
        assertEquals(listOf("3.0 cm\u00B2", "6.0 cm\u00B2", "10.0 cm", "15.0 cm"),
            listOf(R.id.swayValue, R.id.swayValueClosedEyes, R.id.rmsValue, R.id.rmsValueClosedEyes).map(::text))
        // The percentages match (closed − open) / (open + closed): area (6 − 3) / 9 = 33.3%,
        // perimeter (15 − 10) / 25 = 20.0%. Each label names the eyes condition with the larger
        // value.
        assertEquals(listOf("+33.3%", "Eyes closed", "+20.0%", "Eyes closed"),
            listOf(R.id.differenceValueArea, R.id.labelDifferenceArea, R.id.differenceValuePerimeter,
                R.id.labelDifferencePerimeter).map(::text))
        // Forward is max y, backward min y, left min x and right max x: 0.9, -1.4, -1.2 and 1.6
        // with eyes open, twice each with eyes closed.
        assertEquals(listOf("0.9 cm", "1.8 cm", "-1.4 cm", "-2.8 cm", "-1.2 cm", "-2.4 cm", "1.6 cm", "3.2 cm"),
            listOf(R.id.forwordValue, R.id.forwordValueCloseddEyes, R.id.backwordValue, R.id.backwordValueClosedEyes,
                R.id.leftValue, R.id.leftValueClosedEyes, R.id.rightValue, R.id.rightValueClosedEyes).map(::text))
        assertEquals(listOf("40%", "10%", "10%", "40%", "30 s"),
            listOf(R.id.percentageQ1Results, R.id.percentageQ1ResultsClosedEyes, R.id.percentageQ4Results,
                R.id.percentageQ4ResultsClosedEyes, R.id.durationValue).map(::text))
        // Each pie holds the open value, then the closed one: sway 3 and 6 here, perimeter 10 and
        // 15 below.
        assertEquals(listOf(3f, 6f), v<PieChart>(R.id.pieChartDifference).data.dataSet.entries.map { it.value })
        assertEquals(listOf(10f, 15f), v<PieChart>(R.id.pieChartDifferenceClosedEyes).data.dataSet.entries.map { it.value })
        // The open trail keeps the open xs exactly as stored.
        assertEquals(listOf(0.4f, -1.2f, 0.8f, 1.6f), trajectory(v(R.id.ballMovementGraph), "xs"))
        // These equal the closed-eyes ys (-1.0, 1.8, -2.8, 0.6) with every sign flipped.
        assertEquals(listOf(1.0f, -1.8f, 2.8f, -0.6f), trajectory(v(R.id.ballMovementGraphNoMovement), "ys"))

        // Newest first: bipodalic balance, Romberg 3, force, ROM, Romberg 2, Romberg 1.
        openOther(3)
        // Position 3 is the ROM result, which opens the generic results-details screen.
        assertEquals(R.id.evaluationsDoneResultsDetailsFragment, destination())
        assertEquals(21, details().currentEvalResultID)
        // Back returns to the Romberg screen, which must redraw before the panel can be opened
        // again.
        main.onBackPressed(); drawn()
        openOther(2)
        assertEquals(R.id.evaluationStrengthMuscleDoneResultFragment, destination())
        assertEquals(77, details().doneForceSessionID)
        main.onBackPressed(); drawn()
        // Position 0 is bipodalic session 4: a balance session with another code opens the balance
        // results screen rather than the Romberg one.
        openOther(0)
        assertEquals(R.id.balanceEvaluationDoneResultsFragment, destination())
        assertEquals(4, details().doneBalanceEvaluationID)
        main.onBackPressed(); drawn()
        assertEquals("3.0 cm\u00B2", text(R.id.swayValue))
        // Position 4, Romberg session 2, reloads this same screen with that session's open sway of
        // 4.5.
        openOther(4); drawn()
        assertEquals(R.id.rombergEvaluationDoneResultsFragment, destination())
        assertEquals("4.5 cm\u00B2", text(R.id.swayValue))

        // Exiting a Romberg screen reached from the panel goes back to the latest one, session 3.
        v<View>(R.id.exitRombergDone).performClick(); advance(200); drawn()
        assertEquals("3.0 cm\u00B2", text(R.id.swayValue))
        v<View>(R.id.seeOtherEvals).performClick()
        v<View>(R.id.back).performClick()
        // back closes the panel together with its mask.
        assertFalse(shown(v(R.id.otherEvaluationsLayout)) || shown(v(R.id.doneEvalMaskLayout)))
        v<View>(R.id.seeOtherEvals).performClick()
        // exit leaves the results for the evaluation start page.
        v<View>(R.id.exit).performClick(); advance(500)
        assertEquals(R.id.evaluationStartFragment, destination())
    }

    @Test
    fun latestOfNoneSaysSoAndExecutionsArePairedByOrderAndEyes() {
        loginAsAB12()
        val latest = main.findViewById<View>(R.id.latestRombergResultsButton)
        // With no stored rows the button stays on the start page and shows the no-results text
        // instead of navigating.
        latest.performClick(); advance(300)
        assertTrue(shown(main.findViewById(R.id.startNoResultsText)))
        assertEquals(R.id.evaluationStartFragment, destination())

        // A repeat in the same session stores execution order 2 after order 1.
        seed(step(5, 1, true, 3.0, 10.0, "2024-05-02"), step(5, 1, false, 6.0, 15.0, "2024-05-02"),
            step(5, 2, true, 2.0, 9.0, "2024-05-02"), step(5, 2, false, 8.0, 7.0, "2024-05-02"))
        latest.performClick()
        drawn()
        val executions = v<RecyclerView>(R.id.balanceEvalResultsRecycler)
        // Session 5 has two executions: rows pair by execution order, and each pair gives one list
        // entry.
        assertEquals(2, executions.adapter!!.itemCount)
        // Position 1 is execution order 2. Its perimeter label reads Eyes open because the open
        // perimeter, 9, exceeds the closed one, 7, while sway still shows open 2.0 against closed
        // 8.0.
        executions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("2.0 cm\u00B2", "8.0 cm\u00B2", "9.0 cm", "7.0 cm", "Eyes open"),
            listOf(R.id.swayValue, R.id.swayValueClosedEyes, R.id.rmsValue, R.id.rmsValueClosedEyes,
                R.id.labelDifferencePerimeter).map(::text))
    }

    /**
     * Reads the named private field of the view by reflection. The cast is unchecked, so a list of
     * another element type shows up as an unequal list in the assertion rather than as a cast
     * error.
     */
    @Suppress("UNCHECKED_CAST")
    private fun trajectory(view: Gomitolo, field: String) =
        Gomitolo::class.java.getDeclaredField(field).apply { isAccessible = true }.get(view) as List<Float>
}
