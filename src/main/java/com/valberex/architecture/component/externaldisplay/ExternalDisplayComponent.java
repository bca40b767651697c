/*
 * Holds the navigation models and a CMBTWrapper for an external display component, all in
 * package-private fields that the same-package subclass ExternalDisplayComponent_ fills before
 * afterInject runs. bindModels binds nothing here.
 */
package com.valberex.architecture.component.externaldisplay;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel;
import com.valberex.architecture.component.shared.component.BaseComponent;

public class ExternalDisplayComponent extends BaseComponent {

    private final static byte NAVIGATING = 1;
    private final static byte NOT_NAVIGATING = 0;

    NextTurnInfoModel nextTurnInfoModel;

    NavigationInfoModel navigationInfoModel;

    NavigationStateModel navigationStateModel;

    CMBTWrapper cmbtWrapper;

    @Override
    protected void bindModels() {
    }
}
