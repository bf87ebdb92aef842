/*
 * A click listener that forwards every click to the POI view activity's onClose.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

/**
 * Closes the POI view.
 */
final class CloseClickListener implements View.OnClickListener {

	final POIViewActivity activity;

	CloseClickListener(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.onClose();
	}
}
