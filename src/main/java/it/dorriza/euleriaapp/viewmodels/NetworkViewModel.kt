package it.dorriza.euleriaapp.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
import it.dorriza.euleriaapp.data.LoginSession
import it.dorriza.euleriaapp.data.PatientLoginResponse
import it.dorriza.euleriaapp.data.PrivacyConsentRequest
import it.dorriza.euleriaapp.data.PrivacyPolicyResponse
import it.dorriza.euleriaapp.repository.NetworkRepository
import it.dorriza.euleriaapp.utils.Resource
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/**
 * Runs the backend calls and posts their outcome to the LiveData the fragments observe.
 * An Error carries R.string.errorNoInternetCOnnection when the server could not be reached,
 * otherwise the HTTP status code ("502" for a 502).
 */
class NetworkViewModel(
    private val gymApplication: GymApplication,
    private val repository: NetworkRepository
) : AndroidViewModel(gymApplication) {

    companion object {
        /** HTTP status the backend answers a login with when the app version is too old. */
        const val APP_NOT_UPDATED_CODE = 426

        /**
         * False once the backend has refused this app version at login. Process-wide, so every
         * NetworkViewModel (and every new fragment) sees it.
         */
        @JvmStatic
        var appUpdated = true
    }

    private val _connectionResponse = MutableLiveData<Response<Unit>>()
    val connectionResponse: LiveData<Response<Unit>> get() = _connectionResponse

    private val _loginPatientResponse = MutableLiveData<Resource<PatientLoginResponse>>()
    val loginPatientResponse: LiveData<Resource<PatientLoginResponse>>
        get() = _loginPatientResponse

    private val _privacyPolicyResponse = MutableLiveData<Resource<PrivacyPolicyResponse>>()
    val privacyPolicyResponse: LiveData<Resource<PrivacyPolicyResponse>>
        get() = _privacyPolicyResponse

    private val _privacyAcceptanceResponse = MutableLiveData<Resource<Unit>>()
    val privacyAcceptanceResponse: LiveData<Resource<Unit>> get() = _privacyAcceptanceResponse

    private val _balanceEvalSentResponse = MutableLiveData<Resource<BalanceEvaluationResultToSend>>()
    val balanceEvalSentResponse: LiveData<Resource<BalanceEvaluationResultToSend>>
        get() = _balanceEvalSentResponse

    fun isUpdated(): Boolean = appUpdated

    @Suppress("DEPRECATION")
    fun hasNetworkConnection(): Boolean {
        val connectivityManager =
            gymApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** -1 while a network is available, 0 otherwise. */
    fun getWifiLoginStatus(): Int = if (hasNetworkConnection()) -1 else 0

    fun testConnectionStatus(locale: String) {
        viewModelScope.launch {
            try {
                _connectionResponse.value = repository.testConnection(locale)
            } catch (e: IOException) {
                // The server could not be reached: reported like a bad gateway.
                _connectionResponse.value = Response.error<Unit>(502, "".toResponseBody(null))
            }
        }
    }

    fun loginPatient(email: String, password: String, appVersion: String) {
        viewModelScope.launch {
            _loginPatientResponse.value = Resource.Loading<PatientLoginResponse>()
            // A new login drops the policy fetched for the one before (a closed consent panel).
            _privacyPolicyResponse.value = Resource.Loading<PrivacyPolicyResponse>()
            val result: Resource<PatientLoginResponse> = try {
                val response = repository.loginPatient(email, password, appVersion)
                if (response.code() == APP_NOT_UPDATED_CODE) {
                    appUpdated = false
                }
                toResource(response)
            } catch (e: IOException) {
                noConnection<PatientLoginResponse>()
            }
            _loginPatientResponse.value = result
        }
    }

    fun getPrivacyConsentVM(loginSession: LoginSession) {
        viewModelScope.launch {
            _privacyPolicyResponse.value = Resource.Loading<PrivacyPolicyResponse>()
            _privacyPolicyResponse.value = try {
                toResource(repository.getPrivacyPolicy(loginSession))
            } catch (e: IOException) {
                noConnection<PrivacyPolicyResponse>()
            }
        }
    }

    fun sendPrivacyConsentVM(loginSession: LoginSession, request: PrivacyConsentRequest) {
        viewModelScope.launch {
            _privacyAcceptanceResponse.value = Resource.Loading<Unit>()
            _privacyAcceptanceResponse.value = try {
                toResource(repository.sendPrivacyConsent(loginSession, request))
            } catch (e: IOException) {
                noConnection<Unit>()
            }
        }
    }

    /**
     * Sends one result in the caller's coroutine; on success the posted data is the result that
     * was sent. Each outcome is delivered on the main thread, one by one.
     */
    suspend fun sendCurrentBalanceEvaluationSessionVM(
        loginSession: LoginSession,
        result: BalanceEvaluationResultToSend
    ) {
        val outcome: Resource<BalanceEvaluationResultToSend> = try {
            val response = repository.sendBalanceEvaluationResult(loginSession, result)
            if (response.isSuccessful) {
                Resource.Success(result, response.headers())
            } else {
                Resource.Error(response.code().toString())
            }
        } catch (e: IOException) {
            noConnection<BalanceEvaluationResultToSend>()
        }
        withContext(Dispatchers.Main) {
            _balanceEvalSentResponse.value = outcome
        }
    }

    private fun <T> toResource(response: Response<T>): Resource<T> =
        if (response.isSuccessful) {
            Resource.Success(response.body(), response.headers())
        } else {
            Resource.Error(response.code().toString())
        }

    private fun <T> noConnection(): Resource<T> =
        Resource.Error(gymApplication.getString(R.string.errorNoInternetCOnnection))
}
