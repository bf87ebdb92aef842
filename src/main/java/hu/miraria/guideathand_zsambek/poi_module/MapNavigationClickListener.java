/*
 * Opens the map screen in one-POI mode for this POI, and marks the activity first as leaving for a
 * child screen.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

/**
 * Shows the POI on the map; its voice goes on meanwhile.
 */
final class MapNavigationClickListener implements View.OnClickListener {

	final POIViewActivity activity;
	private final POI poi;

	MapNavigationClickListener(POIViewActivity activity, POI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		// The flag is written before startActivity, so it is already set when the map screen
		// pauses this activity.
		this.activity.returningFromChild = true;
		Intent mapIntent = new Intent(this.activity, GAHMapActivity.class);
		mapIntent.putExtra("mode", "one_poi");
		// Extra POIs travel under the "extra_poi" key and all other POIs under "poi".
		mapIntent.putExtra(this.poi instanceof ExtraPOI ? "extra_poi" : "poi", this.poi);
		// CLEAR_TOP reuses a map screen already in the task and closes the screens above it,
		// instead of stacking a new map.
		mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(mapIntent);
	}
}
