/*
 * Model of a Faq list that starts with no data (null) and clones by copying the list.
 */
package com.valberex.architecture.component.support.model;

import androidx.annotation.Nullable;

import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.support.domain.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqModel extends Model<List<Faq>> {

    @Nullable
    @Override
    protected List<Faq> getInitialData() {
        return null;
    }

    /**
     * Shallow copy: the new list holds the same Faq objects, and data must be non-null.
     */
    @Override
    protected List<Faq> clone(List<Faq> data) {
        return new ArrayList<>(data);
    }
}
