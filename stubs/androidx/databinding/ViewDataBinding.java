// Stand-in for androidx.databinding.ViewDataBinding (data-binding runtime, not served by any registry here).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

/**
 * Base class of the binding classes. It holds the root view of the inflated layout, finds the
 * views of that layout by id for the subclass constructor, and runs the subclass's
 * executeBindings on the main looper after a rebind is requested.
 */
public abstract class ViewDataBinding {

    /**
     * Describes the layouts included in a binding's layout. The project's bindings include none
     * (they pass null), so it carries nothing.
     */
    protected static class IncludedLayouts {
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * The project's layouts use no binding adapters and observe no fields, so bindingComponent and
     * localFieldCount are not kept.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /** Sets the variable with the given id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Marks every expression dirty and requests a rebind. */
    public abstract void invalidateAll();

    /** True while some change has not yet been applied by executeBindings. */
    public abstract boolean hasPendingBindings();

    /** Called when an observed field changes; true when that marks the binding dirty. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Applies the dirty expressions to the views. */
    protected abstract void executeBindings();

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    /** Runs executeBindings now when there is something pending. */
    public void executePendingBindings() {
        if (!hasPendingBindings()) {
            return;
        }
        executeBindings();
    }

    /**
     * Schedules executePendingBindings on the main looper; requests made before that runs are
     * merged into one pass.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        sMainHandler.post(mRebindRunnable);
    }

    /** Registers this binding on its root view. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /**
     * Walks the hierarchy under root and returns an array of numBindings slots: the root in slot 0,
     * and each view whose id viewsWithIds maps to a slot in that slot (the first such view found
     * when an id occurs more than once).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int id = view.getId();
        if (id != View.NO_ID && viewsWithIds != null) {
            int index = viewsWithIds.get(id, -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /** Inflates layoutId and returns the binding registered for it. */
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /** Returns the binding registered for layoutId, bound to the already inflated root. */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, root, layoutId);
    }
}
