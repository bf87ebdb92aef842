/*
 * Opens the detail view for one extra POI when its entry is tapped, and finishes the screen it
 * came from.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

final class MorePOIClickListener implements View.OnClickListener {
	final MorePOIActivity activity;

	private final ExtraPOI poi;

	MorePOIClickListener(MorePOIActivity activity, ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public final void onClick(View view) {
		// The POI object travels as an intent extra, so its class must be storable in an intent;
		// all three flags are sent as true.
		this.activity.startActivity(new Intent(this.activity, POIViewActivity.class).putExtra("poi", this.poi)
				.putExtra("showExtraVoices", true).putExtra("from_poi_list", true)
				.putExtra("without_navigation", true));

		this.activity.finish();
	}
}
