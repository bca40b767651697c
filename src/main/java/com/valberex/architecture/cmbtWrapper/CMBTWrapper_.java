/*
 * Creates the single shared CMBTWrapper on the first getInstance_ call, passing the application
 * context to its constructor. init_ then fills its fields with the shared instances of the user,
 * vehicle, Bluetooth state and value models, the repository and the access object. Only after that
 * does it call afterInject. Later calls return the same instance without running init_ again.
 */
package com.valberex.architecture.cmbtWrapper;

import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleMetadataValueModel_;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel_;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CMBTWrapper_
        extends CMBTWrapper {

    private static CMBTWrapper_ instance_;

    private android.content.Context context_;
    private java.lang.Object rootFragment_;

    private CMBTWrapper_(android.content.Context context) {
        // The parent receives whatever context this constructor gets; getInstance_ always passes
        // the application context.
        super(context);
        context_ = context;
    }

    private CMBTWrapper_(android.content.Context context, java.lang.Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static CMBTWrapper_ getInstance_(android.content.Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The static instance keeps the application context rather than the caller's, so it
            // does not hold an activity alive.
            instance_ = new CMBTWrapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(context_);
        bluetoothConnectionFailedModel = BluetoothConnectionFailedStateModel_.getInstance_(context_);
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(context_);
        writableBluetoothCharacteristicModel = WritableBluetoothCharacteristicModel_.getInstance_(context_);
        userModel = UserModel_.getInstance_(context_);
        vehicleSettingsValueModel = VehicleSettingsValueModel_.getInstance_(context_);
        vehicleMetadataValueModel = VehicleMetadataValueModel_.getInstance_(context_);
        // The repository's own init_ fetches CMBTAccess_, so it and the next line refer to one
        // CMBTAccess object.
        cmbtRepository = CMBTRepository_.getInstance_(context_);
        cmbtAccess = CMBTAccess_.getInstance_(context_);
        // Runs last, so it can rely on every field above being assigned.
        afterInject();
    }

}
