package com.valberex.architecture.component.user.repository;

import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;

/**
 * Loads the user after every login: the session the backend returns carries the user with the
 * user's vehicle, and both are stored in their models before the login listeners run.
 */
public class ValberexUserRepositoryComponent extends BaseComponent {

    SessionModel sessionModel;
    UserModel userModel;
    UserVehicleModel userVehicleModel;

    private final ObservableListener sessionBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A session without a user leaves the stored user as it is.
            if (!sessionModel.isDataAvailable() || sessionModel.getData().getUser() == null) {
                return;
            }
            User user = sessionModel.getData().getUser();
            userModel.setData(user);
            userVehicleModel.setData(user.getVehicle());
        }
    };

    @Override
    protected void bindModels() {
        bind(sessionModel, sessionBinder);
    }
}
