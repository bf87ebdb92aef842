/*
 * On a tap, hands the activity and the tour's start coordinates to LocationService.navigateTo. How
 * the way is shown is up to that service.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Navigates to the start of the walk.
 */
final class NavigateClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final LocationService locationService;
    private final Tour tour;

    NavigateClickListener(TourViewActivity activity, LocationService locationService, Tour tour) {
        this.activity = activity;
        this.locationService = locationService;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        // Tour coordinates default to 0 when the data file gave none, so such a tour navigates to
        // 0, 0.
        locationService.navigateTo(activity, tour.getLatitude(), tour.getLongitude());
    }
}
