package it.dorriza.euleriaapp.data

/**
 * Body of the backend's answer to a patient login. The session itself travels in the answer's
 * headers (access-token, client, expiry, uid, token-type).
 */
data class PatientLoginResponse(
    val data: PatientLoginData? = null,
    val patient: PatientLoginPatient? = null,
    val signed_consent: Boolean? = null
)

data class PatientLoginData(
    val patient_id: Int? = null
)

data class PatientLoginPatient(
    val name: String? = null,
    val lastname: String? = null
)
