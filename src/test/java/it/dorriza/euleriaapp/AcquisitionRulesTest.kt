/*
 * Unit tests of the acquisition's arithmetic. The first test checks that Algo.computeAngle2 gives
 * the tilts of a sample relative to the calibration, anteroposterior first, for rotations about x
 * and y. The second test puts fixed centimetre samples into the fragment's private lists by
 * reflection and checks the area and perimeter of the 95 percent confidence ellipse.
 */
package it.dorriza.euleriaapp

import it.dorriza.euleriaapp.algo.Algo
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** The angle algorithm and the sway figures that the acquisition stores. */
@RunWith(RobolectricTestRunner::class)
class AcquisitionRulesTest {
    /**
     * Unit quaternions (w, x, y, z) for a rotation of deg degrees about x or y: half the angle
     * goes into cos and sin, so 10° gives (cos 5°, sin 5°, 0, 0).
     */
    private fun aboutX(deg: Double) = doubleArrayOf(cos(Math.toRadians(deg) / 2), sin(Math.toRadians(deg) / 2), 0.0, 0.0)
    private fun aboutY(deg: Double) = doubleArrayOf(cos(Math.toRadians(deg) / 2), 0.0, sin(Math.toRadians(deg) / 2), 0.0)
    /**
     * The returned pair is destructured into the anteroposterior and then the mediolateral angle.
     */
    private fun angles(reference: DoubleArray, q: DoubleArray) =
        Algo.computeAngle2(reference, doubleArrayOf(1.0, 0.0, 0.0, 0.0), q, DoubleArray(4), "balance", 1, null, "angle_pelvis", "_dx")

    @Test
    fun anglesAreTheTiltsRelativeToTheCalibrationAnteroPosteriorFirst() {
        val identity = doubleArrayOf(1.0, 0.0, 0.0, 0.0)
        val (ap, ml) = angles(identity, aboutX(10.0))
        assertEquals(10.0, ap, 1e-6); assertEquals(0.0, ml, 1e-6)
        val (ap2, ml2) = angles(identity, aboutY(-7.0))
        assertEquals(0.0, ap2, 1e-6); assertEquals(-7.0, ml2, 1e-6)
        // Relative to a calibration already tilted by 10° about x, and not normalised (a mean).
        val (ap3, _) = angles(aboutX(10.0).map { it * 0.9 }.toDoubleArray(), aboutX(25.0))
        assertEquals(15.0, ap3, 1e-6)
    }

    @Test
    fun swayAreaAndPerimeterAreThoseOfThe95PercentEllipse() {
        val fragment = RombergEvaluationAcquisitionFragment()
        fun set(name: String, values: List<Double>) =
            RombergEvaluationAcquisitionFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.set(fragment, ArrayList(values))
        // Uncorrelated, both variances 4/3: a circle of radius sqrt(5.9915 * 4/3).
        set("xInCm", listOf(1.0, -1.0, 1.0, -1.0))
        set("yInCm", listOf(1.0, 1.0, -1.0, -1.0))
        assertEquals(PI * 5.9915 * 4 / 3, fragment.calculateSwayArea(), 1e-9)
        assertEquals(2 * PI * Math.sqrt(5.9915 * 4 / 3), fragment.calculatePerimeter(), 1e-9)
        // Fully correlated samples lie on a line: no area.
        set("yInCm", listOf(2.0, -2.0, 2.0, -2.0))
        assertEquals(0.0, fragment.calculateSwayArea(), 1e-9)
    }
}
