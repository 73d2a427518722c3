package it.dorriza.euleriaapp.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBinding
import it.dorriza.euleriaapp.interfaces.DataChangeInterface
import it.dorriza.euleriaapp.viewmodels.BluetoothViewModel
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sqrt

class RombergEvaluationAcquisitionFragment : Fragment(),
    DataChangeInterface, DotSyncCallback, View.OnClickListener {

    private var fragmentBinding : FragmentRombergEvaluationAcquisitionBinding? = null

    private var mSensorViewModel : SensorViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null
    private var mBluetoothViewModel: BluetoothViewModel? = null


    private var hasEsStarted = false

    private var listCoordinatesBalanceEval : ArrayList<Pair<Double, Double>> = arrayListOf()


    private var mUserInformation : UserDetailListViewModel? = null
    private var mDataViewModel: DataViewModel? = null
    private var mEvaluationDetailVM : EvaluationsDetailsViewModel? = null

    private var cm = 0.0f

    private fun changeUiForBioFeedBackOn(alphaValue: Float) {
        fragmentBinding?.percentageQ1Text?.alpha = alphaValue
        fragmentBinding?.percentageQ2Text?.alpha = alphaValue
        fragmentBinding?.percentageQ3Text?.alpha = alphaValue
        fragmentBinding?.percentageQ4Text?.alpha = alphaValue
        fragmentBinding?.bullseye?.alpha = alphaValue

        // The labels reset to 0% only when the alpha is exactly 0.2f.
        if(alphaValue == 0.2f) {
            fragmentBinding?.percentageQ1Text?.text ="0%"
            fragmentBinding?.percentageQ2Text?.text ="0%"
            fragmentBinding?.percentageQ3Text?.text ="0%"
            fragmentBinding?.percentageQ4Text?.text = "0%"
        }
    }

    private fun changeVisibilityOfCircleBiofeedback(hasBio : Boolean) {
        if(hasBio) {
            // Before the exercise has started neither circle changes.
            if(hasEsStarted) {
                fragmentBinding?.circleBalance?.visibility = View.VISIBLE
                fragmentBinding?.circleBioefeedbackOff?.visibility = View.GONE
            }
        } else {
            if(hasEsStarted) {
                fragmentBinding?.circleBalance?.visibility = View.GONE
                fragmentBinding?.circleBioefeedbackOff?.visibility = View.VISIBLE
            }
        }
    }




    // Dati globali
    private var xInCm = arrayListOf<Double>()
    private var yInCm = arrayListOf<Double>()

    // Lock per accesso thread-safe alle liste
    private val xyLock = Any()

    /**
     * Calcola l'area dell'ellisse di stabilometria.
     * @return Area dell'ellisse in cm²
     */
    fun calculateSwayArea(): Double {
        // Snapshot thread-safe dei dati
        val apInCm: List<Double>
        val mlInCm: List<Double>
        // Both lists are copied under one lock so the snapshot comes from a single moment and
        // stays index-aligned while new samples are appended.
        synchronized(xyLock) {
            // The X list is used as medio-lateral and the Y list as antero-posterior.
            mlInCm = ArrayList(xInCm)
            apInCm = ArrayList(yInCm)
        }

        // Covariance pairs the two lists by index, so they must hold the same number of samples.
        require(apInCm.size == mlInCm.size) { "Le liste AP e ML devono avere la stessa dimensione." }

        // Chi-square for two degrees of freedom, one per axis. The area equals
        // π·χ²·sqrt(varML·varAP − cov²); e.g. varML 4, varAP 1 and no correlation give π·5.9915·2
        // ≈ 37.6 cm².
        val chi2_95 = 5.9915 // Valore critico per 95% di confidenza
        // With fewer than two samples the n - 1 divisions give NaN, and so does the result.
        val n = apInCm.size.toDouble()

        // Media AP e ML
        val meanAP = apInCm.average()
        val meanML = mlInCm.average()

        // Varianze
        val varAP = apInCm.sumOf { (it - meanAP).pow(2) } / (n - 1)
        val varML = mlInCm.sumOf { (it - meanML).pow(2) } / (n - 1)

        // Covarianza
        val covAPML = apInCm.indices.sumOf { (apInCm[it] - meanAP) * (mlInCm[it] - meanML) } / (n - 1)

        // Correlazione
        val rho = covAPML / sqrt(varAP * varML)

        // Area dell'ellisse
        return PI * chi2_95 * sqrt(varML * varAP * (1 - rho.pow(2)))
    }

    /**
     * Calcola il perimetro stabilimetrico.
     * @return Perimetro stabilimetrico in cm
     */
    fun calculatePerimeter(): Double {
        // Snapshot thread-safe dei dati
        val apInCm: List<Double>
        val mlInCm: List<Double>
        synchronized(xyLock) {
            mlInCm = ArrayList(xInCm)
            apInCm = ArrayList(yInCm)
        }

        require(apInCm.size == mlInCm.size) { "Le liste AP e ML devono avere la stessa dimensione." }

        val chi2_95 = 5.9915 // Valore critico per 95% di confidenza
        val n = apInCm.size.toDouble()

        // Media AP e ML
        val meanAP = apInCm.average()
        val meanML = mlInCm.average()

        // Varianze
        val varAP = apInCm.sumOf { (it - meanAP).pow(2) } / (n - 1)
        val varML = mlInCm.sumOf { (it - meanML).pow(2) } / (n - 1)

        // Covarianza
        val covAPML = apInCm.indices.sumOf { (apInCm[it] - meanAP) * (mlInCm[it] - meanML) } / (n - 1)

        // Autovalori della matrice di covarianza per determinare i semiassi
        val determinant = varML * varAP - covAPML * covAPML
        val trace = varML + varAP
        // Eigenvalues of the 2×2 covariance matrix are (trace ± sqrt(trace² − 4·det)) / 2; each,
        // scaled by χ², gives a squared semi-axis.
        val discriminant = sqrt(trace * trace - 4 * determinant).coerceAtLeast(0.0)

        val lambda1 = 0.5 * (trace + discriminant)
        val lambda2 = 0.5 * (trace - discriminant)

        // Semiassi dell'ellisse
        val semiMajorAxis = sqrt(chi2_95 * lambda1)
        val semiMinorAxis = sqrt(chi2_95 * lambda2)

        // Calcolo approssimato del perimetro con formula di Ramanujan
        val h = (semiMajorAxis - semiMinorAxis).pow(2) / (semiMajorAxis + semiMinorAxis).pow(2)
        // Ramanujan's second approximation; h is 0 for a circle, giving 2πa. E.g. variances 4 and
        // 1 without covariance give semi-axes ≈4.90 and ≈2.45 cm and a perimeter ≈23.7 cm.
        val perimeter = PI * (semiMajorAxis + semiMinorAxis) * (1 + 3 * h / (10 + sqrt(4 - 3 * h)))

        return perimeter
    }


    override fun onDestroyView() {
        // Cleared while mDataViewModel is still set; once it is nulled below, this call would do
        // nothing.
        mDataViewModel?.mDataListEval?.clear()
        listCoordinatesBalanceEval.clear()
        super.onDestroyView()
        // From here every fragmentBinding?. access does nothing until a new binding is assigned.
        fragmentBinding = null
        mBluetoothViewModel = null
        mSensorViewModel = null
        mDeviceInformationViewModel = null
        mEvaluationDetailVM = null
        mUserInformation = null
        mDataViewModel = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }



}
