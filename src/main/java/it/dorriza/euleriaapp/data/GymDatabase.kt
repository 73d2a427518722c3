/*
 * Declares the Room database with nine entities and one DAO accessor for each, and builds it.
 * build picks a file-backed or in-memory builder and adds a callback. That callback fills
 * gym_product_map from the bundled CSV when the database is first created, so every new database
 * starts with the product map.
 */
package it.dorriza.euleriaapp.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [
        User::class,
        BalanceEvaluationsResultsTable::class,
        LoginSession::class,
        GymProductMap::class,
        ForceSession::class,
        StrengthEvaluationBodyPart::class,
        EvaluationResult::class,
        EvalBodyPart::class,
        BalanceEvaluationQueue::class
    ],
    version = 1,
    exportSchema = false
)
abstract class GymDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun balanceEvaluationResultDao(): BalanceEvaluationResultDao
    abstract fun loginSessionDao(): LoginSessionDao
    abstract fun gymProductMapDao(): GymProductMapDao
    abstract fun forceSessionDao(): ForceSessionDao
    abstract fun strengthEvalBodyPartDao(): StrengthEvalBodyPartDao
    abstract fun evaluationsResultsDao(): EvaluationsResultsDao
    abstract fun evalBodyPartsDao(): EvalBodyPartsDao
    abstract fun balanceEvaluationQueueDao(): BalanceEvaluationQueueDao

    companion object {
        const val DATABASE_NAME = "gym_database"

        /** Data file shipped in assets: a header line, then one `product_code,tool` line per product. */
        const val PRODUCT_MAP_FILE = "gym_product_map.csv"

        /** Opens the app database; a null name gives an in-memory one (same tables and product map). */
        fun build(context: Context, name: String? = DATABASE_NAME): GymDatabase {
            // The callback runs later than build, so it captures the application context rather
            // than whatever context the caller passed.
            val appContext = context.applicationContext
            val builder = if (name == null)
                Room.inMemoryDatabaseBuilder(appContext, GymDatabase::class.java)
            else
                Room.databaseBuilder(appContext, GymDatabase::class.java, name)
            return builder.addCallback(object : RoomDatabase.Callback() {
                // Runs only when the database is first created. That happens once for the file
                // database and on every build of an in-memory one.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    loadProductMap(appContext, db)
                }
            }).build()
        }

        private fun loadProductMap(context: Context, db: SupportSQLiteDatabase) {
            // Reads the whole CSV into memory, and use closes the stream even if reading fails.
            val lines = context.assets.open(PRODUCT_MAP_FILE).bufferedReader().use { it.readLines() }
            // drop(1) skips the header line, and the filter skips blank lines such as a trailing
            // empty one.
            for (line in lines.drop(1).filter { it.isNotBlank() }) {
                // Splits on every comma, so "P01, tool" becomes "P01" and " tool", which are
                // trimmed to "P01" and "tool". A line without a comma throws at parts[1].
                val parts = line.split(",")
                // The values are bound as arguments and never pasted into the SQL text.
                db.execSQL(
                    "INSERT OR REPLACE INTO gym_product_map (product_code, tool) VALUES (?, ?)",
                    arrayOf<Any?>(parts[0].trim(), parts[1].trim())
                )
            }
        }
    }
}
