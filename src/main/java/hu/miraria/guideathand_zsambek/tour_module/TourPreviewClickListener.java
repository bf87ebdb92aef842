package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * Attached to the preview text. It does the same as TourMapClickListener, opening the map screen
 * with the tour as the "tour" extra.
 */
final class TourPreviewClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;

    TourPreviewClickListener(TourViewActivity activity, Tour tour) {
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
