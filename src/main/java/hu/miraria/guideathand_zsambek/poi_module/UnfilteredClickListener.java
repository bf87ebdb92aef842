/*
 * Reopens the category list with both the unfiltered and switch_enabled flags set, keeping the
 * events type (0 when absent), and finishes the current screen. It differs from the switch
 * listener only by the unfiltered flag.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class UnfilteredClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	UnfilteredClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("unfiltered", true);
		intent.putExtra("switch_enabled", true);
		intent.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
