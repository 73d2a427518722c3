/*
 * Declares the backend endpoints as suspend functions for Retrofit to implement, and
 * NetworkRepository builds that implementation. Each method returns the raw Response. An HTTP
 * error therefore arrives as an unsuccessful Response carrying its status code rather than as an
 * exception, while a network failure is thrown. The five auth headers are separate nullable
 * parameters, and Retrofit leaves out any header passed as null.
 */
package it.dorriza.euleriaapp.repository

import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
import it.dorriza.euleriaapp.data.PatientLoginResponse
import it.dorriza.euleriaapp.data.PrivacyConsentRequest
import it.dorriza.euleriaapp.data.PrivacyPolicyResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's REST interface. Calls made for a logged-in patient carry the session headers
 * received at login.
 */
interface BackendApi {

    /**
     * Only the status matters here: the body is discarded as Unit, and the locale goes out as a
     * query parameter.
     */
    @GET("api/v1/connection_test")
    suspend fun testConnection(
        @Query("locale") locale: String
    ): Response<Unit>

    @FormUrlEncoded
    @POST("api/v1/patient_auth/sign_in")
    suspend fun loginPatient(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("app_version") appVersion: String
    ): Response<PatientLoginResponse>

    @GET("api/v1/privacy_policy")
    suspend fun getPrivacyPolicy(
        @Header("access-token") accessToken: String?,
        @Header("client") client: String?,
        @Header("expiry") expiry: String?,
        @Header("uid") uid: String?,
        @Header("token-type") tokenType: String?
    ): Response<PrivacyPolicyResponse>

    /**
     * The request body is serialised to JSON by the Gson converter that NetworkRepository
     * registers.
     */
    @POST("api/v1/privacy_consents")
    suspend fun sendPrivacyConsent(
        @Header("access-token") accessToken: String?,
        @Header("client") client: String?,
        @Header("expiry") expiry: String?,
        @Header("uid") uid: String?,
        @Header("token-type") tokenType: String?,
        @Body request: PrivacyConsentRequest
    ): Response<Unit>

    @POST("api/v1/balance_evaluation_results")
    suspend fun sendBalanceEvaluationResult(
        @Header("access-token") accessToken: String?,
        @Header("client") client: String?,
        @Header("expiry") expiry: String?,
        @Header("uid") uid: String?,
        @Header("token-type") tokenType: String?,
        @Body result: BalanceEvaluationResultToSend
    ): Response<BalanceEvaluationResultToSend>
}
