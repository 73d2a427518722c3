package it.dorriza.euleriaapp.algo

import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Angles from the sensor quaternions. Quaternions are DoubleArray(w, x, y, z) as DotData.getQuat()
 * gives them: the rotation from the sensor frame to the global frame.
 */
object Algo {

    /**
     * Tilt of the current sensor pose [q1] relative to the calibration mean [quatMed1Eval], in
     * degrees, for the "balance" mode with one sensor (the second sensor's [quatMed2]/[q2] are
     * not used then).
     *
     * The relative rotation q_rel = conj(q_ref) * q is expressed in the calibration sensor frame.
     * Its effect on the sensor z axis, v = R(q_rel) * (0, 0, 1), gives the two tilts:
     * - first, antero-posterior (drives Y): atan2(-v.y, v.z), i.e. the rotation about the
     *   sensor x axis (positive when z leans towards -y);
     * - second, medio-lateral (drives X): atan2(v.x, v.z), i.e. the rotation about the sensor
     *   y axis (positive when z leans towards +x).
     * With the sensor x axis to the right and y up on the screen, (second, first) is the lean in
     * screen coordinates (y growing downwards). The calibration mean need not be normalised.
     */
    fun computeAngle2(
        quatMed1Eval: DoubleArray,
        quatMed2: DoubleArray,
        q1: DoubleArray,
        q2: DoubleArray,
        mode: String,
        numberOfSensors: Int,
        extra: Any?,
        angleName: String,
        sideSuffix: String
    ): Pair<Double, Double> {
        val reference = normalize(quatMed1Eval)
        val current = normalize(q1)
        val relative = multiply(conjugate(reference), current)

        val w = relative[0]
        val x = relative[1]
        val y = relative[2]
        val z = relative[3]
        // Third column of the rotation matrix of q_rel: the current z axis in the calibration frame.
        val vx = 2.0 * (x * z + w * y)
        val vy = 2.0 * (y * z - w * x)
        val vz = 1.0 - 2.0 * (x * x + y * y)

        val antero = Math.toDegrees(atan2(-vy, vz))
        val medio = Math.toDegrees(atan2(vx, vz))
        return Pair(antero, medio)
    }

    private fun normalize(q: DoubleArray): DoubleArray {
        val norm = sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3])
        return doubleArrayOf(q[0] / norm, q[1] / norm, q[2] / norm, q[3] / norm)
    }

    private fun conjugate(q: DoubleArray): DoubleArray = doubleArrayOf(q[0], -q[1], -q[2], -q[3])

    /** Hamilton product a * b. */
    private fun multiply(a: DoubleArray, b: DoubleArray): DoubleArray = doubleArrayOf(
        a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3],
        a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2],
        a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1],
        a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0]
    )
}
