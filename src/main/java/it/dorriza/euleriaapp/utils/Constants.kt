/*
 * Shared app-wide values kept in a companion object and read as Constants.NAME without an
 * instance.
 */
package it.dorriza.euleriaapp.utils

class Constants {
    companion object {
        const val LOG_TAG = "UserActivities"
        const val CONFIGURATION_FILE_NAME = "configurationGym.json"
        const val MAIL_FROM = "logs@mailer.example"
        const val MAIL_TO_SEND1 = "recipient1@mail.example"
        const val MAIL_TO_SEND2 = "recipient2@mail.example"
        const val MAIL_TO_SEND3 = "support@mail.example"
        /**
         * Private, so only code inside Constants can read these three codes.
         */
        private const val STOP_DYNAMMOMETER = 0
        private val START_ISOMETRIC_DYNAMMOMETER = 1
        private val TARE_DYNAMMOMETER = 2
        /**
         * These are var, so any reassignment at runtime is seen by every later reader in the
         * process.
         */
        var PRODUCT_CODE = "xD"
        var CENTER_LINK_CODE = ""
        var BASE_URL = "https://acceptance.backend.example"
    }
}
