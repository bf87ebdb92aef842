/*
 * Switches from the category list to the flat POI list, passing on the events type (0 when
 * absent), and finishes the category screen.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class OpenPoiListClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	OpenPoiListClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, POIListActivity.class);
		intent.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
