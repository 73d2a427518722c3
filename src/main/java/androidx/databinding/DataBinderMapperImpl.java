/*
 * Turns a layout id into the binding object for an already inflated view. getDataBinder compares
 * the id with four layouts in turn and wraps the given component and view in the matching binding
 * class.
 */
package androidx.databinding;

import android.view.View;

import it.dorriza.euleriaapp.R;
import it.dorriza.euleriaapp.databinding.FragmentClientLogin2BindingImpl;
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationAcquisitionBindingImpl;
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationDoneResultsBindingImpl;
import it.dorriza.euleriaapp.databinding.FragmentRombergEvaluationResultsBindingImpl;

/**
 * Maps each data-binding layout of the app to its binding class, as the mapper the data-binding
 * compiler generates does. Layouts that have no binding give null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_romberg_evaluation_acquisition) {
            return new FragmentRombergEvaluationAcquisitionBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_romberg_evaluation_results) {
            return new FragmentRombergEvaluationResultsBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_romberg_evaluation_done_results) {
            return new FragmentRombergEvaluationDoneResultsBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_client_login2) {
            return new FragmentClientLogin2BindingImpl(component, view);
        }
        // Any other layout id gives null, so callers must handle null as "no binding for this
        // layout".
        return null;
    }
}
