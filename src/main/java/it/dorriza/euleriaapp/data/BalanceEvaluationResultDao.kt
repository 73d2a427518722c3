package it.dorriza.euleriaapp.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface BalanceEvaluationResultDao {
    @Insert
    suspend fun insert(result: BalanceEvaluationsResultsTable)

    @Query("SELECT COUNT(*) FROM balance_evaluations_results WHERE patient_id = :patientId AND session_id = :sessionId")
    suspend fun countOfSession(patientId: Int, sessionId: Int): Int

    @Query(
        "SELECT COUNT(*) FROM balance_evaluations_results WHERE patient_id = :patientId AND session_id = :sessionId " +
            "AND romberg_modality_id = :modalityId AND side_id = :sideId"
    )
    /**
     * Counts rows that match all four values. A row whose romberg_modality_id is null never
     * matches.
     */
    suspend fun countOfModalityWithSide(patientId: Int, sessionId: Int, modalityId: Int, sideId: Int): Int

    @Query(
        "SELECT * FROM balance_evaluations_results WHERE patient_id = :patientId AND session_id = :sessionId " +
            "ORDER BY balance_result_id"
    )
    suspend fun getOfSession(patientId: Int, sessionId: Int): List<BalanceEvaluationsResultsTable>

    @Query("SELECT * FROM balance_evaluations_results WHERE patient_id = :patientId ORDER BY balance_result_id")
    suspend fun getOfPatient(patientId: Int): List<BalanceEvaluationsResultsTable>

    /**
     * Flags every row that matches all five columns and reports nothing about how many changed.
     */
    @Query(
        "UPDATE balance_evaluations_results SET is_sent = 1 WHERE session_id = :sessionId AND patient_id = :patientId " +
            "AND execution_order = :executionOrder AND side_id = :sideId AND eyes_open = :eyesOpen"
    )
    suspend fun updateSentStatus(sessionId: Int, patientId: Int, executionOrder: Int, sideId: Int, eyesOpen: Boolean?)
}
