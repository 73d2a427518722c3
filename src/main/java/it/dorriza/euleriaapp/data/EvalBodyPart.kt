/*
 * Looks up body parts by id. The view model passes one id to the DAO query and returns the
 * matching row, or null when no row has that id. The factory hands the DAO to a ViewModelProvider.
 */
package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query

/** A body part that ROM results refer to by id. */
@Entity(tableName = "eval_body_parts")
data class EvalBodyPart(
    @PrimaryKey val id: Int,
    val body_part_code: String?
)

@Dao
interface EvalBodyPartsDao {
    @Query("SELECT * FROM eval_body_parts WHERE id = :bodyPartId")
    suspend fun get(bodyPartId: Int): EvalBodyPart?
}

class EvalBodyPartsViewModel(private val dao: EvalBodyPartsDao) : ViewModel() {
    suspend fun getEvalBodyPartsBasedOnIdVM(bodyPartId: Int): EvalBodyPart? = dao.get(bodyPartId)
}

class EvalBodyPartsViewModelFactory(private val dao: EvalBodyPartsDao) : ViewModelProvider.Factory {
    /**
     * Returns an EvalBodyPartsViewModel whatever class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EvalBodyPartsViewModel(dao) as T
}
