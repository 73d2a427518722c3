/*
 * Room entity, DAO and view model for queued Romberg steps. A step is built with the secondary
 * constructor and handed to BalanceEvaluationQueueViewModel.insertIntoTable, which runs the DAO
 * insert on the IO dispatcher. The factory lets a ViewModelProvider create that view model with
 * its DAO.
 */
package it.dorriza.euleriaapp.data

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.room.PrimaryKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One queued Romberg step. Each modality is queued as a pair: the first step (recalibrate = true)
 * is the eyes-open one, so `recalibrate` is kept as [balance_has_eyes].
 */
@Entity(tableName = "balance_evaluation_queue")
class BalanceEvaluationQueue(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var balance_evaluation_id: Int,
    var balance_evaluation_code: String?,
    var balance_side_code: String,
    var balance_side_text: String,
    var romberg_modality_id: Int?,
    var balance_duration: Int,
    var balance_limit_angle: Float,
    var balance_has_video_calibration: Boolean,
    var balance_has_eyes: Boolean,
    var balance_has_biofeedback: Boolean
) {
    @Ignore
    constructor(
        evaluationId: Int,
        balanceEvaluationCode: String?,
        side: String,
        sideTxt: String,
        rombergModalityId: Int,
        romberg_duration: Int,
        limitAngle: Float,
        hasVideoCalibration: Boolean,
        recalibrate: Boolean,
        biofeedback: Boolean
    ) : this(
        0, evaluationId, balanceEvaluationCode, side, sideTxt, rombergModalityId, romberg_duration,
        limitAngle, hasVideoCalibration, recalibrate, biofeedback
    )
}

@Dao
interface BalanceEvaluationQueueDao {
    @Insert
    suspend fun insert(item: BalanceEvaluationQueue)
}

class BalanceEvaluationQueueViewModel(private val dao: BalanceEvaluationQueueDao) : ViewModel() {
    fun insertIntoTable(item: BalanceEvaluationQueue) {
        // Returns before the row is written. The coroutine belongs to viewModelScope and ends with
        // it.
        viewModelScope.launch(Dispatchers.IO) { dao.insert(item) }
    }
}

class BalanceEvaluationQueueViewModelFactory(private val dao: BalanceEvaluationQueueDao) : ViewModelProvider.Factory {
    /**
     * Whatever class is asked for, a BalanceEvaluationQueueViewModel is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BalanceEvaluationQueueViewModel(dao) as T
}
