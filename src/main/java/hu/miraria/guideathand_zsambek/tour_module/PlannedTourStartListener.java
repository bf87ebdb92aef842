/*
 * Only narrows StartClickListener's constructor to a PlannedTourViewActivity; the tap still opens
 * the map in tour mode.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Starts the planned tour as {@link StartClickListener} starts a walk.
 */
final class PlannedTourStartListener extends StartClickListener {

    PlannedTourStartListener(PlannedTourViewActivity activity, Tour tour) {
        super(activity, tour);
    }
}
