package it.dorriza.euleriaapp.data

/**
 * The privacy policy served by the backend: the full text, its short form and the actions the
 * patient answers (at least one mandatory).
 */
data class PrivacyPolicyResponse(
    val payload: String? = null,
    val payload_short: String? = null,
    val actions: List<PrivacyPolicyAction>? = null
)

data class PrivacyPolicyAction(
    val id: Int,
    val mandatory: Boolean,
    val payload: String? = null
)
