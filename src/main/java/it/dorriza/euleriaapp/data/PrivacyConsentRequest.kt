package it.dorriza.euleriaapp.data

/**
 * The consent sent back to the backend: one entry per action of the privacy policy.
 */
data class PrivacyConsentRequest(
    val actions: List<PrivacyConsentAction>
)
