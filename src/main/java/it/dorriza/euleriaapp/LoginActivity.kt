package it.dorriza.euleriaapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

/**
 * The launcher. Hosts login_nav_graph (ClientLogin2, then the professional login) and, once a
 * patient has logged in, hands over to PatientMainActivity.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null) {
            // Primary navigation fragment, so the back button pops the login graph first.
            val navHost = NavHostFragment.create(R.navigation.login_nav_graph)
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_nav_host, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }

    /**
     * Opens the patient's main activity for this patient and finishes the login.
     */
    fun goToClientMainActivity(patientId: Int, nameSurname: String, userCode: String) {
        val intent = Intent(this, PatientMainActivity::class.java)
            .putExtra(PatientMainActivity.EXTRA_PATIENT_ID, patientId)
            .putExtra(PatientMainActivity.EXTRA_NAME_SURNAME, nameSurname)
            .putExtra(PatientMainActivity.EXTRA_USER_CODE, userCode)
        startActivity(intent)
        finish()
    }
}
