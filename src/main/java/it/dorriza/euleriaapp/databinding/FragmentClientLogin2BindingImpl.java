/*
 * Turns an inflated client login layout into its binding. The static table maps each view id to a
 * slot, mapBindings fills a 25-slot array by walking the view tree, and the private constructor
 * casts each slot into the matching parent field. A dirty-flag word, guarded by the object's lock,
 * tracks whether bindings are pending: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it. The single variable, client, is
 * set by id through setVariable or directly through setClient.
 */
package it.dorriza.euleriaapp.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import it.dorriza.euleriaapp.R;

public class FragmentClientLogin2BindingImpl extends FragmentClientLogin2Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> slot in the bindings array (slot 0 is the root)
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clientLoginConstraintLayout, 1);
        sViewsWithIds.put(R.id.toolContainerPatient, 2);
        sViewsWithIds.put(R.id.toolNamePatientLogin, 3);
        sViewsWithIds.put(R.id.clientLoginMessage, 4);
        sViewsWithIds.put(R.id.userEntryCode, 5);
        sViewsWithIds.put(R.id.codeErrorClient, 6);
        sViewsWithIds.put(R.id.clientLoginButton, 7);
        sViewsWithIds.put(R.id.disabeledLoginButtonClient, 8);
        sViewsWithIds.put(R.id.textEntrAsProfessional, 9);
        sViewsWithIds.put(R.id.fwVersione, 10);
        sViewsWithIds.put(R.id.opacityFilterLogin, 11);
        sViewsWithIds.put(R.id.privacyContainer, 12);
        // The layout id exit_policy_consent lands in slot 13, which the constructor passes as the
        // exitPolicyConsent argument.
        sViewsWithIds.put(R.id.exit_policy_consent, 13);
        sViewsWithIds.put(R.id.privacyScrollView, 14);
        sViewsWithIds.put(R.id.privacyPolicy, 15);
        sViewsWithIds.put(R.id.firstPartOfConsent, 16);
        sViewsWithIds.put(R.id.checkBoxConsent1, 17);
        sViewsWithIds.put(R.id.textConsent1, 18);
        sViewsWithIds.put(R.id.checkBoxConsent2, 19);
        sViewsWithIds.put(R.id.textConsent2, 20);
        sViewsWithIds.put(R.id.checkBoxConsent3, 21);
        sViewsWithIds.put(R.id.textConsent3, 22);
        sViewsWithIds.put(R.id.confirm_policy_consent_active, 23);
        sViewsWithIds.put(R.id.confirmPolicyConsentInactive, 24);
    }
    // views
    private final android.widget.FrameLayout mboundView0;

    public FragmentClientLogin2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 is the array size: slot 0 for the root plus the 24 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentClientLogin2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, matching onFieldChange, which reacts to
        // none. For example, the id of checkBoxConsent1 was put in slot 17, and bindings[17] is
        // the first view argument, the parent's checkBoxConsent1.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ScrollView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.chaos.view.PinView) bindings[5]
            );
        // Slot 0 holds the root view; this cast fails if the root of the layout is not a
        // FrameLayout.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag the inflated root carried; setRootTag then stores this binding on the
        // root so it can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so every field is assigned before a rebind can be scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings return true until executeBindings takes
            // the flags and zeroes them.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // 39 is this binding's id for the variable client (no BR class is generated)
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and leaves the binding unchanged; a non-null value of another
        // type throws ClassCastException at the cast.
        if (39 == variableId) {
            setClient((it.dorriza.euleriaapp.fragment.ClientLogin2) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClient(it.dorriza.euleriaapp.fragment.ClientLogin2 Client) {
        // Only stores the reference that getClient returns; the dirty flags are left as they are.
        this.mClient = Client;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets the flags under the lock, so a concurrent invalidateAll is either seen
        // now or left for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
