/*
 * Adapts BackendApi so callers hand over a LoginSession instead of five header values; otherwise
 * each call and its Response pass through unchanged. The Retrofit client is created on the first
 * call and reused afterwards. Network-layer exceptions such as IOException are not caught here and
 * reach the caller, and NetworkViewModel handles them.
 */
package it.dorriza.euleriaapp.repository

import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
import it.dorriza.euleriaapp.data.LoginSession
import it.dorriza.euleriaapp.data.PatientLoginResponse
import it.dorriza.euleriaapp.data.PrivacyConsentRequest
import it.dorriza.euleriaapp.data.PrivacyPolicyResponse
import it.dorriza.euleriaapp.utils.Constants
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Talks to the backend at Constants.BASE_URL (read when the client is first built).
 */
class NetworkRepository {

    /**
     * Retrofit's builder rejects a base URL whose path lacks a trailing slash, so one is added. A
     * base ending in /app becomes /app/, and relative paths such as api/v1/privacy_policy then
     * resolve beneath it.
     */
    private val api: BackendApi by lazy {
        val baseUrl = Constants.BASE_URL
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BackendApi::class.java)
    }

    suspend fun testConnection(locale: String): Response<Unit> =
        api.testConnection(locale)

    suspend fun loginPatient(email: String, password: String, appVersion: String): Response<PatientLoginResponse> =
        api.loginPatient(email, password, appVersion)

    /**
     * Session fields go out as headers in the order access-token, client, expiry, uid, token-type;
     * a null field sends no header.
     */
    suspend fun getPrivacyPolicy(session: LoginSession): Response<PrivacyPolicyResponse> =
        api.getPrivacyPolicy(
            session.access_token,
            session.client,
            session.expiry,
            session.uid,
            session.token_type
        )

    suspend fun sendPrivacyConsent(session: LoginSession, request: PrivacyConsentRequest): Response<Unit> =
        api.sendPrivacyConsent(
            session.access_token,
            session.client,
            session.expiry,
            session.uid,
            session.token_type,
            request
        )

    suspend fun sendBalanceEvaluationResult(
        session: LoginSession,
        result: BalanceEvaluationResultToSend
    ): Response<BalanceEvaluationResultToSend> =
        api.sendBalanceEvaluationResult(
            session.access_token,
            session.client,
            session.expiry,
            session.uid,
            session.token_type,
            result
        )
}
