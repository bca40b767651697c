/*
 * Model holding the user's menu as a UserMenuHolder, starting as null until a holder is set.
 */
package com.valberex.architecture.component.menu.model;

import com.valberex.architecture.component.menu.domain.UserMenuHolder;
import com.valberex.architecture.component.shared.model.Model;

public class UserMenuModel extends Model<UserMenuHolder> {
    @Override
    protected UserMenuHolder clone(UserMenuHolder original) {
        // Deep copy by a JSON round trip through GSON, so the copy shares no objects with the
        // original holder.
        return GSON.fromJson(GSON.toJson(original), UserMenuHolder.class);
    }

    @Override
    protected UserMenuHolder getInitialData() {
        return null;
    }
}
