/*
 * Reads a patient's force sessions. The view model forwards the patient id to the DAO, which
 * returns every force_session row for it, or an empty list. The factory gives a ViewModelProvider
 * a way to build that view model with its DAO.
 */
package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query

/** One strength (force) session of a patient. */
@Entity(tableName = "force_session")
data class ForceSession(
    @PrimaryKey(autoGenerate = true) val idForceSession: Int,
    val patient_id: Int,
    val strength_evaluation_body_part_id: Int?,
    val execution_date: String?,
    val session_hash: Int
)

@Dao
interface ForceSessionDao {
    /**
     * Has no ORDER BY, so the row order is not fixed.
     */
    @Query("SELECT * FROM force_session WHERE patient_id = :patientId")
    suspend fun getOfPatient(patientId: Int): List<ForceSession>
}

class ForceSessionViewModel(private val dao: ForceSessionDao) : ViewModel() {
    suspend fun getAllTheSessionsOfPatient(patientId: Int): List<ForceSession> = dao.getOfPatient(patientId)
}

class ForceSessionViewModelFactory(private val dao: ForceSessionDao) : ViewModelProvider.Factory {
    /**
     * Returns a ForceSessionViewModel whatever class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ForceSessionViewModel(dao) as T
}
