/*
 * Copies the given points, so later edits to the caller's list don't reach the path. getPoints
 * returns that copy itself, and callers can edit it.
 */
package hu.miraria.guideathand_zsambek.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One path of a route: its points in walking order, joined by straight segments.
 */
public class TourPath implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<GAHGeoPoint> points;

    public TourPath(List<GAHGeoPoint> points) {
        this.points = new ArrayList<GAHGeoPoint>(points);
    }

    public List<GAHGeoPoint> getPoints() {
        return points;
    }
}
