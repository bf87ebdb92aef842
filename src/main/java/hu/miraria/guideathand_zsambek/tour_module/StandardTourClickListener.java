/*
 * Setting the panel to GONE rather than INVISIBLE also frees its space in the layout, so the list
 * below can use it.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.R;

/**
 * Chooses the standard tours: the panel closes and the tour list below it stays.
 */
final class StandardTourClickListener implements View.OnClickListener {
    final TourListActivity activity;

    StandardTourClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.findViewById(R.tourlist.panel).setVisibility(View.GONE);
    }
}
