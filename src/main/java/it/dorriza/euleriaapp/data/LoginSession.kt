/*
 * Keeps the logged-in patient's backend session headers in a one-table Room store keyed by
 * patient_id, with calls to empty the table, write a session and read one back.
 */
package it.dorriza.euleriaapp.data

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/** The authentication headers of the logged-in patient, as the backend returned them. */
@Entity(tableName = "login_session")
data class LoginSession(
    @PrimaryKey val patient_id: Int,
    val access_token: String?,
    val client: String?,
    val expiry: String?,
    val uid: String?,
    val token_type: String?,
    @JvmField val is_professional: Boolean
)

@Dao
interface LoginSessionDao {
    @Query("DELETE FROM login_session")
    suspend fun clear()

    /**
     * A session whose patient_id already has a row overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(session: LoginSession)

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM login_session LIMIT 1")
    suspend fun get(): LoginSession?
}
