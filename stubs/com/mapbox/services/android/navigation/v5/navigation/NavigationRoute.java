/*
 * Builds a directions request and enqueues it through MapboxDirections. Unlike the Mapbox builder,
 * this stub has no setter for the base URL or language, and it offers only six request setters.
 */
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.api.directions.v5.MapboxDirections;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.geojson.Point;

import retrofit2.Callback;

/**
 * Stand-in for the Mapbox Navigation SDK's NavigationRoute (its served build needs old support
 * libraries): hands the request on to the served MapboxDirections, asking for what navigation
 * needs (steps, polyline6 geometry in full, banner and voice instructions, roundabout exits).
 * The request goes to the base URL in the manifest meta-data "com.mapbox.baseurl" when the app
 * sets one (it must end with "/"), otherwise to the Directions API's own host.
 */
public final class NavigationRoute {
    private static final String BASE_URL_META_DATA = "com.mapbox.baseurl";

    private final MapboxDirections mapboxDirections;

    private NavigationRoute(MapboxDirections mapboxDirections) {
        this.mapboxDirections = mapboxDirections;
    }

    @NonNull
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    public void getRoute(@NonNull Callback<DirectionsResponse> callback) {
        mapboxDirections.enqueueCall(callback);
    }

    @Nullable
    private static String baseUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(BASE_URL_META_DATA) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static final class Builder {
        private final MapboxDirections.Builder directionsBuilder;

        Builder(Context context) {
            directionsBuilder = MapboxDirections.builder()
                    .geometries("polyline6")
                    .overview("full")
                    .steps(true)
                    .continueStraight(true)
                    .roundaboutExits(true)
                    .bannerInstructions(true)
                    .voiceInstructions(true);
            String baseUrl = baseUrl(context);
            if (baseUrl != null) {
                directionsBuilder.baseUrl(baseUrl);
            }
        }

        @NonNull
        public Builder accessToken(@NonNull String accessToken) {
            directionsBuilder.accessToken(accessToken);
            return this;
        }

        @NonNull
        public Builder profile(@NonNull String profile) {
            directionsBuilder.profile(profile);
            return this;
        }

        @NonNull
        public Builder exclude(@Nullable String exclude) {
            directionsBuilder.exclude(exclude);
            return this;
        }

        @NonNull
        public Builder origin(@NonNull Point origin) {
            directionsBuilder.origin(origin);
            return this;
        }

        @NonNull
        public Builder destination(@NonNull Point destination) {
            directionsBuilder.destination(destination);
            return this;
        }

        @NonNull
        public Builder alternatives(@Nullable Boolean alternatives) {
            directionsBuilder.alternatives(alternatives);
            return this;
        }

        @NonNull
        public NavigationRoute build() {
            return new NavigationRoute(directionsBuilder.build());
        }
    }
}
