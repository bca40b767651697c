/*
 * Drives the support screen. Once vehicle data is available, it fetches the FAQ list from the
 * vehicle's faq link into FaqModel, and the presenter shows the list, a loading state or a request
 * error. Selecting an FAQ or contacting support pushes a child fragment into the secondary holder,
 * and a back press first clears any selected group filter. Contact support picks between a url, a
 * prefilled email with device and account diagnostics, or a built-in screen, according to
 * ValberexUserSupportComponent.
 */
package com.valberex.architecture.component.support.fragment;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.Collection;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.support.ValberexUserSupportComponent;
import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.component.support.model.FaqModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.fragment.ContactSupportViewFragment_;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.view.support.SupportView;
import com.google.gson.reflect.TypeToken;

import de.cketti.mailto.EmailIntentBuilder;

import java.util.Objects;

public class SupportFragment extends BaseControllerFragment<SupportFragmentListener, SupportViewPresenter>
    implements SupportViewListener {

  private static final String FAQ_DETAILS_FRAGMENT_TAG =
      "com.valberex.architecture.fragment.SupportViewFragment.FAQ_DETAILS_FRAGMENT_TAG";

  private static final String CONTACT_SUPPORT_FRAGMENT_TAG =
      "com.valberex.architecture.fragment.SupportViewFragment.CONTACT_SUPPORT_FRAGMENT_TAG";

  /**
   * Holds the group filter currently shown; null means all FAQs are shown.
   */
  private String groupName;

  FaqModel faqModel;
  ValberexUserSupportComponent supportComponent;
  UserVehicleModel userVehicleModel;
  VolleyHandler volleyHandler;
  HeaderHelper headerHelper;
  NetworkStateModel networkStateModel;
  BluetoothRadioStateModel bluetoothRadioStateModel;
  UserModel userModel;

  /**
   * A new FAQ request is queued each time the vehicle data changes while data is available.
   */
  private final ObservableListener contentBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      if (userVehicleModel.isDataAvailable()) {
        getPresenter().showFaqView();
        requestFaq();
      } else {
        getPresenter().hideFaqView();
      }
    }
  };

  /**
   * Shows the loading state whenever FaqModel has no data yet.
   */
  private final ObservableListener faqBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      if (faqModel.isDataAvailable()) {
        getPresenter().setFaq(faqModel.getData());
      } else {
        getPresenter().showLoading();
      }
    }
  };

  void afterViews() {
    ((SupportView) Objects.requireNonNull(getView())).setListener(this);
  }

  @Override protected void bindModels() {
    // Ties each model to its listener, so the FAQ request and the shown list follow model updates.
    bind(faqModel, faqBinder);
    bind(userVehicleModel, contentBinder);
  }

  private void requestFaq() {
    // This assumes userVehicleModel has data, which contentBinder checks before calling. Both the
    // cached copy and the network reply are written to faqModel, so the list can be set twice,
    // first from the cache.
    volleyHandler.getRequestQueue()
        .add(new CachingGetRequest<>(userVehicleModel.getData().getLink("faq"),
            new TypeToken<Collection<Faq>>() {
            }, headerHelper.getHeaders(), volleyHandler.getCacheStorage(),
            new CacheResponseListener<Collection<Faq>>() {
              @Override public void onCacheAvailable(Collection<Faq> response) {
                faqModel.setData(response.getData());
              }

              @Override public void onResponse(Collection<Faq> response) {
                faqModel.setData(response.getData());
              }
            }, (volleyError, requestError) -> {
          // The presenter can be missing if the reply arrives after it has been released; in that
          // case the error is only logged.
          if (getPresenter() != null) {
            getPresenter().notifyRequestFailed(requestError);
          } else {
            Utils.loge("SupportFragment.getPresenter() is null");
          }
        }));
  }

  @Override public void onFaqSelected(Faq faq) {
    // The same slide pair is used for enter, exit, pop enter and pop exit. Adding to the back
    // stack lets a back press remove the detail page, and commitAllowingStateLoss avoids an
    // exception if state is already saved.
    getChildFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right,
            R.anim.slide_out_right)
        .add(R.id.supportViewSecondaryFragmentHolder, FaqDetailFragment_.builder().faq(faq).build(),
            FAQ_DETAILS_FRAGMENT_TAG)
        .addToBackStack("")
        .commitAllowingStateLoss();
  }

  @Override public void onContactSupportClicked() {
    // The url wins over the email, and TextUtils.isEmpty counts both null and "" as unset. For
    // example, a url of "" with an email set opens the email, and neither set shows the built-in
    // screen.
    if (!TextUtils.isEmpty(supportComponent.getContactSupportUrl())) {
      Utils.openUrl(Objects.requireNonNull(getContext()), supportComponent.getContactSupportUrl());
    } else if (!TextUtils.isEmpty(supportComponent.getContactSupportEmail())) {
      startSupportEmailIntent();
    } else {
      showContactSupportFragment();
    }
  }

  private void showContactSupportFragment() {
    getChildFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right,
            R.anim.slide_out_right)
        .add(R.id.supportViewSecondaryFragmentHolder, ContactSupportViewFragment_.builder().build(),
            CONTACT_SUPPORT_FRAGMENT_TAG)
        .addToBackStack("")
        .commitAllowingStateLoss();
  }

  @Override public void onPairVehicleClicked() {
    getListener().onPairVehicleClicked();
  }

  @Override public void onGroupSelected(String groupName) {
    this.groupName = groupName;
    getPresenter().showGroup(groupName);
  }

  /**
   * The superclass gets the first chance to handle the press. After that, a selected group is
   * cleared and the full list shown, which consumes the press; false lets the caller handle it.
   */
  @Override public boolean onBackPressed() {
    if (super.onBackPressed()) {
      return true;
    }
    if (groupName != null) {
      getPresenter().showAll();
      groupName = null;
      return true;
    }
    return false;
  }

  private void startSupportEmailIntent() {
    // The subject is the app label followed by " support", and the body carries the diagnostics
    // built below.
    EmailIntentBuilder.from(getActivity())
        .to(supportComponent.getContactSupportEmail())
        .subject(String.format("%s support", getApplicationName()))
        .body(generateEmailBody())
        .start();
  }

  private String generateEmailBody() {
    // Each addLineToString call prefixes a newline, so adding "" yields a blank line between
    // sections. The template already ends in a newline, so the first call gives "Enter message
    // here...\n\nApp platform: ANDROID".
    String template = "Enter message here...\n";
    template = addLineToString(template, "App platform: ANDROID");
    template = addLineToString(template,
        "App version: " + Utils.getAppVersionNameString(Objects.requireNonNull(getContext())));
    template = addLineToString(template, "Operating system version: " + Build.VERSION.RELEASE);
    template = addLineToString(template, "Manufacturer: " + Build.MANUFACTURER);
    template = addLineToString(template, "Model: " + Build.MODEL);
    template = addLineToString(template, "");
    // Model data is written using its string form.
    template = addLineToString(template, "Network state: " + networkStateModel.getData());
    template = addLineToString(template, "Bluetooth state: " + bluetoothRadioStateModel.getData());
    template = addLineToString(template, "");
    if (!userModel.isDataAvailable()) {
      template = addLineToString(template, "User not logged in");
    } else {
      template = addLineToString(template, "User id: " + userModel.getData().getId());
    }
    if (!userVehicleModel.isDataAvailable()) {
      template = addLineToString(template, "No paired vehicle");
    } else {
      template = addLineToString(template, "Vehicle id: " + userVehicleModel.getData().getId());
      template =
          addLineToString(template, "Vehicle module id: " + userVehicleModel.getData().getChipId());
    }
    template = addLineToString(template, "");
    return template;
  }

  private String addLineToString(String string, String content) {
    return string + "\n" + content;
  }

  private String getApplicationName() {
    PackageManager packageManager = Objects.requireNonNull(getContext()).getApplicationContext()
        .getPackageManager();
    try {
      // Falls back to null if the package cannot be found.
      return (String) packageManager.getApplicationLabel(
          packageManager.getApplicationInfo(getContext().getPackageName(), 0));
    } catch (final PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
