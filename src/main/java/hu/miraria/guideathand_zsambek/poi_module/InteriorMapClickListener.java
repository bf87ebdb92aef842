/*
 * Opens InteriorMapActivity for the POI shown in the owning POIViewActivity and forwards the POI's
 * "map_id" attribute as the intent extra of the same name.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.map_module.interior_map.InteriorMapActivity;

import java.io.Serializable;

final class InteriorMapClickListener implements View.OnClickListener {

	final POIViewActivity activity;

	InteriorMapClickListener(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The attribute is read at click time from whatever POI the activity holds then; a missing
		// key gives a null extra.
		Intent mapIntent = new Intent(this.activity, InteriorMapActivity.class);
		mapIntent.putExtra("map_id",
				(Serializable) this.activity.poi.getAttributes().get("map_id"));
		this.activity.startActivity(mapIntent);
	}

}
