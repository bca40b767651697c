package com.valberex.architecture.component.navigation.reversegeocoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.LatLng;

import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Looks up the address text of a position through Android's Geocoder. The lookup blocks, so it
 * runs on an io thread and the answer arrives on the main thread.
 */
public class GoogleReverseGeocoder {

    Context context;

    public interface ReverseGeocoderListener {
        void onAddressFound(String address, LatLng latLng);
    }

    /**
     * Without a geocoder result the coordinates themselves serve as the address text, e.g.
     * "59.43700, 24.75360".
     */
    @SuppressLint("CheckResult")
    public void requestAddress(final LatLng latLng, final ReverseGeocoderListener listener) {
        Observable.fromCallable(() -> lookUp(latLng))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> listener.onAddressFound(address, latLng),
                        throwable -> Utils.loge("requestAddress " + throwable));
    }

    private String lookUp(LatLng latLng) {
        String fallback = String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
        if (!Geocoder.isPresent()) {
            return fallback;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return fallback;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            Utils.loge("reverse geocoding failed " + e);
            return fallback;
        }
    }
}
