/*
 * Controls the insurance screen. It chooses between a pair-vehicle view and the insurance view,
 * fills in vehicle and policy details, and handles the view's button callbacks. Three listeners
 * bound in bindModels react to changes in the vehicle and insurance models by calling the
 * presenter. afterViews must run once the view exists so the InsuranceView sends its clicks here.
 * Buying or prolonging opens a purchasing child fragment, and onUpClicked lets that child handle
 * the up action first.
 */
package com.valberex.architecture.component.insurance.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valberex.architecture.R;
import com.valberex.architecture.component.insurance.fragment.purchasing.InsurancePurchasingFragment;
import com.valberex.architecture.component.insurance.fragment.purchasing.InsurancePurchasingFragment_;
import com.valberex.architecture.component.insurance.model.VehicleInsuranceModel;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.view.insurance.InsuranceView;

import java.util.Date;
import java.util.Objects;

public class InsuranceFragment extends BaseControllerFragment<InsuranceFragmentListener, InsuranceFragmentPresenter> implements InsuranceViewListener {

    /**
     * The same tag is used both to add the purchasing fragment and to find it again in
     * onUpClicked.
     */
    private static final String PAYMENT_FORM_FRAGMENT_TAG = "com.valberex.architecture.component.insurance.fragment.PAYMENT_FORM_FRAGMENT_TAG";

    VehicleInsuranceModel vehicleInsuranceModel;

    UserVehicleModel userVehicleModel;

    UserApiContextModel userApiContextModel;

    private final ObservableListener insuranceContentBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {

            // Loading is shown until insurance data exists. After that, an expiry already in the
            // past shows no insurance; otherwise start and expiry are shown. Date.after is strict,
            // so a current time exactly equal to the expiry still shows the status.
            if (!vehicleInsuranceModel.isDataAvailable()) {
                getPresenter().showLoading();
            } else {
                if (new Date().after(new Date(vehicleInsuranceModel.getData().getExpiryDate())))
                    getPresenter().showNoInsurance();
                else
                    getPresenter().showInsuranceStatus(new Date(vehicleInsuranceModel.getData().getStartDate()),
                            new Date(vehicleInsuranceModel.getData().getExpiryDate()));
            }
        }
    };

    private final ObservableListener vehicleInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userVehicleModel.isDataAvailable()) {
                getPresenter().showVehicleInfo(userVehicleModel.getData().getLink("image"));
            }
        }
    };

    private final ObservableListener contentBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Runs on each vehicle model change: with vehicle data the insurance view is shown,
            // and without it the pair-vehicle prompt.
            if (userVehicleModel.isDataAvailable()) {
                getPresenter().showInsuranceView();
            } else {
                getPresenter().showPairVehicleView();
            }
        }
    };

    @Override
    protected void bindModels() {
        bind(userVehicleModel, contentBinder);
        bind(userVehicleModel, vehicleInfoBinder);
        bind(vehicleInsuranceModel, insuranceContentBinder);
    }


    void afterViews() {
        ((InsuranceView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    public void onPairVehicleClicked() {
        getListener().onPairVehicleClicked();
    }

    @Override
    public void onCheckItOutClicked() {
        openInsuranceBuyingFragment();
    }

    private void openInsuranceBuyingFragment() {
        // Adding to the back stack lets back pop the purchasing form. commitAllowingStateLoss
        // commits even after state is saved, at the cost of the transaction not being restored.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.secondaryFragmentHolder, InsurancePurchasingFragment_.builder().build(), PAYMENT_FORM_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }


    public boolean onUpClicked() {
        InsurancePurchasingFragment fragment = (InsurancePurchasingFragment) getChildFragmentManager().findFragmentByTag(PAYMENT_FORM_FRAGMENT_TAG);
        // Returns false when no purchasing fragment is found, so the caller handles up itself;
        // otherwise the child's own answer is returned.
        return fragment != null && fragment.onUpClicked();
    }

    @Override
    public void onMakeClaimClicked() {
        // Opens a chooser over apps that handle mailto, with a subject built from the app label.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@vendor.example", null)
        );
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s insurance claim", getAppName()));
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    public void onContactSupportClicked() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@vendor.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s insurance support", getAppName()));
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    public void onProlongInsuranceClicked() {
        openInsuranceBuyingFragment();
    }

    private String getAppName() {
        PackageManager packageManager = Objects.requireNonNull(getContext()).getApplicationContext().getPackageManager();
        ApplicationInfo info;
        try {
            info = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields null, which String.format writes as the text null in the
            // email subject.
            return null;
        }
        return (String) packageManager.getApplicationLabel(info);
    }

}
