/*
 * Holds typed references to the views with ids in the Romberg done-results layout and offers the
 * ways to get them. The inflate overloads build the view tree from
 * R.layout.fragment_romberg_evaluation_done_results and return its binding, while bind wraps a
 * view tree that already exists. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one, and only those
 * deprecated overloads call into ViewDataBinding. The fields are set once in the protected
 * constructor and, being final, never change afterwards.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.PieChart;
import it.dorriza.euleriaapp.R;
import it.dorriza.euleriaapp.view.Gomitolo;

/** Binding for R.layout.fragment_romberg_evaluation_done_results: one final field per view with an id. */
public abstract class FragmentRombergEvaluationDoneResultsBinding extends ViewDataBinding {
  /**
   * Fields are declared in alphabetical order of their ids, which is also the constructor's
   * parameter order; the subclass passes its views positionally in that order, so the field list,
   * the parameters and the subclass call must stay aligned.
   */
  @NonNull
  public final TextView back;

  @NonNull
  public final TextView backwordValue;

  @NonNull
  public final TextView backwordValueClosedEyes;

  @NonNull
  public final RecyclerView balanceEvalResultsRecycler;

  /**
   * Gomitolo is the app's own view class. The layout holds two of them: ballMovementGraph and
   * ballMovementGraphNoMovement.
   */
  @NonNull
  public final Gomitolo ballMovementGraph;

  @NonNull
  public final Gomitolo ballMovementGraphNoMovement;

  @NonNull
  public final TextView differenceValueArea;

  @NonNull
  public final TextView differenceValuePerimeter;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are reachable without a
   * cast.
   */
  @NonNull
  public final View doneEvalMaskLayout;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final TextView evalResultPatientNameAndSurname;

  @NonNull
  public final ImageView evaluationImagInResults;

  @NonNull
  public final TextView exit;

  @NonNull
  public final TextView exitRombergDone;

  @NonNull
  public final TextView forwordValue;

  @NonNull
  public final TextView forwordValueCloseddEyes;

  @NonNull
  public final TextView labelDifferenceArea;

  @NonNull
  public final TextView labelDifferencePerimeter;

  @NonNull
  public final TextView leftValue;

  @NonNull
  public final TextView leftValueClosedEyes;

  @NonNull
  public final TextView nameAndSurname;

  @NonNull
  public final LinearLayout otherEvaluationsLayout;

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
   * PieChart is the MPAndroidChart chart view. Nothing in this binding gives it data, so the code
   * that holds the binding must set it.
   */
  @NonNull
  public final PieChart pieChartDifference;

  @NonNull
  public final PieChart pieChartDifferenceClosedEyes;

  @NonNull
  public final RecyclerView recyclerEvaluationsDetails;

  @NonNull
  public final TextView rightValue;

  @NonNull
  public final TextView rightValueClosedEyes;

  @NonNull
  public final TextView rmsValue;

  @NonNull
  public final TextView rmsValueClosedEyes;

  @NonNull
  public final TextView seeOtherEvals;

  @NonNull
  public final TextView swayValue;

  @NonNull
  public final TextView swayValueClosedEyes;

  @NonNull
  public final TextView textViewBodyPartName;

  @NonNull
  public final TextView textViewExecutionDate;

  /**
   * Takes the binding component, the root view and the count of observed local fields, then one
   * view per field in the same alphabetical order as the fields.
   */
  protected FragmentRombergEvaluationDoneResultsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView back, TextView backwordValue, TextView backwordValueClosedEyes,
      RecyclerView balanceEvalResultsRecycler, Gomitolo ballMovementGraph,
      Gomitolo ballMovementGraphNoMovement, TextView differenceValueArea,
      TextView differenceValuePerimeter, View doneEvalMaskLayout, TextView durationValue,
      TextView evalResultPatientNameAndSurname, ImageView evaluationImagInResults, TextView exit,
      TextView exitRombergDone, TextView forwordValue, TextView forwordValueCloseddEyes,
      TextView labelDifferenceArea, TextView labelDifferencePerimeter, TextView leftValue,
      TextView leftValueClosedEyes, TextView nameAndSurname, LinearLayout otherEvaluationsLayout,
      TextView percentageQ1Results, TextView percentageQ1ResultsClosedEyes,
      TextView percentageQ2Results, TextView percentageQ2ResultsClosedEyes,
      TextView percentageQ3Results, TextView percentageQ3ResultsClosedEyes,
      TextView percentageQ4Results, TextView percentageQ4ResultsClosedEyes,
      PieChart pieChartDifference, PieChart pieChartDifferenceClosedEyes,
      RecyclerView recyclerEvaluationsDetails, TextView rightValue,
      TextView rightValueClosedEyes, TextView rmsValue, TextView rmsValueClosedEyes,
      TextView seeOtherEvals, TextView swayValue, TextView swayValueClosedEyes,
      TextView textViewBodyPartName, TextView textViewExecutionDate) {
    // Must run first in Java. ViewDataBinding keeps the root that getRoot later returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.backwordValue = backwordValue;
    this.backwordValueClosedEyes = backwordValueClosedEyes;
    this.balanceEvalResultsRecycler = balanceEvalResultsRecycler;
    this.ballMovementGraph = ballMovementGraph;
    this.ballMovementGraphNoMovement = ballMovementGraphNoMovement;
    this.differenceValueArea = differenceValueArea;
    this.differenceValuePerimeter = differenceValuePerimeter;
    this.doneEvalMaskLayout = doneEvalMaskLayout;
    this.durationValue = durationValue;
    this.evalResultPatientNameAndSurname = evalResultPatientNameAndSurname;
    this.evaluationImagInResults = evaluationImagInResults;
    this.exit = exit;
    this.exitRombergDone = exitRombergDone;
    this.forwordValue = forwordValue;
    this.forwordValueCloseddEyes = forwordValueCloseddEyes;
    this.labelDifferenceArea = labelDifferenceArea;
    this.labelDifferencePerimeter = labelDifferencePerimeter;
    this.leftValue = leftValue;
    this.leftValueClosedEyes = leftValueClosedEyes;
    this.nameAndSurname = nameAndSurname;
    this.otherEvaluationsLayout = otherEvaluationsLayout;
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
    this.recyclerEvaluationsDetails = recyclerEvaluationsDetails;
    this.rightValue = rightValue;
    this.rightValueClosedEyes = rightValueClosedEyes;
    this.rmsValue = rmsValue;
    this.rmsValueClosedEyes = rmsValueClosedEyes;
    this.seeOtherEvals = seeOtherEvals;
    this.swayValue = swayValue;
    this.swayValueClosedEyes = swayValueClosedEyes;
    this.textViewBodyPartName = textViewBodyPartName;
    this.textViewExecutionDate = textViewExecutionDate;
  }

  /**
   * With attachToRoot false, the parent only supplies layout parameters and the caller adds the
   * returned root itself, as a fragment's onCreateView does.
   */
  @NonNull
  public static FragmentRombergEvaluationDoneResultsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationDoneResultsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding made for it, typed by the
    // explicit type argument.
    return ViewDataBinding.<FragmentRombergEvaluationDoneResultsBinding>inflateInternal(inflater, R.layout.fragment_romberg_evaluation_done_results, root, attachToRoot, component);
  }

  /**
   * With no parent, the layout_ attributes on the layout's root element are not applied until the
   * root is added to a container.
   */
  @NonNull
  public static FragmentRombergEvaluationDoneResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationDoneResultsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false mean the returned root is detached.
    return ViewDataBinding.<FragmentRombergEvaluationDoneResultsBinding>inflateInternal(inflater, R.layout.fragment_romberg_evaluation_done_results, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout, instead of inflating a new one.
   */
  @NonNull
  public static FragmentRombergEvaluationDoneResultsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationDoneResultsBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind returns the base type for the given layout id, so its result
    // is cast to this class. The view must therefore come from this same layout.
    return (FragmentRombergEvaluationDoneResultsBinding)bind(component, view, R.layout.fragment_romberg_evaluation_done_results);
  }
}
