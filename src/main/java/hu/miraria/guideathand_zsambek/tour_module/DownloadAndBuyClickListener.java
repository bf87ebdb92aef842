/*
 * Forwards a tap to TourViewActivity.downloadTour with true for its flag. The download and
 * purchase work is done there.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

/**
 * Downloads the tour and goes on to its purchase.
 */
final class DownloadAndBuyClickListener implements View.OnClickListener {
    final TourViewActivity activity;

    DownloadAndBuyClickListener(TourViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TourViewActivity.downloadTour(activity, true);
    }
}
