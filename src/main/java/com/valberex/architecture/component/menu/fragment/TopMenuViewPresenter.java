/*
 * Lets the top menu controller toggle the navigation search button, the drawer toggle and an
 * update indicator, each as a show and hide pair.
 */
package com.valberex.architecture.component.menu.fragment;

/**
 * Implemented by the top menu view.
 */
public interface TopMenuViewPresenter {

    void showNavigationSearchButton();

    void hideNavigationSearchButton();

    void showDrawerToggleButton();

    void hideDrawerToggleButton();

    void showUpdateInProgress();

    void hideUpdateInProgress();
}
