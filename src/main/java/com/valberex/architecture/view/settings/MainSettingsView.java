/*
 * The main settings screen: it shows language, speed and temperature units and the app version,
 * and forwards every button press to a SettingsViewListener. As a SettingsViewPresenter it is
 * driven back by the presenter, which asks it to display current values, open single-choice
 * dialogs and show or hide sign-out progress. Dialog choices are reported through the same
 * listener. View fields are bound by MainSettingsView_ before afterViews runs.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.settings.fragment.SettingsViewListener;
import com.valberex.architecture.component.settings.fragment.SettingsViewPresenter;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.view.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MainSettingsView extends BaseView implements SettingsViewPresenter {

  /**
   * The same tag is passed to show and hide, so hideSignOutProgress closes exactly the dialog that
   * showSignOutProgress opened.
   */
  private static final String PROGRESS_DIALOG_TAG_SIGNING_OUT =
      "com.valberex.architecture.view.settings.MainSettingsView.PROGRESS_DIALOG_TAG_SIGNING_OUT";

  private final SettingsViewListener listener;

  Toolbar toolbar;

  TextView tvLanguage;

  TextView tvSpeedUnits;

  TextView tvTempUnits;

  TextView tvVersion;

  public MainSettingsView(Context context, SettingsViewListener listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * Dereferences tvVersion and toolbar, so the layout must contain both ids before this runs.
   */
  @Override
  protected void afterViews() {
    super.afterViews();
    tvVersion.setText(getVersionString());
    setupSimpleToolbar(
        toolbar,
        getResources().getDrawable(R.drawable.ic_back),
        () -> false);
  }

  /**
   * For a version name "1.4" and build number "87" this gives "Version: 1.4 (87)"; the label is
   * fixed English, not a string resource.
   */
  private String getVersionString() {
    return String.format("Version: %s (%s)",
                         Utils.getAppVersionNameString(getContext()),
                         Utils.getAppBuildNumberString(getContext()));
  }

  @Override
  public void showPreferredLanguage(String isoCode) {
    // The language is named in its own locale, so "fr" shows as French written in French whatever
    // the device language, then passed through Utils.getCapitalizedString.
    tvLanguage.setText(Utils.getCapitalizedString(new Locale(isoCode).getDisplayLanguage(new Locale(isoCode))));
  }

  @Override
  public void showPreferredUnits(UnitSet preferredUnits) {
    // Any speed unit other than SPEED_MPH shows km/h, and any temperature unit other than
    // TEMP_FAHRENHEIT shows Celsius.
    tvSpeedUnits.setText(preferredUnits.speedUnit == UnitSet.SPEED_MPH ? R.string.units_mph : R.string.units_kmh);
    tvTempUnits.setText(preferredUnits.tempUnit == UnitSet.TEMP_FAHRENHEIT ? R.string.units_f : R.string.units_c);
  }

  @Override
  public void displayAvailableLanguages(String currentIsoCode, final String[] isoCodes) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    // Display names are built in the same order as isoCodes, so the tapped index i maps straight
    // back to isoCodes[i]. Unlike the unit dialogs, picking the already current language still
    // calls onLanguageSelected.
    builder.setSingleChoiceItems(languageIsoCodeToDisplayName(isoCodes),
                                 getCurrentIsoIndex(currentIsoCode, isoCodes), (di, i) -> {
                                   listener.onLanguageSelected(isoCodes[i]);
                                   di.dismiss();
                                 });
    // The empty handler is enough, because an AlertDialog button dismisses the dialog by itself.
    builder.setNegativeButton(getResources().getString(R.string.btn_cancel), (di, i) -> {
    });
    styleAndShowDialog(getContext(), builder,
                       getResources().getString(R.string.title_language));
  }

  private int getCurrentIsoIndex(String currentIsoCode, String[] isoCodes) {
    // Returns -1 when currentIsoCode is not in the array, which leaves no item preselected.
    return Arrays.asList(isoCodes).indexOf(currentIsoCode);
  }

  private String[] languageIsoCodeToDisplayName(String[] isoCodes) {
    ArrayList<String> languageDisplayNames = new ArrayList<>();
    for (String s : isoCodes) {
      languageDisplayNames.add(Utils.getCapitalizedString(getLanguageDisplayName(s)));
    }
    return languageDisplayNames.toArray(new String[languageDisplayNames.size()]);
  }

  private String getLanguageDisplayName(String iso) {
    return new Locale(iso).getDisplayLanguage(new Locale(iso));
  }

  @Override
  public void displayAvailableSpeedUnits(UnitSet selectedUnits, String[] values) {
    // The current unit is found by matching its display string against values, so values must hold
    // the same strings as units_mph and units_kmh. Otherwise currentIndex is -1 and no item is
    // checked.
    int currentIndex = Arrays.asList(values).indexOf(getContext().getString(
        selectedUnits.speedUnit == UnitSet.SPEED_MPH ? R.string.units_mph : R.string.units_kmh));
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setSingleChoiceItems(values, currentIndex, (di, which) -> {
      di.dismiss();
      // Tapping the unit that is already chosen just closes the dialog without calling the
      // listener.
      if (currentIndex == which) {
        return;
      }
      // The listener receives the display string, not a UnitSet constant.
      listener.onSpeedUnitsSelected(values[which]);
    });
    builder.setNegativeButton(getContext()
                                  .getString(R.string.btn_cancel), (di, i) -> {
    });
    styleAndShowDialog(getContext(), builder,
                       getContext().getString(R.string.title_choose_unit));
  }

  @Override
  public void displayAvailableTempUnits(UnitSet selectedUnits, String[] values) {
    // Same matching as the speed dialog, against units_f and units_c.
    int currentIndex = Arrays.asList(values).indexOf(getContext().getString(
        selectedUnits.tempUnit == UnitSet.TEMP_FAHRENHEIT ? R.string.units_f : R.string.units_c));
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setSingleChoiceItems(values, currentIndex, (di, which) -> {
      di.dismiss();
      if (currentIndex == which) {
        return;
      }
      listener.onTempUnitsSelected(values[which]);
    });
    builder.setNegativeButton(getContext()
                                  .getString(R.string.btn_cancel), (di, i) -> {
    });
    styleAndShowDialog(getContext(), builder,
                       getContext().getString(R.string.title_choose_unit));
  }

  @Override
  public void showTermsAndConditionsDialog() {
    // The positive button opens the terms URL; the body is the linkified view built below, not a
    // plain message.
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
        .setPositiveButton(R.string.btn_open_link, (di, i) -> {
          Utils.openUrl(getContext(), getResources().getString(R.string.terms_and_conditions_url));
        })
        .setNegativeButton(R.string.btn_cancel, (di, i) -> {
        })
        .setView(getTermsAndConditionsDialogMessageView());
    styleAndShowDialog(getContext(), builder,
                       getResources().getString(R.string.btn_terms_and_conditions));
  }

  @Override
  public void showSignOutProgress() {
    showProgressDialog(R.string.text_signing_out, PROGRESS_DIALOG_TAG_SIGNING_OUT);
  }

  @Override
  public void hideSignOutProgress() {
    hideProgressDialog(PROGRESS_DIALOG_TAG_SIGNING_OUT);
  }

  /**
   * Builds a message whose text has the terms URL inserted into text_terms_and_conditions. Linkify
   * turns it into a link, and LinkMovementMethod makes that link respond to taps inside the
   * dialog.
   */
  private TextView getTermsAndConditionsDialogMessageView() {
    TextView tvMessage = new TextView(getContext());
    SpannableString text = new SpannableString(getResources()
                                                   .getString(R.string.text_terms_and_conditions, getResources()
                                                       .getString(R.string.terms_and_conditions_url)));
    Linkify.addLinks(text, Linkify.WEB_URLS);
    tvMessage.setText(text);
    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
    int padding = (int) getResources().getDimension(R.dimen.dialog_padding);
    // Bottom padding is zero, leaving the dialog's buttons to provide the lower spacing.
    tvMessage.setPadding(padding, padding, padding, 0);
    return tvMessage;
  }

  void bNavigationSettingsClicked() {
    listener.onNavigationSettingsClicked();
  }

  void bProfileClicked() {
    listener.onProfileClicked();
  }

  void bTermsAndConditionsClicked() {
    listener.onTermsAndConditionsClicked();
  }

  void bSignOutClicked() {
    // Logs the event before the listener starts signing out, so it is recorded even if sign-out
    // fails.
    Utils.logEvent("log_out_production", null);
    listener.onSignOutClicked();
  }

  void bLanguageClicked() {
    listener.onLanguageClicked();
  }

  void bTempUnitsClicked() {
    listener.onTempUnitsClicked();
  }

  void bSpeedUnitsClicked() {
    listener.onSpeedUnitsClicked();
  }
}
