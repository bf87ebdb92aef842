/*
 * Returns from the flat POI list to the category list, passing on the events type with 0 as the
 * default, and finishes the POI list.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class PoiListToCategoryClickListener implements View.OnClickListener {
	final POIListActivity activity;

	PoiListToCategoryClickListener(POIListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
