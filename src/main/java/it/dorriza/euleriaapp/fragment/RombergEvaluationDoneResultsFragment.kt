/*
 * Shows one Romberg balance session of the current patient, comparing an open-eyes trial with a
 * closed-eyes trial, and lists the patient's other finished evaluations so the user can open them.
 * onViewCreated fixes the session id once. It then starts a coroutine that loads the session's
 * rows and the patient's ROM, force and balance records from activity-scoped view models, fills
 * two adapters and preselects the first execution order. Clicking a row in the balance list finds
 * that order's open-eyes and closed-eyes rows in userResults, then draws the pie charts, the sway
 * traces and the text values. Clicking another evaluation stores its id in
 * EvaluationsDetailsViewModel and navigates to the matching results screen after a short delay.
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
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import it.dorriza.euleriaapp.GymApplication
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.adapter.BalanceEvaluationResultsListAdapter
import it.dorriza.euleriaapp.adapter.EvaluationDetailAdapter
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModel
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsViewModelFactory
import it.dorriza.euleriaapp.data.EvalBodyPartsViewModel
import it.dorriza.euleriaapp.data.EvalBodyPartsViewModelFactory
import it.dorriza.euleriaapp.data.EvaluationDetail
import it.dorriza.euleriaapp.data.EvaluationsResultsViewModel
import it.dorriza.euleriaapp.data.EvaluationsResultsViewModelFactory
import it.dorriza.euleriaapp.data.ForceSessionViewModel
import it.dorriza.euleriaapp.data.ForceSessionViewModelFactory
import it.dorriza.euleriaapp.data.StrengthEvaluationBodyPartTableViewModel
import it.dorriza.euleriaapp.data.StrengthEvaluationBodyPartTableViewModelFactory
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationDoneResultsBinding
import it.dorriza.euleriaapp.utils.KotlinLogger
import it.dorriza.euleriaapp.utils.Utils
import it.dorriza.euleriaapp.viewmodels.EvaluationsDetailsViewModel
import it.dorriza.euleriaapp.viewmodels.UserDetailListViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * Serves as the click listener for the four buttons wired at the end of onViewCreated. The lists
 * and indexes below belong to the fragment instance, not to its view, so they survive a trip to
 * the back stack and are emptied again when the view is rebuilt.
 */
class RombergEvaluationDoneResultsFragment : Fragment(), View.OnClickListener {
    private val TAG = RombergEvaluationDoneResultsFragment::class.java.simpleName

    /**
     * Trace colours for the sway graphs: rightSideColor draws the open-eyes trace and
     * leftSideColor the closed-eyes trace.
     */
    private val leftSideColor = "#7533F0"
    private val rightSideColor = "#DA8700"


    /**
     * Set in onViewCreated and nulled in onDestroy. The instance is activity-scoped, so
     * doneBalanceEvaluationID, doneForceSessionID, currentEvalResultID and
     * doneEvaluationsSelectionList written here are what the next results screen reads.
     */
    private var mEvaluationDetailVM:EvaluationsDetailsViewModel? = null
    private var mUserInformation : UserDetailListViewModel?=null

    private var fragmentBinding: FragmentRombergEvaluationDoneResultsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Delayed callbacks and the coroutine use
     * fragmentBinding?. instead, so their writes are skipped once the view is gone.
     */
    private val binding: FragmentRombergEvaluationDoneResultsBinding get() = fragmentBinding!!

    private var evaluationDetailAdapter: EvaluationDetailAdapter? = null
    private var balanaceEvaluationListAdapter: BalanceEvaluationResultsListAdapter?=null

    /**
     * Each of these view models is shared with the other fragments of the same activity. The
     * factory builds it from a DAO of the GymApplication database, so the activity's application
     * must be a GymApplication or the cast throws.
     */
    private val forceSessionVM: ForceSessionViewModel by activityViewModels {
        ForceSessionViewModelFactory((activity?.application as GymApplication).database.forceSessionDao())
    }

    private val strengthEvalBPVM: StrengthEvaluationBodyPartTableViewModel by activityViewModels {
        StrengthEvaluationBodyPartTableViewModelFactory((activity?.application as GymApplication).database.strengthEvalBodyPartDao())
    }

    private val evaluationsResultsVm : EvaluationsResultsViewModel by activityViewModels{
        EvaluationsResultsViewModelFactory((activity?.application as GymApplication).database.evaluationsResultsDao())
    }

    private val evalBodyPartsVM: EvalBodyPartsViewModel by activityViewModels {
        EvalBodyPartsViewModelFactory((activity?.application as GymApplication).database.evalBodyPartsDao())
    }

    private val resultsBalanceVM: BalanceEvaluationsResultsViewModel by activityViewModels{
        BalanceEvaluationsResultsViewModelFactory((activity?.application as GymApplication).database.balanceEvaluationResultDao())
    }

    /**
     * listOfBalanceEval holds every balance row of the patient and feeds the other-evaluations
     * list. userResults holds only the rows of the shown session, from which the open-eyes and
     * closed-eyes trials are picked.
     */
    private val listOfBalanceEval = ArrayList<BalanceEvaluationsResultsTable>()
    private val userResults = ArrayList<BalanceEvaluationsResultsTable>()

    /**
     * Despite its name, this set keeps the first row seen for each session_id, so each balance
     * session appears once in the other-evaluations list.
     */
    private val uniqueBalancesBasedOnOrder = mutableSetOf<BalanceEvaluationsResultsTable>()
    private val listOfEvaluationDetail = ArrayList<EvaluationDetail>()

    /**
     * Keeps the first row of userResults for each execution_order, giving one entry per trial pair
     * in the balance list.
     */
    private val uniqueResultsBasedOnOrder = mutableSetOf<BalanceEvaluationsResultsTable>()





    /**
     * Positions in userResults of the open-eyes and closed-eyes rows of the selected execution
     * order. They are set by the balance list click and read by displayedData, createPieChart and
     * insertDataForGraphs. indexOfFirst gives -1 when no row matches.
     */
    private var indexOfListOpenEyes = 0
    private var indexOfListClosedEyes = 0

    /**
     * The session this screen was opened for. Other screens change doneBalanceEvaluationID, and the
     * view is created again when the user comes back to this one.
     */
    private var shownBalanceEvaluationID: Int? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        fragmentBinding =
            FragmentRombergEvaluationDoneResultsBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both providers use the activity as owner, so these are the same instances the other
        // result screens use.
        mEvaluationDetailVM = ViewModelProvider(requireActivity()).get(EvaluationsDetailsViewModel::class.java)
        mUserInformation = ViewModelProvider(requireActivity()).get(UserDetailListViewModel::class.java)

        evaluationDetailAdapter = EvaluationDetailAdapter()
        balanaceEvaluationListAdapter = BalanceEvaluationResultsListAdapter()

        // Assigns mUserInformation again from the same activity provider, so it holds the same
        // instance fetched just before.
        bindViewModel()

        // The fragment outlives its view on the back stack: empty what the last view filled.
        listOfBalanceEval.clear()
        userResults.clear()
        uniqueBalancesBasedOnOrder.clear()
        listOfEvaluationDetail.clear()
        uniqueResultsBasedOnOrder.clear()

        // Set only on the first view of this fragment instance. Later views keep showing that
        // session even if doneBalanceEvaluationID was changed by a click here before navigating
        // away.
        if (shownBalanceEvaluationID == null) shownBalanceEvaluationID = mEvaluationDetailVM?.doneBalanceEvaluationID

        // lifecycleScope is tied to the fragment, not its view, and runs on the main thread. The
        // suspending loads complete in sequence before any UI is filled.
        lifecycleScope.launch {

            // mUserId must already hold a value, or the !! throws before anything is loaded.
            val sessionOfForce  = forceSessionVM.getAllTheSessionsOfPatient(mUserInformation?.mUserId?.value!!)
            listOfBalanceEval.addAll(resultsBalanceVM.getAllBalanceEvalBasedOnPatentIDVM(mUserInformation?.mUserId?.value!!))

            val listOfEvaluationDetailTmp = ArrayList<EvaluationDetail>()

            val sessionOfROM = evaluationsResultsVm.getAllTheEvaluationsBasedOnPatientIDVM(mUserInformation?.mUserId?.value!!)

            // doneBalanceEvaluationID, as it was when this screen opened, picks which balance
            // session this screen shows. The !! throws if it was not set before navigating here.
            userResults.addAll(resultsBalanceVM.getEvalBasedOnSessionAndPatientIdVM(mUserInformation?.mUserId?.value!!,shownBalanceEvaluationID!!))

            for(result in userResults) {
                Log.d("theResults",result.toString())
            }

            // Keeps the first row of each execution_order in load order. For rows with orders 1,
            // 1, 2, 2 (an open and a closed trial each), the set ends with the rows at positions 0
            // and 2, so the list shows two entries. At i = 0 the set is empty, so both branches
            // add the row.
            if(userResults.size>0){
                for(i in 0 until userResults.size){
                    if (i != 0) {
                        if (!uniqueResultsBasedOnOrder.any { s -> s.execution_order == userResults[i].execution_order })
                            uniqueResultsBasedOnOrder.add(userResults[i])
                    } else {
                        uniqueResultsBasedOnOrder.add(userResults[i])
                    }
                }
            }

            Log.d("sessionOfBalance",uniqueResultsBasedOnOrder.toList().size.toString())

            balanaceEvaluationListAdapter?.updateList(uniqueResultsBasedOnOrder.toList())

            // One selection flag per list entry. The first flag is replaced by true, so the first
            // execution order starts selected.
            val tempSelectionList = arrayListOf<Boolean>()

            for(t in uniqueResultsBasedOnOrder)
                tempSelectionList.add(false)

            if(tempSelectionList.isNotEmpty()){
                tempSelectionList.removeAt(0)
                tempSelectionList.add(0,true)
                balanaceEvaluationListAdapter?.setSelectionList(tempSelectionList)
                // The 500 ms delay lets the recycler lay out its children before the first child
                // view is clicked. That click runs the item listener below and fills the charts
                // for the first execution order. If the recycler has no child yet, get(0) throws
                // and the exception is only logged.
                Handler().postDelayed({
                    try {
                        fragmentBinding?.balanceEvalResultsRecycler?.get(0)?.performClick()
                    } catch (e: Exception) {
                        KotlinLogger.logInfo("$TAG balanceEvalResultsRecycler on click perform $e")
                    }
                },500)

            }

            // Uses the first row of the session, so userResults must be non-empty and that row's
            // execution_datetime non-null.
            fragmentBinding?.textViewExecutionDate?.text = Utils.executionDateFormatterPatient(userResults[0].execution_datetime!!)



            // Each ROM result becomes a "rom" entry whose code comes from its body part. The !!
            // requires the body part and its code to exist. ROM entries carry no sessionID.
            for(romResult in sessionOfROM){
                val bodyPart = evalBodyPartsVM.getEvalBodyPartsBasedOnIdVM(romResult.body_part_id)
                val bodyPartCode = bodyPart?.body_part_code!!
                listOfEvaluationDetailTmp.add(EvaluationDetail(romResult.eval_result_id, bodyPartCode, romResult.execution_date_time,null,"rom"))
            }

            // Force entries use session_hash as sessionID. A later "force" click copies it into
            // doneForceSessionID.
            for(s in sessionOfForce){
                listOfEvaluationDetailTmp.add(EvaluationDetail(s.idForceSession, strengthEvalBPVM.getBodyPartCode(s.strength_evaluation_body_part_id!!).code, s.execution_date!!,s.session_hash,"force"))
            }

            // Keeps the first row per session_id. Balance rows 10, 11 of session A and row 12 of
            // session B give two entries: row 10 for A and row 12 for B, each with that row's code
            // and date.
            if(listOfBalanceEval.size>0){
                for(i in 0 until listOfBalanceEval.size){
                    if (i != 0) {
                        if (!uniqueBalancesBasedOnOrder.any { s -> s.session_id == listOfBalanceEval[i].session_id })
                            uniqueBalancesBasedOnOrder.add(listOfBalanceEval[i])
                    } else {
                        uniqueBalancesBasedOnOrder.add(listOfBalanceEval[i])
                    }
                }
            }

            for(bl in uniqueBalancesBasedOnOrder)
                // The session_id goes into sessionID, which a "balance" click copies into
                // doneBalanceEvaluationID.
                listOfEvaluationDetailTmp.add(EvaluationDetail(bl.balance_result_id, bl.euleriagym_balance_evaluation_code, bl.execution_datetime!!,bl.session_id,"balance"))


            // All three kinds are merged and ordered by evaluationDate in descending order.
            for (obj in listOfEvaluationDetailTmp.sortedByDescending {it.evaluationDate}) {
                listOfEvaluationDetail.add(obj)
            }


            evaluationDetailAdapter?.setList(listOfEvaluationDetail)



            // The shared selection list is only grown, never shrunk, and is padded with false.
            // Existing flags are kept, so an entry chosen before navigating away stays marked. For
            // example, with 5 entries and 3 stored flags, two falses are appended.
            // doneEvaluationsSelectionList must be non-null for the size checks.
            if (listOfEvaluationDetail.size > mEvaluationDetailVM?.doneEvaluationsSelectionList?.size!!) {
                val toAdd =
                    listOfEvaluationDetail.size - mEvaluationDetailVM?.doneEvaluationsSelectionList?.size!!
                if (toAdd > 0) {
                    for (i in 0 until toAdd) {
                        mEvaluationDetailVM?.doneEvaluationsSelectionList?.add(false)
                    }
                }
                evaluationDetailAdapter?.setSelectionList(mEvaluationDetailVM?.doneEvaluationsSelectionList!!)
            }

            // The evaluation code is used as a string resource name. getIdentifier returns 0 when
            // no such resource exists, getString(0) then throws, and the catch shows "No info". An
            // empty userResults also ends in the catch.
            try {
                val nameId = resources.getIdentifier(
                    userResults[0].euleriagym_balance_evaluation_code, "string", context?.packageName
                )
                val bodyPartName = resources.getString(nameId)
                fragmentBinding?.textViewBodyPartName?.text = bodyPartName
            } catch (e: Exception) {
                fragmentBinding?.textViewBodyPartName?.text = "No info"
            }

            // Same lookup by code for a drawable. If no drawable matches, card_esercizio is shown.
            try {
                val imageId = resources.getIdentifier(
                    userResults[0].euleriagym_balance_evaluation_code, "drawable", context?.packageName
                )
                fragmentBinding?.evaluationImagInResults?.setImageDrawable(resources.getDrawable(imageId, context?.theme))
            } catch (e: Exception) {
                fragmentBinding?.evaluationImagInResults?.setImageDrawable(resources.getDrawable(R.drawable.card_esercizio, context?.theme))
            }

            // Provisional value from the first row. displayedData overwrites it with the selected
            // open-eyes row.
            fragmentBinding?.durationValue?.text = "${userResults[0].duration} s"

        }



        // Runs 200 ms after the view is created, whether or not the loading coroutine has
        // finished. The adapter receives the shared selection list before it is attached to its
        // recycler. It needs doneEvaluationsSelectionList to be non-null.
        Handler().postDelayed({

            evaluationDetailAdapter?.setSelectionList(mEvaluationDetailVM?.doneEvaluationsSelectionList!!)
            val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
            fragmentBinding?.recyclerEvaluationsDetails?.layoutManager = layoutManager
            fragmentBinding?.recyclerEvaluationsDetails?.adapter = evaluationDetailAdapter
            
        },200)


        // Attached at once, while empty. Items arrive later through updateList in the coroutine.
        val layoutManager2: RecyclerView.LayoutManager = LinearLayoutManager(context)
        fragmentBinding?.balanceEvalResultsRecycler?.layoutManager = layoutManager2
        fragmentBinding?.balanceEvalResultsRecycler?.adapter = balanaceEvaluationListAdapter

        // Selects the clicked order in both the row UI and the adapter state, then locates its two
        // trials. With rows [order 1 open, order 1 closed, order 2 open, order 2 closed], clicking
        // order 2 sets the open index to 2 and the closed index to 3.
        balanaceEvaluationListAdapter?.setItemClickListener { item, viewHolder, position ->
            viewHolder.setSelectionUi()
            viewHolder.adapterReference.updateSelectionList(position, true)


            indexOfListOpenEyes = userResults.indexOfFirst { s -> s.execution_order == item.execution_order && s.eyes_open }
            indexOfListClosedEyes = userResults.indexOfFirst { s -> s.execution_order == item.execution_order && !s.eyes_open }

            uiManagement()

        }

        // A click on an entry that is already selected does nothing. Otherwise the adapter's whole
        // selection list is copied into the shared view model before navigating, so the next
        // screen and a later return here see the same entry marked.
        evaluationDetailAdapter?.setItemClickListener { selectedEvalDetail, viewHolder, position ->
            if (!viewHolder.adapterReference.selectionList[position]) {
                KotlinLogger.logInfo("$TAG an evaluation was clicked to see it's details")

                viewHolder.adapterReference.updateSelectionList(position, true)

                mEvaluationDetailVM?.doneEvaluationsSelectionList?.clear()
                mEvaluationDetailVM?.doneEvaluationsSelectionList?.addAll(viewHolder.adapterReference.selectionList)

                // Each type writes the id that its destination screen reads, then navigates 150 ms
                // later.
                when (selectedEvalDetail.type) {
                    "rom" -> {
                        mEvaluationDetailVM?.currentEvalResultID = selectedEvalDetail.evaluationResultID
                        Handler().postDelayed({
                            getView()?.findNavController()
                                ?.navigate(R.id.evaluationsDoneResultsDetailsFragment)
                        }, 150)
                    }
                    "force" -> {
                        mEvaluationDetailVM?.doneForceSessionID = selectedEvalDetail.sessionID!!
                        Handler().postDelayed({
                            getView()?.findNavController()
                                ?.navigate(R.id.evaluationStrengthMuscleDoneResultFragment)
                        }, 150)
                    }
                    "balance" -> {
                        mEvaluationDetailVM?.doneBalanceEvaluationID = selectedEvalDetail.sessionID!!

                        // Balance sessions that are not Romberg open the generic balance screen. A
                        // Romberg session opens a new instance of this screen, which takes the
                        // updated doneBalanceEvaluationID on its first view.
                        if(selectedEvalDetail.bodyPartCode!=EvaluationStartFragment.ROMBERG_CODE){
                            Handler().postDelayed({
                                getView()?.findNavController()?.navigate(R.id.balanceEvaluationDoneResultsFragment)
                            }, 150)
                        }else{
                            Handler().postDelayed({
                                getView()?.findNavController()?.navigate(R.id.rombergEvaluationDoneResultsFragment)
                            }, 150)
                        }



                    }
                }

            }
        }
        // mUserNameAndSurname must hold a value, or the !! throws.
        val name = mUserInformation?.mUserNameAndSurname?.value!!


        fragmentBinding?.nameAndSurname?.text = name
        fragmentBinding?.evalResultPatientNameAndSurname?.text = name


        // Attach this fragment as OnClickListener to the buttons
        fragmentBinding?.seeOtherEvals?.setOnClickListener(this)
        fragmentBinding?.exitRombergDone?.setOnClickListener(this)
        fragmentBinding?.back?.setOnClickListener(this)
        fragmentBinding?.exit?.setOnClickListener(this)
    }


    /**
     * Drops the view model references only when the fragment itself is destroyed. While it sits on
     * the back stack they are kept.
     */
    override fun onDestroy() {
        super.onDestroy()

        mEvaluationDetailVM  = null
        mUserInformation = null
    }

    /**
     * Releases the view-bound objects. A new view gets fresh adapters and a fresh binding in
     * onCreateView and onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        evaluationDetailAdapter = null
        balanaceEvaluationListAdapter = null
        fragmentBinding = null
    }


    /**
     * Both exit buttons turn off their own clickability before the delayed back press, so a second
     * tap within those 100 ms does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.exitRombergDone -> {
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                KotlinLogger.logInfo("$TAG confirm_save_and_exit_eval_details was pressed ")
                fragmentBinding?.exitRombergDone?.isClickable = false
                Handler().postDelayed({
                    activity?.onBackPressed()
                }, 100)


            }
            R.id.exit -> {
                KotlinLogger.logInfo("$TAG the button exit to exit back to the homepage was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                fragmentBinding?.exit?.isClickable = false
                Handler().postDelayed({
                    activity?.onBackPressed()
                }, 100)
            }
            // seeOtherEvals shows the mask and the other-evaluations panel. back hides both again.
            R.id.seeOtherEvals -> {
                KotlinLogger.logInfo("$TAG the otherEvaluationsButton was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)


                fragmentBinding?.doneEvalMaskLayout?.visibility = View.VISIBLE
                fragmentBinding?.otherEvaluationsLayout?.visibility = View.VISIBLE
            }
            R.id.back -> {
                KotlinLogger.logInfo("$TAG back was pressed")
                Utils.playSfxSound(requireContext(), R.raw.button_tuch, 0.3f, 0.3f)
                fragmentBinding?.doneEvalMaskLayout?.visibility = View.GONE
                fragmentBinding?.otherEvaluationsLayout?.visibility = View.GONE
            }
        }
    }

    private fun bindViewModel(){
        mUserInformation = ViewModelProvider(requireActivity()).get(UserDetailListViewModel::class.java)
    }

    @SuppressLint("SetTextI18n")
    private fun uiManagement(){
        createPieChart()

        insertDataForGraphs()

        displayedData()
    }

    @SuppressLint("SetTextI18n")
    private fun displayedData(){

        Log.d("theResults","occhi aperti ${userResults[indexOfListOpenEyes].eyes_open} occhi chiusi ${userResults[indexOfListClosedEyes].eyes_open}")

        // The percentage is |open − closed| / (open + closed) × 100, rounded half up to one
        // decimal. For sways of 3.0 open and 5.0 closed, the difference is −2 and the sum 8,
        // giving 25.0%. When the sum is zero or less, the percentage stays at 0.
        val diffArea = userResults[indexOfListOpenEyes].getSWAY() - userResults[indexOfListClosedEyes].getSWAY()
        val sumArea = userResults[indexOfListOpenEyes].getSWAY() + userResults[indexOfListClosedEyes].getSWAY()

        val diffPerim = userResults[indexOfListOpenEyes].getRMS() - userResults[indexOfListClosedEyes].getRMS()
        val sumPerim = userResults[indexOfListOpenEyes].getRMS() + userResults[indexOfListClosedEyes].getRMS()

        var finalAreaPercentage = 0f
        var finalPerimeterPercentage = 0f

        if (sumArea > 0) {
            val areaPercentage = (Math.abs(diffArea) / sumArea) * 100
            finalAreaPercentage = BigDecimal(areaPercentage).setScale(1, RoundingMode.HALF_UP).toFloat()
        }

        if (sumPerim > 0) {
            val perimeterPercentage = (Math.abs(diffPerim) / sumPerim) * 100
            finalPerimeterPercentage = BigDecimal(perimeterPercentage).setScale(1, RoundingMode.HALF_UP).toFloat()
        }

        // The label names the side with the larger value. A negative difference means the
        // closed-eyes value is larger. A zero difference shows eyes_open.
        if(diffArea<0){
            fragmentBinding?.labelDifferenceArea?.text = resources.getString(R.string.eyes_closed)
        }else{
            fragmentBinding?.labelDifferenceArea?.text = resources.getString(R.string.eyes_open)
        }

        if(diffPerim<0){
            fragmentBinding?.labelDifferencePerimeter?.text = resources.getString(R.string.eyes_closed)
        }else{
            fragmentBinding?.labelDifferencePerimeter?.text = resources.getString(R.string.eyes_open)
        }


        // A "+" is prefixed only to positive values, so a zero result reads "0.0%".
        fragmentBinding?.differenceValueArea?.text = "${if(finalAreaPercentage>0){"+"}else{""}}$finalAreaPercentage%"
        fragmentBinding?.differenceValuePerimeter?.text ="${if(finalPerimeterPercentage>0){"+"}else{""}}$finalPerimeterPercentage%"

        // Forward uses max_y, backward min_y, left min_x and right max_x, each shown for both
        // trials.
        fragmentBinding?.forwordValue?.text = "${userResults[indexOfListOpenEyes].max_y} cm"
        fragmentBinding?.forwordValueCloseddEyes?.text = "${userResults[indexOfListClosedEyes].max_y} cm"

        fragmentBinding?.backwordValue?.text = "${userResults[indexOfListOpenEyes].min_y} cm"
        fragmentBinding?.backwordValueClosedEyes?.text = "${userResults[indexOfListClosedEyes].min_y} cm"

        fragmentBinding?.leftValue?.text = "${userResults[indexOfListOpenEyes].min_x} cm"
        fragmentBinding?.leftValueClosedEyes?.text = "${userResults[indexOfListClosedEyes].min_x} cm"

        fragmentBinding?.rightValue?.text = "${userResults[indexOfListOpenEyes].max_x} cm"
        fragmentBinding?.rightValueClosedEyes?.text = "${userResults[indexOfListClosedEyes].max_x} cm"

        // Replaces the duration from the session's first row with the selected open-eyes row's
        // duration.
        fragmentBinding?.durationValue?.text = "${userResults[indexOfListOpenEyes].duration} s"


        fragmentBinding?.percentageQ1Results?.text = "${userResults[indexOfListOpenEyes].percentage_q1}%"
        fragmentBinding?.percentageQ1ResultsClosedEyes?.text = "${userResults[indexOfListClosedEyes].percentage_q1}%"


        fragmentBinding?.percentageQ2Results?.text = "${userResults[indexOfListOpenEyes].percentage_q2}%"
        fragmentBinding?.percentageQ2ResultsClosedEyes?.text = "${userResults[indexOfListClosedEyes].percentage_q2}%"

        fragmentBinding?.percentageQ3Results?.text = "${userResults[indexOfListOpenEyes].percentage_q3}%"
        fragmentBinding?.percentageQ3ResultsClosedEyes?.text = "${userResults[indexOfListClosedEyes].percentage_q3}%"

        fragmentBinding?.percentageQ4Results?.text = "${userResults[indexOfListOpenEyes].percentage_q4}%"
        fragmentBinding?.percentageQ4ResultsClosedEyes?.text = "${userResults[indexOfListClosedEyes].percentage_q4}%"

        fragmentBinding?.swayValue?.text = "${userResults[indexOfListOpenEyes].getSWAY()} cm\u00B2"
        fragmentBinding?.swayValueClosedEyes?.text = "${userResults[indexOfListClosedEyes].getSWAY()} cm\u00B2"

        fragmentBinding?.rmsValue?.text = "${userResults[indexOfListOpenEyes].getRMS()} cm"
        fragmentBinding?.rmsValueClosedEyes?.text = "${userResults[indexOfListClosedEyes].getRMS()} cm"

    }

    /**
     * Builds two donut charts with the same two colours and the open-eyes slice first. The first
     * compares sway and the second RMS. Values, legend, description, rotation and tap highlighting
     * are turned off, and invalidate forces a redraw with the new data.
     */
    private fun createPieChart() {
        // Enable hole in the centre
        fragmentBinding?.pieChartDifference?.isDrawHoleEnabled = true

        fragmentBinding?.pieChartDifference?.legend?.isEnabled = false
        fragmentBinding?.pieChartDifference?.description?.isEnabled = false


        // Set other properties of the pie chart
        fragmentBinding?.pieChartDifference?.holeRadius = 80f

        // Enable hole in the centre
        fragmentBinding?.pieChartDifferenceClosedEyes?.isDrawHoleEnabled = true
        fragmentBinding?.pieChartDifferenceClosedEyes?.legend?.isEnabled = false
        fragmentBinding?.pieChartDifferenceClosedEyes?.description?.isEnabled = false

        // Set other properties of the pie chart
        fragmentBinding?.pieChartDifferenceClosedEyes?.holeRadius = 80f

        // Slice sizes are proportional to the two values. Sways of 3 and 5 fill 37.5% and 62.5% of
        // the ring.
        val pieEntries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        pieEntries.add(PieEntry(userResults[indexOfListOpenEyes].getSWAY().toFloat()))
        pieEntries.add(PieEntry(userResults[indexOfListClosedEyes].getSWAY().toFloat()))
        colors.add(Color.parseColor("#FFA411"))
        colors.add(Color.parseColor("#A778FF"))


        // Customize the PieDataSet
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setColors(colors)

        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(false)

        val pieEntries2 = ArrayList<PieEntry>()
        pieEntries2.add(PieEntry(userResults[indexOfListOpenEyes].getRMS().toFloat()))
        pieEntries2.add(PieEntry(userResults[indexOfListClosedEyes].getRMS().toFloat()))

        val pieDataSet2 = PieDataSet(pieEntries2, "")
        pieDataSet2.setColors(colors)

        val pieData2 = PieData(pieDataSet2)
        pieData2.setDrawValues(false)

        fragmentBinding?.pieChartDifference?.setRotationEnabled(false)
        fragmentBinding?.pieChartDifference?.setHighlightPerTapEnabled(false)
        fragmentBinding?.pieChartDifference?.setData(pieData)
        fragmentBinding?.pieChartDifference?.invalidate()

        fragmentBinding?.pieChartDifferenceClosedEyes?.setRotationEnabled(false)
        fragmentBinding?.pieChartDifferenceClosedEyes?.setHighlightPerTapEnabled(false)
        fragmentBinding?.pieChartDifferenceClosedEyes?.setData(pieData2)
        fragmentBinding?.pieChartDifferenceClosedEyes?.invalidate()



    }


    /**
     * Samples are stored as bracketed comma-separated text. For example, "[1.5, -0.2]" becomes 1.5
     * and -0.2 once the brackets are removed and the text is split. Empty pieces are skipped, so
     * "[]" gives an empty series. toFloat ignores surrounding spaces but throws on any other
     * non-numeric piece.
     */
    private fun insertDataForGraphs(){
        var openEyesXSamples = userResults[indexOfListOpenEyes].samples_x.replace("[","").replace("]","").trim()
        var openEyesYSamples = userResults[indexOfListOpenEyes].samples_y.replace("[","").replace("]","").trim()

        var closedEyesXSamples = userResults[indexOfListClosedEyes].samples_x.replace("[","").replace("]","").trim()
        var closedEyesYSamples = userResults[indexOfListClosedEyes].samples_y.replace("[","").replace("]","").trim()

        var  openEyesXEntries = openEyesXSamples.split(",")
        var  openEyesYEntries = openEyesYSamples.split(",")

        val openEyesXData = ArrayList<Float>()
        val openEyesYData = ArrayList<Float>()

        for (entry in openEyesXEntries) {
            if (entry.isNotEmpty()) {
                openEyesXData.add(entry.toFloat())
            }
        }

        for (entry in openEyesYEntries) {
            if (entry.isNotEmpty()) {
                // Y samples are negated before drawing. X samples are kept as they are.
                openEyesYData.add(-entry.toFloat())
            }
        }



        var  closedEyesXEntries = closedEyesXSamples.split(",")
        var  closedEyesYEntries = closedEyesYSamples.split(",")

        val closedEyesXData = ArrayList<Float>()
        val closedEyesYData = ArrayList<Float>()

        for (entry in closedEyesXEntries) {
            if (entry.isNotEmpty()) {
                closedEyesXData.add(entry.toFloat())
            }
        }

        for (entry in closedEyesYEntries) {
            if (entry.isNotEmpty()) {
                closedEyesYData.add(-entry.toFloat())
            }
        }



        // Open-eyes data goes to ballMovementGraph and closed-eyes data to
        // ballMovementGraphNoMovement. Both calls pass the open-eyes row's height_of_sensor,
        // truncated to Int.
        fragmentBinding?.ballMovementGraph?.setValue(openEyesXData,openEyesYData,Color.parseColor(rightSideColor),userResults[indexOfListOpenEyes].height_of_sensor.toInt())
        fragmentBinding?.ballMovementGraph?.invalidate()


        fragmentBinding?.ballMovementGraphNoMovement?.setValue(closedEyesXData,closedEyesYData,Color.parseColor(leftSideColor),userResults[indexOfListOpenEyes].height_of_sensor.toInt())
        fragmentBinding?.ballMovementGraphNoMovement?.invalidate()
    }
}
