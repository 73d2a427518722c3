/*
 * Factory that gives a ViewModelProvider a NetworkViewModel built on the application and
 * repository it holds, and refuses every other class.
 */
package it.dorriza.euleriaapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.repository.NetworkRepository

class NetworkViewModelProvider(
    private val application: GymApplication,
    private val repository: NetworkRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when a supertype of NetworkViewModel is asked for,
        // ViewModel itself included.
        if (modelClass.isAssignableFrom(NetworkViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return NetworkViewModel(application, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
