package com.valberex.architecture.component.triprecording.fragment;

/**
 * Implemented by the host activity of the trip saving screen.
 */
public interface TripSavingFragmentListener {

    /**
     * Called after the trip was saved or stored locally, and on cancel.
     */
    void hideTripSavingFragment();
}
