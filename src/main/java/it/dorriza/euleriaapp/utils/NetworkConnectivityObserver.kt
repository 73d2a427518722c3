/*
 * Adapts ConnectivityManager's default-network callbacks into a cold Flow of ConnectivityObserver
 * statuses. Each collection registers its own callback and unregisters it when collection ends, so
 * several collectors mean several registrations. distinctUntilChanged filters out repeated equal
 * statuses, so collectors see only changes.
 */
package it.dorriza.euleriaapp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import it.dorriza.euleriaapp.interfaces.ConnectivityObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits the state of the default network as ConnectivityManager reports it.
 */
class NetworkConnectivityObserver(context: Context) : ConnectivityObserver {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun observe(): Flow<ConnectivityObserver.Status> {
        return callbackFlow {
            // The callbacks are invoked by the system outside the collector's coroutine, so they
            // use trySend, which never suspends. A status that does not fit in the channel's
            // buffer is dropped instead of blocking.
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    trySend(ConnectivityObserver.Status.Available)
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    super.onLosing(network, maxMsToLive)
                    trySend(ConnectivityObserver.Status.Losing)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    trySend(ConnectivityObserver.Status.Lost)
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    trySend(ConnectivityObserver.Status.Unavailable)
                }
            }
            connectivityManager.registerDefaultNetworkCallback(callback)
            // awaitClose keeps the producer alive until the collector cancels, then unregisters
            // the callback so the system no longer holds it.
            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        }.distinctUntilChanged()
    }
}
