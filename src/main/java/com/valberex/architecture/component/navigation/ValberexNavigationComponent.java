package com.valberex.architecture.component.navigation;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.user.repository.model.UserModel;

/**
 * Process-wide navigation settings.
 */
public class ValberexNavigationComponent extends BaseComponent {

    NavigationPersistentStorage_ persistentStorage;

    UserModel userModel;

    @Override
    protected void bindModels() {
    }

    /**
     * The routing profile the route calculation is asked for, from the app configuration.
     */
    public String getRoutingMode() {
        return context.getString(R.string.config_route_profile);
    }
}
