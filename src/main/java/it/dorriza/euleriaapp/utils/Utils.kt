package it.dorriza.euleriaapp.utils

import android.content.Context
import android.media.MediaPlayer
import android.media.SoundPool
import it.dorriza.euleriaapp.data.LoginSession
import it.dorriza.euleriaapp.data.LoginSessionViewModel
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.hypot
import kotlin.math.max
import okhttp3.Headers

object Utils {

    /** The patient login (exercises module) is part of this app. */
    val hasExercisesModule = true

    //region Balance acquisition: what the acquisition screen's 500 ms loop reads

    /**
     * Latest sway point of the running exercise, (medio-lateral x, antero-posterior y) in cm, in
     * screen orientation (y grows downwards), as the acquisition screen computed it. Null until
     * the exercise's first point.
     */
    var lastXandY: Pair<Double, Double>? = null

    /**
     * Where the biofeedback circle goes: the latest sway point in pixels of the execution area,
     * rounded and kept inside the area. Set to the area's centre when the exercise starts.
     */
    var lastXandYRound: Pair<Float, Float>? = null

    // Distance in mm of each sway point from quadrant 1..4 (0 while the point is inside it).
    // Quadrants as the acquisition screen counts them: 1 = x<0,y<0; 2 = x>0,y<0; 3 = x<0,y>0;
    // 4 = x>0,y>0. Null before the first exercise; from its start they hold at least one value.
    private var distancesD1: ArrayList<Double>? = null
    private var distancesD2: ArrayList<Double>? = null
    private var distancesD3: ArrayList<Double>? = null
    private var distancesD4: ArrayList<Double>? = null

    fun getListOfD1(): List<Double>? = distancesD1

    fun getListOfD2(): List<Double>? = distancesD2

    fun getListOfD3(): List<Double>? = distancesD3

    fun getListOfD4(): List<Double>? = distancesD4

    /**
     * Starts the sway data of a new exercise: no point yet, the circle at the centre
     * ([centerX], [centerY] in px of the execution area) and the four distances at 0 mm (the
     * centre touches every quadrant).
     */
    fun startBalanceSamples(centerX: Float, centerY: Float) {
        lastXandY = null
        lastXandYRound = Pair(Math.round(centerX).toFloat(), Math.round(centerY).toFloat())
        distancesD1 = arrayListOf(0.0)
        distancesD2 = arrayListOf(0.0)
        distancesD3 = arrayListOf(0.0)
        distancesD4 = arrayListOf(0.0)
    }

    /**
     * Adds one sway point ([xCm], [yCm]) of the running exercise: it becomes lastXandY, moves
     * the circle to centre + point * [pxPerCm] (inside the area whose centre is [centerX],
     * [centerY]) and appends its distance from each quadrant.
     */
    fun addBalanceSample(xCm: Double, yCm: Double, centerX: Float, centerY: Float, pxPerCm: Float) {
        lastXandY = Pair(xCm, yCm)

        val circleX = (centerX + xCm * pxPerCm).coerceIn(0.0, 2.0 * centerX)
        val circleY = (centerY + yCm * pxPerCm).coerceIn(0.0, 2.0 * centerY)
        lastXandYRound = Pair(Math.round(circleX).toFloat(), Math.round(circleY).toFloat())

        val xMm = xCm * 10.0
        val yMm = yCm * 10.0
        (distancesD1 ?: ArrayList<Double>().also { distancesD1 = it }).add(hypot(max(xMm, 0.0), max(yMm, 0.0)))
        (distancesD2 ?: ArrayList<Double>().also { distancesD2 = it }).add(hypot(max(-xMm, 0.0), max(yMm, 0.0)))
        (distancesD3 ?: ArrayList<Double>().also { distancesD3 = it }).add(hypot(max(xMm, 0.0), max(-yMm, 0.0)))
        (distancesD4 ?: ArrayList<Double>().also { distancesD4 = it }).add(hypot(max(-xMm, 0.0), max(-yMm, 0.0)))
    }

    /**
     * How far (0..100 %) the latest distance of [distances] lies along the zones bounded by
     * [zone0] < [zone1] < [zone2] < [zone3] (mm): 0 % up to zone0, 100 % from zone3 on, linear
     * in between with each zone a third of the scale. With 0, 5, 10, 15 a point inside the
     * quadrant gives 0 % and one 3.75 mm outside gives 25 %.
     */
    fun countResultPercentage(
        context: Context,
        distances: List<Double>,
        zone0: Double,
        zone1: Double,
        zone2: Double,
        zone3: Double
    ): Double {
        val bounds = doubleArrayOf(zone0, zone1, zone2, zone3)
        val distance = distances.last()
        if (distance <= bounds[0]) return 0.0
        for (i in 1..3) {
            if (distance <= bounds[i]) {
                return (i - 1 + (distance - bounds[i - 1]) / (bounds[i] - bounds[i - 1])) * 100.0 / 3.0
            }
        }
        return 100.0
    }

    /** The value with two decimals, e.g. 12 -> "12.00". */
    fun convertResultsToTwoDecimal(value: Long): String = BigDecimal.valueOf(value).setScale(2).toPlainString()

    //endregion

    //region Sounds

    private var backgroundPlayer: MediaPlayer? = null
    private var soundPool: SoundPool? = null
    private val loadedSounds = HashMap<Int, Int>()
    private val pendingVolumes = HashMap<Int, Pair<Float, Float>>()

    /** Prepares [rawRes] as the background music (replacing any previous one). */
    fun inizializePlayer(context: Context, rawRes: Int, leftVolume: Float, rightVolume: Float) {
        backgroundPlayer?.release()
        backgroundPlayer = null
        try {
            backgroundPlayer = MediaPlayer.create(context, rawRes)?.apply { setVolume(leftVolume, rightVolume) }
        } catch (e: Exception) {
            KotlinLogger.logError("Utils inizializePlayer: $e")
        }
    }

    /** Background music: [action] 0 starts it at the given volume, 2 stops and releases it. */
    fun backgroundMusicAction(action: Int, leftVolume: Float, rightVolume: Float) {
        val player = backgroundPlayer ?: return
        try {
            when (action) {
                0 -> {
                    player.setVolume(leftVolume, rightVolume)
                    player.start()
                }
                2 -> {
                    backgroundPlayer = null
                    player.stop()
                    player.release()
                }
            }
        } catch (e: Exception) {
            KotlinLogger.logError("Utils backgroundMusicAction $action: $e")
        }
    }

    /** Plays the short sound [rawRes] once (loaded on first use, then kept). */
    fun playSfxSound(context: Context, rawRes: Int, leftVolume: Float, rightVolume: Float) {
        try {
            val pool = soundPool ?: SoundPool.Builder().setMaxStreams(4).build().also { newPool ->
                newPool.setOnLoadCompleteListener { loadedPool, sampleId, status ->
                    val volumes = pendingVolumes.remove(sampleId)
                    if (status == 0 && volumes != null) {
                        loadedPool.play(sampleId, volumes.first, volumes.second, 1, 0, 1f)
                    }
                }
                soundPool = newPool
            }
            val soundId = loadedSounds[rawRes]
            if (soundId != null) {
                pool.play(soundId, leftVolume, rightVolume, 1, 0, 1f)
            } else {
                val newId = pool.load(context.applicationContext, rawRes, 1)
                loadedSounds[rawRes] = newId
                pendingVolumes[newId] = Pair(leftVolume, rightVolume)
            }
        } catch (e: Exception) {
            KotlinLogger.logError("Utils playSfxSound: $e")
        }
    }

    //endregion

    /** An execution time as stored ("yyyy-MM-dd'T'HH:mm:ss.SSSZ") shown as "dd/MM/yyyy HH:mm". */
    fun executionDateFormatterPatient(executionDate: String): CharSequence {
        for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")) {
            try {
                val date = SimpleDateFormat(pattern, Locale.US).parse(executionDate)
                if (date != null) {
                    return SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date)
                }
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return executionDate
    }

    /** Stores the session of a login: the auth headers of its response and who logged in. */
    fun addLoginSession(patientId: Int, headers: Headers, loginSessionVM: LoginSessionViewModel, isProfessional: Boolean) {
        loginSessionVM.insertLoginSession(
            LoginSession(
                patientId,
                headers["access-token"],
                headers["client"],
                headers["expiry"],
                headers["uid"],
                headers["token-type"],
                isProfessional
            )
        )
    }
}
