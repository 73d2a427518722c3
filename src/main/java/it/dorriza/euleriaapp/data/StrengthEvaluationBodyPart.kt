/*
 * Looks up a body part row by its numeric id through Room and exposes the lookup to screens via a
 * view model that its own factory builds.
 */
package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query

/** A body part that strength sessions refer to by id. */
@Entity(tableName = "strength_evaluation_body_part")
data class StrengthEvaluationBodyPart(
    @PrimaryKey val id: Int,
    val code: String
)

@Dao
interface StrengthEvalBodyPartDao {
    @Query("SELECT * FROM strength_evaluation_body_part WHERE id = :bodyPartId")
    suspend fun get(bodyPartId: Int): StrengthEvaluationBodyPart
}

class StrengthEvaluationBodyPartTableViewModel(private val dao: StrengthEvalBodyPartDao) : ViewModel() {
    /**
     * Returns the whole row, id and code, and suspends while Room runs the query.
     */
    suspend fun getBodyPartCode(bodyPartId: Int): StrengthEvaluationBodyPart = dao.get(bodyPartId)
}

class StrengthEvaluationBodyPartTableViewModelFactory(private val dao: StrengthEvalBodyPartDao) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever class is requested, this factory builds a
     * StrengthEvaluationBodyPartTableViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StrengthEvaluationBodyPartTableViewModel(dao) as T
}
