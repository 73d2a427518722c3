package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The stored Romberg results. Queries take the patient first, then the session. */
class BalanceEvaluationsResultsViewModel(private val dao: BalanceEvaluationResultDao) : ViewModel() {

    /** Number of rows stored for this patient in this session. */
    suspend fun getNumberOfInstancesOfCurrentSessionVM(patientId: Int, sessionId: Int): Int =
        dao.countOfSession(patientId, sessionId)

    /** Marks as sent the row of this session, patient, execution order, side and eyes state. */
    fun updateRombergEvalSentStatus(sessionId: Int, patientId: Int, executionOrder: Int, sideId: Int, eyesOpen: Boolean?) {
        viewModelScope.launch(Dispatchers.IO) {
            dao.updateSentStatus(sessionId, patientId, executionOrder, sideId, eyesOpen)
        }
    }

    suspend fun insertEvaluationResult(result: BalanceEvaluationsResultsTable) = dao.insert(result)

    /** This patient's rows of one session, in the order they were stored. */
    suspend fun getEvalBasedOnSessionAndPatientIdVM(patientId: Int, sessionId: Int): List<BalanceEvaluationsResultsTable> =
        dao.getOfSession(patientId, sessionId)

    /** Rows of one session done with this modality on this side. */
    suspend fun getNumberOfCurrentRombergModalityWithSideVM(patientId: Int, sessionId: Int, modalityId: Int, sideId: Int): Int =
        dao.countOfModalityWithSide(patientId, sessionId, modalityId, sideId)

    /** All this patient's rows, in the order they were stored. */
    suspend fun getAllBalanceEvalBasedOnPatentIDVM(patientId: Int): List<BalanceEvaluationsResultsTable> =
        dao.getOfPatient(patientId)
}

class BalanceEvaluationsResultsViewModelFactory(private val dao: BalanceEvaluationResultDao) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BalanceEvaluationsResultsViewModel(dao) as T
}
