/*
 * Room entity for one stored Romberg step result. Its public fields are the table's columns, named
 * exactly as the fields are, including the uppercase RMS and SWAY. The one constructor sets each
 * field from the parameter of the same name, and the two getters just return SWAY and RMS. Several
 * columns differ in type from BalanceEvaluationResultToSend, so building a payload from a row
 * means converting them.
 */
package it.dorriza.euleriaapp.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored Romberg step (one eyes state of one execution) of a balance evaluation session.
 * Java so that SWAY and RMS are reachable both as fields and through getSWAY()/getRMS().
 * RMS holds the 95 % ellipse perimeter (the acquisition stores its perimeter there).
 */
@Entity(tableName = "balance_evaluations_results")
public class BalanceEvaluationsResultsTable {
    @PrimaryKey(autoGenerate = true)
    public int balance_result_id;
    public int session_id;
    public int euleriagym_balance_evaluation_id;
    public String euleriagym_balance_evaluation_code;
    /** 1 left, 2 right, 3 both, 4 none, 0 unknown. */
    public int side_id;
    public int execution_order;
    /**
     * Boxed, so a row can have no modality. The results list then shows an empty modality text.
     */
    public Integer romberg_modality_id;
    public int patient_id;
    /**
     * Part of the match in updateSentStatus, together with session, patient, execution order and
     * side.
     */
    public boolean eyes_open;
    public boolean is_multi_step;
    public boolean biofeedback;
    /**
     * Stored as text, as BalanceEvaluationResultToSend also carries the samples.
     */
    public String samples_x;
    public String samples_y;
    /**
     * Double here but Float in BalanceEvaluationResultToSend, so sending narrows the four
     * extremes.
     */
    public double max_x;
    public double min_x;
    public double max_y;
    public double min_y;
    /**
     * May be null. BalanceEvaluationResultToSend accepts a null value here too.
     */
    public String execution_datetime;
    public int percentage_q1;
    public int percentage_q2;
    public int percentage_q3;
    public int percentage_q4;
    public double RMS;
    public double SWAY;
    public int duration;
    /**
     * Text here but Int in BalanceEvaluationResultToSend, so it must be parsed before sending.
     */
    public String height_of_sensor;
    /** Set once the backend has confirmed receipt of this row. */
    public boolean is_sent;

    /**
     * Room builds rows through this constructor, because it is the only one and its parameter
     * names match the fields.
     */
    public BalanceEvaluationsResultsTable(int balance_result_id, int session_id,
            int euleriagym_balance_evaluation_id, String euleriagym_balance_evaluation_code,
            int side_id, int execution_order, Integer romberg_modality_id, int patient_id,
            boolean eyes_open, boolean is_multi_step, boolean biofeedback,
            String samples_x, String samples_y, double max_x, double min_x, double max_y, double min_y,
            String execution_datetime, int percentage_q1, int percentage_q2, int percentage_q3,
            int percentage_q4, double RMS, double SWAY, int duration, String height_of_sensor,
            boolean is_sent) {
        this.balance_result_id = balance_result_id;
        this.session_id = session_id;
        this.euleriagym_balance_evaluation_id = euleriagym_balance_evaluation_id;
        this.euleriagym_balance_evaluation_code = euleriagym_balance_evaluation_code;
        this.side_id = side_id;
        this.execution_order = execution_order;
        this.romberg_modality_id = romberg_modality_id;
        this.patient_id = patient_id;
        this.eyes_open = eyes_open;
        this.is_multi_step = is_multi_step;
        this.biofeedback = biofeedback;
        this.samples_x = samples_x;
        this.samples_y = samples_y;
        this.max_x = max_x;
        this.min_x = min_x;
        this.max_y = max_y;
        this.min_y = min_y;
        this.execution_datetime = execution_datetime;
        this.percentage_q1 = percentage_q1;
        this.percentage_q2 = percentage_q2;
        this.percentage_q3 = percentage_q3;
        this.percentage_q4 = percentage_q4;
        this.RMS = RMS;
        this.SWAY = SWAY;
        this.duration = duration;
        this.height_of_sensor = height_of_sensor;
        this.is_sent = is_sent;
    }

    /**
     * Plain accessor for the SWAY field.
     */
    public double getSWAY() {
        return SWAY;
    }

    /**
     * Plain accessor for the RMS field.
     */
    public double getRMS() {
        return RMS;
    }
}
