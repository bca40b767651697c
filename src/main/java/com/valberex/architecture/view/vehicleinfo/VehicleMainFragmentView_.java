/*
 * Fills in the vehicle main view's injected fields and child views, and routes their events back
 * to handler methods declared in VehicleMainFragmentView. The constructor obtains a LayoutInflater
 * and a DiagnosticsAdapter and then calls afterInject. The first onFinishInflate makes the
 * notifier call onViewChanged, which looks up each child by id, attaches click and editor-action
 * listeners, and ends with afterViews. showPickedImage is overridden so that the parent's
 * implementation is handed to UiThreadExecutor rather than run directly.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleMainFragmentView_ extends VehicleMainFragmentView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the view lookup, listener wiring and afterViews run only
     * once per instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this view on it, and onFinishInflate fires it to
     * trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleMainFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework inflation callback, so build calls onFinishInflate
     * itself to find the children and run afterViews.
     */
    public static VehicleMainFragmentView build(Context context, AttributeSet attrs) {
        VehicleMainFragmentView_ instance = new VehicleMainFragmentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is static shared state, so this instance's notifier is swapped in only long
        // enough to register this view on it. The previous one is restored last, so any other view
        // being set up at the same time keeps its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        diagnosticsAdapter = DiagnosticsAdapter_.getInstance_(getContext(), null);
        // afterInject runs before any child lookup, so the view fields are still null at this
        // point and only the inflater and adapter may be used.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller whose target type does not match the found view fails
        // with ClassCastException at its assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the inflated hierarchy. Listener
        // attachment below checks for null, but the fields are stored as found and may stay null.
        vfContentFlipper = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContentFlipper);
        civUserVehicle = (CircleNetworkImageView) hasViews.internalFindViewById(R.id.civUserVehicle);
        tvVehicleName = (TextView) hasViews.internalFindViewById(R.id.tvVehicleName);
        vfSubContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfSubContent);
        ivAdditionalInfo = (ImageView) hasViews.internalFindViewById(R.id.ivAdditionalInfo);
        tvAdditionalInfoIdCode = (TextView) hasViews.internalFindViewById(R.id.tvAdditionalInfoIdCode);
        tvAdditionalInfoName = (TextView) hasViews.internalFindViewById(R.id.tvAdditionalInfoName);
        ivUpdateVehicleImage = (ImageView) hasViews.internalFindViewById(R.id.ivUpdateVehicleImage);
        ivVehicleAlert = (ImageView) hasViews.internalFindViewById(R.id.ivVehicleAlert);
        tvDiagnosticsInfo = (TextView) hasViews.internalFindViewById(R.id.tvDiagnosticsInfo);
        // These three lookups have no explicit cast and rely on the generic return type being
        // inferred from the field being assigned.
        ivDiagnosticsWarningIcon = hasViews.internalFindViewById(R.id.ivDiagnosticsWarningIcon);
        llDiagnosticsInfoHolder = hasViews.internalFindViewById(R.id.llDiagnosticsInfoHolder);
        bFirmwareUpdate = hasViews.internalFindViewById(R.id.bFirmwareUpdate);
        vfFirmwareState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfFirmwareState);
        rlVehicleAlertImageHolder = (RelativeLayout) hasViews.internalFindViewById(R.id.rlVehicleAlertImageHolder);
        // These buttons are only needed for their click handlers, so they are held in locals
        // rather than fields.
        View view_bAdditionalInfo = hasViews.internalFindViewById(R.id.bAdditionalInfo);
        View view_bUnpairVehicle = hasViews.internalFindViewById(R.id.bUnpairVehicle);
        View view_bPairVehicle = hasViews.internalFindViewById(R.id.bPairVehicle);
        if (llDiagnosticsInfoHolder != null) {
            llDiagnosticsInfoHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.llDiagnosticsInfoHolderClicked();
                }
            });
        }
        if (ivUpdateVehicleImage != null) {
            ivUpdateVehicleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.ivUpdateVehicleImageClicked();
                }
            });
        }
        if (view_bAdditionalInfo != null) {
            view_bAdditionalInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bAdditionalInfoClicked();
                }
            });
        }
        if (view_bUnpairVehicle != null) {
            view_bUnpairVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bUnpairVehicleClicked();
                }
            });
        }
        if (bFirmwareUpdate != null) {
            bFirmwareUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bFirmwareUpdateClicked();
                }
            });
        }
        if (view_bPairVehicle != null) {
            view_bPairVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bPairVehicleClicked();
                }
            });
        }
        if (tvAdditionalInfoName != null) {
            tvAdditionalInfoName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                    // The IME action id is passed through as received, and returning true reports
                    // the action as handled to the TextView.
                    VehicleMainFragmentView_.this.tvAdditionalInfoName(i);
                    return true;
                }
            });
        }
        // afterViews runs last, so the parent's setup code sees every field and listener already
        // in place.
        afterViews();
    }

    @Override
    public void showPickedImage(final Bitmap bitmap) {
        // The bitmap is captured in the Runnable, which is queued with an empty id and zero delay.
        // The parent's showPickedImage therefore runs through the main-thread executor, whichever
        // thread the caller is on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleMainFragmentView_.super.showPickedImage(bitmap);
            }
        }, 0L);
    }

}
