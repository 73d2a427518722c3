/*
 * Checks the balance-results queries on a fresh database built before and closed after each test,
 * calling them through BalanceEvaluationsResultsViewModel. One test seeds rows across two sessions
 * and two patients and checks the row lists and counts each query returns. The other checks that
 * the sent-status update marks only one row of a pair.
 */
package it.dorriza.euleriaapp.data

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The queries' rules, on an in-memory database through the view models. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var db: GymDatabase

    @Before
    fun setUp() {
        db = GymDatabase.build(RuntimeEnvironment.getApplication(), null)
    }

    @After
    fun tearDown() {
        db.close()
    }

    /**
     * Only session, patient, execution order, modality, side and eyes flag vary; every other
     * column is fixed.
     */
    private fun row(session: Int, patient: Int, order: Int, modality: Int, side: Int, eyesOpen: Boolean) =
        BalanceEvaluationsResultsTable(
            0, session, 7, "bal_romberg", side, order, modality, patient, eyesOpen, false, false,
            "1,2", "3,4", 1.0, -1.0, 2.0, -2.0, "2024-05-01 10:00:00", 25, 25, 25, 25, 3.0, 4.0, 30, "100", false
        )

    @Test
    fun resultsOfOneSessionAndPatientAndCountsByModalityAndSide() = runBlocking {
        val vm = BalanceEvaluationsResultsViewModel(db.balanceEvaluationResultDao())
        vm.insertEvaluationResult(row(1, 10, 1, 0, 4, true))
        vm.insertEvaluationResult(row(1, 10, 1, 0, 4, false))
        vm.insertEvaluationResult(row(1, 10, 2, 1, 2, true))
        vm.insertEvaluationResult(row(1, 10, 2, 1, 2, false))
        vm.insertEvaluationResult(row(2, 10, 1, 1, 1, true))
        vm.insertEvaluationResult(row(1, 11, 1, 1, 1, true))

        // Patient 10, session 1: the first four inserts, returned in insertion order, open then
        // closed twice.
        val rows = vm.getEvalBasedOnSessionAndPatientIdVM(10, 1)
        assertEquals(4, rows.size)
        assertEquals(listOf(true, false, true, false), rows.map { it.eyes_open })
        assertEquals(4, vm.getNumberOfInstancesOfCurrentSessionVM(10, 1))
        // All five rows of patient 10 across sessions 1 and 2; the patient-11 row is excluded.
        assertEquals(5, vm.getAllBalanceEvalBasedOnPatentIDVM(10).size)
        // Counts within patient 10's session 1: modality 0 on side 4 and modality 1 on side 2 have
        // two rows each.
        assertEquals(2, vm.getNumberOfCurrentRombergModalityWithSideVM(10, 1, 0, 4))
        assertEquals(2, vm.getNumberOfCurrentRombergModalityWithSideVM(10, 1, 1, 2))
        // Modality 1 on side 1 exists only in session 2 and for patient 11, so the count is 0.
        assertEquals(0, vm.getNumberOfCurrentRombergModalityWithSideVM(10, 1, 1, 1))
    }

    @Test
    fun sentFlagIsSetOnlyOnTheConfirmedRow() = runBlocking {
        val vm = BalanceEvaluationsResultsViewModel(db.balanceEvaluationResultDao())
        vm.insertEvaluationResult(row(1, 10, 1, 1, 2, true))
        vm.insertEvaluationResult(row(1, 10, 1, 1, 2, false))
        // Only the row whose eyes_open is false becomes sent. The update finishes asynchronously,
        // so the loop below polls for it.
        vm.updateRombergEvalSentStatus(1, 10, 1, 2, false)
        var rows = vm.getEvalBasedOnSessionAndPatientIdVM(10, 1)
        // Rereads every 20 ms for up to five seconds until the change shows; the assertions run
        // either way.
        val deadline = System.currentTimeMillis() + 5000
        while (!rows[1].is_sent && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            rows = vm.getEvalBasedOnSessionAndPatientIdVM(10, 1)
        }
        assertTrue(rows[1].is_sent)
        assertEquals(false, rows[0].is_sent)
    }
}
