package com.valberex.architecture.component.support.fragment;

/**
 * Callbacks from the FAQ detail view to its controller.
 */
public interface FaqDetailViewListener {
    void onContactSupportClicked();
}
