package it.dorriza.euleriaapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The logged-in patient and the requests the parent screens send to the acquisition screen. */
class UserDetailListViewModel : ViewModel() {
    val mUserId = MutableLiveData<Int>()
    val mUserNameAndSurname = MutableLiveData<String>()

    /** false = the kit problem was solved and the acquisition may go on. */
    val kitConnectionProblem = MutableLiveData<Boolean>()
    val shouldRestartBalanceEval = MutableLiveData<Boolean>()
    val saveTheExerciseAndExit = MutableLiveData<Boolean>()
    val retryCalibration = MutableLiveData<Boolean>()

    var isLoggedAsProfessional: Boolean? = false
}
