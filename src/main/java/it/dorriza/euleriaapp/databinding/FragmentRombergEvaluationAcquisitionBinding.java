/*
 * Gives typed access to every view with an id in the Romberg acquisition layout and carries one
 * variable, rombergAcquisition, of type RombergEvaluationAcquisitionFragment. The public static
 * inflate and bind methods all reach ViewDataBinding's inflateInternal or bind with
 * R.layout.fragment_romberg_evaluation_acquisition. Those calls build the concrete subclass, which
 * passes the located views to this constructor. Views are fixed once construction ends. The
 * variable is read with getRombergAcquisition and written only through the subclass's
 * setRombergAcquisition.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import it.dorriza.euleriaapp.R;
import it.dorriza.euleriaapp.fragment.RombergEvaluationAcquisitionFragment;
import it.dorriza.euleriaapp.view.CircleBalance;
import it.dorriza.euleriaapp.view.CircularProgress;

/** Binding for R.layout.fragment_romberg_evaluation_acquisition: one final field per view with an id. */
public abstract class FragmentRombergEvaluationAcquisitionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView balanceImageDetails;

  /**
   * Declared as a plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View bullseye;

  @NonNull
  public final TextView buttonPauseEvaluation;

  @NonNull
  public final TextView cancelExitEvalRomberg;

  /**
   * CircleBalance and CircularProgress are the app's own view classes from
   * it.dorriza.euleriaapp.view, so their behaviour is defined there, not in the platform.
   */
  @NonNull
  public final CircleBalance circleBalance;

  @NonNull
  public final View circleBioefeedbackOff;

  @NonNull
  public final CircularProgress circularProgressEs;

  @NonNull
  public final TextView closeMenuRombergEval;

  @NonNull
  public final TextView confirmSaveAndExitEval;

  @NonNull
  public final View countdownCircle;

  @NonNull
  public final TextView countdownEsText;

  /**
   * d1 to d4 are four independent TextViews; the binding groups them in no array, so code updates
   * each one through its own field.
   */
  @NonNull
  public final TextView d1SensorValueText;

  @NonNull
  public final TextView d2SensorValueText;

  @NonNull
  public final TextView d3SensorValueText;

  @NonNull
  public final TextView d4SensorValueText;

  /**
   * detailsConstraintEvaluationRomberg and executionConstraintEvaluationRomberg are two separate
   * ConstraintLayout containers, each reached through its own field.
   */
  @NonNull
  public final ConstraintLayout detailsConstraintEvaluationRomberg;

  @NonNull
  public final LinearLayout evalMenuInnerPannelRomberg;

  @NonNull
  public final ConstraintLayout executionConstraintEvaluationRomberg;

  /**
   * A Guideline is a ConstraintLayout helper that only positions other views and draws nothing; it
   * has no text or content to set.
   */
  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final TextView innerPannelMsg2Romberg;

  @NonNull
  public final TextView nextSideCircle;

  @NonNull
  public final View opacityFilter;

  /**
   * pauseMenuEvalRomberg and evalMenuInnerPannelRomberg are LinearLayouts, so their children stack
   * in a single row or column.
   */
  @NonNull
  public final LinearLayout pauseMenuEvalRomberg;

  @NonNull
  public final TextView percentageQ1Text;

  @NonNull
  public final TextView percentageQ2Text;

  @NonNull
  public final TextView percentageQ3Text;

  @NonNull
  public final TextView percentageQ4Text;

  /**
   * A platform ProgressBar; its progress and maximum come from the layout or from the code that
   * drives it.
   */
  @NonNull
  public final ProgressBar progressBarTime;

  @NonNull
  public final TextView resetAndRepeatEvalRomberg;

  @NonNull
  public final View retractabileButton;

  @NonNull
  public final TextView rombergEvaluationNameInDetails;

  @NonNull
  public final TextView rombergEvaluationNameInExec;

  @NonNull
  public final TextView rombergEvaluationOptionsInDetails;

  @NonNull
  public final TextView rombergEvaluationOptionsInExec;

  @NonNull
  public final TextView rombergEvaluationSideInDetails;

  @NonNull
  public final TextView rombergEvaluationWarningRicalib1;

  @NonNull
  public final TextView rombergEvaluationWarningRicalib2;

  @NonNull
  public final TextView saveAndExitEvalRomberg;

  @NonNull
  public final TextView sideOffBiofeedback;

  @NonNull
  public final TextView sideOnBiofeedback;

  @NonNull
  public final TextView stabilimetricScore;

  @NonNull
  public final TextView startBalanceEvaluation;

  /**
   * The platform android.widget.Switch, not a Material or AppCompat switch.
   */
  @NonNull
  public final Switch switchBiofeedback;

  @NonNull
  public final TextView textCountDown;

  @Bindable
  protected RombergEvaluationAcquisitionFragment mRombergAcquisition;

  /**
   * Parameters follow alphabetical field order, not layout order. Most of them are typed TextView,
   * so a subclass that passes two views in swapped positions still compiles and binds the wrong
   * view to each field.
   */
  protected FragmentRombergEvaluationAcquisitionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView balanceImageDetails, View bullseye, TextView buttonPauseEvaluation,
      TextView cancelExitEvalRomberg, CircleBalance circleBalance, View circleBioefeedbackOff,
      CircularProgress circularProgressEs, TextView closeMenuRombergEval,
      TextView confirmSaveAndExitEval, View countdownCircle, TextView countdownEsText,
      TextView d1SensorValueText, TextView d2SensorValueText, TextView d3SensorValueText,
      TextView d4SensorValueText, ConstraintLayout detailsConstraintEvaluationRomberg,
      LinearLayout evalMenuInnerPannelRomberg,
      ConstraintLayout executionConstraintEvaluationRomberg, Guideline guideline11,
      TextView innerPannelMsg2Romberg, TextView nextSideCircle, View opacityFilter,
      LinearLayout pauseMenuEvalRomberg, TextView percentageQ1Text, TextView percentageQ2Text,
      TextView percentageQ3Text, TextView percentageQ4Text, ProgressBar progressBarTime,
      TextView resetAndRepeatEvalRomberg, View retractabileButton,
      TextView rombergEvaluationNameInDetails, TextView rombergEvaluationNameInExec,
      TextView rombergEvaluationOptionsInDetails, TextView rombergEvaluationOptionsInExec,
      TextView rombergEvaluationSideInDetails, TextView rombergEvaluationWarningRicalib1,
      TextView rombergEvaluationWarningRicalib2, TextView saveAndExitEvalRomberg,
      TextView sideOffBiofeedback, TextView sideOnBiofeedback, TextView stabilimetricScore,
      TextView startBalanceEvaluation, Switch switchBiofeedback, TextView textCountDown) {
    // Passes the binding component, the root and the number of watched observable fields up to
    // ViewDataBinding before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceImageDetails = balanceImageDetails;
    this.bullseye = bullseye;
    this.buttonPauseEvaluation = buttonPauseEvaluation;
    this.cancelExitEvalRomberg = cancelExitEvalRomberg;
    this.circleBalance = circleBalance;
    this.circleBioefeedbackOff = circleBioefeedbackOff;
    this.circularProgressEs = circularProgressEs;
    this.closeMenuRombergEval = closeMenuRombergEval;
    this.confirmSaveAndExitEval = confirmSaveAndExitEval;
    this.countdownCircle = countdownCircle;
    this.countdownEsText = countdownEsText;
    this.d1SensorValueText = d1SensorValueText;
    this.d2SensorValueText = d2SensorValueText;
    this.d3SensorValueText = d3SensorValueText;
    this.d4SensorValueText = d4SensorValueText;
    this.detailsConstraintEvaluationRomberg = detailsConstraintEvaluationRomberg;
    this.evalMenuInnerPannelRomberg = evalMenuInnerPannelRomberg;
    this.executionConstraintEvaluationRomberg = executionConstraintEvaluationRomberg;
    this.guideline11 = guideline11;
    this.innerPannelMsg2Romberg = innerPannelMsg2Romberg;
    this.nextSideCircle = nextSideCircle;
    this.opacityFilter = opacityFilter;
    this.pauseMenuEvalRomberg = pauseMenuEvalRomberg;
    this.percentageQ1Text = percentageQ1Text;
    this.percentageQ2Text = percentageQ2Text;
    this.percentageQ3Text = percentageQ3Text;
    this.percentageQ4Text = percentageQ4Text;
    this.progressBarTime = progressBarTime;
    this.resetAndRepeatEvalRomberg = resetAndRepeatEvalRomberg;
    this.retractabileButton = retractabileButton;
    this.rombergEvaluationNameInDetails = rombergEvaluationNameInDetails;
    this.rombergEvaluationNameInExec = rombergEvaluationNameInExec;
    this.rombergEvaluationOptionsInDetails = rombergEvaluationOptionsInDetails;
    this.rombergEvaluationOptionsInExec = rombergEvaluationOptionsInExec;
    this.rombergEvaluationSideInDetails = rombergEvaluationSideInDetails;
    this.rombergEvaluationWarningRicalib1 = rombergEvaluationWarningRicalib1;
    this.rombergEvaluationWarningRicalib2 = rombergEvaluationWarningRicalib2;
    this.saveAndExitEvalRomberg = saveAndExitEvalRomberg;
    this.sideOffBiofeedback = sideOffBiofeedback;
    this.sideOnBiofeedback = sideOnBiofeedback;
    this.stabilimetricScore = stabilimetricScore;
    this.startBalanceEvaluation = startBalanceEvaluation;
    this.switchBiofeedback = switchBiofeedback;
    this.textCountDown = textCountDown;
  }

  /**
   * An implementation has to write mRombergAcquisition, because the getter reads that field
   * directly.
   */
  public abstract void setRombergAcquisition(@Nullable RombergEvaluationAcquisitionFragment rombergAcquisition);

  @Nullable
  public RombergEvaluationAcquisitionFragment getRombergAcquisition() {
    return mRombergAcquisition;
  }

  @NonNull
  public static FragmentRombergEvaluationAcquisitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which stays null unless the app
    // registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationAcquisitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root; with attachToRoot false, root only supplies layout params
    // and the caller adds the view itself.
    return ViewDataBinding.<FragmentRombergEvaluationAcquisitionBinding>inflateInternal(inflater, R.layout.fragment_romberg_evaluation_acquisition, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRombergEvaluationAcquisitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationAcquisitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent at all, the layout_ attributes of the root element are dropped, so the caller
    // must give layout params when adding the view to a container.
    return ViewDataBinding.<FragmentRombergEvaluationAcquisitionBinding>inflateInternal(inflater, R.layout.fragment_romberg_evaluation_acquisition, null, false, component);
  }

  @NonNull
  public static FragmentRombergEvaluationAcquisitionBinding bind(@NonNull View view) {
    // Wraps an existing tree inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRombergEvaluationAcquisitionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_romberg_evaluation_acquisition; the
    // layout id is passed so that the matching binding class is chosen.
    return (FragmentRombergEvaluationAcquisitionBinding)bind(component, view, R.layout.fragment_romberg_evaluation_acquisition);
  }
}
