/*
 * Persists the signed-in user as JSON under a fixed key and exposes the user's links and id
 * through getters that tolerate a missing user.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;
import com.valberex.architecture.component.user.repository.domain.User;

public class UserModel extends PersistentModel<User> {

    private static final String STORAGE_KEY
            = "com.valberex.userrepository.model.UserModel.STORAGE_KEY";

    public UserModel() {}

    @Override
    protected User parseFromString(String json){
        return GSON.fromJson(json, User.class);
    }

    @Override
    protected String parseToString(User data){
        return GSON.toJson(data);
    }

    private Object logoutLink;

    @Override
    protected User getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }

    @Override
    protected User clone(User data) {
        return GSON.fromJson(GSON.toJson(data), User.class);
    }

    /**
     * Each getter below returns null when no user is held instead of failing. Otherwise it reads
     * one named link, which here is self.
     */
    public String getSelfUrl() {
        return getData() == null ? null : this.getData().getLink("self");
    }

    public Long getUserId() {
        return getData() == null ? null : Long.valueOf(this.getData().getId());
    }

    public String getImageLink() {
        return getData() == null ? null : this.getData().getLink("image");
    }

    public String getUpdateImageUrl() {
        return getData() == null ? null : this.getData().getLink("update-image");
    }

    /**
     * Needs a user to be present: it reads the held user, changes the name and stores the user
     * again with setData.
     */
    public void setName(String name) {
        User user = getData();
        user.setName(name);
        setData(user);
    }
}
