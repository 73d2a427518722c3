package it.dorriza.euleriaapp.data

/** The balance evaluation the app ships in assets/balance_evaluation.json (read with Gson). */
data class BalanceEvaluation(
    val id: Int,
    val code: String,
    val duration: Int,
    val romberg_modality_id: Int,
    val side: String,
    val has_biofeedback: Boolean,
    val sensor_height: Float,
    val limit_angle: Float?,
    val has_video_calibration: Boolean?
)
