/*
 * Holds typed references to the views in the fragment_romberg_evaluation_results layout, plus the
 * RombergEvaluationResultsFragment variable that the layout can bind to, so callers reach views
 * through fields instead of looking them up by id. A caller gets an instance from one of the
 * static inflate methods, which inflate that layout, or from bind on a view already inflated from
 * it. Both routes go through ViewDataBinding, which builds the library's concrete subclass, and
 * that subclass passes the views into the protected constructor here. Afterwards the caller hands
 * the fragment to setRombergEvaluationResult and can read it back with getRombergEvaluationResult,
 * while the view fields stay fixed.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;

import it.dorriza.euleriaapp.R;
import it.dorriza.euleriaapp.fragment.RombergEvaluationResultsFragment;
import it.dorriza.euleriaapp.view.Gomitolo;

/**
 * Abstract because the data binding library supplies the concrete subclass that implements
 * setRombergEvaluationResult and does the binding work; other code refers only to this type.
 */
public abstract class FragmentRombergEvaluationResultsBinding extends ViewDataBinding {
  @NonNull
  public final TextView backwordLabel;

  @NonNull
  public final TextView backwordValue;

  @NonNull
  public final TextView backwordValueClosedEyes;

  @NonNull
  public final TextView balanceEvalNameInResults;

  @NonNull
  public final ConstraintLayout balanceEvalResultsContainer;

  /**
   * As with any RecyclerView, this list shows nothing until it has an adapter and a layout
   * manager, whether the caller sets them or the layout declares them.
   */
  @NonNull
  public final RecyclerView balanceEvalResultsRecycler;

  @NonNull
  public final ConstraintLayout ballGraphContainer;

  /**
   * Typed as Gomitolo rather than a platform widget, so callers can use that class's own methods
   * on these two views without casting.
   */
  @NonNull
  public final Gomitolo ballMovementGraph;

  @NonNull
  public final Gomitolo ballMovementGraphNoMovement;

  @NonNull
  public final TextView cancelRepetitionButton;

  /**
   * The cmOnX and cmOnY families have four members each: a bare one plus variants suffixed 5, 10
   * and 15. They are ordinary TextViews, so their text comes from the layout or from the caller.
   */
  @NonNull
  public final TextView cmOnX;

  @NonNull
  public final TextView cmOnX10;

  @NonNull
  public final TextView cmOnX15;

  @NonNull
  public final TextView cmOnX5;

  @NonNull
  public final TextView cmOnY;

  @NonNull
  public final TextView cmOnY10;

  @NonNull
  public final TextView cmOnY15;

  @NonNull
  public final TextView cmOnY5;

  @NonNull
  public final TextView confirmSaveAndExitBalanceResults;

  @NonNull
  public final ConstraintLayout constraintDifferencesBetweenSides;

  @NonNull
  public final ConstraintLayout constraintDifferencesBetweenSidesClosedEyes;

  @NonNull
  public final TextView details;

  @NonNull
  public final ConstraintLayout detailsConstrint;

  @NonNull
  public final TextView differenceValueArea;

  @NonNull
  public final TextView differenceValuePerimeter;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final TextView forwordLabel;

  @NonNull
  public final TextView forwordValue;

  @NonNull
  public final TextView forwordValueCloseddEyes;

  /**
   * Guidelines are ConstraintLayout helpers that draw nothing; keeping them here lets code move a
   * guide at runtime through the Guideline setters, shifting every view constrained to it.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final Guideline guideline37;

  @NonNull
  public final Guideline guideline38;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final TextView labelClosedEyes;

  @NonNull
  public final TextView labelDifference;

  @NonNull
  public final TextView labelDifferenceArea;

  @NonNull
  public final TextView labelDifferenceClosedEyes;

  @NonNull
  public final TextView labelDifferencePerimeter;

  @NonNull
  public final TextView labelOpenEyes;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final TextView leftValue;

  @NonNull
  public final TextView leftValueClosedEyes;

  /**
   * The modality fields form groups of a CardView, an ImageView, a ConstraintLayout and a
   * TextView. modality1 has one group, and modalities 2 to 4 have Left and Right groups. modality2
   * names one check and one constraint without a side suffix (modality2Check,
   * modality2Constraint), and modalities 2 to 4 each also have a plain Text view beside the sided
   * ones.
   */
  @NonNull
  public final CardView modality1;

  @NonNull
  public final ImageView modality1Check;

  @NonNull
  public final ConstraintLayout modality1Constraint;

  @NonNull
  public final TextView modality1Text;

  @NonNull
  public final ImageView modality2Check;

  @NonNull
  public final ImageView modality2CheckLeft;

  @NonNull
  public final ConstraintLayout modality2Constraint;

  @NonNull
  public final ConstraintLayout modality2ConstraintLeft;

  @NonNull
  public final CardView modality2Left;

  @NonNull
  public final TextView modality2LeftText;

  @NonNull
  public final CardView modality2Right;

  @NonNull
  public final TextView modality2RightText;

  @NonNull
  public final TextView modality2Text;

  @NonNull
  public final CardView modality3Left;

  @NonNull
  public final ImageView modality3LeftCheck;

  @NonNull
  public final ConstraintLayout modality3LeftConstraint;

  @NonNull
  public final TextView modality3LeftText;

  @NonNull
  public final CardView modality3Right;

  @NonNull
  public final ImageView modality3RightCheck;

  @NonNull
  public final ConstraintLayout modality3RightConstraint;

  @NonNull
  public final TextView modality3RightText;

  @NonNull
  public final TextView modality3Text;

  @NonNull
  public final CardView modality4Left;

  @NonNull
  public final ImageView modality4LeftCheck;

  @NonNull
  public final ConstraintLayout modality4LeftConstraint;

  @NonNull
  public final TextView modality4LeftText;

  @NonNull
  public final CardView modality4Right;

  @NonNull
  public final ImageView modality4RightCheck;

  @NonNull
  public final ConstraintLayout modality4RightConstraint;

  @NonNull
  public final TextView modality4RightText;

  @NonNull
  public final TextView modality4Text;

  @NonNull
  public final ConstraintLayout modalityPannel;

  @NonNull
  public final ConstraintLayout opacityFilter;

  /**
   * percentageQ1Results to percentageQ4Results each have a ClosedEyes twin, and the pq1 to pq4
   * fields come in CE and OE pairs, giving the same four-slot shape twice.
   */
  @NonNull
  public final TextView percentageQ1Results;

  @NonNull
  public final TextView percentageQ1ResultsClosedEyes;

  @NonNull
  public final TextView percentageQ2Results;

  @NonNull
  public final TextView percentageQ2ResultsClosedEyes;

  @NonNull
  public final TextView percentageQ3Results;

  @NonNull
  public final TextView percentageQ3ResultsClosedEyes;

  @NonNull
  public final TextView percentageQ4Results;

  @NonNull
  public final TextView percentageQ4ResultsClosedEyes;

  /**
   * PieChart comes from the MPAndroidChart library; the binding only exposes it, so data entries,
   * colors and refreshes are the caller's job through that library's API.
   */
  @NonNull
  public final PieChart pieChartDifference;

  @NonNull
  public final PieChart pieChartDifferenceClosedEyes;

  @NonNull
  public final TextView pq1CE;

  @NonNull
  public final TextView pq1OE;

  @NonNull
  public final TextView pq2CE;

  @NonNull
  public final TextView pq2OE;

  @NonNull
  public final TextView pq3CE;

  @NonNull
  public final TextView pq3OE;

  @NonNull
  public final TextView pq4CE;

  @NonNull
  public final TextView pq4OE;

  @NonNull
  public final TextView proceedWithRepetitionButton;

  @NonNull
  public final TextView repeatEvaluationBalance;

  @NonNull
  public final TextView rightLabel;

  @NonNull
  public final TextView rightValue;

  @NonNull
  public final TextView rightValueClosedEyes;

  @NonNull
  public final TextView rmsLabel;

  @NonNull
  public final TextView rmsValue;

  @NonNull
  public final TextView rmsValueClosedEyes;

  @NonNull
  public final TextView swayLabel;

  @NonNull
  public final TextView swayValue;

  @NonNull
  public final TextView swayValueClosedEyes;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView25;

  @Bindable
  protected RombergEvaluationResultsFragment mRombergEvaluationResult;

  /**
   * Views must arrive in exactly this parameter order. Most share the type TextView, so swapping
   * two positions would still compile and would wire the wrong view to a field. _localFieldCount
   * goes to ViewDataBinding, which sizes its table of observed local fields with it.
   */
  protected FragmentRombergEvaluationResultsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView backwordLabel, TextView backwordValue,
      TextView backwordValueClosedEyes, TextView balanceEvalNameInResults,
      ConstraintLayout balanceEvalResultsContainer, RecyclerView balanceEvalResultsRecycler,
      ConstraintLayout ballGraphContainer, Gomitolo ballMovementGraph,
      Gomitolo ballMovementGraphNoMovement, TextView cancelRepetitionButton, TextView cmOnX,
      TextView cmOnX10, TextView cmOnX15, TextView cmOnX5, TextView cmOnY, TextView cmOnY10,
      TextView cmOnY15, TextView cmOnY5, TextView confirmSaveAndExitBalanceResults,
      ConstraintLayout constraintDifferencesBetweenSides,
      ConstraintLayout constraintDifferencesBetweenSidesClosedEyes, TextView details,
      ConstraintLayout detailsConstrint, TextView differenceValueArea,
      TextView differenceValuePerimeter, TextView durationLabel, TextView durationValue,
      TextView forwordLabel, TextView forwordValue, TextView forwordValueCloseddEyes,
      Guideline guide, Guideline guideline37, Guideline guideline38, Guideline guideline6,
      Guideline guideline7, TextView labelClosedEyes, TextView labelDifference,
      TextView labelDifferenceArea, TextView labelDifferenceClosedEyes,
      TextView labelDifferencePerimeter, TextView labelOpenEyes, TextView leftLabel,
      TextView leftValue, TextView leftValueClosedEyes, CardView modality1, ImageView modality1Check,
      ConstraintLayout modality1Constraint, TextView modality1Text, ImageView modality2Check,
      ImageView modality2CheckLeft, ConstraintLayout modality2Constraint,
      ConstraintLayout modality2ConstraintLeft, CardView modality2Left, TextView modality2LeftText,
      CardView modality2Right, TextView modality2RightText, TextView modality2Text,
      CardView modality3Left, ImageView modality3LeftCheck, ConstraintLayout modality3LeftConstraint,
      TextView modality3LeftText, CardView modality3Right, ImageView modality3RightCheck,
      ConstraintLayout modality3RightConstraint, TextView modality3RightText, TextView modality3Text,
      CardView modality4Left, ImageView modality4LeftCheck, ConstraintLayout modality4LeftConstraint,
      TextView modality4LeftText, CardView modality4Right, ImageView modality4RightCheck,
      ConstraintLayout modality4RightConstraint, TextView modality4RightText, TextView modality4Text,
      ConstraintLayout modalityPannel, ConstraintLayout opacityFilter,
      TextView percentageQ1Results, TextView percentageQ1ResultsClosedEyes,
      TextView percentageQ2Results, TextView percentageQ2ResultsClosedEyes,
      TextView percentageQ3Results, TextView percentageQ3ResultsClosedEyes,
      TextView percentageQ4Results, TextView percentageQ4ResultsClosedEyes,
      PieChart pieChartDifference, PieChart pieChartDifferenceClosedEyes, TextView pq1CE,
      TextView pq1OE, TextView pq2CE, TextView pq2OE, TextView pq3CE, TextView pq3OE, TextView pq4CE,
      TextView pq4OE, TextView proceedWithRepetitionButton, TextView repeatEvaluationBalance,
      TextView rightLabel, TextView rightValue, TextView rightValueClosedEyes, TextView rmsLabel,
      TextView rmsValue, TextView rmsValueClosedEyes, TextView swayLabel, TextView swayValue,
      TextView swayValueClosedEyes, TextView textView20, TextView textView25) {
    // Java requires the super call first; it stores the binding component and root view, so the
    // ViewDataBinding state exists before any field is filled.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain one-to-one copies, one per parameter. Nothing here checks for null, so the @NonNull
    // promise on the fields rests on whoever calls this constructor.
    this.backwordLabel = backwordLabel;
    this.backwordValue = backwordValue;
    this.backwordValueClosedEyes = backwordValueClosedEyes;
    this.balanceEvalNameInResults = balanceEvalNameInResults;
    this.balanceEvalResultsContainer = balanceEvalResultsContainer;
    this.balanceEvalResultsRecycler = balanceEvalResultsRecycler;
    this.ballGraphContainer = ballGraphContainer;
    this.ballMovementGraph = ballMovementGraph;
    this.ballMovementGraphNoMovement = ballMovementGraphNoMovement;
    this.cancelRepetitionButton = cancelRepetitionButton;
    this.cmOnX = cmOnX;
    this.cmOnX10 = cmOnX10;
    this.cmOnX15 = cmOnX15;
    this.cmOnX5 = cmOnX5;
    this.cmOnY = cmOnY;
    this.cmOnY10 = cmOnY10;
    this.cmOnY15 = cmOnY15;
    this.cmOnY5 = cmOnY5;
    this.confirmSaveAndExitBalanceResults = confirmSaveAndExitBalanceResults;
    this.constraintDifferencesBetweenSides = constraintDifferencesBetweenSides;
    this.constraintDifferencesBetweenSidesClosedEyes = constraintDifferencesBetweenSidesClosedEyes;
    this.details = details;
    this.detailsConstrint = detailsConstrint;
    this.differenceValueArea = differenceValueArea;
    this.differenceValuePerimeter = differenceValuePerimeter;
    this.durationLabel = durationLabel;
    this.durationValue = durationValue;
    this.forwordLabel = forwordLabel;
    this.forwordValue = forwordValue;
    this.forwordValueCloseddEyes = forwordValueCloseddEyes;
    this.guide = guide;
    this.guideline37 = guideline37;
    this.guideline38 = guideline38;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.labelClosedEyes = labelClosedEyes;
    this.labelDifference = labelDifference;
    this.labelDifferenceArea = labelDifferenceArea;
    this.labelDifferenceClosedEyes = labelDifferenceClosedEyes;
    this.labelDifferencePerimeter = labelDifferencePerimeter;
    this.labelOpenEyes = labelOpenEyes;
    this.leftLabel = leftLabel;
    this.leftValue = leftValue;
    this.leftValueClosedEyes = leftValueClosedEyes;
    this.modality1 = modality1;
    this.modality1Check = modality1Check;
    this.modality1Constraint = modality1Constraint;
    this.modality1Text = modality1Text;
    this.modality2Check = modality2Check;
    this.modality2CheckLeft = modality2CheckLeft;
    this.modality2Constraint = modality2Constraint;
    this.modality2ConstraintLeft = modality2ConstraintLeft;
    this.modality2Left = modality2Left;
    this.modality2LeftText = modality2LeftText;
    this.modality2Right = modality2Right;
    this.modality2RightText = modality2RightText;
    this.modality2Text = modality2Text;
    this.modality3Left = modality3Left;
    this.modality3LeftCheck = modality3LeftCheck;
    this.modality3LeftConstraint = modality3LeftConstraint;
    this.modality3LeftText = modality3LeftText;
    this.modality3Right = modality3Right;
    this.modality3RightCheck = modality3RightCheck;
    this.modality3RightConstraint = modality3RightConstraint;
    this.modality3RightText = modality3RightText;
    this.modality3Text = modality3Text;
    this.modality4Left = modality4Left;
    this.modality4LeftCheck = modality4LeftCheck;
    this.modality4LeftConstraint = modality4LeftConstraint;
    this.modality4LeftText = modality4LeftText;
    this.modality4Right = modality4Right;
    this.modality4RightCheck = modality4RightCheck;
    this.modality4RightConstraint = modality4RightConstraint;
    this.modality4RightText = modality4RightText;
    this.modality4Text = modality4Text;
    this.modalityPannel = modalityPannel;
    this.opacityFilter = opacityFilter;
    this.percentageQ1Results = percentageQ1Results;
    this.percentageQ1ResultsClosedEyes = percentageQ1ResultsClosedEyes;
    this.percentageQ2Results = percentageQ2Results;
    this.percentageQ2ResultsClosedEyes = percentageQ2ResultsClosedEyes;
    this.percentageQ3Results = percentageQ3Results;
    this.percentageQ3ResultsClosedEyes = percentageQ3ResultsClosedEyes;
    this.percentageQ4Results = percentageQ4Results;
    this.percentageQ4ResultsClosedEyes = percentageQ4ResultsClosedEyes;
    this.pieChartDifference = pieChartDifference;
    this.pieChartDifferenceClosedEyes = pieChartDifferenceClosedEyes;
    this.pq1CE = pq1CE;
    this.pq1OE = pq1OE;
    this.pq2CE = pq2CE;
    this.pq2OE = pq2OE;
    this.pq3CE = pq3CE;
    this.pq3OE = pq3OE;
    this.pq4CE = pq4CE;
    this.pq4OE = pq4OE;
    this.proceedWithRepetitionButton = proceedWithRepetitionButton;
    this.repeatEvaluationBalance = repeatEvaluationBalance;
    this.rightLabel = rightLabel;
    this.rightValue = rightValue;
    this.rightValueClosedEyes = rightValueClosedEyes;
    this.rmsLabel = rmsLabel;
    this.rmsValue = rmsValue;
    this.rmsValueClosedEyes = rmsValueClosedEyes;
    this.swayLabel = swayLabel;
    this.swayValue = swayValue;
    this.swayValueClosedEyes = swayValueClosedEyes;
    this.textView20 = textView20;
    this.textView25 = textView25;
  }

  /**
   * Implemented by the concrete subclass, which stores the value in mRombergEvaluationResult
   * without scheduling a rebind.
   */
  public abstract void setRombergEvaluationResult(
      @Nullable RombergEvaluationResultsFragment rombergEvaluationResult);

  /**
   * Reads the field directly and triggers no binding; it returns whatever the last setter call
   * stored, or null if none has been made.
   */
  @Nullable
  public RombergEvaluationResultsFragment getRombergEvaluationResult() {
    return mRombergEvaluationResult;
  }

  /**
   * With attachToRoot true, the inflated views are added to root; with false, root only supplies
   * layout params. In both cases the component is DataBindingUtil's current default, which
   * DataBindingUtil.setDefaultComponent can change.
   */
  @NonNull
  public static FragmentRombergEvaluationResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through the given inflater and returns the binding built
    // for the resulting root view.
    return ViewDataBinding.<FragmentRombergEvaluationResultsBinding>inflateInternal(inflater, R.layout.fragment_romberg_evaluation_results, root, attachToRoot, component);
  }

  /**
   * Root-less form: the returned view tree is detached, and the caller must add binding.getRoot()
   * to a parent for it to appear.
   */
  @NonNull
  public static FragmentRombergEvaluationResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload below with the default component; that overload then
    // fixes root to null and attachToRoot to false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With root null, LayoutInflater has no ViewGroup to generate layout params from, so the
    // layout_ attributes on the layout's root element are not applied at inflation time.
    return ViewDataBinding.<FragmentRombergEvaluationResultsBinding>inflateInternal(inflater, R.layout.fragment_romberg_evaluation_results, null, false, component);
  }

  /**
   * Use this for a view already inflated from fragment_romberg_evaluation_results, for example one
   * a fragment inflated itself; it wraps that view in a binding instead of inflating again.
   */
  @NonNull
  public static FragmentRombergEvaluationResultsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationResultsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the expected layout id so the library can match the view to its binding class; the
    // cast narrows the general ViewDataBinding result to this type.
    return (FragmentRombergEvaluationResultsBinding)bind(component, view, R.layout.fragment_romberg_evaluation_results);
  }
}
