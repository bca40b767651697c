package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.support.domain.Faq;

/**
 * View side of the FAQ detail, driven by FaqDetailFragment.
 */
public interface FaqDetailViewPresenter {
    void showFaqDetails(Faq faq);
}
