package it.dorriza.euleriaapp.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The stored login session. [logSession] is read from the table when the view model is created
 * (a single-row read, done at once because the acquisition reads it right after creating this
 * view model) and follows every clear and insert. Writes run on IO one after the other, so a clear
 * followed by an insert always leaves the new session stored.
 */
class LoginSessionViewModel(private val dao: LoginSessionDao) : ViewModel() {
    var logSession: LoginSession? = runBlocking(Dispatchers.IO) { dao.get() }

    private var lastWrite: Job? = null

    fun clearLoginSessionTable() {
        logSession = null
        write { dao.clear() }
    }

    fun insertLoginSession(session: LoginSession) {
        logSession = session
        write { dao.insert(session) }
    }

    private fun write(block: suspend () -> Unit) {
        val previous = lastWrite
        lastWrite = viewModelScope.launch(Dispatchers.IO) {
            previous?.join()
            block()
        }
    }
}

class LoginSessionViewModelFactory(private val dao: LoginSessionDao) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginSessionViewModel(dao) as T
}
