/*
 * Delegates a tap to a new PlannedTourClickListener, so adding a tour starts the same goal pick as
 * planning one.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

/**
 * Adds a tour of the user's own: the same as choosing a planned tour.
 */
final class AddTourClickListener implements View.OnClickListener {
    final TourListActivity activity;

    AddTourClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new PlannedTourClickListener(activity).onClick(v);
    }
}
