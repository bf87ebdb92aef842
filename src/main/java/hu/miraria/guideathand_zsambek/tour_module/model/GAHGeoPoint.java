/*
 * An immutable latitude and longitude pair that can be serialized inside a Tour's route. The
 * Location constructor keeps only those two coordinates.
 */
package hu.miraria.guideathand_zsambek.tour_module.model;

import android.location.Location;

import java.io.Serializable;

/**
 * A place on the earth in degrees; the points of tours and of their routes.
 */
public class GAHGeoPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public GAHGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GAHGeoPoint(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
