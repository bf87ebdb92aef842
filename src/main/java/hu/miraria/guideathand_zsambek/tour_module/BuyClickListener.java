/*
 * Click handler that opens the purchase screen through BuyActivity.start for the tour it was built
 * with, passing only that tour's id rather than the whole tour object.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.BuyActivity;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

final class BuyClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;

    BuyClickListener(TourViewActivity activity, Tour tour) {
        super();
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        BuyActivity.start(activity, tour.getId());
    }
}
