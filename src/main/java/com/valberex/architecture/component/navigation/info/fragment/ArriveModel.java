/*
 * Holds one Boolean arrival flag that starts false. Clone copies the value by unboxing, and the
 * model has no other models feeding it.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import com.valberex.architecture.component.shared.model.SmartModel;

public class ArriveModel extends SmartModel<Boolean> {
	@Override
	protected Boolean clone(Boolean value) {
		return value.booleanValue();
	}

    @Override
	protected Boolean getInitialData() {
		return false;
    }

    @Override
	protected void createBindings() {
        // no observables
	}

    @Override
    public void onDataChanged() {
    }

}
