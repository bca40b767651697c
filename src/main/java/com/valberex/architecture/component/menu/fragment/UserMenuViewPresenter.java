/*
 * Display operations that a user menu view offers, as show/hide pairs for four link buttons
 * (Instagram, Facebook, Twitter, web), a find-vehicle button and a vehicle alert.
 */
package com.valberex.architecture.component.menu.fragment;

public interface UserMenuViewPresenter {
    void showInstagramButton();

    void hideInstagramButton();

    void showFacebookButton();

    void hideFacebookButton();

    void showTwitterButton();

    void hideTwitterButton();

    void showWebButton();

    void hideWebButton();

    void showFindVehicleButton();

    void hideFindVehicleButton();

    void showVehicleAlert();

    void hideVehicleAlert();
}
