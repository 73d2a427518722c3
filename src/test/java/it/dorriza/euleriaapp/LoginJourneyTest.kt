/*
 * Robolectric journeys through the patient login screen against the BackendServer held in server.
 * Each test opens LoginActivity, lets its fragment settle, types a code into the PinView and taps
 * the login button. It then waits on the visible error text, the activity finishing, or the
 * sessions and consents the server recorded. Network loss and return are played through the
 * shadowed ConnectivityManager and its registered callbacks. Backend outages are played by
 * stopping the server and starting a new one on the same port.
 */
package it.dorriza.euleriaapp

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import com.chaos.view.PinView
import it.dorriza.euleriaapp.fragment.ClientLogin2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class LoginJourneyTest : AppTestSupport() {

    /**
     * Launches the login activity and, after half a second of looper time, returns it together
     * with its current fragment cast to ClientLogin2.
     */
    private fun loginScreen(): Pair<LoginActivity, ClientLogin2> {
        val login = launch(LoginActivity::class.java)
        advance(500)
        return login to current(login) as ClientLogin2
    }

    private fun ClientLogin2.logIn(code: String) {
        binding.userEntryCode.setText(code)
        binding.clientLoginButton.performClick()
    }

    /**
     * Null means the error view is hidden; only a visible error yields its text, so waiting for
     * null or non-null follows the screen's switch between states.
     */
    private fun ClientLogin2.error() =
        binding.codeErrorClient.let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    /** The drawable resource the PinView draws its items with. */
    private fun itemBackground(pin: PinView): Int {
        // The PinView keeps its item background in a private field. The Robolectric shadow of that
        // drawable reports the resource id it was created from, which tells the normal and error
        // backgrounds apart.
        val field = PinView::class.java.getDeclaredField("mItemBackground").apply { isAccessible = true }
        return shadowOf(field.get(pin) as Drawable).createdFromResId
    }

    @Test
    fun startsToThePatientLoginWithVersionAndTool() {
        // The configuration is written before launch, so the screen reads it on start.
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
        // Typed in lower case, yet the stored session below belongs to the patient the server
        // lists under AB12.
        screen.binding.userEntryCode.setText("ab12")
        screen.binding.clientLoginButton.performClick()
        waitUntil { login.isFinishing }
        val main = nextActivity(login, PatientMainActivity::class.java)
        advance(500)
        assertEquals("Mario Rossi", main.findViewById<TextView>(R.id.startPatientName).text.toString())
        // The session the backend issued is stored for the later calls made for the patient.
        val dao = (main.application as GymApplication).database.loginSessionDao()
        // The session row is written off the test thread, so the test polls until get returns it.
        waitUntil { runBlocking { dao.get() } != null }
        val stored = runBlocking { dao.get() }!!
        // The stored access token is a key of the server's own session map, proving the token was
        // issued for this patient and client.
        assertEquals(server.patientByCode("AB12")!!.id, server.sessions[stored.access_token]!!.patientId)
        assertEquals(server.sessions[stored.access_token]!!.client, stored.client)
    }

    @Test
    fun unknownCodeShowsTheErrorAndRedInputUntilTypingAgain() {
        val (login, screen) = loginScreen()
        screen.logIn("ZZ99")
        waitUntil { screen.error() != null }
        // A refused code shows clientLoginError, switches the PinView to the error background and
        // hides the login button; the next edit below restores all three.
        assertEquals(screen.getString(R.string.clientLoginError), screen.error())
        assertEquals(R.drawable.background_for_login_input_error, itemBackground(screen.binding.userEntryCode))
        assertFalse(shown(screen.binding.clientLoginButton))
        screen.binding.userEntryCode.setText("AB1")
        assertEquals(null, screen.error())
        assertEquals(R.drawable.backgournd_for_login_input2, itemBackground(screen.binding.userEntryCode))
        assertTrue(shown(screen.binding.clientLoginButton))
        assertFalse(login.isFinishing)
        // Offline, a tap says so (not the code error again); back online the button takes taps.
        val connectivity = screen.requireContext().getSystemService(ConnectivityManager::class.java)
        val info = connectivity.activeNetworkInfo
        val cm = shadowOf(connectivity)
        // A null active network makes the screen see no connection, so the tap shows
        // clientLoginNoConnection instead of the code error.
        cm.setActiveNetworkInfo(null)
        screen.binding.clientLoginButton.performClick()
        assertEquals(screen.getString(R.string.clientLoginNoConnection), screen.error())
        cm.setActiveNetworkInfo(info)
        // Restoring the network info alone does not reach the screen; calling onAvailable on every
        // registered callback does, and the connection test that follows clears the error.
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitUntil { screen.error() == null }
        // A real tap works again, and the retry opens the main screen once.
        screen.binding.userEntryCode.setText("AB12")
        assertTrue(screen.binding.clientLoginButton.isClickable)
        screen.binding.clientLoginButton.performClick()
        waitUntil { login.isFinishing }
        advance(500)
        // nextStartedActivity pops one started activity per call, so a second null proves the
        // retry started the main activity only once.
        assertNotNull(shadowOf(login).nextStartedActivity)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun unreachableBackendShowsTheNoConnectionMessage() {
        val (login, screen) = loginScreen()
        // The port is kept so a new server can listen where the app already sends its requests.
        val port = server.port
        server.stop()
        screen.logIn("AB12")
        waitUntil { screen.error() != null }
        assertEquals(screen.getString(R.string.clientLoginNoConnection), screen.error())
        assertFalse(login.isFinishing)
        // The backend is back: the connection test shows the login button, and a tap logs in.
        server = BackendServer(port, centerLinkCode = "CTR").apply { start() }
        // onAvailable makes the screen test the connection again, which now succeeds and clears
        // the error.
        shadowOf(screen.requireContext().getSystemService(ConnectivityManager::class.java))
            .networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitUntil { screen.error() == null }
        assertTrue(screen.binding.clientLoginButton.isClickable)
        screen.binding.clientLoginButton.performClick()
        waitUntil { login.isFinishing }
    }

    @Test
    fun networkStateAndConnectionTestSwitchTheLoginButton() {
        val cm = shadowOf(RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val (_, screen) = loginScreen()
        val network = ShadowNetwork.newInstance(1)
        // The network is up but the backend is not: the failed connection test counts as offline (502).
        val port = server.port
        server.stop()
        cm.networkCallbacks.forEach { it.onAvailable(network) }
        // The failed connection test shows the no-connection error even though the network
        // reported itself available.
        waitUntil { screen.error() != null }
        assertEquals(screen.getString(R.string.clientLoginNoConnection), screen.error())
        assertFalse(shown(screen.binding.clientLoginButton))
        server = BackendServer(port, centerLinkCode = "CTR").apply { start() }
        // The network is lost and then available again, so the screen sees a fresh arrival and
        // retests against the restarted server.
        cm.networkCallbacks.forEach { it.onLost(network) }
        cm.networkCallbacks.forEach { it.onAvailable(network) }
        waitUntil { screen.error() == null }
        assertTrue(shown(screen.binding.clientLoginButton))
        // No network at all: the screen starts offline and a login reaches nobody.
        cm.setActiveNetworkInfo(null)
        // A login screen created while no network is active shows the no-connection error at once.
        val (_, offline) = loginScreen()
        assertEquals(offline.getString(R.string.clientLoginNoConnection), offline.error())
        offline.logIn("AB12")
        advance(300)
        // No session exists afterwards: with no network the tap sent nothing.
        assertTrue(server.sessions.isEmpty())
    }

    @Test
    fun refusedAppVersionDisablesTheLoginOnTheNextStart() {
        // A minimum version above the app's own makes the backend refuse this login.
        server.minAppVersion = "1.1.4"
        val (login, screen) = loginScreen()
        screen.logIn("AB12")
        waitUntil { screen.error() != null }
        assertFalse(login.isFinishing)
        // The refusal outlives the screen: a fresh login screen starts with the not-updated
        // message, the normal button hidden and the disabled one shown.
        val (_, again) = loginScreen()
        assertEquals(again.getString(R.string.clientLoginAppNotUpdatedMessage), again.error())
        assertFalse(shown(again.binding.clientLoginButton))
        assertTrue(shown(again.binding.disabeledLoginButtonClient))
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    fun firstLoginGoesThroughTheConsentPanel() {
        val (login, screen) = loginScreen()
        val b = screen.binding
        // This code's first login opens the privacy panel instead of finishing the activity.
        screen.logIn("CD34")
        waitUntil { shown(b.privacyContainer) }
        // The panel's first paragraph is the short policy text the server serves.
        assertEquals(server.policyShortText, b.firstPartOfConsent.text.toString())
        assertTrue(b.privacyPolicy.text.startsWith("Informativa"))
        assertTrue(b.textConsent1.text.endsWith("(${screen.getString(R.string.mandatory)})"))
        assertTrue(shown(b.textConsent3))
        // Closing the panel abandons this login, so the activity stays open.
        b.exitPolicyConsent.performClick()
        assertFalse(shown(b.privacyContainer))
        assertFalse(login.isFinishing)

        // The same screen logs in again; the boxes are enabled only once the policy is scrolled to its end.
        screen.logIn("CD34")
        // Two sessions show that the second login really reached the backend before the panel
        // reopened.
        waitUntil { server.sessions.size == 2 && shown(b.privacyContainer) }
        assertFalse(b.checkBoxConsent1.isEnabled)
        // Largest scroll offset, content height minus viewport height; it is positive only because
        // native graphics measured real text.
        val end = b.privacyScrollView.getChildAt(0).measuredHeight - b.privacyScrollView.measuredHeight
        assertTrue(end > 0)
        b.privacyScrollView.scrollTo(0, end)
        assertTrue(b.checkBoxConsent1.isEnabled && b.checkBoxConsent3.isEnabled)
        b.checkBoxConsent1.performClick()
        b.checkBoxConsent3.performClick()
        b.confirmPolicyConsentActive.performClick()
        waitUntil { login.isFinishing }
        val consent = server.consents.single()
        assertEquals(server.patientByCode("CD34")!!.id, consent.patientId)
        // One accepted flag per consent action, in order: boxes 1 and 3 were ticked and the second
        // was not.
        assertEquals(listOf(true, false, true), consent.actions.map { it.accepted })
        val main = nextActivity(login, PatientMainActivity::class.java)
        advance(500)
        assertEquals("Giulia Bianchi", main.findViewById<TextView>(R.id.startPatientName).text.toString())
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun consentThatCannotBeSentLeavesTheLoginUsable() {
        val (login, screen) = loginScreen()
        val b = screen.binding
        screen.logIn("CD34")
        waitUntil { shown(b.privacyContainer) }
        // Scrolls to the end so the boxes accept clicks; only the first is ticked.
        b.privacyScrollView.scrollTo(0, b.privacyScrollView.getChildAt(0).measuredHeight - b.privacyScrollView.measuredHeight)
        b.checkBoxConsent1.performClick()
        // The server stops before the confirm tap, so the consent cannot be delivered.
        server.stop()
        b.confirmPolicyConsentActive.performClick()
        waitUntil { screen.error() != null }
        assertEquals(screen.getString(R.string.clientLoginNoConnection), screen.error())
        // The panel gives way to a clickable login button with the no-connection error, and the
        // patient is not let in.
        assertTrue(shown(b.clientLoginButton) && b.clientLoginButton.isClickable)
        assertFalse(login.isFinishing)
    }

    @Test
    fun enterAsProfessionalGoesToTheProfessionalLogin() {
        val (login, screen) = loginScreen()
        screen.binding.textEntrAsProfessional.performClick()
        advance(300)
        // The nav host is the activity's primary navigation fragment; its controller's destination
        // shows where the tap led.
        val host = login.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        assertEquals(R.id.professionalLogin, host.navController.currentDestination!!.id)
    }
}
