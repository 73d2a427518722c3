package it.dorriza.euleriaapp

import android.app.Application
import it.dorriza.euleriaapp.data.GymDatabase

/**
 * The application named by the manifest. It owns the app's Room database, opened on first use.
 */
class GymApplication : Application() {
    val database: GymDatabase by lazy { GymDatabase.build(this) }
}
