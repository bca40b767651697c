/*
 * Shows a vehicle's insurance state with two ViewFlippers. One chooses between a pair-vehicle
 * prompt and the insurance area. The other switches the insurance area among no insurance, current
 * status and loading. Button and toolbar clicks are forwarded unchanged to a listener set through
 * setListener.
 */
package com.valberex.architecture.view.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.component.insurance.fragment.InsuranceFragmentPresenter;
import com.valberex.architecture.component.insurance.fragment.InsuranceViewListener;
import com.valberex.architecture.view.BaseView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class InsuranceView extends BaseView implements InsuranceFragmentPresenter {

    /**
     * A static formatter shared by all instances, printing day, month and year separated by dots.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy");
    ViewFlipper vfVehiclePaired;
    ViewFlipper vfContent;
    TextView tvInsuredDays;
    TextView tvInsurancePeriod;
    TextView tvInsuranceValidity;
    Toolbar toolbar;
    private InsuranceViewListener listener;

    public InsuranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(InsuranceViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Skipped in layout previews, where there is no listener for the toolbar's up action.
        if (isInEditMode()) {
            return;
        }

        setupSimpleToolbar(toolbar, getResources().
            getDrawable(R.drawable.ic_back), () -> listener.onUpClicked());
    }

    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    @Override
    public void showPairVehicleView() {
        // Outer flipper: 0 is the pair-vehicle prompt, 1 the insurance area.
        vfVehiclePaired.setDisplayedChild(0);
    }

    @Override
    public void showInsuranceView() {
        vfVehiclePaired.setDisplayedChild(1);
    }

    @Override
    public void showLoading() {
        // Inner flipper pages: 0 no insurance, 1 status, 2 loading.
        vfContent.setDisplayedChild(2);
    }

    @Override
    public void showNoInsurance() {
        vfContent.setDisplayedChild(0);
    }

    @Override
    public void showInsuranceStatus(Date startDate, Date endDate) {
        vfContent.setDisplayedChild(1);
        // Days left are counted from now to the end date and truncated by toDays, so 36 hours
        // remaining shows 1, and an end date already passed gives 0 or less.
        long differenceInMillis = endDate.getTime() - (new Date()).getTime();
        long differenceInDays = TimeUnit.MILLISECONDS.toDays(differenceInMillis);
        tvInsuredDays.setText(String.valueOf(differenceInDays));
        tvInsurancePeriod.setText(String.format("%s - %s", SDF.format(startDate), SDF.format(endDate)));
    }

    void bCheckItOutClicked() {
        listener.onCheckItOutClicked();
    }

    void bMakeClaimClicked() {
        listener.onMakeClaimClicked();
    }

    void bContactSupportClicked() {
        listener.onContactSupportClicked();
    }

    void bProlongInsuranceClicked() {
        listener.onProlongInsuranceClicked();
    }

    @Override
    public void showVehicleInfo(String info) {

    }
}
