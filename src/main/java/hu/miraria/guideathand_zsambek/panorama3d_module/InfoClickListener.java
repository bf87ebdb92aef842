/*
 * Click handler for the info button, attached only in the portrait layout. It opens the POI view
 * for the point of interest the panorama activity was started with.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.poi_module.POIViewActivity;

/**
 * Az info gomb kattintáskezelője: megnyitja a panorámához tartozó POI nézetét.
 */
final class InfoClickListener implements View.OnClickListener {
    final Panorama3dActivity activity;

    InfoClickListener(Panorama3dActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        POIViewActivity.openPoi(this.activity.poi, this.activity);
    }
}
