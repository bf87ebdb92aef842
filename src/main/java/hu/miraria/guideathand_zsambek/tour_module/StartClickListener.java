/*
 * Opens GAHMapActivity in tour mode. It takes any Activity, so PlannedTourStartListener can reuse
 * it from the planned tour screen. onClick is final, so subclasses can only change construction.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Starts the walk: the map screen in "tour" mode with the tour as the "tour" extra.
 */
class StartClickListener implements View.OnClickListener {
    final Activity activity;
    private final Tour tour;

    StartClickListener(Activity activity, Tour tour) {
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, GAHMapActivity.class);
        intent.putExtra("mode", "tour");
        // The Tour is passed serialized together with its route, so a planned tour's two-point
        // route reaches the map as well.
        intent.putExtra("tour", tour);
        activity.startActivity(intent);
    }
}
