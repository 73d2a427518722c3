/*
 * Records the last execution date per patient in a Room table; the view model starts the update on
 * the IO dispatcher and returns at once.
 */
package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Entity(tableName = "user_table")
data class User(
    @PrimaryKey val patient_id: Int,
    val last_execution_date: String?
)

@Dao
interface UserDao {
    /**
     * A patient_id with no row updates nothing, and no row is inserted.
     */
    @Query("UPDATE user_table SET last_execution_date = :date WHERE patient_id = :patientId")
    suspend fun updateLastExecutionDate(patientId: Int, date: String)
}

class UserViewModel(private val dao: UserDao) : ViewModel() {
    fun updateLastExecutionDate(patientId: Int, date: String) {
        // Runs in viewModelScope, so clearing the view model cancels an update still in flight,
        // and the caller gets no signal when the update finishes.
        viewModelScope.launch(Dispatchers.IO) { dao.updateLastExecutionDate(patientId, date) }
    }
}

class UserViewModelFactory(private val dao: UserDao) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UserViewModel(dao) as T
}
