package com.valberex.architecture.component.support;

import com.valberex.architecture.component.shared.component.BaseComponent;

/**
 * Provides access to support module configurations.
 */
@SuppressWarnings({"WeakerAccess"})
public class ValberexUserSupportComponent extends BaseComponent {

  private String contactSupportUrl;
  private String contactSupportEmail;

  @Override protected void bindModels() {
    // Bind any model you need to get updates about
  }

  /**
   * Return a url to use for the "Contact support" button. When pressed the button opens the url.
   * <p>
   * If this url is not null or "", the {@link ValberexUserSupportComponent#contactSupportEmail}
   * should be ignored.
   * <p>
   * This is an optional parameter and is null when not set.
   */
  public String getContactSupportUrl() {
    return contactSupportUrl;
  }

  /**
   * Returns an email address to use for the "Contact support" button. When pressed the button
   * opens app with "send email" intent, pre-populating the "to" field and the SUBJECT and BODY
   * fields with some diagnostic data.
   * <p>
   * If {@link ValberexUserSupportComponent#contactSupportUrl} is not null or "", this should be
   * ignored.
   * <p>
   * This is an optional parameter and is null when not set. When neither the url nor the email
   * address is set, the built-in contact support screen is shown.
   */
  public String getContactSupportEmail() {
    return contactSupportEmail;
  }

  // Stored as given. Null and "" both count as unset, because SupportFragment tests this value
  // with TextUtils.isEmpty before using it.
  public void setContactSupportUrl(final String contactSupportUrl) {
    this.contactSupportUrl = contactSupportUrl;
  }

  // Only used when the url is null or "", since the url takes precedence in
  // SupportFragment.onContactSupportClicked.
  public void setContactSupportEmail(final String contactSupportEmail) {
    this.contactSupportEmail = contactSupportEmail;
  }
}
