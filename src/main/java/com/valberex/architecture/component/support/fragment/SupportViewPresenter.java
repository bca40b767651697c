/*
 * Declares the view operations of the support screen: a loading state, request failure reports,
 * filling the FAQ list, showing one group or all, and showing or hiding the FAQ view.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.support.domain.Faq;

import java.util.List;

/**
 * View side of the support screen, driven by SupportFragment.
 */
public interface SupportViewPresenter {
    void hideFaqView();

    void notifyRequestFailed(RequestError requestError);

    void setFaq(List<Faq> faqList);

    void showAll();

    void showFaqView();

    void showGroup(String groupName);

    void showLoading();
}
