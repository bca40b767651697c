/*
 * Fills the shared user-menu models: four social and web links in a UserMenuHolder kept in
 * UserMenuModel, and a GPS flag in GpsStateModel. afterInject loads these from resources, and the
 * public setters let other code change them later. Each link setter reads the current holder,
 * creates one if the model has none, applies its URL and writes the holder back, so the four links
 * build up in one holder instead of replacing each other. For example, the Twitter call in
 * afterInject reuses the holder the Facebook call stored, keeping its Facebook link.
 */
package com.valberex.architecture.component.menu;

import android.text.TextUtils;

import com.valberex.architecture.R;
import com.valberex.architecture.component.menu.domain.UserMenuHolder;
import com.valberex.architecture.component.menu.model.GpsStateModel;
import com.valberex.architecture.component.menu.model.UserMenuModel;
import com.valberex.architecture.component.shared.component.BaseComponent;

public class ValberexUserMenuComponent extends BaseComponent {

    UserMenuModel userMenuModel;
    GpsStateModel gpsStateModel;

    /**
     * Binds no listeners, because the component only pushes values into its models and never
     * reacts to them.
     */
    @Override
    protected void bindModels() { }

    /**
     * The menu's links and the GPS flag come from the app's resources; an empty URL hides its
     * button.
     */
    @Override
    protected void afterInject() {
        super.afterInject();
        setFacebookUrl(context.getString(R.string.facebook_url));
        setTwitterUrl(context.getString(R.string.twitter_url));
        setInstagramUrl(context.getString(R.string.instagram_url));
        setWebUrl(context.getString(R.string.web_url));
        setHasGps(context.getResources().getBoolean(R.bool.has_gps));
    }

    public void setFacebookUrl(String url) {
        UserMenuHolder userMenuHolder = userMenuModel.getData();
        // The first link set on an empty model starts a fresh holder; every later setter then
        // edits that stored holder.
        if(userMenuHolder == null){
            userMenuHolder = new UserMenuHolder();
        }
        // TextUtils.isEmpty also covers null, so both null and "" leave the existing link
        // unchanged rather than clearing it; for example, setFacebookUrl("") after a real URL
        // keeps the real URL. The holder is still written back either way.
        if(!TextUtils.isEmpty(url)) {
            userMenuHolder.setFacebookUrl(url);
        }
        userMenuModel.setData(userMenuHolder);
    }

    public void setTwitterUrl(String url) {
        UserMenuHolder userMenuHolder = userMenuModel.getData();
        if(userMenuHolder == null){
            userMenuHolder = new UserMenuHolder();
        }
        if(!TextUtils.isEmpty(url)) {
            userMenuHolder.setTwitterUrl(url);
        }
        userMenuModel.setData(userMenuHolder);
    }

    public void setWebUrl(String url) {
        UserMenuHolder userMenuHolder = userMenuModel.getData();
        if(userMenuHolder == null){
            userMenuHolder = new UserMenuHolder();
        }
        if(!TextUtils.isEmpty(url)) {
            userMenuHolder.setWebUrl(url);
        }
        userMenuModel.setData(userMenuHolder);
    }

    public void setInstagramUrl(String url) {
        UserMenuHolder userMenuHolder = userMenuModel.getData();
        if(userMenuHolder == null){
            userMenuHolder = new UserMenuHolder();
        }
        if(!TextUtils.isEmpty(url)) {
            userMenuHolder.setInstagramUrl(url);
        }
        userMenuModel.setData(userMenuHolder);
    }

    /**
     * Replaces the flag outright; unlike the URL setters it has no guard for an empty value.
     */
    public void setHasGps(boolean hasGps){
        gpsStateModel.setData(hasGps);
    }
}
