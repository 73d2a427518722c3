package it.dorriza.euleriaapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import it.dorriza.euleriaapp.data.Configuration
import it.dorriza.euleriaapp.utils.Constants
import java.io.File

/**
 * The launcher. Hosts login_nav_graph (ClientLogin2, then the professional login) and, once a
 * patient has logged in, hands over to PatientMainActivity.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The gym's configuration is read at start, so the product code is known before the
        // login screen looks up its tool.
        val file = File(getExternalFilesDir(null), Constants.CONFIGURATION_FILE_NAME)
        if (file.exists()) {
            val config = Gson().fromJson(file.readText(), Configuration::class.java)
            config?.product_code?.let { Constants.PRODUCT_CODE = it }
            config?.center_link_code?.let { Constants.CENTER_LINK_CODE = it.uppercase() }
        }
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
