package it.dorriza.euleriaapp.data

/** The gym configuration read with Gson from configurationGym.json. */
data class Configuration(
    val product_code: String?,
    val center_link_code: String?
)
