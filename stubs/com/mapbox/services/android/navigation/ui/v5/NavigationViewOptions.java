/*
 * Builds an immutable set of navigation options holding a route, a simulate flag and four nullable
 * listeners. Unlike the Mapbox class, this stub offers no other settings, such as navigation
 * options or a location engine, so code that needs those cannot be built against it.
 */
package com.mapbox.services.android.navigation.ui.v5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.ui.v5.listeners.BannerInstructionsListener;
import com.mapbox.services.android.navigation.ui.v5.listeners.RouteListener;
import com.mapbox.services.android.navigation.ui.v5.listeners.SpeechAnnouncementListener;
import com.mapbox.services.android.navigation.v5.routeprogress.ProgressChangeListener;

/**
 * Stand-in for the Mapbox Navigation UI's NavigationViewOptions (its served build needs old support
 * libraries): the route to follow and the listeners a NavigationView reports to.
 */
public final class NavigationViewOptions {
    private final DirectionsRoute directionsRoute;
    private final boolean shouldSimulateRoute;
    private final SpeechAnnouncementListener speechAnnouncementListener;
    private final BannerInstructionsListener bannerInstructionsListener;
    private final RouteListener routeListener;
    private final ProgressChangeListener progressChangeListener;

    private NavigationViewOptions(Builder builder) {
        this.directionsRoute = builder.directionsRoute;
        this.shouldSimulateRoute = builder.shouldSimulateRoute;
        this.speechAnnouncementListener = builder.speechAnnouncementListener;
        this.bannerInstructionsListener = builder.bannerInstructionsListener;
        this.routeListener = builder.routeListener;
        this.progressChangeListener = builder.progressChangeListener;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public DirectionsRoute directionsRoute() {
        return directionsRoute;
    }

    /**
     * Kept only: the stand-in follows real locations and simulates none.
     */
    public boolean shouldSimulateRoute() {
        return shouldSimulateRoute;
    }

    @Nullable
    public SpeechAnnouncementListener speechAnnouncementListener() {
        return speechAnnouncementListener;
    }

    @Nullable
    public BannerInstructionsListener bannerInstructionsListener() {
        return bannerInstructionsListener;
    }

    @Nullable
    public RouteListener routeListener() {
        return routeListener;
    }

    @Nullable
    public ProgressChangeListener progressChangeListener() {
        return progressChangeListener;
    }

    public static final class Builder {
        private DirectionsRoute directionsRoute;
        private boolean shouldSimulateRoute;
        private SpeechAnnouncementListener speechAnnouncementListener;
        private BannerInstructionsListener bannerInstructionsListener;
        private RouteListener routeListener;
        private ProgressChangeListener progressChangeListener;

        Builder() {
        }

        @NonNull
        public Builder directionsRoute(@NonNull DirectionsRoute directionsRoute) {
            this.directionsRoute = directionsRoute;
            return this;
        }

        @NonNull
        public Builder shouldSimulateRoute(boolean shouldSimulateRoute) {
            this.shouldSimulateRoute = shouldSimulateRoute;
            return this;
        }

        @NonNull
        public Builder speechAnnouncementListener(@Nullable SpeechAnnouncementListener speechAnnouncementListener) {
            this.speechAnnouncementListener = speechAnnouncementListener;
            return this;
        }

        @NonNull
        public Builder bannerInstructionsListener(@Nullable BannerInstructionsListener bannerInstructionsListener) {
            this.bannerInstructionsListener = bannerInstructionsListener;
            return this;
        }

        @NonNull
        public Builder routeListener(@Nullable RouteListener routeListener) {
            this.routeListener = routeListener;
            return this;
        }

        @NonNull
        public Builder progressChangeListener(@Nullable ProgressChangeListener progressChangeListener) {
            this.progressChangeListener = progressChangeListener;
            return this;
        }

        /**
         * A route is required, as for the real options.
         */
        @NonNull
        public NavigationViewOptions build() {
            if (directionsRoute == null) {
                throw new IllegalStateException("NavigationViewOptions need a directionsRoute");
            }
            return new NavigationViewOptions(this);
        }
    }
}
