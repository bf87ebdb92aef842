/*
 * Opens POIListActivity for a tap. Unlike the listeners that pass the whole Tour, it passes only
 * the tour's id string under "tour".
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.poi_module.POIListActivity;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Opens the list of the sights, the content of a sights walk (type 2).
 */
final class SightsClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;

    SightsClickListener(TourViewActivity activity, Tour tour) {
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, POIListActivity.class).putExtra("tour", tour.getId()));
    }
}
