/*
 * Holds one of three UpdateState values, starting at NOT_IN_PROGRESS; clone returns the same
 * constant, since enum constants are shared single instances.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class UpdateInProgressModel extends SmartModel<UpdateInProgressModel.UpdateState> {

    public enum UpdateState {
        NOT_IN_PROGRESS, UPDATE_IN_PROGRESS, IN_PROGRESS_FORCE_CONNECT;
    }

    @Override
    protected UpdateState getInitialData() {
        return UpdateState.NOT_IN_PROGRESS;
    }

    @Override
    protected void afterInject() {
        // Only defers to the base class hook.
        super.afterInject();
    }

    @Override
    protected UpdateState clone(UpdateState data) {
        return data;
    }

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {

    }
}
