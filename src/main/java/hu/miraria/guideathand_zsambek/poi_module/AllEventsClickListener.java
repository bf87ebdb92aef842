/*
 * Reopens the category list with favourite events turned off. It carries over the current parent
 * category and events type, then closes the current screen.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class AllEventsClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	AllEventsClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FAVOURITES is the fallback when this screen's intent has no parent_category, and 0 when
		// it has no events value.
		intent.putExtra("parent_category", this.activity.getIntent().getIntExtra("parent_category", POICategoryListActivity.FAVOURITES));
		intent.putExtra("favourite_events", false);
		intent.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
