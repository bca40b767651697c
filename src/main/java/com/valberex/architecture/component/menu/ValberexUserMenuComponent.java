package com.valberex.architecture.component.menu;

import android.text.TextUtils;

import com.valberex.architecture.component.menu.domain.UserMenuHolder;
import com.valberex.architecture.component.menu.model.GpsStateModel;
import com.valberex.architecture.component.menu.model.UserMenuModel;
import com.valberex.architecture.component.shared.component.BaseComponent;

public class ValberexUserMenuComponent extends BaseComponent {

    UserMenuModel userMenuModel;
    GpsStateModel gpsStateModel;

    @Override
    protected void bindModels() { }

    /**
     * Each URL setter starts from the stored holder, or a new one if none exists. A null or empty
     * URL keeps the previous value. The holder is always written back, even when nothing changed.
     */
    public void setFacebookUrl(String url) {
        UserMenuHolder userMenuHolder = userMenuModel.getData();
        if(userMenuHolder == null){
            userMenuHolder = new UserMenuHolder();
        }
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
     * Read by UserMenuFragment to decide whether the find-vehicle button may show.
     */
    public void setHasGps(boolean hasGps){
        gpsStateModel.setData(hasGps);
    }
}
