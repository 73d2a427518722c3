// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served by any registry here).
package androidx.databinding;

import android.view.View;

/**
 * Maps a layout id to the binding class registered for it. The app's DataBinderMapperImpl, in this
 * package, extends it.
 */
public abstract class DataBinderMapper {
    /**
     * Returns a new binding of view, the root of an inflated layoutId hierarchy, or null if no
     * binding is registered for layoutId.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
