/*
 * Starts navigation to the POI given at construction by passing its coordinates to the activity's
 * location service when the bound view is clicked.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.poi_module.model.POI;

final class NavigateClickListener
        implements View.OnClickListener {
    final POIViewActivity activity;
    private final POI poi;

    NavigateClickListener(POIViewActivity parent, POI poi) {
        this.activity = parent;
        this.poi = poi;
    }

    /**
     * navigateTo takes the latitude first and the longitude second.
     */
    @Override
    public final void onClick(View v) {
        // The location is read at click time, not when the listener is built.
        activity.locationService.navigateTo(activity, poi.getLocation().getLatitude(), poi.getLocation().getLongitude());
    }
}
