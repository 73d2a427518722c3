package it.dorriza.euleriaapp

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import it.dorriza.euleriaapp.utils.Constants
import it.dorriza.euleriaapp.viewmodels.NetworkViewModel
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import it.dorriza.euleriaapp.fragment.ClientLogin2
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin

/** Starts the app from its launcher against the backend stand-in, and waits as a user would. */
abstract class AppTestSupport {
    lateinit var server: BackendServer
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        server = BackendServer(0, centerLinkCode = "CTR")
        server.start()
        Constants.BASE_URL = server.baseUrl
        Constants.CENTER_LINK_CODE = "CTR"
        Constants.PRODUCT_CODE = "xD"
        NetworkViewModel.appUpdated = true
        System.clearProperty("dot.recording")
    }

    @After
    fun stopBackend() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    fun writeConfiguration(json: String) {
        val app = RuntimeEnvironment.getApplication()
        File(app.getExternalFilesDir(null), Constants.CONFIGURATION_FILE_NAME).writeText(json)
    }

    fun <T : Activity> launch(cls: Class<T>): T {
        val controller = Robolectric.buildActivity(cls).setup()
        controllers.add(controller)
        return controller.get()
    }

    /**
     * Runs the main looper for [ms] of app time while background threads (database, network) work;
     * app time runs ten times faster than real time unless [realTime].
     */
    fun advance(ms: Long, realTime: Boolean = false) {
        var left = ms
        do {
            val step = minOf(left, 50L)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
            Thread.sleep(if (realTime) step else 5)
            left -= step
        } while (left > 0)
    }

    fun waitUntil(timeoutMs: Long = 10_000, what: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Starts a new activity that the app asked for, as the system would. */
    fun <T : Activity> nextActivity(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == cls.name) { "started ${intent.component}" }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    fun shown(v: View?) = v != null && v.isShown

    /** The fragment on top of the innermost navigation host of [activity]. */
    fun current(activity: FragmentActivity): Fragment {
        var fm = activity.supportFragmentManager
        var top: Fragment? = null
        while (true) {
            val f = fm.primaryNavigationFragment ?: fm.fragments.lastOrNull() ?: return top!!
            top = f
            fm = f.childFragmentManager
        }
    }

    /** A sway recording: tilts of a few degrees about x and y, one line per sample. */
    fun recording(samples: Int = 600): File {
        val file = File.createTempFile("sway", ".csv")
        file.writeText((0 until samples).joinToString("\n") { i ->
            val ax = Math.toRadians(3 * sin(2 * Math.PI * i / 120)) / 2
            val ay = Math.toRadians(2 * sin(2 * Math.PI * i / 90)) / 2
            // q = qx * qy
            val w = cos(ax) * cos(ay); val x = sin(ax) * cos(ay); val y = cos(ax) * sin(ay); val z = sin(ax) * sin(ay)
            "$w,$x,$y,$z"
        })
        return file
    }

    fun loginAndStartRomberg(): PatientMainActivity {
        val login = launch(LoginActivity::class.java)
        advance(500)
        (current(login) as ClientLogin2).binding.apply { userEntryCode.setText("AB12"); clientLoginButton.performClick() }
        waitUntil { login.isFinishing }
        val main = nextActivity(login, PatientMainActivity::class.java)
        advance(300)
        main.findViewById<View>(R.id.startRombergButton).performClick()
        waitUntil { current(main) is RombergEvaluationAcquisitionFragment }
        advance(500)
        return main
    }

    fun runStep(main: PatientMainActivity): RombergEvaluationAcquisitionFragment {
        val acquisition = current(main) as RombergEvaluationAcquisitionFragment
        acquisition.fragmentBinding!!.startBalanceEvaluation.performClick()
        // On a device the countdown's first tick arrives a few ms after the tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5))
        advance(6000)
        assertTrue(acquisition.fragmentBinding!!.d1SensorValueText.text.isNotEmpty())
        advance(28500)
        // The step ends, its results are stored and sent: at a device's pace.
        advance(2000, realTime = true)
        return acquisition
    }
}
