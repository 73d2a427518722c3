package it.dorriza.euleriaapp.data

/**
 * One Romberg (balance) evaluation result as it is sent to the backend (JSON body, Gson).
 */
data class BalanceEvaluationResultToSend(
    val biofeedback: Boolean,
    val duration: Int,
    val euleriagym_balance_evaluation_id: Int,
    val execution_datetime: String?,
    val execution_order: Int,
    val romberg_modality_id: Int,
    val eyes_open: Boolean,
    val height_of_sensor: Int,
    val is_multi_step: Boolean,
    val max_x: Float,
    val max_y: Float,
    val min_x: Float,
    val min_y: Float,
    val patient_id: Int,
    val percentage_q1: Int,
    val percentage_q2: Int,
    val percentage_q3: Int,
    val percentage_q4: Int,
    val rms: Float,
    val samples_x: String?,
    val samples_y: String?,
    val session_id: Int,
    val side_id: Int,
    val sway_area: Float
)
