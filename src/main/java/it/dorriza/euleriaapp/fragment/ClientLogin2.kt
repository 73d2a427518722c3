/*
 * Runs the patient login screen, where the user enters a code that is combined with the center
 * code from a JSON configuration file to form login credentials. Connectivity changes and a server
 * test call switch the screen between an enabled login button and a disabled one with a
 * no-connection message. A successful login stores a session and either opens the main activity
 * or, when consent is not yet signed, fetches the privacy policy and shows it in an overlay with
 * up to three consent check boxes. The boxes unlock only after the policy is scrolled to the end,
 * and confirming sends the answers. The flags loginButtonWasChecked and thereWasAnError, the
 * action ids, actionsLength and loginSession carry state from one response handler or click to the
 * next.
 */
package it.dorriza.euleriaapp.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.dorriza.euleriaapp.BuildConfig
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.LoginActivity
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.Configuration
import it.dorriza.euleriaapp.data.GymProductMapViewModel
import it.dorriza.euleriaapp.data.GymProductMapViewModelFactory
import it.dorriza.euleriaapp.data.LoginSession
import it.dorriza.euleriaapp.data.LoginSessionViewModel
import it.dorriza.euleriaapp.data.LoginSessionViewModelFactory
import it.dorriza.euleriaapp.data.PrivacyConsentAction
import it.dorriza.euleriaapp.data.PrivacyConsentRequest
import it.dorriza.euleriaapp.databinding.FragmentClientLogin2Binding
import it.dorriza.euleriaapp.interfaces.ConnectivityObserver
import it.dorriza.euleriaapp.repository.NetworkRepository
import it.dorriza.euleriaapp.utils.Constants
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.utils.NetworkConnectivityObserver
import it.dorriza.euleriaapp.utils.Resource
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.NetworkViewModel
import it.dorriza.euleriaapp.viewmodels.NetworkViewModelProvider
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for the login button and the two overlay buttons; onClick tells
 * them apart by view id.
 */
class ClientLogin2 : Fragment(), View.OnClickListener {
    private val TAG : String = ClientLogin2::class.java.simpleName
    private var _fragmentBinding: FragmentClientLogin2Binding? = null
    /**
     * True from the moment a login request is sent until an error, an exit from the overlay or
     * loginAgainUIManagement clears it, so a second request cannot be sent while one is pending.
     */
    private var loginButtonWasChecked : Boolean = false
    /**
     * Set only when the server rejects the code; the next edit of the code field uses it to
     * restore the normal input look.
     */
    private var thereWasAnError : Boolean = false
    /**
     * Stays -1 until a login succeeds; the consent acceptance handler later navigates with this
     * id.
     */
    private var patientID = -1
    /**
     * Filled asynchronously by the coroutine in onCreate and read by timeoutTool; while it is
     * still null, the tool container is hidden.
     */
    private var myAssociatedTool : String? = null
    /**
     * Kept in a field so onDestroyView can remove the pending timeoutTool.
     */
    private val toolHandler = Handler()
    /**
     * The !! throws whenever the view does not exist, that is before onCreateView or after
     * onDestroyView.
     */
    val binding get() = _fragmentBinding!!

    /**
     * Shows the tool linked to this product, using the stored tool name both as a string resource
     * name and as the key for the outline color.
     */
    private val timeoutTool = Runnable {
        if(myAssociatedTool != null){
            binding.toolContainerPatient.visibility = View.VISIBLE
            // getIdentifier returns 0 when no string resource has this name, and getString then
            // throws Resources.NotFoundException.
            val stringId = resources.getIdentifier(myAssociatedTool,"string",context?.packageName)
            val tool = resources.getString(stringId)
            binding.toolNamePatientLogin.text = tool
            // Only these five names get a colored outline; any other name keeps the layout's
            // default background.
            when(myAssociatedTool){
                "mirror" -> binding.toolContainerPatient.background = resources.getDrawable(R.drawable.rounded_pink_outline_white_background,context?.theme)
                "stairs" -> binding.toolContainerPatient.background = resources.getDrawable(R.drawable.rounded_cyan_outline_white_background,context?.theme)
                "bed" -> binding.toolContainerPatient.background = resources.getDrawable(R.drawable.rounded_violet_outline_white_background,context?.theme)
                "parallel_bars" -> binding.toolContainerPatient.background = resources.getDrawable(R.drawable.rounded_yellow_outline_white_backgorund,context?.theme)
                "wall_bars" -> binding.toolContainerPatient.background = resources.getDrawable(R.drawable.rounded_blue_outline_white_background,context?.theme)
            }
        }else{
            // With no tool known yet, the whole tool block is removed from the layout.
            binding.toolContainerPatient.visibility = View.GONE
        }
    }

    /**
     * Scoped to the hosting activity, so other fragments of that activity share this instance; the
     * factory lambda runs only when no instance exists yet.
     */
    private val networkVM: NetworkViewModel by activityViewModels {
        NetworkViewModelProvider(
            (activity?.application as GymApplication),
            NetworkRepository()
        )
    }

    /**
     * Shared with the activity in the same way and backed by the login session table of the
     * application database.
     */
    private val loginSessionVM: LoginSessionViewModel by activityViewModels {
        LoginSessionViewModelFactory(
            (activity?.application as GymApplication).database
                .loginSessionDao()
        )
    }

    /**
     * Used only to look up the tool linked to the current product code.
     */
    private val gymProductMapVM: GymProductMapViewModel by activityViewModels {
        GymProductMapViewModelFactory(
            (activity?.application as GymApplication).database
                .gymProductMapDao()
        )
    }

    /**
     * Created only when networkVM.isUpdated() is true; otherwise it stays null.
     */
    private var connectivityObserver: NetworkConnectivityObserver? = null
    /**
     * Parsed from the configuration file in onViewCreated and stays null if reading or parsing
     * fails.
     */
    private var config : Configuration? = null
    private var name = ""
    /**
     * Name and last name joined by one space, handed to the main activity after login.
     */
    private var nameSurname = ""
    /**
     * Set only when a login reports unsigned consent; both privacy calls authenticate with it.
     */
    private var loginSession : LoginSession? = null
    /**
     * Ids of the consent actions currently shown in slots 1 to 3, taken from the policy response;
     * each stays -1 until its slot is filled.
     */
    private var actionID1 = -1
    private var actionID2 = -1
    private var actionID3 = -1
    /**
     * Number of actions in the last non-empty policy response; a later response with no actions
     * leaves the previous count in place.
     */
    private var actionsLength : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup runs in the fragment's lifecycle scope, so its result may arrive after the
        // view is built; timeoutTool reads it 300 ms after onViewCreated.
        lifecycleScope.launch {
            myAssociatedTool = gymProductMapVM.getTool(Constants.PRODUCT_CODE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here because the fragment manager adds the returned root
        // view itself.
        _fragmentBinding = FragmentClientLogin2Binding.inflate(inflater, container, false)
        return _fragmentBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData used in the layout's binding expressions follow the view's lifecycle, and
        // exposes this fragment to the layout as client.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.client = this
        try {
            // Without the exercises module the patient login is skipped; navigate throws if the
            // current destination has no such action, and the exception is ignored, so the screen
            // stays.
            if (!Utils.hasExercisesModule) {
                Navigation.findNavController(view).navigate(R.id.action_clientLogin2_to_professionalLogin)
            }
        }catch (e: Exception){}
        // Gives the onCreate coroutine 300 ms to fetch the tool before the tool block is drawn.
        toolHandler.postDelayed(timeoutTool, 300)
        _fragmentBinding?.textEntrAsProfessional?.setOnClickListener {
            KotlinLogger.logInfo("$TAG Function setOnClickListener inside,textEntrAsProfessional was pressed")
            Navigation.findNavController(it)
                .navigate(R.id.action_clientLogin2_to_professionalLogin)
        }
        val text = resources.getString(R.string.patientLoginPageMessage)
        // The message resource holds HTML markup, which the legacy mode renders as styled text.
        val styledText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        _fragmentBinding?.clientLoginMessage?.text = styledText
        // The enabled and disabled buttons are two separate views, swapped by visibility
        // throughout this class instead of toggling one button's enabled state.
        _fragmentBinding?.clientLoginButton?.visibility = View.VISIBLE
        _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.GONE
        _fragmentBinding?.userEntryCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Acts only after a rejected login: editing the code restores the normal look and
            // re-enables the button, which is how the user retries.
            override fun afterTextChanged(s: Editable?) {
                if (thereWasAnError) {
                    KotlinLogger.logInfo("$TAG Function addTextChangedListener inside afterTextChanged,the text was changed after an error")
                    thereWasAnError = false
                    loginButtonWasChecked = false
                    _fragmentBinding?.codeErrorClient?.visibility = View.GONE
                    _fragmentBinding?.clientLoginButton?.visibility = View.VISIBLE
                    _fragmentBinding?.clientLoginButton?.isClickable = true
                    _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.GONE
                    _fragmentBinding?.userEntryCode?.setItemBackground(resources.getDrawable(
                        R.drawable.backgournd_for_login_input2,
                        context?.theme
                    ))
                    _fragmentBinding?.userEntryCode?.setTextColor(resources.getColor(R.color.black,context?.theme))
                }
            }
        })
        // The keyboard's Done key starts the same login as the button; returning true consumes the
        // action, and false lets other keys keep their default handling.
        _fragmentBinding?.userEntryCode?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KotlinLogger.logInfo("$TAG Function setOnEditorActionListener pressed done button on keyboard")
                doLogin()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        _fragmentBinding?.clientLoginButton?.setOnClickListener(this)
        try {
        // Reads the file from the app-specific external directory; a missing file, bad JSON or a
        // null field makes the catch skip the rest, and if only center_link_code is null,
        // PRODUCT_CODE has already been set.
        val file = File(requireContext().getExternalFilesDir(null), Constants.CONFIGURATION_FILE_NAME)
        val json = file.readText()
        val type: Type = object : TypeToken<Configuration>() {}.type
        config = Gson().fromJson(json, type)
            if(config != null) {
                Constants.PRODUCT_CODE = config!!.product_code!!
                // Upper-cased so that the combined login code in doLogin is entirely upper case.
                Constants.CENTER_LINK_CODE = config!!.center_link_code!!.uppercase()
            }
        }catch (e: Exception){
        }
        // Tapping the background hides the keyboard.
        _fragmentBinding?.clientLoginConstraintLayout?.setOnClickListener {
            KotlinLogger.logInfo("$TAG Function setOnClickListener, the constraint layout ws pressed the keyboard hidden")
            hideSoftKeyboard(requireActivity())
        }
        // Connectivity is watched only for an updated app; an outdated app keeps the disabled
        // button set further down.
        if (networkVM.isUpdated()) {
            connectivityObserver = NetworkConnectivityObserver(requireContext())
            // Each Available status triggers a server test call and any other status shows the
            // offline look; launchIn stops the collection when the view's lifecycle scope ends.
            connectivityObserver!!.observe().onEach { status ->
                if (status == ConnectivityObserver.Status.Available) {
                    networkVM.testConnectionStatus("it-IT")
                } else {
                    offlineUIManagement()
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)

            // Any server reply except 502 counts as online: a 404 enables the login, only a 502
            // shows the offline look.
            networkVM.connectionResponse.observe(viewLifecycleOwner) { response ->
                when {
                    response.isSuccessful -> onlineUIManagement()
                    response.code() != 502 -> onlineUIManagement()
                    else -> offlineUIManagement()
                }
            }
        }
        // Any Wi-Fi login status other than -1 starts the screen in the offline look; later
        // connectivity results can still switch it back.
        if (networkVM.getWifiLoginStatus() != -1) {
            offlineUIManagement()
        }
        _fragmentBinding?.fwVersione?.text = "V ${BuildConfig.VERSION_NAME}"
        if(!networkVM.isUpdated()){
            _fragmentBinding?.codeErrorClient?.visibility = View.VISIBLE
            _fragmentBinding?.codeErrorClient?.text = requireContext().getString(R.string.clientLoginAppNotUpdatedMessage)
            _fragmentBinding?.clientLoginButton?.visibility = View.GONE
            _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.VISIBLE
        }

        // The consent check boxes are enabled only once the policy has been scrolled to the end
        _fragmentBinding?.privacyScrollView?.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            val scrollView = view as ScrollView
            // The end is reached when the scroll offset equals the content height minus the
            // viewport height, for example 2000 - 600 = 1400 px; boxes 2 and 3 unlock only if that
            // many actions exist.
            if(scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight ) {
                _fragmentBinding?.checkBoxConsent1?.isEnabled = true
                if(actionsLength > 1){ _fragmentBinding?.checkBoxConsent2?.isEnabled = true }
                if(actionsLength > 2){ _fragmentBinding?.checkBoxConsent3?.isEnabled = true }
            }
        }
        // Only the first, mandatory box decides whether the active confirm button is shown; the
        // optional boxes never affect it.
        _fragmentBinding?.checkBoxConsent1?.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                _fragmentBinding?.confirmPolicyConsentActive?.visibility = View.VISIBLE
                _fragmentBinding?.confirmPolicyConsentInactive?.visibility = View.GONE
            }else{
                _fragmentBinding?.confirmPolicyConsentActive?.visibility = View.GONE
                _fragmentBinding?.confirmPolicyConsentInactive?.visibility = View.VISIBLE
            }
        }

        _fragmentBinding?.exitPolicyConsent?.setOnClickListener(this)
        _fragmentBinding?.confirmPolicyConsentActive?.setOnClickListener(this)

    }

    /**
     * Hides the keyboard using the window token of the currently focused view, which is null when
     * nothing has focus.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            activity.currentFocus?.windowToken, 0
        )
    }

    /**
     * Builds the credentials, sends at most one login request at a time, and registers the three
     * response observers that carry the rest of the flow.
     */
    private fun doLogin() {
        val emailProvider = resources.getString(R.string.clientEmailProvider)
        // Center code plus the typed code, upper-cased: center code AB and input k7f give ABK7F,
        // and the email appends the provider string.
        val loginCode = Constants.CENTER_LINK_CODE+_fragmentBinding?.userEntryCode?.text.toString().uppercase()
        val email = loginCode+ emailProvider
        // The password is derived from the same code plus a fixed suffix, so the typed code alone
        // determines both credentials.
        val password = loginCode.uppercase()+"no"
        // With no network no request is sent and the offline look is shown, but the observers
        // below are still registered.
        if (networkVM.hasNetworkConnection()) {
            // The flag blocks a second request, for example from the Done key, while the first is
            // pending.
            if (!loginButtonWasChecked) {
                networkVM.loginPatient(email, password, BuildConfig.VERSION_NAME)
                loginButtonWasChecked = true
                hideSoftKeyboard(requireActivity())
                _fragmentBinding?.clientLoginButton?.visibility = View.GONE
                _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.VISIBLE
            }
        } else {
            offlineUIManagement()
        }
        // Observed once per view: observing again would deliver the last result again.
        if (!networkVM.loginPatientResponse.hasObservers()) networkVM.loginPatientResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    // Old sessions are cleared first, and the new one is added 60 ms later, after
                    // the clear has been issued.
                    loginSessionVM.clearLoginSessionTable()
                    _fragmentBinding?.codeErrorClient?.visibility = View.GONE
                    Handler().postDelayed({
                        Utils.addLoginSession(
                            response.data!!.data!!.patient_id!!,
                            response.headers!!,
                            loginSessionVM,
                            false
                        )
                    }, 60)
                    // Kept in fields because navigation after consent happens in another observer.
                    name = response.data?.patient?.name!!
                    nameSurname = name+" "+response.data!!.patient!!.lastname
                    patientID = response.data!!.data!!.patient_id!!
                    // Unsigned consent: a session is rebuilt from the response's token headers to
                    // authenticate the policy request and is kept for the consent submission.
                    if (!response.data?.signed_consent!!) {
                        val expiry = response.headers?.get("expiry")
                        val accessToken = response.headers?.get("access-token")
                        val client = response.headers?.get("client")
                        val uid = response.headers?.get("uid")
                        val tokenType = response.headers?.get("token-type")
                        loginSession = LoginSession(
                            response.data!!.data!!.patient_id!!,
                            accessToken,
                            client,
                            expiry,
                            uid,
                            tokenType,
                            false
                        )
                        networkVM.getPrivacyConsentVM(loginSession!!)
                    } else {
                        // Consent already signed: opens the main activity after 150 ms with the
                        // patient id, full name and the typed code alone, without the center code.
                        Handler().postDelayed({
                            (activity as? LoginActivity)?.goToClientMainActivity(
                                response.data!!.data!!.patient_id!!,
                                nameSurname,
                                _fragmentBinding?.userEntryCode?.text.toString().uppercase()
                            )
                        }, 150)
                    }
                }
                is Resource.Loading -> {}
                is Resource.Error -> {
                    // Any error other than the no-connection message or "502" means the code was
                    // rejected, so the input shows the error look until the next edit.
                    when {
                        response.message != requireContext().getString(R.string.errorNoInternetCOnnection) &&
                                response.message != "502" -> {
                            thereWasAnError = true
                            _fragmentBinding?.codeErrorClient?.visibility = View.VISIBLE
                            _fragmentBinding?.codeErrorClient?.text =
                                requireContext().getString(R.string.clientLoginError)
                            _fragmentBinding?.clientLoginButton?.visibility = View.GONE
                            _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.VISIBLE
                            _fragmentBinding?.userEntryCode?.setItemBackground(resources.getDrawable(
                                R.drawable.background_for_login_input_error,
                                context?.theme
                            ))
                            _fragmentBinding?.userEntryCode?.setTextColor(
                                resources.getColor(
                                    R.color.black,
                                    context?.theme
                                )
                            )
                        }
                        else -> {
                            // For connection errors the flag is cleared so the button works again
                            // once the screen returns online.
                            loginButtonWasChecked = false
                            offlineUIManagement()
                        }
                    }
                }}
        }
        if (!networkVM.privacyPolicyResponse.hasObservers()) networkVM.privacyPolicyResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    hideSoftKeyboard(requireActivity())
                    // The payload holds angle brackets as the literal escape text, which is turned
                    // back into < and >, and newlines become <br> so Html keeps the line breaks.
                    val policyHtml = response.data?.payload?.replace("\\u003c","<")?.replace("\\u003e",">")?.replace("\n","<br>")
                    val styledText = Html.fromHtml(policyHtml, Html.FROM_HTML_MODE_LEGACY)
                    _fragmentBinding?.privacyPolicy?.text = styledText
                    _fragmentBinding?.firstPartOfConsent?.text = response.data?.payload_short
                    val listOfActions = response.data?.actions
                    // Empty or missing actions leave actionsLength unchanged.
                    if(!listOfActions.isNullOrEmpty()) {
                        actionsLength = listOfActions.size
                    }
                    // Slot 1 shows the first mandatory action with a bold mandatory label, and
                    // slots 2 and 3 show the first and last optional ones: actions [A mandatory,
                    // B, C] fill A, B, C. Each case needs a mandatory action, since !! throws
                    // otherwise; other counts fill no slot.
                    when(actionsLength) {
                        1 -> {
                            val mandatoryPayload = listOfActions?.firstOrNull{ it.mandatory }?.payload
                            actionID1 = listOfActions?.firstOrNull{ it.mandatory }?.id!!
                            val text = mandatoryPayload+" <b>(${resources.getString(R.string.mandatory)})</b>"
                            _fragmentBinding?.textConsent1?.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                            _fragmentBinding?.checkBoxConsent2?.visibility = View.GONE
                            _fragmentBinding?.textConsent2?.visibility = View.GONE
                        }
                        2 -> {
                            val mandatoryPayload = listOfActions?.firstOrNull{ it.mandatory }?.payload
                            actionID1 = listOfActions?.firstOrNull{ it.mandatory }?.id!!
                            val text = mandatoryPayload+" <b>(${resources.getString(R.string.mandatory)})</b>"
                            _fragmentBinding?.textConsent1?.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                            val optionalPayload = listOfActions?.firstOrNull{ !it.mandatory }?.payload
                            actionID2 = listOfActions?.firstOrNull{ !it.mandatory }?.id!!
                            _fragmentBinding?.textConsent2?.text = optionalPayload

                        }
                        3 -> {
                            _fragmentBinding?.checkBoxConsent3?.visibility = View.VISIBLE
                            _fragmentBinding?.textConsent3?.visibility = View.VISIBLE
                            val mandatoryPayload = listOfActions?.firstOrNull{ it.mandatory }?.payload
                            actionID1 = listOfActions?.firstOrNull{ it.mandatory }?.id!!
                            val text = mandatoryPayload+" <b>(${resources.getString(R.string.mandatory)})</b>"
                            _fragmentBinding?.textConsent1?.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                            // With only one optional action, first() and last() return it, so
                            // slots 2 and 3 would show the same action.
                            val listOfNonMandatoryActions = listOfActions!!.filter{ !it.mandatory }
                            val firstOptionalPayload = listOfNonMandatoryActions.first().payload
                            actionID2 = listOfNonMandatoryActions.first().id
                            _fragmentBinding?.textConsent2?.text = firstOptionalPayload
                            val lastOptionalPayload = listOfNonMandatoryActions.last().payload
                            actionID3 = listOfNonMandatoryActions.last().id
                            _fragmentBinding?.textConsent3?.text = lastOptionalPayload
                        }
                    }
                    // The dimming layer and the policy panel appear together above the login form.
                    _fragmentBinding?.opacityFilterLogin?.visibility = View.VISIBLE
                    _fragmentBinding?.privacyContainer?.visibility = View.VISIBLE
                }
                is Resource.Error -> {
                    Log.d("errorInResponse", response.message.toString())
                    // No policy to consent to: the login is offered again, with the reason.
                    loginAgainUIManagement()
                }
                is Resource.Loading -> {}
            }
        }
        // A recorded consent opens the main activity 150 ms later with the id and name saved from
        // the login response.
        if (!networkVM.privacyAcceptanceResponse.hasObservers()) networkVM.privacyAcceptanceResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    Handler().postDelayed({
                        (activity as? LoginActivity)?.goToClientMainActivity(
                            patientID,
                            nameSurname,
                            _fragmentBinding?.userEntryCode?.text.toString().uppercase()
                        )
                    }, 150)
                }
                is Resource.Error -> {
                    Log.d("errorInResponse", response.message.toString())
                    // The consent was not recorded: the login is offered again, with the reason.
                    _fragmentBinding?.confirmPolicyConsentActive?.isClickable = true
                    loginAgainUIManagement()
                }
                is Resource.Loading -> {}
            }
        }

    }

   /**
    * Shows the no-connection message and the disabled button; loginButtonWasChecked is left as it
    * is.
    */
   private fun offlineUIManagement(){
       _fragmentBinding?.codeErrorClient?.visibility = View.VISIBLE
       _fragmentBinding?.codeErrorClient?.text = requireContext().getString(R.string.clientLoginNoConnection)
       _fragmentBinding?.clientLoginButton?.visibility = View.GONE
       _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.VISIBLE
   }

    /**
     * Hides any message, including a rejected-code error, and restores a clickable login button.
     */
    private fun onlineUIManagement() {
        _fragmentBinding?.codeErrorClient?.visibility = View.GONE
        _fragmentBinding?.clientLoginButton?.visibility = View.VISIBLE
        _fragmentBinding?.clientLoginButton?.isClickable = true
        _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.GONE
    }

    /**
     * Resets the pending flag and enables the button; the message is set after onlineUIManagement
     * because that call hides it.
     */
    private fun loginAgainUIManagement() {
        loginButtonWasChecked = false
        onlineUIManagement()
        _fragmentBinding?.codeErrorClient?.visibility = View.VISIBLE
        _fragmentBinding?.codeErrorClient?.text = requireContext().getString(R.string.clientLoginNoConnection)
    }


    /**
     * The pending runnable is removed before the binding is cleared; otherwise it would run
     * against a null binding and throw.
     */
    override fun onDestroyView() {
        toolHandler.removeCallbacks(timeoutTool)
        super.onDestroyView()
        _fragmentBinding = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.clientLoginButton -> {
                // Blocks repeated taps; onlineUIManagement, the text watcher and the overlay's
                // exit button make it clickable again.
                _fragmentBinding?.clientLoginButton?.isClickable = false
                KotlinLogger.logInfo("$TAG client login button pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                doLogin()
            }
            R.id.exit_policy_consent ->
            {
                KotlinLogger.logInfo("$TAG exit plocy was pressed" )
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                // Closing the overlay disables and unchecks every consent box, so reopening it
                // needs another full scroll, and restores the login button; loginSession is kept.
                _fragmentBinding?.opacityFilterLogin?.visibility = View.GONE
                _fragmentBinding?.privacyContainer?.visibility = View.GONE
                _fragmentBinding?.confirmPolicyConsentActive?.visibility = View.GONE
                _fragmentBinding?.confirmPolicyConsentInactive?.visibility = View.VISIBLE
                _fragmentBinding?.checkBoxConsent1?.isEnabled = false
                _fragmentBinding?.checkBoxConsent2?.isEnabled = false
                _fragmentBinding?.checkBoxConsent3?.isEnabled = false
                _fragmentBinding?.checkBoxConsent1?.isChecked = false
                _fragmentBinding?.checkBoxConsent2?.isChecked = false
                _fragmentBinding?.checkBoxConsent3?.isChecked = false
                _fragmentBinding?.clientLoginButton?.isClickable = true
                loginButtonWasChecked = false
                _fragmentBinding?.clientLoginButton?.visibility = View.VISIBLE
                _fragmentBinding?.disabeledLoginButtonClient?.visibility = View.GONE
            }
            R.id.confirm_policy_consent_active ->
            {
                KotlinLogger.logInfo("$TAG confirm_policy_consent_active was pressed" )
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                // Blocks a second submission; the acceptance error handler re-enables it.
                _fragmentBinding?.confirmPolicyConsentActive?.isClickable = false
                val listOfPrivacyAction = ArrayList<PrivacyConsentAction>()
                // One entry per shown action, in slot order, with its box state: two actions with
                // only box 1 checked send [(actionID1, true), (actionID2, false)].
                when(actionsLength){
                    1 -> { listOfPrivacyAction.add(PrivacyConsentAction(actionID1, _fragmentBinding?.checkBoxConsent1?.isChecked!!)) }
                    2 -> {
                        listOfPrivacyAction.add(PrivacyConsentAction(actionID1, _fragmentBinding?.checkBoxConsent1?.isChecked!!))
                        listOfPrivacyAction.add(PrivacyConsentAction(actionID2, _fragmentBinding?.checkBoxConsent2?.isChecked!!))
                    }
                    3 ->{
                        listOfPrivacyAction.add(PrivacyConsentAction(actionID1, _fragmentBinding?.checkBoxConsent1?.isChecked!!))
                        listOfPrivacyAction.add(PrivacyConsentAction(actionID2, _fragmentBinding?.checkBoxConsent2?.isChecked!!))
                        listOfPrivacyAction.add(PrivacyConsentAction(actionID3, _fragmentBinding?.checkBoxConsent3?.isChecked!!))
                    }
                }
                // loginSession exists only after a login that reported unsigned consent, so
                // without it nothing is sent.
                if(loginSession != null) {
                    networkVM.sendPrivacyConsentVM(
                        loginSession!!,
                        PrivacyConsentRequest(listOfPrivacyAction.toList())
                    )
                }
                // The overlay closes right away; the acceptance observer then navigates or offers
                // the login again.
                _fragmentBinding?.opacityFilterLogin?.visibility = View.GONE
                _fragmentBinding?.privacyContainer?.visibility = View.GONE
            }

        }
    }

}
