package com.valberex.architecture.component.insurance.fragment.purchasing;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.R;
import com.valberex.architecture.component.insurance.domain.VehicleInsurancePackage;
import com.valberex.architecture.component.insurance.model.SelectedInsurancePackageModel;
import com.valberex.architecture.component.insurance.model.VehicleInsuranceBuyingInProgressModel;
import com.valberex.architecture.component.insurance.model.VehicleInsuranceModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.view.insurance.InsurancePurchasingView;
import com.everypay.sdk.model.Card;

import java.util.Objects;

/**
 * Controller of the insurance purchase: choose a package, fill in the buyer details, then pay with
 * a card. A package that costs nothing is bought right after the details, without a card.
 */
public class InsurancePurchasingFragment extends BaseControllerFragment<Object, InsurancePurchasingFragmentPresenter> implements InsurancePurchasingViewListener {

    private static final int PAGE_PACKAGES = 0;
    private static final int PAGE_DETAILS = 1;
    private static final int PAGE_CARD = 2;

    VehicleInsuranceModel vehicleInsuranceModel;

    UserVehicleModel userVehicleModel;

    SelectedInsurancePackageModel selectedInsurancePackageModel;

    VehicleInsuranceBuyingInProgressModel insuranceBuyingInProgressModel;

    UserModel userModel;

    UserApiContextModel userApiContextModel;

    VolleyHandler volleyHandler;

    HeaderHelper headerHelper;

    private int page = PAGE_PACKAGES;

    /**
     * Set while a buy request is out; the success listener clears it. If it is still set once the
     * in-progress flag has dropped, the request failed.
     */
    private boolean buyRequested;

    private final ObservableListener packagesBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (vehicleInsuranceModel.isDataAvailable() && selectedInsurancePackageModel.isDataAvailable()) {
                getPresenter().showPackages(vehicleInsuranceModel.getData().getAvailablePackages(), selectedInsurancePackageModel.getData());
            }
        }
    };

    private final ObservableListener vehicleInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userVehicleModel.isDataAvailable()) {
                getPresenter().showVehicleInfo(userVehicleModel.getData().getName(), userVehicleModel.getData().getChipId());
            }
        }
    };

    private final ObservableListener userInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userModel.isDataAvailable()) {
                getPresenter().showUserInfo(userModel.getData().getName(), userModel.getData().getEmail());
            }
        }
    };

    private final ObservableListener buyingProgressBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (insuranceBuyingInProgressModel.getData()) {
                getPresenter().showBuyingProgress();
            } else {
                getPresenter().hideBuyingProgress();
                if (buyRequested) {
                    String errorMessage = getString(R.string.err_payment_failed);
                    // The success listener runs right after the flag drops, so the check waits
                    // for it.
                    new Handler().post(() -> {
                        if (buyRequested) {
                            buyRequested = false;
                            getPresenter().notifyPaymentError(errorMessage);
                        }
                    });
                }
            }
        }
    };

    /**
     * Runs each time the view is created, so a recreated view shows the current page again.
     */
    void afterViews() {
        ((InsurancePurchasingView) Objects.requireNonNull(getView())).setListener(this);
        showPage(page);
    }

    @Override
    protected void bindModels() {
        bind(new Observable[]{vehicleInsuranceModel, selectedInsurancePackageModel}, packagesBinder);
        bind(userVehicleModel, vehicleInfoBinder);
        bind(userModel, userInfoBinder);
        bind(insuranceBuyingInProgressModel, buyingProgressBinder);
    }

    private void showPage(int page) {
        this.page = page;
        if (page == PAGE_CARD) {
            getPresenter().showCardDetailsForm();
        } else if (page == PAGE_DETAILS) {
            getPresenter().showDetailsForm();
        } else {
            getPresenter().showPackageView();
        }
    }

    /**
     * Steps back one page. Returns false on the first page, so the caller closes the purchase.
     */
    public boolean onUpClicked() {
        if (page == PAGE_PACKAGES) {
            return false;
        }
        showPage(page - 1);
        return true;
    }

    @Override
    public void onPaymentPackageSelected(int position) {
        selectedInsurancePackageModel.setData(vehicleInsuranceModel.getData().getAvailablePackages().get(position));
    }

    @Override
    public void onPackageChosen() {
        VehicleInsurancePackage selectedPackage = selectedInsurancePackageModel.getData();
        if (isFree(selectedPackage)) {
            getPresenter().showPayNowButtonAfterDetailsForm(selectedPackage);
        } else {
            getPresenter().showPaymentDetailsButtonAfterDetailsForm();
        }
        showPage(PAGE_DETAILS);
    }

    @Override
    public void onDetailsFilled() {
        if (isFree(selectedInsurancePackageModel.getData())) {
            buy(null);
        } else {
            showPage(PAGE_CARD);
        }
    }

    /**
     * The card has been validated and the payment SDK has collected the device fingerprint; the
     * fingerprint goes to the backend as the card token of this purchase.
     */
    @Override
    public void onInfoCompleted(Card card, String deviceInfo) {
        if (deviceInfo == null || deviceInfo.isEmpty()) {
            getPresenter().notifyPaymentError(getString(R.string.err_payment_failed));
            return;
        }
        buy(deviceInfo);
    }

    @Override
    public void onPurchaseConfirmationClicked() {
        // Closes the purchase; the insurance screen below already shows the new period.
        getParentFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void buy(String ccToken) {
        buyRequested = true;
        vehicleInsuranceModel.buy(selectedInsurancePackageModel.getData().getId(), ccToken, () -> {
            buyRequested = false;
            getPresenter().showBuyingSuccessDialog();
        });
    }

    private boolean isFree(VehicleInsurancePackage vehicleInsurancePackage) {
        return vehicleInsurancePackage.getCostInEuroCents() == 0;
    }
}
