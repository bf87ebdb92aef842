/*
 * Reopens the category list with the favourite_events flag set, keeping the current parent
 * category and events type, then finishes the calling screen.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class FavouriteEventsClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	FavouriteEventsClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// parent_category defaults to the favourites and events to 0 when the intent lacks them.
		intent.putExtra("parent_category", this.activity.getIntent().getIntExtra("parent_category", POICategoryListActivity.FAVOURITES));
		// This true flag is the only difference from the listener that reopens the list with all
		// events.
		intent.putExtra("favourite_events", true);
		intent.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
