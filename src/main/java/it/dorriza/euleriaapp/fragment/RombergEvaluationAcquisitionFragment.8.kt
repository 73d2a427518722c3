package it.dorriza.euleriaapp.fragment

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.data.BalanceEvaluationResultToSend
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RombergEvaluationAcquisitionFragment() : Fragment(), DataChangeInterface, DotSyncCallback, View.OnClickListener {
    //variables
    private var fragmentBinding: FragmentRombergEvaluationAcquisitionBinding? = null //binding기반 view를 쓰겠다
    private var mUserInformation: UserDetailListViewModel? = null
    private var mDataViewModel: DataViewModel? = null
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var xInCm = ArrayList<Double>()
    private var yInCm = ArrayList<Double>()
    private var balanceCode : String? = null
    private var sideCode : String? = null
    private var heightOfSensor : Float = 0F
    private var t1 : Int = 0
    private var t2 : Int = 0
    private var t3 : Int = 0
    private var t4 : Int = 0
    private var esDuration : Int = 0
    private var balanceId : Int = 0
    private val xyLock = Any()
    private var moodeChoosen = 0

    private fun saveBalanceEvaluationResults() {
        var tempX = ArrayList<Double>()
        var tempY = ArrayList<Double>()
        // Copy both sample lists under xyLock so appends from other threads cannot change them
        // while they are joined and reduced below; later steps read only the copies.
        synchronized(xyLock) {
            tempX = xInCm.toMutableList() as ArrayList<Double>
            tempY = yInCm.toMutableList() as ArrayList<Double>
        }

        var dataX = ""
        var dataY = ""
        // Cleared on every call, even when there are no samples to save.
        mDataViewModel?.mDataListEval?.clear()
        // Values are joined with commas and no trailing comma: [1.5, 2.0] gives "1.5,2.0", and an
        // empty list gives "".
        for (i in tempX.indices) {
            dataX += tempX[i]
            if(i != tempX.size-1){
                dataX += ","
            }
        }
        for (i in tempY.indices) {
            dataY += tempY[i]
            if(i != tempY.size-1){
                dataY += ","
            }
        }
        // With no samples on either axis, no result is recorded and nothing is stored or sent.
        if (!tempY.isNullOrEmpty() && !tempX.isNullOrEmpty()) {

            var swayArea : Double = 0.0
            // Each metric has its own try, so one failure leaves only that value at 0.0.
            // BigDecimal throws on NaN or infinity. Rounding is to one decimal, half up: 3.25
            // becomes 3.3.
            try {
                swayArea = BigDecimal(calculateSwayArea()).setScale(1,
                    RoundingMode.HALF_UP
                ).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            // Calculate Perimeter
            var perimeter : Double = 0.0

            try {
                perimeter = BigDecimal(calculatePerimeter()).setScale(1,
                    RoundingMode.HALF_UP
                ).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            var minX : Double = 0.0
            try {
                // reduce throws on an empty list, which the check above rules out.
                minX = BigDecimal(tempX.reduce { acc, d -> min(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }


            var maxX : Double = 0.0
            try {
                maxX = BigDecimal(tempX.reduce { acc, d -> max(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            var minY : Double = 0.0
            try {
                minY = BigDecimal(tempY.reduce { acc, d -> min(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }
            var maxY : Double = 0.0
            try {
                maxY = BigDecimal(tempY.reduce { acc, d -> max(acc, d) }).setScale(1, RoundingMode.HALF_UP).toDouble()
            }
            catch (ex: Exception) {
                KotlinLogger.logError(ex.stackTrace.toString())
            }

            //calculate side id
            var sideId= 0
            // A null or unknown sideCode leaves sideId at 0.
            when (sideCode){
                "both" -> sideId =  3
                "left" -> sideId =  1
                "none" -> sideId =  4
                "right" -> sideId = 2

            }

            // Entries build up across queue steps. rombergEvaluationQueueCont is used 1-based, so
            // "-1" picks the current step. Every !! here throws a NullPointerException if that
            // view model, field or the binding is null, and heightOfSensor is truncated to a whole
            // number before being stored as text.
            mEvaluationDetailVM?.listOfRombergResults?.add(
                BalanceEvaluationsResultsTable(
                    0,
                    mEvaluationDetailVM?.rombergEvaluationID!!,
                    balanceId,
                    balanceCode,
                    sideId,
                    mEvaluationDetailVM?.rombergEvaluationOrder!!,
                    moodeChoosen,
                    mUserInformation?.mUserId?.value!!,
                    mEvaluationDetailVM?.evaluationsBalanceInQueue!![
                        mEvaluationDetailVM?.rombergEvaluationQueueCont!!-1].balance_has_eyes,
                    false,
                    fragmentBinding?.switchBiofeedback?.isChecked!!,
                    dataX,
                    dataY,
                    maxX,
                    minX,
                    maxY,
                    minY,
                    mEvaluationDetailVM?.mData!!,
                    t1,
                    t2,
                    t3,
                    t4,
                    perimeter,
                    swayArea,
                    esDuration,
                    heightOfSensor.toInt().toString(),
                    false
                )
            )

            // The accumulated list is persisted and sent only after a queue step whose
            // balance_has_eyes is false; earlier steps just add their entry and return.
            if (!mEvaluationDetailVM?.evaluationsBalanceInQueue!![mEvaluationDetailVM?.rombergEvaluationQueueCont!!-1].balance_has_eyes) {
                // Inserts and sends run on the IO dispatcher inside lifecycleScope, so they stop
                // if the fragment's lifecycle is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    mEvaluationDetailVM?.listOfRombergResults?.apply {
                        for (item in this) {
                            resultsVM.insertEvaluationResult(item)

                            // romberg_modality_id is sent one higher than the value stored
                            // locally.
                            ntVW.sendCurrentBalanceEvaluationSessionVM(
                                lsVM?.logSession!!, BalanceEvaluationResultToSend(
                                    biofeedback = item.biofeedback,
                                    duration = item.duration,
                                    euleriagym_balance_evaluation_id = item.euleriagym_balance_evaluation_id,
                                    execution_datetime = item.execution_datetime,
                                    execution_order = item.execution_order,
                                    romberg_modality_id = item.romberg_modality_id!! + 1 ,
                                    eyes_open = item.eyes_open,
                                    height_of_sensor = item.height_of_sensor.toInt(),
                                    is_multi_step = false,
                                    max_x = item.max_x.toFloat(),
                                    max_y = item.max_y.toFloat(),
                                    min_x = item.min_x.toFloat(),
                                    min_y = item.min_y.toFloat(),
                                    patient_id = item.patient_id,
                                    percentage_q1 = item.percentage_q1,
                                    percentage_q2 = item.percentage_q2,
                                    percentage_q3 = item.percentage_q3,
                                    percentage_q4 = item.percentage_q4,
                                    rms = item.RMS.toFloat(),
                                    samples_x = item.samples_x,
                                    samples_y = item.samples_y,
                                    session_id = item.session_id,
                                    side_id = item.side_id,
                                    sway_area = item.SWAY.toFloat()
                                )
                            )
                            // Waits 150 ms between items, so entries are stored and sent one at a
                            // time with a gap.
                            delay(150)
                            Log.d("BellaZI","Bella")
                        }
                    }
                }
                // Runs right after the coroutine is launched, without waiting for the inserts and
                // sends to finish.
                mUserviewModel.updateLastExecutionDate(
                    mUserInformation?.mUserId?.value!!,
                    mEvaluationDetailVM?.mData!!
                )
            }
        }

    }
}
