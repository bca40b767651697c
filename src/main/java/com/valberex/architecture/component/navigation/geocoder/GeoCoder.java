package com.valberex.architecture.component.navigation.geocoder;

import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.shared.LatLng;

import java.util.List;

import io.reactivex.Observable;

/**
 * Turns a search text into address suggestions near a position.
 */
public interface GeoCoder {

    Observable<List<MyAddress>> geocode(CharSequence constraint, LatLng latLng);
}
