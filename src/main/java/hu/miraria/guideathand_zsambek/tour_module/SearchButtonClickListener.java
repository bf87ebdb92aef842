/*
 * Reveals the hidden filter row of the tour list; SearchCancelClickListener undoes it.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.R;

/**
 * Shows the filter field and its cancel button.
 */
final class SearchButtonClickListener implements View.OnClickListener {
    final TourListActivity activity;

    SearchButtonClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.findViewById(R.tourlist.cancel).setVisibility(View.VISIBLE);
        activity.findViewById(R.tourlist.filter).setVisibility(View.VISIBLE);
        // Focus is requested after the field becomes visible, since a gone view cannot take focus.
        activity.findViewById(R.tourlist.filter).requestFocus();
    }
}
