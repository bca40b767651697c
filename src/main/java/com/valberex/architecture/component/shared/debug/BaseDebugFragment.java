/*
 * Shows a model's current state as text in a semi-transparent view and refreshes it whenever the
 * model notifies its listeners. Subclasses supply the model and how it is rendered as text.
 * afterInject must run before the view is created and before detach, because both onCreateView and
 * onDetach read the model it stores.
 */
package com.valberex.architecture.component.shared.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.Date;
import java.util.Objects;

public abstract class BaseDebugFragment<T extends Model> extends Fragment implements ObservableListener {
    private T model;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getContext());
        textView.setBackgroundColor(Utils.getWindowBackgroundColor(Objects.requireNonNull(getContext())));
        textView.setAlpha(0.8f);
        updateTextView();
        return textView;
    }

    /**
     * Registering here as a listener is what routes every later data change to onDataChanged.
     */
    protected void afterInject(){
        model = getModel();
        model.addListener(this);
    }

    protected abstract T getModel();

    @Override
    public void onDetach() {
        super.onDetach();
        model.removeListener(this);
    }

    @Override
    public void onDataChanged() {
        updateTextView();
    }

    protected void updateTextView() {
        // A notification can arrive before onCreateView has built the view. It is ignored, and the
        // text is filled in once the view is created.
        if (textView == null)
            return;

        // The text is the update label, the current time, a blank line, and then the subclass's
        // rendering, or the word null while the model has no data.
        String text = model.isDataAvailable() ? modelToString(model) : "null";
        textView.setText(String.format("%s%s\n\n%s", getString(R.string.dbg_updated), new Date().toString(), text));
    }

    protected abstract String modelToString(T model);
}
