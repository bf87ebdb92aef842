/*
 * Opens the map screen in its one-POI mode. The screen shows the activity's POI on the layer named
 * by the "layer_map_id" entry of that POI's interior map.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;

/**
 * Shows the POI on the map layer of its interior map.
 */
final class InteriorMapLayerClickListener implements View.OnClickListener {

	final POIViewActivity activity;

	InteriorMapLayerClickListener(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent mapIntent = new Intent(this.activity, GAHMapActivity.class);
		mapIntent.putExtra("mode", "one_poi");
		// The POI is read from the activity at click time, so the map gets whichever POI the
		// screen holds then.
		mapIntent.putExtra("poi", this.activity.poi);
		mapIntent.putExtra("layer_map_id", this.activity.poi.getInteriorMap().get("layer_map_id"));
		this.activity.startActivity(mapIntent);
	}
}
