package it.dorriza.euleriaapp.data

import com.google.gson.annotations.SerializedName

/**
 * The patient's answer to one action of the privacy policy.
 */
data class PrivacyConsentAction(
    @SerializedName("action_id") val actionId: Int,
    val accepted: Boolean
)
