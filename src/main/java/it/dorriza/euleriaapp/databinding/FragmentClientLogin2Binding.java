/*
 * Holds a typed reference to each view of the client login layout plus one ClientLogin2 variable,
 * and offers static entry points that inflate that layout or wrap an already inflated root. Each
 * static method ends in ViewDataBinding's inflateInternal or bind, which build the concrete
 * binding subclass and hand its constructor the views found in the layout. The views are assigned
 * once in the constructor and never change. The variable is read through getClient and written
 * through the abstract setClient, which subclasses implement.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.chaos.view.PinView;
import it.dorriza.euleriaapp.R;
import it.dorriza.euleriaapp.fragment.ClientLogin2;

/** Binding for R.layout.fragment_client_login2: one final field per view with an id. */
public abstract class FragmentClientLogin2Binding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBoxConsent1;

  @NonNull
  public final CheckBox checkBoxConsent2;

  @NonNull
  public final CheckBox checkBoxConsent3;

  @NonNull
  public final TextView clientLoginButton;

  @NonNull
  public final ConstraintLayout clientLoginConstraintLayout;

  @NonNull
  public final TextView clientLoginMessage;

  @NonNull
  public final TextView codeErrorClient;

  @NonNull
  public final TextView confirmPolicyConsentActive;

  @NonNull
  public final TextView confirmPolicyConsentInactive;

  @NonNull
  public final TextView disabeledLoginButtonClient;

  @NonNull
  public final TextView exitPolicyConsent;

  @NonNull
  public final TextView firstPartOfConsent;

  @NonNull
  public final TextView fwVersione;

  @NonNull
  public final View opacityFilterLogin;

  @NonNull
  public final LinearLayout privacyContainer;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ScrollView privacyScrollView;

  @NonNull
  public final TextView textConsent1;

  @NonNull
  public final TextView textConsent2;

  @NonNull
  public final TextView textConsent3;

  @NonNull
  public final TextView textEntrAsProfessional;

  @NonNull
  public final LinearLayout toolContainerPatient;

  @NonNull
  public final TextView toolNamePatientLogin;

  /**
   * PinView comes from the com.chaos.view library, not from the Android widget set.
   */
  @NonNull
  public final PinView userEntryCode;

  @Bindable
  protected ClientLogin2 mClient;

  /**
   * Parameters arrive in alphabetical order of field name, not in layout order. A subclass must
   * pass each view in the matching position, because any parameter of a given type accepts any
   * view of that type.
   */
  protected FragmentClientLogin2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBoxConsent1, CheckBox checkBoxConsent2, CheckBox checkBoxConsent3,
      TextView clientLoginButton, ConstraintLayout clientLoginConstraintLayout,
      TextView clientLoginMessage, TextView codeErrorClient, TextView confirmPolicyConsentActive,
      TextView confirmPolicyConsentInactive, TextView disabeledLoginButtonClient,
      TextView exitPolicyConsent, TextView firstPartOfConsent, TextView fwVersione,
      View opacityFilterLogin, LinearLayout privacyContainer, TextView privacyPolicy,
      ScrollView privacyScrollView, TextView textConsent1, TextView textConsent2,
      TextView textConsent3, TextView textEntrAsProfessional, LinearLayout toolContainerPatient,
      TextView toolNamePatientLogin, PinView userEntryCode) {
    // _localFieldCount is the number of observable fields the binding watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxConsent1 = checkBoxConsent1;
    this.checkBoxConsent2 = checkBoxConsent2;
    this.checkBoxConsent3 = checkBoxConsent3;
    this.clientLoginButton = clientLoginButton;
    this.clientLoginConstraintLayout = clientLoginConstraintLayout;
    this.clientLoginMessage = clientLoginMessage;
    this.codeErrorClient = codeErrorClient;
    this.confirmPolicyConsentActive = confirmPolicyConsentActive;
    this.confirmPolicyConsentInactive = confirmPolicyConsentInactive;
    this.disabeledLoginButtonClient = disabeledLoginButtonClient;
    this.exitPolicyConsent = exitPolicyConsent;
    this.firstPartOfConsent = firstPartOfConsent;
    this.fwVersione = fwVersione;
    this.opacityFilterLogin = opacityFilterLogin;
    this.privacyContainer = privacyContainer;
    this.privacyPolicy = privacyPolicy;
    this.privacyScrollView = privacyScrollView;
    this.textConsent1 = textConsent1;
    this.textConsent2 = textConsent2;
    this.textConsent3 = textConsent3;
    this.textEntrAsProfessional = textEntrAsProfessional;
    this.toolContainerPatient = toolContainerPatient;
    this.toolNamePatientLogin = toolNamePatientLogin;
    this.userEntryCode = userEntryCode;
  }

  /**
   * An implementation must store the value in mClient, because getClient reads that field.
   */
  public abstract void setClient(@Nullable ClientLogin2 client);

  @Nullable
  public ClientLogin2 getClient() {
    return mClient;
  }

  @NonNull
  public static FragmentClientLogin2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClientLogin2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root; with false, root is used only to
    // build the layout params.
    return ViewDataBinding.<FragmentClientLogin2Binding>inflateInternal(inflater, R.layout.fragment_client_login2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentClientLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClientLogin2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, LayoutInflater discards the layout_ attributes of the root element, so the
    // caller must supply layout params when adding the view.
    return ViewDataBinding.<FragmentClientLogin2Binding>inflateInternal(inflater, R.layout.fragment_client_login2, null, false, component);
  }

  @NonNull
  public static FragmentClientLogin2Binding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_client_login2 layout; bind wraps it
    // instead of inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClientLogin2Binding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentClientLogin2Binding)bind(component, view, R.layout.fragment_client_login2);
  }
}
