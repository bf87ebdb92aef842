package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Attached to the preview icon. It opens the map screen with the tour as the "tour" extra, which
 * requires Tour to be storable in an Intent.
 */
final class TourMapClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;

    TourMapClickListener(TourViewActivity activity, Tour tour) {
        super();
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, GAHMapActivity.class);
        intent.putExtra("tour", tour);
        activity.startActivity(intent);
    }
}
