/*
 * Toggles a category's enabled state when its switch is tapped, and flips the switch image in the
 * given row to match.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;

final class PoiCategorySwitchListener implements View.OnClickListener {
	final POICategoryListActivity activity;

	private final View row;

	private final PoiCategory category;

	PoiCategorySwitchListener(POICategoryListActivity activity, View row, PoiCategory category) {
		this.activity = activity;
		this.row = row;
		this.category = category;
	}

	@Override
	public final void onClick(View view) {
		ImageView switchButton = (ImageView) this.row.findViewById(R.poicategory_item.switch_button);
		// Image and state change together, so the row shows on for enabled and off for disabled.
		// The button is looked up in the row, not in the tapped view.
		if (this.category.isEnabled()) {
			switchButton.setImageResource(R.drawable.off);
			this.category.setEnabled(false);
		} else {
			switchButton.setImageResource(R.drawable.on);
			this.category.setEnabled(true);
		}

	}
}
