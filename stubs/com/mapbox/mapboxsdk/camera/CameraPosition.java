package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox Maps SDK's CameraPosition (the real SDK needs its native renderer): an
 * immutable camera value. A builder leaves what it was not given unset (null target, -1 for the
 * numbers, null padding), and applying such a position keeps the map's current value there.
 */
public final class CameraPosition {
    /**
     * Marks a number the builder was not given.
     */
    public static final double UNSET = -1;

    @Nullable
    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;
    /**
     * Left, top, right, bottom in pixels, or null.
     */
    @Nullable
    public final double[] padding;

    CameraPosition(@Nullable LatLng target, double zoom, double tilt, double bearing, @Nullable double[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.padding = padding;
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraPosition [target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "]";
    }

    public static final class Builder {
        private LatLng target;
        private double zoom = UNSET;
        private double tilt = UNSET;
        private double bearing = UNSET;
        private double[] padding;

        public Builder() {
        }

        @NonNull
        public Builder target(@Nullable LatLng target) {
            this.target = target;
            return this;
        }

        @NonNull
        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        @NonNull
        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        @NonNull
        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        @NonNull
        public Builder padding(double left, double top, double right, double bottom) {
            this.padding = new double[]{left, top, right, bottom};
            return this;
        }

        @NonNull
        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing, padding);
        }
    }
}
