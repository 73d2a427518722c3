/*
 * Exposes network state as a flow of four possible statuses.
 */
package it.dorriza.euleriaapp.interfaces

import kotlinx.coroutines.flow.Flow

interface ConnectivityObserver {

    fun observe(): Flow<Status>

    enum class Status {
        Available, Unavailable, Losing, Lost
    }
}
