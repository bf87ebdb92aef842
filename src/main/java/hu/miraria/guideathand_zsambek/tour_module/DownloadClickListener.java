/*
 * Click handler that hands its stored free flag to TourViewActivity.downloadTour, where that flag
 * picks which screen the download leads to.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final boolean free;

    DownloadClickListener(TourViewActivity activity, boolean free) {
        super();
        this.activity = activity;
        this.free = free;
    }

    @Override
    public final void onClick(View v) {
        TourViewActivity.downloadTour(activity, free);
    }
}
