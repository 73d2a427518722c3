/*
 * Reads a patient's ROM results. The view model passes the patient id to the DAO, which returns
 * every evaluations_results row of that patient, or an empty list. The factory supplies the DAO
 * when a ViewModelProvider creates the view model.
 */
package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query

/** One range-of-motion (ROM) evaluation result of a patient. */
@Entity(tableName = "evaluations_results")
data class EvaluationResult(
    @PrimaryKey(autoGenerate = true) val eval_result_id: Int,
    val patient_id: Int,
    val body_part_id: Int,
    val execution_date_time: String
)

@Dao
interface EvaluationsResultsDao {
    /**
     * Has no ORDER BY, so the row order is not fixed.
     */
    @Query("SELECT * FROM evaluations_results WHERE patient_id = :patientId")
    suspend fun getOfPatient(patientId: Int): List<EvaluationResult>
}

class EvaluationsResultsViewModel(private val dao: EvaluationsResultsDao) : ViewModel() {
    suspend fun getAllTheEvaluationsBasedOnPatientIDVM(patientId: Int): List<EvaluationResult> = dao.getOfPatient(patientId)
}

class EvaluationsResultsViewModelFactory(private val dao: EvaluationsResultsDao) : ViewModelProvider.Factory {
    /**
     * Returns an EvaluationsResultsViewModel whatever class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EvaluationsResultsViewModel(dao) as T
}
