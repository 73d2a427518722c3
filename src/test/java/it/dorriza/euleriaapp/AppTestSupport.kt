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
}
