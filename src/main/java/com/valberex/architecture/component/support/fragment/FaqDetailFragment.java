/*
 * Shows a single FAQ entry and passes its contact support button through to the enclosing
 * SupportFragment.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.support.ValberexUserSupportComponent;
import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.view.faqdetail.FaqDetailView;

import java.util.Objects;

public class FaqDetailFragment extends BaseControllerFragment<FaqDetailFragmentListener, FaqDetailViewPresenter>
    implements FaqDetailViewListener {

  @SuppressWarnings({"unused", "WeakerAccess"}) ValberexUserSupportComponent
      supportComponent;

  Faq faq;

  void afterViews() {
    ((FaqDetailView) Objects.requireNonNull(getView())).setListener(this);
    // The faq field comes from the fragment arguments and stays null if none were given.
    getPresenter().showFaqDetails(faq);
  }

  @Override protected void bindModels() {
  }

  /**
   * This needs a parent fragment that is a SupportFragment; otherwise the null check or the cast
   * throws.
   */
  @Override public void onContactSupportClicked() {
    ((SupportFragment) Objects.requireNonNull(getParentFragment())).onContactSupportClicked();
  }
}
