package it.dorriza.euleriaapp.utils

import android.util.Log

/** App-wide log lines, all under Constants.LOG_TAG. */
object KotlinLogger {

    fun logInfo(message: String) {
        Log.i(Constants.LOG_TAG, message)
    }

    fun logError(message: String) {
        Log.e(Constants.LOG_TAG, message)
    }
}
