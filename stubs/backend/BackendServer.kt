/*
 * Stand-in for the backend server the app talks to at Constants.BASE_URL (patient login with
 * session headers, privacy policy and consent, connection test, balance evaluation results).
 * A plain HTTP server on 127.0.0.1 for tests and local runs; it is not part of the app.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
import it.dorriza.euleriaapp.data.PrivacyConsentAction
import it.dorriza.euleriaapp.data.PrivacyConsentRequest
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Endpoints (all JSON answers):
 *  - GET  /api/v1/connection_test?locale=xx-YY
 *  - POST /api/v1/patient_auth/sign_in            form: email, password, app_version
 *  - GET  /api/v1/privacy_policy                  session headers
 *  - POST /api/v1/privacy_consents                session headers, body PrivacyConsentRequest
 *  - POST /api/v1/balance_evaluation_results      session headers, body BalanceEvaluationResultToSend
 *
 * The app forms a patient's credentials from the center link code and the patient's code:
 * email = CENTER_LINK_CODE + CODE + emailProvider, password = (CENTER_LINK_CODE + CODE).uppercase() + "no";
 * set [centerLinkCode] and [emailProvider] to the values the app uses (R.string.clientEmailProvider).
 * A login with an app version below [minAppVersion] is refused with [APP_NOT_UPDATED_STATUS].
 */
class BackendServer @JvmOverloads constructor(
    private val requestedPort: Int,
    var centerLinkCode: String = "",
    var emailProvider: String = "@patients.euleriaapp.local",
    patientsFile: File = File("stubs/backend/patients.csv")
) {

    companion object {
        /** Status of a login refused because the app version is below [minAppVersion]. */
        const val APP_NOT_UPDATED_STATUS = 426

        /** Lifetime of a session, in seconds. */
        const val SESSION_LIFETIME_SECONDS = 14L * 24 * 60 * 60
    }

    class Patient(
        val id: Int,
        val code: String,
        val name: String,
        val lastName: String,
        var consentSigned: Boolean
    )

    class Session(
        val patientId: Int,
        val accessToken: String,
        val client: String,
        val uid: String,
        val expiry: Long
    )

    class PolicyAction(val id: Int, val mandatory: Boolean, val payload: String)

    class RecordedConsent(val patientId: Int, val actions: List<PrivacyConsentAction>)

    class StoredResult(val id: Int, val patientId: Int, val result: BalanceEvaluationResultToSend)

    /** Lowest app version accepted at login (dotted numbers, compared part by part). */
    var minAppVersion: String = "1.0.0"

    val patients: List<Patient> = readPatients(patientsFile)

    /** Issued sessions, by access token. */
    val sessions: MutableMap<String, Session> = ConcurrentHashMap()

    val policyText: String = listOf(
        "<b>Informativa sul trattamento dei dati personali</b>",
        "Ai sensi del Regolamento (UE) 2016/679 (GDPR), il centro tratta i dati personali e i dati relativi alla salute del paziente al solo fine di erogare il percorso riabilitativo.",
        "<b>1. Titolare del trattamento</b>\nIl titolare del trattamento e' il centro presso cui il paziente svolge gli esercizi.",
        "<b>2. Dati trattati</b>\nDati anagrafici, codice paziente, risultati delle valutazioni dell'equilibrio e degli esercizi svolti con l'applicazione.",
        "<b>3. Finalita' e base giuridica</b>\nI dati sono trattati per il monitoraggio clinico del paziente da parte dei professionisti del centro, sulla base del consenso espresso.",
        "<b>4. Conservazione</b>\nI dati sono conservati per il tempo necessario al percorso riabilitativo e agli obblighi di legge.",
        "<b>5. Diritti dell'interessato</b>\nIl paziente puo' chiedere in ogni momento l'accesso, la rettifica, la cancellazione dei dati o la limitazione del trattamento, e revocare il consenso.",
        "<b>6. Comunicazione dei dati</b>\nI dati non sono diffusi; possono essere comunicati ai soli professionisti che seguono il paziente."
    ).joinToString("\n\n")

    val policyShortText: String =
        "Per usare l'applicazione leggi l'informativa privacy fino in fondo ed esprimi il tuo consenso."

    val policyActions: List<PolicyAction> = listOf(
        PolicyAction(1, true, "Acconsento al trattamento dei miei dati personali e sanitari per il percorso riabilitativo"),
        PolicyAction(2, false, "Acconsento all'uso dei miei dati in forma anonima per finalita' di ricerca"),
        PolicyAction(3, false, "Acconsento a ricevere comunicazioni dal centro")
    )

    /** Every consent the app sent, in arrival order. */
    val consents: MutableList<RecordedConsent> = CopyOnWriteArrayList()

    /** Every balance evaluation result received, in arrival order (id = position + 1). */
    val storedResults: MutableList<StoredResult> = CopyOnWriteArrayList()

    private val gson = Gson()
    private var server: HttpServer? = null

    /** The port actually bound (differs from the requested one when that was 0). */
    val port: Int get() = server?.address?.port ?: requestedPort

    /** The address to put in Constants.BASE_URL. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start() {
        val httpServer = HttpServer.create(
            InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0
        )
        httpServer.createContext("/") { exchange -> handle(exchange) }
        httpServer.start()
        server = httpServer
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun patientByCode(code: String): Patient? = patients.firstOrNull { it.code.equals(code, ignoreCase = true) }

    fun expectedEmail(patient: Patient): String =
        centerLinkCode.uppercase() + patient.code.uppercase() + emailProvider

    fun expectedPassword(patient: Patient): String =
        (centerLinkCode + patient.code).uppercase() + "no"

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val method = exchange.requestMethod
            try {
                when {
                    method == "GET" && path == "/api/v1/connection_test" -> connectionTest(exchange)
                    method == "POST" && path == "/api/v1/patient_auth/sign_in" -> signIn(exchange)
                    method == "GET" && path == "/api/v1/privacy_policy" -> privacyPolicy(exchange)
                    method == "POST" && path == "/api/v1/privacy_consents" -> privacyConsent(exchange)
                    method == "POST" && path == "/api/v1/balance_evaluation_results" -> balanceEvaluationResult(exchange)
                    else -> respond(exchange, 404, errors("No route for $method $path"))
                }
            } catch (e: JsonParseException) {
                respond(exchange, 400, errors("Malformed JSON body: ${e.message}"))
            } catch (e: IllegalStateException) {
                respond(exchange, 400, errors("Malformed JSON body: ${e.message}"))
            }
        } finally {
            exchange.close()
        }
    }

    private fun connectionTest(exchange: HttpExchange) {
        val locale = parseParams(exchange.requestURI.rawQuery)["locale"]
        if (locale.isNullOrEmpty()) {
            respond(exchange, 400, errors("Missing locale"))
            return
        }
        respond(exchange, 200, mapOf("status" to "online", "locale" to locale))
    }

    private fun signIn(exchange: HttpExchange) {
        val form = parseParams(readBody(exchange))
        val appVersion = form["app_version"]
        if (appVersion == null || compareVersions(appVersion, minAppVersion) < 0) {
            respond(
                exchange, APP_NOT_UPDATED_STATUS,
                errors("App version ${appVersion ?: "(none)"} is below the minimum $minAppVersion")
            )
            return
        }
        val email = form["email"] ?: ""
        val password = form["password"] ?: ""
        val patient = patients.firstOrNull {
            expectedEmail(it).equals(email, ignoreCase = true) && expectedPassword(it) == password
        }
        if (patient == null) {
            respond(exchange, 401, mapOf("success" to false, "errors" to listOf("Invalid login credentials")))
            return
        }
        val session = Session(
            patientId = patient.id,
            accessToken = UUID.randomUUID().toString().replace("-", ""),
            client = UUID.randomUUID().toString().replace("-", "").substring(0, 22),
            uid = email,
            expiry = System.currentTimeMillis() / 1000 + SESSION_LIFETIME_SECONDS
        )
        sessions[session.accessToken] = session
        val headers = exchange.responseHeaders
        headers.set("access-token", session.accessToken)
        headers.set("client", session.client)
        headers.set("expiry", session.expiry.toString())
        headers.set("uid", session.uid)
        headers.set("token-type", "Bearer")
        respond(
            exchange, 200, mapOf(
                "data" to mapOf("patient_id" to patient.id),
                "patient" to mapOf(
                    "id" to patient.id,
                    "code" to patient.code,
                    "name" to patient.name,
                    "lastname" to patient.lastName
                ),
                "signed_consent" to patient.consentSigned
            )
        )
    }

    private fun privacyPolicy(exchange: HttpExchange) {
        authenticate(exchange) ?: return
        respond(
            exchange, 200, mapOf(
                "payload" to policyText,
                "payload_short" to policyShortText,
                "actions" to policyActions
            )
        )
    }

    private fun privacyConsent(exchange: HttpExchange) {
        val session = authenticate(exchange) ?: return
        val request = gson.fromJson(readBody(exchange), PrivacyConsentRequest::class.java)
        @Suppress("USELESS_ELVIS")
        val actions: List<PrivacyConsentAction> = request?.actions ?: emptyList()
        val unknown = actions.filter { answer -> policyActions.none { it.id == answer.actionId } }
        if (unknown.isNotEmpty()) {
            respond(exchange, 422, errors("Unknown privacy actions: ${unknown.map { it.actionId }}"))
            return
        }
        val missing = policyActions.filter { action ->
            action.mandatory && actions.none { it.actionId == action.id && it.accepted }
        }
        if (missing.isNotEmpty()) {
            respond(exchange, 422, errors("Mandatory privacy actions not accepted: ${missing.map { it.id }}"))
            return
        }
        consents.add(RecordedConsent(session.patientId, actions))
        val patient = patients.first { it.id == session.patientId }
        patient.consentSigned = true
        respond(
            exchange, 201, mapOf(
                "patient_id" to patient.id,
                "signed_consent" to patient.consentSigned,
                "actions" to actions
            )
        )
    }

    private fun balanceEvaluationResult(exchange: HttpExchange) {
        val session = authenticate(exchange) ?: return
        val json = JsonParser.parseString(readBody(exchange)).asJsonObject
        val result = gson.fromJson(json, BalanceEvaluationResultToSend::class.java)
        val stored = synchronized(storedResults) {
            StoredResult(storedResults.size + 1, session.patientId, result).also { storedResults.add(it) }
        }
        val answer: JsonObject = gson.toJsonTree(stored.result).asJsonObject
        answer.addProperty("id", stored.id)
        respond(exchange, 201, answer)
    }

    /** The session the request's headers name, or null after answering 401. */
    private fun authenticate(exchange: HttpExchange): Session? {
        val headers = exchange.requestHeaders
        val session = sessions[headers.getFirst("access-token") ?: ""]
        val valid = session != null &&
            session.client == headers.getFirst("client") &&
            session.uid == headers.getFirst("uid") &&
            session.expiry > System.currentTimeMillis() / 1000
        if (!valid) {
            respond(exchange, 401, errors("You need to sign in before continuing"))
            return null
        }
        return session
    }

    private fun respond(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun errors(message: String): Map<String, Any> = mapOf("errors" to listOf(message))

    private fun readBody(exchange: HttpExchange): String =
        exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }

    private fun parseParams(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.associate { pair ->
            val key = pair.substringBefore("=")
            val value = if (pair.contains("=")) pair.substringAfter("=") else ""
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    /** Negative when [a] is an older version than [b]. */
    private fun compareVersions(a: String, b: String): Int {
        val partsA = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val partsB = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(partsA.size, partsB.size)) {
            val diff = partsA.getOrElse(i) { 0 } - partsB.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    private fun readPatients(file: File): List<Patient> =
        file.readLines(Charsets.UTF_8)
            .drop(1)
            .filter { it.isNotBlank() }
            .mapIndexed { index, line ->
                val cells = line.split(",").map { it.trim() }
                Patient(
                    id = index + 1,
                    code = cells[0].uppercase(),
                    name = cells[1],
                    lastName = cells[2],
                    consentSigned = cells[3].toBoolean()
                )
            }
}
