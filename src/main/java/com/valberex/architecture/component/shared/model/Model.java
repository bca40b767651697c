/*
 * Observable holder for one value of type T that hands out and stores copies, runs new values
 * through an ordered list of filters, and notifies listeners only when the value's JSON form
 * changes. Subclasses define the initial value and how a value is copied.
 */
package com.valberex.architecture.component.shared.model;

import com.valberex.architecture.component.shared.observable.Observable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class Model<T> extends Observable {

    private T data;

    private List<ModelFilter<T>> modelFilters;

    /**
     * Special floating-point values such as NaN are written rather than rejected, so the JSON
     * comparison also works for them.
     */
    protected static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    /**
     * Starts the model with its initial data.
     */
    protected Model() {
        // getInitialData runs during construction, before subclass fields are initialised, so
        // implementations must not depend on those fields.
        this.data = getInitialData();
    }

    protected abstract T getInitialData();

    public T getData() {
        if (data == null) {
            return null;
        }

        return clone(data);
    }

    protected abstract T clone(T data);

    private T filterData(T data) {
        if (modelFilters == null)
            return data;

        T filteredData = data;
        for (ModelFilter<T> filter : modelFilters) {
            // Each filter receives a copy of the previous filter's output, in the order the
            // filters were added. While any filter exists, clone is also called with null when the
            // data is null.
            filteredData = filter.filter(clone(filteredData));
        }
        return filteredData;
    }

    public void setData(T data) {
        T clonedData = data != null ? clone(data) : data;

        clonedData = filterData(clonedData);

        // Values are compared by their Gson JSON text, not by equals. Setting a value whose
        // serialised form matches the current one changes nothing and notifies no one. Two nulls
        // both serialise to null and count as equal.
        if (isDataEqual(clonedData))
            return;

        this.data = clonedData;
        notifyDataChanged();
    }

    public boolean isDataAvailable() {
        return data != null;
    }

    private boolean isDataEqual(T newData) {
        return GSON.toJson(newData).equals(GSON.toJson(getData()));
    }

    public void clear() {
        // Unlike setData, clear notifies listeners even when the data was already the initial
        // value.
        this.data = getInitialData();
        notifyDataChanged();
    }

    public void addModelFilter(ModelFilter<T> modelFilter) {
        if (modelFilters == null) {
            modelFilters = new ArrayList<>();
        }
        if (modelFilters.contains(modelFilter)) {
            return;
        }

        modelFilters.add(modelFilter);

        // The new filter is applied to the current data right away. Because the stored data has
        // already passed the earlier filters, those filters run on it again.
        setData(data); // reapply
    }

    public void removeModelFilter(ModelFilter modelFilter) {
        if (modelFilters == null) {
            return;
        }

        modelFilters.remove(modelFilter);
    }
}
