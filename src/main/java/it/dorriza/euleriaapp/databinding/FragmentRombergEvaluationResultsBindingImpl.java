/*
 * Holds typed references to every ID'd view of a results layout. A static table maps 108 view IDs
 * to slots 1 to 108. The constructor walks the inflated tree once to fill a 109-slot array, slot 0
 * being the root ConstraintLayout, and hands each slot, cast to its widget type, to the superclass
 * constructor. One variable, a RombergEvaluationResultsFragment, can be set through setVariable or
 * its setter, and it is only stored. A dirty-flag long guarded by synchronized(this) tracks
 * pending work: invalidateAll sets it and schedules a rebind, hasPendingBindings reads it, and
 * executeBindings clears it without touching any view.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import it.dorriza.euleriaapp.R;

/**
 * Concrete binding that fills the view fields and variable slot declared by
 * FragmentRombergEvaluationResultsBinding; it observes no fields, so its only state changes come
 * from the dirty flag and the stored fragment.
 */
public class FragmentRombergEvaluationResultsBindingImpl extends FragmentRombergEvaluationResultsBinding {

    /**
     * Null tells mapBindings that the layout has no included sub-layouts, so no slot is filled
     * from an include.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lookup from view ID to slot index, consulted by mapBindings while walking the tree; it is
     * filled once in the static block before any instance can be built.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Indices start at 1 because slot 0 is the root view, and they run without gaps up to 108,
        // which is why the array passed to mapBindings is sized 109.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each put pairs one layout ID with one slot; adding a view means giving it the next free
        // index and raising the size passed to mapBindings, or that view stays null or falls
        // outside the array.
        sViewsWithIds.put(R.id.balanceEvalNameInResults, 1);
        sViewsWithIds.put(R.id.guide, 2);
        sViewsWithIds.put(R.id.balanceEvalResultsContainer, 3);
        sViewsWithIds.put(R.id.balanceEvalResultsRecycler, 4);
        sViewsWithIds.put(R.id.durationLabel, 5);
        sViewsWithIds.put(R.id.durationValue, 6);
        sViewsWithIds.put(R.id.labelOpenEyes, 7);
        sViewsWithIds.put(R.id.labelClosedEyes, 8);
        sViewsWithIds.put(R.id.detailsConstrint, 9);
        sViewsWithIds.put(R.id.details, 10);
        sViewsWithIds.put(R.id.textView20, 11);
        sViewsWithIds.put(R.id.swayLabel, 12);
        sViewsWithIds.put(R.id.swayValue, 13);
        sViewsWithIds.put(R.id.swayValueClosedEyes, 14);
        sViewsWithIds.put(R.id.pieChartDifference, 15);
        sViewsWithIds.put(R.id.constraintDifferencesBetweenSides, 16);
        sViewsWithIds.put(R.id.labelDifference, 17);
        sViewsWithIds.put(R.id.differenceValueArea, 18);
        sViewsWithIds.put(R.id.labelDifferenceArea, 19);
        sViewsWithIds.put(R.id.rmsLabel, 20);
        sViewsWithIds.put(R.id.rmsValue, 21);
        sViewsWithIds.put(R.id.rmsValueClosedEyes, 22);
        sViewsWithIds.put(R.id.pieChartDifferenceClosedEyes, 23);
        sViewsWithIds.put(R.id.constraintDifferencesBetweenSidesClosedEyes, 24);
        sViewsWithIds.put(R.id.labelDifferenceClosedEyes, 25);
        sViewsWithIds.put(R.id.differenceValuePerimeter, 26);
        sViewsWithIds.put(R.id.labelDifferencePerimeter, 27);
        sViewsWithIds.put(R.id.forwordLabel, 28);
        sViewsWithIds.put(R.id.forwordValue, 29);
        sViewsWithIds.put(R.id.forwordValueCloseddEyes, 30);
        sViewsWithIds.put(R.id.backwordLabel, 31);
        sViewsWithIds.put(R.id.backwordValue, 32);
        sViewsWithIds.put(R.id.backwordValueClosedEyes, 33);
        sViewsWithIds.put(R.id.leftLabel, 34);
        sViewsWithIds.put(R.id.leftValue, 35);
        sViewsWithIds.put(R.id.leftValueClosedEyes, 36);
        sViewsWithIds.put(R.id.rightLabel, 37);
        sViewsWithIds.put(R.id.rightValue, 38);
        sViewsWithIds.put(R.id.rightValueClosedEyes, 39);
        sViewsWithIds.put(R.id.ballGraphContainer, 40);
        sViewsWithIds.put(R.id.pq1OE, 41);
        sViewsWithIds.put(R.id.percentageQ1Results, 42);
        sViewsWithIds.put(R.id.pq1CE, 43);
        sViewsWithIds.put(R.id.percentageQ1ResultsClosedEyes, 44);
        sViewsWithIds.put(R.id.pq2OE, 45);
        sViewsWithIds.put(R.id.percentageQ2Results, 46);
        sViewsWithIds.put(R.id.pq2CE, 47);
        sViewsWithIds.put(R.id.percentageQ2ResultsClosedEyes, 48);
        sViewsWithIds.put(R.id.pq3OE, 49);
        sViewsWithIds.put(R.id.percentageQ3Results, 50);
        sViewsWithIds.put(R.id.pq3CE, 51);
        sViewsWithIds.put(R.id.percentageQ3ResultsClosedEyes, 52);
        sViewsWithIds.put(R.id.pq4OE, 53);
        sViewsWithIds.put(R.id.percentageQ4Results, 54);
        sViewsWithIds.put(R.id.pq4CE, 55);
        sViewsWithIds.put(R.id.percentageQ4ResultsClosedEyes, 56);
        sViewsWithIds.put(R.id.cmOnY, 57);
        sViewsWithIds.put(R.id.cmOnY15, 58);
        sViewsWithIds.put(R.id.cmOnY10, 59);
        sViewsWithIds.put(R.id.cmOnY5, 60);
        sViewsWithIds.put(R.id.cmOnX, 61);
        sViewsWithIds.put(R.id.cmOnX15, 62);
        sViewsWithIds.put(R.id.cmOnX10, 63);
        sViewsWithIds.put(R.id.cmOnX5, 64);
        sViewsWithIds.put(R.id.ballMovementGraph, 65);
        sViewsWithIds.put(R.id.ballMovementGraphNoMovement, 66);
        sViewsWithIds.put(R.id.guideline38, 67);
        sViewsWithIds.put(R.id.repeatEvaluationBalance, 68);
        sViewsWithIds.put(R.id.confirm_save_and_exit_balance_results, 69);
        sViewsWithIds.put(R.id.guideline7, 70);
        sViewsWithIds.put(R.id.guideline37, 71);
        sViewsWithIds.put(R.id.guideline6, 72);
        sViewsWithIds.put(R.id.opacityFilter, 73);
        sViewsWithIds.put(R.id.modalityPannel, 74);
        sViewsWithIds.put(R.id.textView25, 75);
        sViewsWithIds.put(R.id.modality1, 76);
        sViewsWithIds.put(R.id.modality1Constraint, 77);
        sViewsWithIds.put(R.id.modality1Text, 78);
        sViewsWithIds.put(R.id.modality1Check, 79);
        sViewsWithIds.put(R.id.modality2Text, 80);
        sViewsWithIds.put(R.id.modality2Right, 81);
        sViewsWithIds.put(R.id.modality2Constraint, 82);
        sViewsWithIds.put(R.id.modality2RightText, 83);
        sViewsWithIds.put(R.id.modality2Check, 84);
        sViewsWithIds.put(R.id.modality2Left, 85);
        sViewsWithIds.put(R.id.modality2ConstraintLeft, 86);
        sViewsWithIds.put(R.id.modality2LeftText, 87);
        sViewsWithIds.put(R.id.modality2CheckLeft, 88);
        sViewsWithIds.put(R.id.modality3Text, 89);
        sViewsWithIds.put(R.id.modality3Right, 90);
        sViewsWithIds.put(R.id.modality3RightConstraint, 91);
        sViewsWithIds.put(R.id.modality3RightText, 92);
        sViewsWithIds.put(R.id.modality3RightCheck, 93);
        sViewsWithIds.put(R.id.modality3Left, 94);
        sViewsWithIds.put(R.id.modality3LeftConstraint, 95);
        sViewsWithIds.put(R.id.modality3LeftText, 96);
        sViewsWithIds.put(R.id.modality3LeftCheck, 97);
        sViewsWithIds.put(R.id.modality4Text, 98);
        sViewsWithIds.put(R.id.modality4Right, 99);
        sViewsWithIds.put(R.id.modality4RightConstraint, 100);
        sViewsWithIds.put(R.id.modality4RightText, 101);
        sViewsWithIds.put(R.id.modality4RightCheck, 102);
        sViewsWithIds.put(R.id.modality4Left, 103);
        sViewsWithIds.put(R.id.modality4LeftConstraint, 104);
        sViewsWithIds.put(R.id.modality4LeftText, 105);
        sViewsWithIds.put(R.id.modality4LeftCheck, 106);
        sViewsWithIds.put(R.id.cancelRepetitionButton, 107);
        sViewsWithIds.put(R.id.proceedWithRepetitionButton, 108);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Public entry point: it maps the view tree first and then delegates, since a chained
     * this(...) call must receive the finished array as an argument.
     */
    public FragmentRombergEvaluationResultsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 109 is the array length, one slot for the root plus one for each of the 108 IDs in
        // sViewsWithIds; mapBindings looks up every view under root whose ID appears in the table
        // and stores it at the mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 109, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array and passes each needed view to the superclass exactly once,
     * in that constructor's parameter order.
     */
    private FragmentRombergEvaluationResultsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which is why onFieldChange below has
        // nothing to handle. The casts that follow are positional, and the slot chosen for each
        // argument must match the ID that sViewsWithIds mapped to it. For example, the first view
        // argument is bindings[31], and index 31 is R.id.backwordLabel in the table. Swapping two
        // arguments of the same widget type would still compile but would wire the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (it.dorriza.euleriaapp.view.Gomitolo) bindings[65]
            , (it.dorriza.euleriaapp.view.Gomitolo) bindings[66]
            , (android.widget.TextView) bindings[107]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[69]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[71]
            , (androidx.constraintlayout.widget.Guideline) bindings[67]
            , (androidx.constraintlayout.widget.Guideline) bindings[72]
            , (androidx.constraintlayout.widget.Guideline) bindings[70]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (androidx.cardview.widget.CardView) bindings[76]
            , (android.widget.ImageView) bindings[79]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.ImageView) bindings[84]
            , (android.widget.ImageView) bindings[88]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[82]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[86]
            , (androidx.cardview.widget.CardView) bindings[85]
            , (android.widget.TextView) bindings[87]
            , (androidx.cardview.widget.CardView) bindings[81]
            , (android.widget.TextView) bindings[83]
            , (android.widget.TextView) bindings[80]
            , (androidx.cardview.widget.CardView) bindings[94]
            , (android.widget.ImageView) bindings[97]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[95]
            , (android.widget.TextView) bindings[96]
            , (androidx.cardview.widget.CardView) bindings[90]
            , (android.widget.ImageView) bindings[93]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[91]
            , (android.widget.TextView) bindings[92]
            , (android.widget.TextView) bindings[89]
            , (androidx.cardview.widget.CardView) bindings[103]
            , (android.widget.ImageView) bindings[106]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[104]
            , (android.widget.TextView) bindings[105]
            , (androidx.cardview.widget.CardView) bindings[99]
            , (android.widget.ImageView) bindings[102]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[100]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[98]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[74]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[73]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[56]
            , (com.github.mikephil.charting.charts.PieChart) bindings[15]
            , (com.github.mikephil.charting.charts.PieChart) bindings[23]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[108]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[75]
            );
        // Slot 0 holds the root of the layout, which is not in sViewsWithIds, so it is kept in a
        // private field rather than passed up.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping so that the tag value does not stay on the view once
        // binding has been set up.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so a freshly built binding reports
        // pending work until executeBindings runs.
        invalidateAll();
    }

    /**
     * Forces a full rebind on the next scheduled pass.
     */
    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings also read
        // under the same monitor.
        synchronized(this) {
                // This overwrites rather than ORs, so any other bits set earlier are dropped; bit
                // 1 is the only flag this class sets.
                mDirtyFlags = 0x2L;
        }
        // requestRebind queues the pass instead of running it now, so invalidateAll returns before
        // any view is touched.
        requestRebind();
    }

    /**
     * True from construction, after the first invalidateAll, until executeBindings clears the
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit counts as pending, including the all-ones starting value of the
            // field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic variable setter used when callers bind by numeric ID. It returns whether this layout
     * declares a variable with that ID.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only ID 37 is handled. The cast throws ClassCastException if the object passed is not a
        // RombergEvaluationResultsFragment, while null passes the cast and is stored as is.
        if (37 == variableId) {
            setRombergEvaluationResult((it.dorriza.euleriaapp.fragment.RombergEvaluationResultsFragment) variable);
        }
        else {
            // Any other ID is reported as unset rather than rejected, so callers can try the same
            // ID on several bindings.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the fragment in the field inherited from the superclass. It sets no dirty bit and
     * requests no rebind, so hasPendingBindings is unchanged by this call.
     */
    @Override
    public void setRombergEvaluationResult(it.dorriza.euleriaapp.fragment.RombergEvaluationResultsFragment RombergEvaluationResult) {
        this.mRombergEvaluationResult = RombergEvaluationResult;
    }

    /**
     * With zero observable local fields registered in the constructor, no field change can reach
     * this method, and false means no rebind is triggered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs during a scheduled rebind. It takes a snapshot of the flags and resets them, and it
     * does not use the snapshot to update any view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step, so a concurrent invalidateAll either
        // happens before the snapshot or leaves its bit set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // After this reset, hasPendingBindings returns false until invalidateAll is called
            // again. The field starts at all ones (0xffffffffffffffff), which counts as pending
            // even before the constructor's invalidateAll narrows it to 0x2.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
