/*
 * An ordered list of paths that starts empty and is filled through the live list getPaths returns,
 * as planTour does.
 */
package hu.miraria.guideathand_zsambek.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The route of a tour: its paths, the first one being the way from the start.
 */
public class TourRoute implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<TourPath> paths = new ArrayList<TourPath>();

    public List<TourPath> getPaths() {
        return paths;
    }
}
