/*
 * Builds the Romberg acquisition binding from an inflated tree. The static id table gives each of
 * its 44 ids a slot from 1 to 44, mapBindings walks the views into a 45-entry array, and the
 * private constructor casts the slots into the parent's fields in its parameter order. Pending
 * work is tracked in one long of dirty flags, read and written under the instance lock:
 * invalidateAll sets it and calls requestRebind, executeBindings drains it, and hasPendingBindings
 * tests it. setVariable routes one variable id to setRombergAcquisition and rejects the rest.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import it.dorriza.euleriaapp.R;

public class FragmentRombergEvaluationAcquisitionBindingImpl extends FragmentRombergEvaluationAcquisitionBinding {

    /**
     * Null, because no included binding layouts are mapped for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> slot in the bindings array (slot 0 is the root)
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.executionConstraintEvaluationRomberg, 1);
        sViewsWithIds.put(R.id.bullseye, 2);
        sViewsWithIds.put(R.id.circleBalance, 3);
        sViewsWithIds.put(R.id.circleBioefeedbackOff, 4);
        sViewsWithIds.put(R.id.percentageQ1Text, 5);
        sViewsWithIds.put(R.id.percentageQ2Text, 6);
        sViewsWithIds.put(R.id.percentageQ3Text, 7);
        sViewsWithIds.put(R.id.percentageQ4Text, 8);
        sViewsWithIds.put(R.id.d1SensorValueText, 9);
        sViewsWithIds.put(R.id.d2SensorValueText, 10);
        sViewsWithIds.put(R.id.d3SensorValueText, 11);
        sViewsWithIds.put(R.id.d4SensorValueText, 12);
        // Snake-case ids map to camelCase fields: button_pause_evaluation takes slot 13, and
        // bindings[13] is the constructor's third view argument, buttonPauseEvaluation.
        sViewsWithIds.put(R.id.button_pause_evaluation, 13);
        sViewsWithIds.put(R.id.rombergEvaluationNameInExec, 14);
        sViewsWithIds.put(R.id.rombergEvaluationOptionsInExec, 15);
        sViewsWithIds.put(R.id.rombergEvaluationWarningRicalib1, 16);
        sViewsWithIds.put(R.id.rombergEvaluationWarningRicalib2, 17);
        sViewsWithIds.put(R.id.countdownCircle, 18);
        sViewsWithIds.put(R.id.textCountDown, 19);
        sViewsWithIds.put(R.id.startBalanceEvaluation, 20);
        sViewsWithIds.put(R.id.progressBarTime, 21);
        sViewsWithIds.put(R.id.guideline11, 22);
        sViewsWithIds.put(R.id.retractabileButton, 23);
        sViewsWithIds.put(R.id.detailsConstraintEvaluationRomberg, 24);
        sViewsWithIds.put(R.id.rombergEvaluationNameInDetails, 25);
        sViewsWithIds.put(R.id.rombergEvaluationSideInDetails, 26);
        sViewsWithIds.put(R.id.rombergEvaluationOptionsInDetails, 27);
        sViewsWithIds.put(R.id.balanceImageDetails, 28);
        sViewsWithIds.put(R.id.switchBiofeedback, 29);
        sViewsWithIds.put(R.id.sideOnBiofeedback, 30);
        sViewsWithIds.put(R.id.sideOffBiofeedback, 31);
        sViewsWithIds.put(R.id.circularProgressEs, 32);
        sViewsWithIds.put(R.id.countdownEsText, 33);
        sViewsWithIds.put(R.id.stabilimetricScore, 34);
        sViewsWithIds.put(R.id.opacityFilter, 35);
        sViewsWithIds.put(R.id.nextSideCircle, 36);
        sViewsWithIds.put(R.id.pauseMenuEvalRomberg, 37);
        sViewsWithIds.put(R.id.close_menu_romberg_eval, 38);
        sViewsWithIds.put(R.id.resetAndRepeatEvalRomberg, 39);
        sViewsWithIds.put(R.id.saveAndExitEvalRomberg, 40);
        sViewsWithIds.put(R.id.evalMenuInnerPannelRomberg, 41);
        sViewsWithIds.put(R.id.innerPannelMsg2Romberg, 42);
        sViewsWithIds.put(R.id.confirm_save_and_exit_eval, 43);
        sViewsWithIds.put(R.id.cancel_exit_eval_romberg, 44);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRombergEvaluationAcquisitionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 45 covers the root at slot 0 plus slots 1 to 44 from sViewsWithIds; a slot whose id is
        // not found in the tree stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }

    private FragmentRombergEvaluationAcquisitionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument casts the slot the id table gave that view; for instance, the id of
        // balanceImageDetails went to slot 28, and that slot is passed first. The leading 0 says
        // that no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[28]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[44]
            , (it.dorriza.euleriaapp.view.CircleBalance) bindings[3]
            , (android.view.View) bindings[4]
            , (it.dorriza.euleriaapp.view.CircularProgress) bindings[32]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[43]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[36]
            , (android.view.View) bindings[35]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.TextView) bindings[39]
            , (android.view.View) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[20]
            , (android.widget.Switch) bindings[29]
            , (android.widget.TextView) bindings[19]
            );
        // The root is cast to ConstraintLayout, so the top element of the layout has to be one.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the tag that marked the inflated root; setRootTag then makes this binding
        // retrievable from the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is set, so a scheduled rebind never sees a half-built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any earlier flags; because the value is nonzero, hasPendingBindings stays
            // true until executeBindings clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The read is locked so that it pairs with the locked writes in invalidateAll and
        // executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // 38 is this binding's id for the variable rombergAcquisition (no BR class is generated)
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id makes it return false with nothing changed; a non-null value that is not a
        // RombergEvaluationAcquisitionFragment throws ClassCastException.
        if (38 == variableId) {
            setRombergAcquisition((it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRombergAcquisition(it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment RombergAcquisition) {
        // Stores the reference for getRombergAcquisition and sets no dirty flag.
        this.mRombergAcquisition = RombergAcquisition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags to zero under the lock, so invalidations that arrive after this point
        // count as pending for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
