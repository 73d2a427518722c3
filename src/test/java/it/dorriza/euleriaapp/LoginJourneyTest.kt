package it.dorriza.euleriaapp

import android.view.View
import android.widget.TextView
import it.dorriza.euleriaapp.fragment.ClientLogin2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginJourneyTest : AppTestSupport() {

    @Test
    fun startsToThePatientLoginWithVersionAndTool() {
        writeConfiguration("""{"product_code":"GYM-MIRROR","center_link_code":"ctr"}""")
        val login = launch(LoginActivity::class.java)
        advance(1000)
        val screen = current(login) as ClientLogin2
        assertTrue(screen.binding.clientLoginMessage.text.isNotEmpty())
        assertEquals("V 1.1.3.1", screen.binding.fwVersione.text.toString())
        assertTrue(shown(screen.binding.toolContainerPatient))
        assertEquals("Mirror", screen.binding.toolNamePatientLogin.text.toString())
    }

    @Test
    fun knownCodeOpensThePatientsMainScreen() {
        val login = launch(LoginActivity::class.java)
        advance(500)
        val screen = current(login) as ClientLogin2
        screen.binding.userEntryCode.setText("ab12")
        screen.binding.clientLoginButton.performClick()
        waitUntil { login.isFinishing }
        val main = nextActivity(login, PatientMainActivity::class.java)
        advance(500)
        assertEquals("Mario Rossi", main.findViewById<TextView>(R.id.startPatientName).text.toString())
    }
}
