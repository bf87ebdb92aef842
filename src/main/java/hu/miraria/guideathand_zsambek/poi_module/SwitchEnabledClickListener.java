/*
 * Reopens the category list with the switch_enabled flag set, passing on the events type (0 when
 * absent), and finishes the current screen. CLEAR_TOP closes any activities above an existing list
 * instance.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class SwitchEnabledClickListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	SwitchEnabledClickListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, POICategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("switch_enabled", true);
		intent.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
