/*
 * Shows the stored Romberg balance results for the current user and evaluation, and lets the user
 * either repeat one stance or save and exit. onViewCreated loads all result rows in a coroutine.
 * It lists one row per execution order and counts earlier runs for each stance and side. After
 * short delays it clicks the last list item, so the newest run is shown. A list click sets
 * indexOfList, and uiManagement fills the charts, graphs and texts from that row and the next one,
 * shown as eyes open and eyes closed. Stance taps set one hasModality flag, which the proceed
 * button turns into two queue rows before moving to acquisition.
 */
package it.dorriza.euleriaapp.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.xsens.dot.android.sdk.interfaces.DotSyncCallback
import com.xsens.dot.android.sdk.models.DotSyncManager
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.adapter.BalanceEvaluationResultsListAdapter
import it.dorriza.euleriaapp.data.BalanceEvaluationQueue
import it.dorriza.euleriaapp.data.BalanceEvaluationQueueViewModel
import it.dorriza.euleriaapp.data.BalanceEvaluationQueueViewModelFactory
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModel
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModelFactory
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationResultsBinding
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.DataViewModel
import it.dorriza.euleriaapp.viewmodels.DeviceInformationViewModel
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.SensorViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * Silences deprecation warnings from calls such as the no-argument Handler constructor and
 * onBackPressed.
 */
@Suppress("DEPRECATION")
class RombergEvaluationResultsFragment : Fragment(), DotSyncCallback, View.OnClickListener {

    /**
     * Used as the prefix of every KotlinLogger message in onClick.
     */
    private val TAG = RombergEvaluationResultsFragment::class.java.simpleName

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance. The
     * factory's lambda, and with it the cast to GymApplication, runs only on first access.
     */
    private val resultsVM: BalanceEvaluationsResultsViewModel by activityViewModels {
        BalanceEvaluationsResultsViewModelFactory(
            (activity?.application as GymApplication).database.balanceEvaluationResultDao()
        )
    }
    /**
     * Throws when fragmentBinding is null, that is before onCreateView or after onDestroy. Most of
     * the code uses fragmentBinding?. instead and silently skips the work in that case.
     */
    private val binding get() = fragmentBinding!!
    /**
     * Set in onViewCreated and cleared in onDestroyView. It supplies the evaluation id, the queue
     * list and the order counter used by the buttons.
     */
    private var mEvaluationDetailVM: EvaluationsDetailsViewModel? = null
    private var mUserInformation: UserDetailListViewModel? = null
    private var mDataViewModel: DataViewModel? = null
    private var mSensorViewModel: SensorViewModel? = null
    private var mDeviceInformationViewModel: DeviceInformationViewModel? = null
    private var fragmentBinding: FragmentRombergEvaluationResultsBinding? = null
    /**
     * Created in onViewCreated and released in onDestroy. It is attached to the recycler before
     * the coroutine fills it.
     */
    private var balanaceEvaluationListAdapter: BalanceEvaluationResultsListAdapter? = null
    /**
     * mutableSetOf keeps insertion order, so the list shows one row per execution order in the
     * order the rows were loaded. Duplicates are detected by execution_order, not by row equality.
     */
    private var uniqueResultsBasedOnOrder: MutableSet<BalanceEvaluationsResultsTable> =
        mutableSetOf()
    /**
     * Written only by insertInToQueue, twice for each repeated stance.
     */
    private val balanaceEvaluationQueueVM: BalanceEvaluationQueueViewModel by activityViewModels {
        BalanceEvaluationQueueViewModelFactory(
            (activity?.application as GymApplication).database.balanceEvaluationQueueDao()
        )
    }
    /**
     * Every loaded row in DAO order. A displayed pair is always the rows at indexOfList and
     * indexOfList + 1.
     */
    private var userResults: ArrayList<BalanceEvaluationsResultsTable> = arrayListOf()
    /**
     * Index in userResults of the first row whose execution_order matches the tapped list item.
     * Every display method also reads the row after it.
     */
    private var indexOfList: Int = 0
    /**
     * Used to draw the second row of the pair in ballMovementGraphNoMovement.
     */
    private val leftSideColor = "#7533F0"

    /**
     * Used to draw the first row of the pair in ballMovementGraph.
     */
    private val rightSideColor = "#DA8700"

    /**
     * Each count field holds the number of stored runs for one (modality, side) pair, filled in
     * onViewCreated. Bipodalic is (0, 4), mono (1, _), tandem (2, _) and STandem (3, _), with side
     * 1 for left and 2 for right. A count above zero shows a check mark when the repeat panel
     * opens.
     */
    private var numerOfBipodalic = 0
    /**
     * Each hasModality flag is set by its stance card. Every card sets its own flag true and all
     * the others false, so at most one flag is true. All flags start false.
     */
    private var hasModality1 = false
    private var numberOfMonoRight = 0
    private var hasModality2Right = false
    private var numberOfMonoLeft = 0
    private var hasModality2Left = false
    private var numberOfTandemLeft = 0
    private var hasModality3Left = false
    private var numberOfTandemRight = 0
    private var hasModality3Right = false
    private var numberOfSTandemLeft = 0
    private var hasModality4Left = false
    private var numberOfSTandemRight = 0
    private var hasModality4Right = false


    /**
     * Fetches the activity-scoped user and device view models. It also reassigns mSensorViewModel
     * from SensorViewModel.getInstance with requireActivity.
     */
    private fun bindViewModel() {
        mUserInformation =
            ViewModelProvider(requireActivity()).get(UserDetailListViewModel::class.java)
        mSensorViewModel = SensorViewModel.getInstance(requireActivity())
        mDeviceInformationViewModel =
            ViewModelProvider(requireActivity()).get(DeviceInformationViewModel::class.java)
    }

    /**
     * Only calls the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates with attachToRoot false, because the fragment manager adds the returned root to the
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {


        fragmentBinding = FragmentRombergEvaluationResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the layout's data binding the view lifecycle, so LiveData expressions stop with
        // the view. It also exposes this fragment to the layout as rombergEvaluationResult.
        binding.apply {
            lifecycleOwner = viewLifecycleOwner
            rombergEvaluationResult = this@RombergEvaluationResultsFragment

        }
        // Fetched from the activity's store, so it is the same instance the previous screens
        // filled with rombergEvaluationID and the queue state.
        mEvaluationDetailVM =
            ViewModelProvider(requireActivity()).get(EvaluationsDetailsViewModel::class.java)
        mDataViewModel = ViewModelProvider(requireActivity()).get(DataViewModel::class.java)
        mSensorViewModel = activity?.let { SensorViewModel.getInstance(it) }

        bindViewModel()


        balanaceEvaluationListAdapter = BalanceEvaluationResultsListAdapter()



        // Tied to the view lifecycle, so the work is cancelled when the view is destroyed. The !!
        // on the user id and evaluation id throw if either was never set. Rows are appended to
        // userResults without clearing it first.
        viewLifecycleOwner.lifecycleScope.launch {
            userResults.addAll(
                resultsVM.getEvalBasedOnSessionAndPatientIdVM(
                    mUserInformation?.mUserId?.value!!,
                    mEvaluationDetailVM?.rombergEvaluationID!!
                )
            )

            // Writes every loaded row to Logcat under the rombergResults tag.
            for (x in userResults) {
                Log.d("rombergResults", x.toString())
            }
            // keep only the first result of each execution order
            val size = userResults.size
            // The size check guards the do-while, which would otherwise read index 0 of an empty
            // list. Example: execution orders [1, 1, 2, 2, 3, 3] keep rows 0, 2 and 4.
            if (size > 0) {
                var i = 0
                do {
                    // The first row is added unconditionally. The else branch would do the same
                    // here, because the set is still empty.
                    if (i == 0) {
                        uniqueResultsBasedOnOrder.add(userResults[i])
                    } else {
                        val sameOrderResult = uniqueResultsBasedOnOrder.find { it.execution_order == userResults[i].execution_order }
                        if (sameOrderResult == null)
                            uniqueResultsBasedOnOrder.add(userResults[i])
                    }
                    i++
                } while (i < size)

            }
            // Passes a list copy, so later changes to the set do not reach the adapter.
            balanaceEvaluationListAdapter?.updateList(uniqueResultsBasedOnOrder.toList())

            // Builds one false selection flag per listed row. It is not handed to the adapter when
            // no rows were loaded.
            var listOfSelection = arrayListOf<Boolean>()
            for (e in uniqueResultsBasedOnOrder) {
                listOfSelection.add(false)
            }
            if (listOfSelection.isNotEmpty()) {
                balanaceEvaluationListAdapter?.setSelectionList(listOfSelection)
            }

            // Each call passes user id, evaluation id, modality id and side code, in that order.
            // This call counts bipodalic runs with side code 4.
            numerOfBipodalic =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 0, 4
                )
            // Modality 1 with side 2 gives the right monopodalic count. The next call, with side
            // 1, gives the left count.
            numberOfMonoRight =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 1, 2
                )
            numberOfMonoLeft =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 1, 1
                )
            // Modality 2 with sides 1 and 2 gives the tandem counts. The two calls after this, for
            // modality 3, give the STandem counts.
            numberOfTandemLeft =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 2, 1
                )
            numberOfTandemRight =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 2, 2
                )
            numberOfSTandemLeft =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 3, 1
                )
            numberOfSTandemRight =
                resultsVM.getNumberOfCurrentRombergModalityWithSideVM(
                    mUserInformation?.mUserId?.value!!, mEvaluationDetailVM?.rombergEvaluationID!!, 3, 2
                )



        }

        // The recycler is configured right away. Its items appear once the coroutine calls
        // updateList.
        val linearLayoutManager = LinearLayoutManager(this.context)


        fragmentBinding?.balanceEvalResultsRecycler?.apply {
            layoutManager = linearLayoutManager
            adapter = balanaceEvaluationListAdapter
        }

        // After 500 ms it scrolls to the last item. After 150 ms more it clicks that item's
        // holder, which runs the item click listener, so the newest execution order is shown
        // without user input. If the holder is not laid out yet, findViewHolderForLayoutPosition
        // returns null and nothing is clicked.
        Handler().postDelayed({
            fragmentBinding?.apply {
                balanceEvalResultsRecycler!!.let { recycler ->
                    recycler.scrollToPosition(recycler.adapter?.itemCount!! - 1)

                }
            }

            Handler().postDelayed({
                fragmentBinding?.apply {
                    balanceEvalResultsRecycler!!.let { recycler ->
                        val lastPosition = recycler.adapter?.itemCount!! - 1
                        val holder = recycler.findViewHolderForLayoutPosition(lastPosition)
                        holder?.itemView?.performClick()
                    }
                }
            }, 150)
        }, 500)

        // Marks the tapped holder and records position pos as selected in the adapter. It then
        // maps the listed row back to userResults by execution_order. Because the set kept the
        // first row of each order, this is the same row. Example: orders [1, 1, 2, 2] and a tap on
        // order 2 give indexOfList 2, so rows 2 and 3 are shown.
        balanaceEvaluationListAdapter?.setItemClickListener { result, holder, pos ->

            holder.setSelectionUi()
            holder.adapterReference.updateSelectionList(pos, true)
            indexOfList =
                userResults.indexOfFirst { it.execution_order == result.execution_order }
            uiManagement()
        }

        // Every clickable control in the panel routes to onClick, so adding a button also needs a
        // branch there.
        fragmentBinding?.modality1?.setOnClickListener(this)
        fragmentBinding?.modality2Left?.setOnClickListener(this)
        fragmentBinding?.modality2Right?.setOnClickListener(this)
        fragmentBinding?.modality3Left?.setOnClickListener(this)
        fragmentBinding?.modality3Right?.setOnClickListener(this)
        fragmentBinding?.modality4Left?.setOnClickListener(this)
        fragmentBinding?.modality4Right?.setOnClickListener(this)
        fragmentBinding?.repeatEvaluationBalance?.setOnClickListener(this)
        fragmentBinding?.confirmSaveAndExitBalanceResults?.setOnClickListener(this)
        fragmentBinding?.cancelRepetitionButton?.setOnClickListener(this)
        fragmentBinding?.proceedWithRepetitionButton?.setOnClickListener(this)
    }

    override fun onSyncingStarted(address: String?, isSuccess: Boolean, status: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingProgress(progress: Int, identifier: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingResult(address: String?, isSuccess: Boolean, status: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingDone(results: HashMap<String, Boolean>?, isSuccess: Boolean, state: Int) {
        TODO("Not yet implemented")
    }

    override fun onSyncingStopped(address: String?, isSuccess: Boolean, status: Int) {
        TODO("Not yet implemented")
    }

    /**
     * A null view or an unknown id matches no branch and does nothing.
     */
    override fun onClick(clickedView: View?) {

        when (clickedView?.id) {

            // Shows check marks only for stance and side pairs with stored runs. Note that the
            // left monopodalic count drives modality2CheckLeft and the right count drives
            // modality2Check. It then shows the dimming overlay and the stance panel.
            R.id.repeatEvaluationBalance -> {
                KotlinLogger.logInfo("$TAG  repeatEvaluationBalance was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)

                if (numerOfBipodalic > 0)
                    fragmentBinding?.modality1Check?.visibility = View.VISIBLE

                if (numberOfMonoLeft > 0)
                    fragmentBinding?.modality2CheckLeft?.visibility = View.VISIBLE

                if (numberOfMonoRight > 0)
                    fragmentBinding?.modality2Check?.visibility = View.VISIBLE

                if (numberOfTandemLeft > 0)
                    fragmentBinding?.modality3LeftCheck?.visibility = View.VISIBLE

                if (numberOfTandemRight > 0)
                    fragmentBinding?.modality3RightCheck?.visibility = View.VISIBLE

                if (numberOfSTandemLeft > 0)
                    fragmentBinding?.modality4LeftCheck?.visibility = View.VISIBLE

                if (numberOfSTandemRight > 0)
                    fragmentBinding?.modality4RightCheck?.visibility = View.VISIBLE


                fragmentBinding?.apply {
                    opacityFilter?.visibility = View.VISIBLE
                    modalityPannel?.visibility = View.VISIBLE
                }
            }

            // Hides the overlay and panel but leaves the hasModality flags as they were, so
            // reopening the panel keeps the last choice.
            R.id.cancelRepetitionButton -> {
                KotlinLogger.logInfo("$TAG  cancelRepetitionButton was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                fragmentBinding?.apply {
                    opacityFilter?.visibility = View.GONE
                    modalityPannel?.visibility = View.GONE
                }
            }

            // Disabling the button blocks a second tap while the delayed exit is pending. The
            // in-memory queue and its counter are reset before leaving. Streaming is stopped at
            // once and again 800 ms later, and then the activity handles Back.
            R.id.confirm_save_and_exit_balance_results -> {
                KotlinLogger.logInfo("$TAG  confirm_save_and_exit_balance_results was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                fragmentBinding?.confirmSaveAndExitBalanceResults?.isClickable = false

                mEvaluationDetailVM?.evaluationsBalanceInQueue?.clear()
                mEvaluationDetailVM?.rombergEvaluationQueueCont = 0
                stopStreaming()
                Handler().postDelayed({stopStreaming()
                activity?.onBackPressed()},800)
            }


            // Each stance branch draws the outline background on its own card and the white
            // background on the other six. It then sets its own flag and clears the rest. Proceed
            // reads these flags.
            R.id.modality1 -> {
                KotlinLogger.logInfo("$TAG bipodalic modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)

                hasModality1 = true
                hasModality2Right = false
                hasModality2Left = false
                hasModality3Right = false
                hasModality3Left = false
                hasModality4Right = false
                hasModality4Left = false
            }

            // The left monopodalic card is modality2ConstraintLeft, while modality2Constraint
            // belongs to the right one.
            R.id.modality2Left -> {
                KotlinLogger.logInfo("$TAG monopodalic left modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                hasModality1 = false
                hasModality2Right = false
                hasModality2Left = true
                hasModality3Right = false
                hasModality3Left = false
                hasModality4Right = false
                hasModality4Left = false

            }

            R.id.modality2Right -> {
                KotlinLogger.logInfo("$TAG monopodalic right modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                hasModality1 = false
                hasModality2Right = true
                hasModality2Left = false
                hasModality3Right = false
                hasModality3Left = false
                hasModality4Right = false
                hasModality4Left = false

            }

            // The tandem branches follow the same pattern, with modality3LeftConstraint and
            // modality3RightConstraint.
            R.id.modality3Left -> {
                KotlinLogger.logInfo("$TAG tandem left modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                hasModality1 = false
                hasModality2Right = false
                hasModality2Left = false
                hasModality3Right = false
                hasModality3Left = true
                hasModality4Right = false
                hasModality4Left = false

            }

            R.id.modality3Right -> {
                KotlinLogger.logInfo("$TAG tandem right modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                hasModality1 = false
                hasModality2Right = false
                hasModality2Left = false
                hasModality3Right = true
                hasModality3Left = false
                hasModality4Right = false
                hasModality4Left = false
            }

            // The semi tandem branches follow the same pattern, with modality4LeftConstraint and
            // modality4RightConstraint.
            R.id.modality4Left -> {
                KotlinLogger.logInfo("$TAG semi tandem left modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                hasModality1 = false
                hasModality2Right = false
                hasModality2Left = false
                hasModality3Right = false
                hasModality3Left = false
                hasModality4Right = false
                hasModality4Left = true
            }

            R.id.modality4Right -> {
                KotlinLogger.logInfo("$TAG semi tandem right modality selected")

                fragmentBinding?.modality1Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2Constraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality2ConstraintLeft?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality3RightConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                fragmentBinding?.modality4RightConstraint?.background =
                    resources.getDrawable(R.drawable.outline_text_box_9, context?.theme)
                fragmentBinding?.modality4LeftConstraint?.background =
                    resources.getDrawable(R.drawable.rounded_white_bg, context?.theme)
                hasModality1 = false
                hasModality2Right = false
                hasModality2Left = false
                hasModality3Right = false
                hasModality3Left = false
                hasModality4Right = true
                hasModality4Left = false
            }

            // Disabling the button prevents double queueing before navigation. The !! on
            // rombergEvaluationOrder throws if no order was set earlier.
            R.id.proceedWithRepetitionButton -> {
                KotlinLogger.logInfo("$TAG  proceedWithRepetitionButton was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                fragmentBinding?.proceedWithRepetitionButton?.isClickable = false
                mEvaluationDetailVM?.hasRepeatedTheRombergEvaluation = true


                mEvaluationDetailVM?.rombergEvaluationOrder =
                    mEvaluationDetailVM?.rombergEvaluationOrder!! + 1

                mEvaluationDetailVM?.shouldRecalibrateBalanceEval = false
                // sideArray index 0 supplies the left text and index 1 the right text. Bipodalic
                // uses side "none" and an empty text. Only the first true flag in this chain is
                // queued. With all flags false nothing is queued, yet the order is still raised
                // and navigation still happens.
                val sideTexts = resources.getStringArray(R.array.sideArray)
                if (hasModality1)
                    insertInToQueue("none", "", 0)
                else if (hasModality2Right)
                    insertInToQueue("right", sideTexts[1], 1)
                else if (hasModality2Left)
                    insertInToQueue("left", sideTexts[0], 1)
                else if (hasModality3Right)
                    insertInToQueue("right", sideTexts[1], 2)
                else if (hasModality3Left)
                    insertInToQueue("left", sideTexts[0], 2)
                else if (hasModality4Right)
                    insertInToQueue("right", sideTexts[1], 3)
                else if (hasModality4Left)
                    insertInToQueue("left", sideTexts[0], 3)
                // Clears the earlier results held in the details view model, then opens the
                // acquisition screen after 500 ms. view?. skips navigation if the view is already
                // gone by then.
                mEvaluationDetailVM?.listOfRombergResults?.clear()
                Handler().postDelayed({
                    view?.findNavController()
                        ?.navigate(R.id.rombergEvaluationAcquisitionFragment)
                }, 500)

            }
        }
    }



    /**
     * Drops the view model references. The binding and adapter are kept until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mEvaluationDetailVM = null
        mUserInformation = null
        mDataViewModel = null
        mSensorViewModel = null
        mDeviceInformationViewModel = null

    }


    /**
     * Releasing the binding here means binding!! throws afterwards, while the fragmentBinding?.
     * calls in pending Handler callbacks simply do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()

        balanaceEvaluationListAdapter = null
        fragmentBinding = null
    }


    /**
     * Marks the device idle and turns off measurement for btAddress1. It then sets the streaming
     * status to false and stops Dot syncing through the DotSyncManager bound to this fragment as
     * callback.
     */
    private fun stopStreaming() {
        mDeviceInformationViewModel?.mDeviceStatus =
            DeviceInformationViewModel.IDLE

        mSensorViewModel?.setMeasurementSingleDevice(false, mSensorViewModel?.btAddress1)
        mSensorViewModel?.updateStreamingStatus(false)
        DotSyncManager.getInstance(this).stopSyncing()
    }


    /**
     * Requires userResults to hold rows at both indexOfList and indexOfList + 1, since all three
     * steps read that pair.
     */
    @SuppressLint("SetTextI18n")
    private fun uiManagement() {
        createPieChart()
        insertDataForGraphs()
        displayedData()
    }

    /**
     * For each of SWAY and RMS, the percentage is |first - second| / (first + second) * 100,
     * rounded half up to one decimal. Example: SWAY 3.0 and 1.0 give 2 / 4 * 100, which prints as
     * "+50.0%". A total of zero or below keeps 0 and prints "0.0%". The value is never negative,
     * so every nonzero result gets a plus sign.
     */
    @SuppressLint("SetTextI18n")
    private fun displayedData() {
        val differenceArea =
            userResults[indexOfList].SWAY - userResults[indexOfList + 1].SWAY
        val totalArea =
            userResults[indexOfList].SWAY + userResults[indexOfList + 1].SWAY

        val differencePerimeter =
            userResults[indexOfList].RMS - userResults[indexOfList + 1].RMS
        val totalPerimeter =
            userResults[indexOfList].RMS + userResults[indexOfList + 1].RMS
        var percentageValueArea = 0f
        var percentageValuePerimeter = 0f
        if (totalArea > 0)
            percentageValueArea =
                BigDecimal(
                    (Math.abs(
                        differenceArea
                    ).div(totalArea)) * 100
                ).setScale(
                    1,
                    RoundingMode.HALF_UP
                ).toFloat()
        if (totalPerimeter > 0)
            percentageValuePerimeter =
                BigDecimal(
                    (Math.abs(
                        differencePerimeter
                    ).div(
                        totalPerimeter
                    )
                            ) * 100
                ).setScale(
                    1,
                    RoundingMode.HALF_UP
                ).toFloat()

        // A negative difference means the second row of the pair is larger, and the label then
        // shows the eyes_closed string. Otherwise, including at zero, it shows eyes_open.
        if (differenceArea < 0) {
            fragmentBinding?.labelDifferenceArea?.text = getString(R.string.eyes_closed)
        } else {
            fragmentBinding?.labelDifferenceArea?.text = getString(R.string.eyes_open)
        }

        if (differencePerimeter < 0) {
            fragmentBinding?.labelDifferencePerimeter?.text = getString(R.string.eyes_closed)
        } else {
            fragmentBinding?.labelDifferencePerimeter?.text = getString(R.string.eyes_open)
        }

        fragmentBinding?.differenceValueArea?.text =
            if (percentageValueArea > 0) "+$percentageValueArea%" else "$percentageValueArea%"
        fragmentBinding?.differenceValuePerimeter?.text =
            if (percentageValuePerimeter > 0) "+$percentageValuePerimeter%" else "$percentageValuePerimeter%"

        // The first row fills the plain views and the second row fills the ClosedEyes views.
        // Forward is max_y, backward min_y, left min_x and right max_x. Duration is taken only
        // from the first row.
        fragmentBinding?.forwordValue?.text = "${userResults[indexOfList].max_y} cm"
        fragmentBinding?.forwordValueCloseddEyes?.text =
            "${userResults[indexOfList + 1].max_y} cm"

        fragmentBinding?.backwordValue?.text = "${userResults[indexOfList].min_y} cm"
        fragmentBinding?.backwordValueClosedEyes?.text =
            "${userResults[indexOfList + 1].min_y} cm"

        fragmentBinding?.leftValue?.text = "${userResults[indexOfList].min_x} cm"
        fragmentBinding?.leftValueClosedEyes?.text =
            "${userResults[indexOfList + 1].min_x} cm"

        fragmentBinding?.rightValue?.text = "${userResults[indexOfList].max_x} cm"
        fragmentBinding?.rightValueClosedEyes?.text =
            "${userResults[indexOfList + 1].max_x} cm"

        fragmentBinding?.durationValue?.text = "${userResults[indexOfList].duration} s"

        fragmentBinding?.percentageQ1Results?.text =
            "${userResults[indexOfList].percentage_q1}%"
        fragmentBinding?.percentageQ1ResultsClosedEyes?.text =
            "${userResults[indexOfList + 1].percentage_q1}%"

        fragmentBinding?.percentageQ2Results?.text =
            "${userResults[indexOfList].percentage_q2}%"
        fragmentBinding?.percentageQ2ResultsClosedEyes?.text =
            "${userResults[indexOfList + 1].percentage_q2}%"

        fragmentBinding?.percentageQ3Results?.text =
            "${userResults[indexOfList].percentage_q3}%"
        fragmentBinding?.percentageQ3ResultsClosedEyes?.text =
            "${userResults[indexOfList + 1].percentage_q3}%"

        fragmentBinding?.percentageQ4Results?.text =
            "${userResults[indexOfList].percentage_q4}%"
        fragmentBinding?.percentageQ4ResultsClosedEyes?.text =
            "${userResults[indexOfList + 1].percentage_q4}%"

        fragmentBinding?.swayValue?.text = "${userResults[indexOfList].SWAY} cm\u00B2"
        fragmentBinding?.swayValueClosedEyes?.text =
            "${userResults[indexOfList + 1].SWAY} cm\u00B2"

        fragmentBinding?.rmsValue?.text = "${userResults[indexOfList].RMS} cm"
        fragmentBinding?.rmsValueClosedEyes?.text =
            "${userResults[indexOfList + 1].RMS} cm"

        // The four stance titles come from the romberg_modes array, indices 0 to 3, matching
        // modality ids 0 to 3 used when queueing.
        val modality = resources.getStringArray(R.array.romberg_modes)
        fragmentBinding?.apply {
            modality1Text?.text = modality[0]
            modality2Text?.text = modality[1]
            modality3Text?.text = modality[2]
            modality4Text?.text = modality[3]
        }
    }

    /**
     * pieChartDifference gets the SWAY pair, and pieChartDifferenceClosedEyes gets the RMS pair.
     */
    private fun createPieChart() {  // Set up both pie charts with the SWAY and RMS comparison
        fragmentBinding?.pieChartDifference?.isDrawHoleEnabled = true
        fragmentBinding?.pieChartDifference?.legend?.isEnabled = false
        fragmentBinding?.pieChartDifference?.description?.isEnabled = false
        fragmentBinding?.pieChartDifference?.holeRadius = 80f
        fragmentBinding?.pieChartDifferenceClosedEyes?.isDrawHoleEnabled = true
        fragmentBinding?.pieChartDifferenceClosedEyes?.legend?.isEnabled = false
        fragmentBinding?.pieChartDifferenceClosedEyes?.description?.isEnabled =
            false
        fragmentBinding?.pieChartDifferenceClosedEyes?.holeRadius = 80f
        // The first color goes to the row at indexOfList and the second to the next row, in both
        // charts. Slice values are hidden, and rotation and tap highlighting are turned off.
        val pieEntries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        pieEntries.add(PieEntry(userResults[indexOfList].SWAY.toFloat()))
        pieEntries.add(PieEntry(userResults[indexOfList + 1].SWAY.toFloat()))
        colors.add(Color.parseColor("#FFA411"))
        colors.add(Color.parseColor("#A778FF"))
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.colors = colors
        val data = PieData(pieDataSet)
        data.setDrawValues(false)
        val rmsPieEntries = ArrayList<PieEntry>()
        rmsPieEntries.add(PieEntry(userResults[indexOfList].RMS.toFloat()))
        rmsPieEntries.add(PieEntry(userResults[indexOfList + 1].RMS.toFloat()))
        val rmsPieDataSet = PieDataSet(rmsPieEntries, "")
        rmsPieDataSet.colors = colors
        val rmsData = PieData(rmsPieDataSet)
        rmsData.setDrawValues(false)
        fragmentBinding?.pieChartDifference?.isRotationEnabled = false
        fragmentBinding?.pieChartDifference?.isHighlightPerTapEnabled = false
        fragmentBinding?.pieChartDifference?.data = data
        // invalidate forces a redraw with the newly assigned data.
        fragmentBinding?.pieChartDifference?.invalidate()
        fragmentBinding?.pieChartDifferenceClosedEyes?.isRotationEnabled = false
        fragmentBinding?.pieChartDifferenceClosedEyes?.isHighlightPerTapEnabled =
            false
        fragmentBinding?.pieChartDifferenceClosedEyes?.data = rmsData
        fragmentBinding?.pieChartDifferenceClosedEyes?.invalidate()
    }

    /**
     * Each samples field is a comma-separated number list. Empty tokens are skipped, so "1.5,2.0,"
     * yields [1.5, 2.0]. Any non-numeric token makes toFloat throw. Y values have their sign
     * flipped before plotting, while X values are used as stored.
     */
    private fun insertDataForGraphs() {
        val firstXTokens = userResults[indexOfList].samples_x.split(",")
        val firstX: ArrayList<Float> = ArrayList()
        for (token in firstXTokens) {
            if (token != "")
                firstX.add(token.toFloat())
        }
        val firstYTokens = userResults[indexOfList].samples_y.split(",")
        val firstY: ArrayList<Float> = ArrayList()
        for (token in firstYTokens) {
            if (token != "")
                firstY.add(-token.toFloat())
        }

        val secondXTokens = userResults[indexOfList + 1].samples_x.split(",")
        val secondX: ArrayList<Float> = ArrayList()
        for (token in secondXTokens) {
            if (token != "")
                secondX.add(token.toFloat())
        }
        val secondYTokens = userResults[indexOfList + 1].samples_y.split(",")
        val secondY: ArrayList<Float> = ArrayList()
        for (token in secondYTokens) {
            if (token != "")
                secondY.add(-token.toFloat())
        }
        // Both graphs are scaled by the sensor height of the first record of the pair.
        fragmentBinding?.ballMovementGraph?.setValue(
            firstX, firstY, Color.parseColor(rightSideColor),
            userResults[indexOfList].height_of_sensor.toInt()
        )
        fragmentBinding?.ballMovementGraph?.invalidate()
        fragmentBinding?.ballMovementGraphNoMovement?.setValue(
            secondX, secondY,
            Color.parseColor(leftSideColor), userResults[indexOfList].height_of_sensor.toInt()
        )
        fragmentBinding?.ballMovementGraphNoMovement?.invalidate()


    }

    /**
     * Takes id, code, duration and biofeedback from userResults[0], the first loaded row, not from
     * the selected pair. Limit angle and video calibration come from the details view model, and
     * its !! throws if balanceEvaluation is missing.
     */
    private fun insertInToQueue(
        side : String,
        sideTxt: String,
        rombergModalityId: Int
    ) {
        val evaluationId = userResults[0].euleriagym_balance_evaluation_id
        val code = userResults[0].euleriagym_balance_evaluation_code
        val duration = userResults[0].duration
        val calibrationAngle = mEvaluationDetailVM?.balanceEvaluation?.limit_angle!!
        val videoCalibration = mEvaluationDetailVM?.balanceEvaluation?.has_video_calibration!!
        val biofeedbakck = userResults[0].biofeedback
        // Two database rows are written per repeat: one with recalibrate true, then one with
        // recalibrate false.
        balanaceEvaluationQueueVM.insertIntoTable(
            BalanceEvaluationQueue(
                evaluationId = evaluationId,
                balanceEvaluationCode = code,
                side = side,
                sideTxt = sideTxt,
                rombergModalityId = rombergModalityId,
                romberg_duration = duration,
                limitAngle = calibrationAngle,
                hasVideoCalibration = videoCalibration,
                recalibrate = true,
                biofeedback =  biofeedbakck,
            )
        )
        balanaceEvaluationQueueVM.insertIntoTable(
            BalanceEvaluationQueue(
                evaluationId = evaluationId,
                balanceEvaluationCode = code,
                side = side,
                sideTxt = sideTxt,
                rombergModalityId = rombergModalityId,
                romberg_duration = duration,
                limitAngle = calibrationAngle,
                hasVideoCalibration = videoCalibration,
                recalibrate = false,
                biofeedback =  biofeedbakck,
            )
        )
        // The same two entries, in the same order, are added to the in-memory queue that save and
        // exit clears.
        mEvaluationDetailVM?.evaluationsBalanceInQueue?.add(
            BalanceEvaluationQueue(
                evaluationId = evaluationId,
                balanceEvaluationCode = code,
                side = side,
                sideTxt = sideTxt,
                rombergModalityId = rombergModalityId,
                romberg_duration = duration,
                limitAngle = calibrationAngle,
                hasVideoCalibration = videoCalibration,
                recalibrate = true,
                biofeedback =  biofeedbakck,
            )
        )
        mEvaluationDetailVM?.evaluationsBalanceInQueue?.add(
            BalanceEvaluationQueue(
                evaluationId = evaluationId,
                balanceEvaluationCode = code,
                side = side,
                sideTxt = sideTxt,
                rombergModalityId = rombergModalityId,
                romberg_duration = duration,
                limitAngle = calibrationAngle,
                hasVideoCalibration = videoCalibration,
                recalibrate = false,
                biofeedback =  biofeedbakck,
            )
        )

    }


}
