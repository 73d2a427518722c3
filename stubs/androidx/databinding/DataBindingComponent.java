// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served by any registry here).
package androidx.databinding;

/**
 * Component handed to bindings that use binding adapters with instance methods. The project's
 * layouts have none, so the interface declares nothing.
 */
public interface DataBindingComponent {
}
