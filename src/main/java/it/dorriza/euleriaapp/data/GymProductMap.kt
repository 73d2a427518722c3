package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query

/** Which gym tool a product code stands for; filled from assets/gym_product_map.csv when the database is created. */
@Entity(tableName = "gym_product_map")
data class GymProductMap(
    @PrimaryKey val product_code: String,
    val tool: String
)

@Dao
interface GymProductMapDao {
    @Query("SELECT tool FROM gym_product_map WHERE product_code = :productCode")
    suspend fun getTool(productCode: String): String?
}

class GymProductMapViewModel(private val dao: GymProductMapDao) : ViewModel() {
    /** The tool of this product code, or null for an unknown code. */
    suspend fun getTool(productCode: String): String? = dao.getTool(productCode)
}

class GymProductMapViewModelFactory(private val dao: GymProductMapDao) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GymProductMapViewModel(dao) as T
}
