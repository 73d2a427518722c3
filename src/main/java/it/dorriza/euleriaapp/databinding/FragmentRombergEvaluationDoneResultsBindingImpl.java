/*
 * Concrete binding for the done-results layout. It locates the layout's views once, hands them to
 * the parent constructor as typed fields and keeps a dirty-flag word for rebinding. The static
 * sViewsWithIds table maps each view id to a slot in the array that mapBindings fills, with slot 0
 * holding the root FrameLayout. The layout has no variables and no observed fields, so setVariable
 * and onFieldChange return false and executeBindings only clears the flags; all display work is
 * left to the code that holds the binding.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import it.dorriza.euleriaapp.R;

public class FragmentRombergEvaluationDoneResultsBindingImpl extends FragmentRombergEvaluationDoneResultsBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings creates no nested
     * bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> slot in the bindings array (slot 0 is the root)
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 because slot 0 holds the root. For example, the view with id
        // nameAndSurname lands in bindings[1] and becomes the nameAndSurname field.
        sViewsWithIds.put(R.id.nameAndSurname, 1);
        sViewsWithIds.put(R.id.textViewExecutionDate, 2);
        sViewsWithIds.put(R.id.seeOtherEvals, 3);
        sViewsWithIds.put(R.id.exitRombergDone, 4);
        sViewsWithIds.put(R.id.evaluationImagInResults, 5);
        sViewsWithIds.put(R.id.textViewBodyPartName, 6);
        sViewsWithIds.put(R.id.durationValue, 7);
        sViewsWithIds.put(R.id.balanceEvalResultsRecycler, 8);
        sViewsWithIds.put(R.id.swayValue, 9);
        sViewsWithIds.put(R.id.swayValueClosedEyes, 10);
        sViewsWithIds.put(R.id.pieChartDifference, 11);
        sViewsWithIds.put(R.id.differenceValueArea, 12);
        sViewsWithIds.put(R.id.labelDifferenceArea, 13);
        sViewsWithIds.put(R.id.rmsValue, 14);
        sViewsWithIds.put(R.id.rmsValueClosedEyes, 15);
        sViewsWithIds.put(R.id.pieChartDifferenceClosedEyes, 16);
        sViewsWithIds.put(R.id.differenceValuePerimeter, 17);
        sViewsWithIds.put(R.id.labelDifferencePerimeter, 18);
        sViewsWithIds.put(R.id.forwordValue, 19);
        sViewsWithIds.put(R.id.forwordValueCloseddEyes, 20);
        sViewsWithIds.put(R.id.backwordValue, 21);
        sViewsWithIds.put(R.id.backwordValueClosedEyes, 22);
        sViewsWithIds.put(R.id.leftValue, 23);
        sViewsWithIds.put(R.id.leftValueClosedEyes, 24);
        sViewsWithIds.put(R.id.rightValue, 25);
        sViewsWithIds.put(R.id.rightValueClosedEyes, 26);
        sViewsWithIds.put(R.id.percentageQ1Results, 27);
        sViewsWithIds.put(R.id.percentageQ1ResultsClosedEyes, 28);
        sViewsWithIds.put(R.id.percentageQ2Results, 29);
        sViewsWithIds.put(R.id.percentageQ2ResultsClosedEyes, 30);
        sViewsWithIds.put(R.id.percentageQ3Results, 31);
        sViewsWithIds.put(R.id.percentageQ3ResultsClosedEyes, 32);
        sViewsWithIds.put(R.id.percentageQ4Results, 33);
        sViewsWithIds.put(R.id.percentageQ4ResultsClosedEyes, 34);
        sViewsWithIds.put(R.id.ballMovementGraph, 35);
        sViewsWithIds.put(R.id.ballMovementGraphNoMovement, 36);
        sViewsWithIds.put(R.id.doneEvalMaskLayout, 37);
        sViewsWithIds.put(R.id.otherEvaluationsLayout, 38);
        sViewsWithIds.put(R.id.evalResultPatientNameAndSurname, 39);
        sViewsWithIds.put(R.id.recyclerEvaluationsDetails, 40);
        sViewsWithIds.put(R.id.back, 41);
        // 42 is the highest slot, which is why the constructor asks mapBindings for 43 entries. A
        // new id needs the next slot and a larger count.
        sViewsWithIds.put(R.id.exit, 42);
    }
    // views
    private final android.widget.FrameLayout mboundView0;

    /**
     * mapBindings walks the tree under root once and puts the root in slot 0 and each view whose
     * id is in sViewsWithIds in its slot; a slot whose view is not found stays null.
     */
    public FragmentRombergEvaluationDoneResultsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }

    private FragmentRombergEvaluationDoneResultsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. The casts follow the parent's alphabetical
        // parameter order, not slot order: back is slot 41 yet comes first, and backwordValue,
        // slot 21, comes second. A view of another type under one of these ids makes its cast
        // throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (it.dorriza.euleriaapp.view.Gomitolo) bindings[35]
            , (it.dorriza.euleriaapp.view.Gomitolo) bindings[36]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[37]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[39]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (com.github.mikephil.charting.charts.PieChart) bindings[11]
            , (com.github.mikephil.charting.charts.PieChart) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[40]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        // The layout's root must be a FrameLayout, or this cast fails during inflation.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first executeBindings pass is scheduled, even though it has
        // nothing to set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the single flag written here; it stands for a full rebind.
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock. It schedules executeBindings for later instead of running it
        // now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero word counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected and nothing is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting under the lock that invalidateAll uses means a request that
        // arrives after the reset sets the flag again and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
