/*
 * Planning takes two calls in order. onClick opens the POI picker for a result under PICK_GOAL.
 * showPlannedTour must then get the intent that request returns. It builds the tour from the
 * user's current location to the picked point through TourService and opens it.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.location.Location;
import android.view.View;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.poi_module.PathFinderPoiList;
import hu.miraria.guideathand_zsambek.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Plans a tour: the user picks its goal in the path finder's POI list; the tour leads there from
 * the user's position and opens in PlannedTourViewActivity.
 */
final class PlannedTourClickListener implements View.OnClickListener {
    /** The request code of the goal's pick. */
    static final int PICK_GOAL = 1;

    final TourListActivity activity;

    PlannedTourClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, PathFinderPoiList.class), PICK_GOAL);
    }

    /** Shows the tour to the picked goal, the "point" of the path finder's result. */
    static void showPlannedTour(TourListActivity activity, Intent result) {
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        // The result must carry a Location under "point". Its coordinates become the goal and the
        // route's last point.
        Location point = result.getParcelableExtra("point");
        // The start is the location service's fix when the result arrives, not when the pick
        // began. The name comes from the language service's "PlannedTour" string.
        Tour tour = app.getService(TourService.class).planTour(
                app.getService(LanguageService.class).getString("PlannedTour"),
                new GAHGeoPoint(app.getService(LocationService.class).getLocation()),
                new GAHGeoPoint(point));
        activity.startActivity(new Intent(activity, PlannedTourViewActivity.class).putExtra("tour", tour));
    }
}
