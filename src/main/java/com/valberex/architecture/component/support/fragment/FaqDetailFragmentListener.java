package com.valberex.architecture.component.support.fragment;

/**
 * Implemented by the host activity of the FAQ detail view. The detail forwards its calls to the
 * parent SupportFragment, so nothing is asked of the activity.
 */
public interface FaqDetailFragmentListener {
}
