package it.dorriza.euleriaapp.data

/** One row of the done-evaluations list: a ROM result, a force session or a balance session. */
data class EvaluationDetail(
    val evaluationResultID: Int,
    val bodyPartCode: String,
    val evaluationDate: String,
    val sessionID: Int?,
    val type: String
)
