package it.dorriza.euleriaapp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import it.dorriza.euleriaapp.fragment.PatientMainActivityFragment
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel

/**
 * The patient's main activity: puts the logged-in patient into UserDetailListViewModel and shows
 * PatientMainActivityFragment, the host of the evaluation screens.
 */
class PatientMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_main)

        val userInformation = ViewModelProvider(this).get(UserDetailListViewModel::class.java)
        userInformation.mUserId.value = intent.getIntExtra(EXTRA_PATIENT_ID, -1)
        userInformation.mUserNameAndSurname.value = intent.getStringExtra(EXTRA_NAME_SURNAME)
        userInformation.isLoggedAsProfessional = false

        if (savedInstanceState == null) {
            // Primary navigation fragment, so the back button reaches the evaluation NavHost.
            val fragment = PatientMainActivityFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.patient_main_container, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit()
        }
    }

    companion object {
        const val EXTRA_PATIENT_ID = "patientId"
        const val EXTRA_NAME_SURNAME = "nameSurname"
        const val EXTRA_USER_CODE = "userCode"
    }
}
