/*
 * A click listener that smoothly scrolls the POI view's scroll view to the top offset of the phone
 * call row, where the contacts begin.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.ScrollView;

import hu.miraria.guideathand_zsambek.R;

/**
 * Scrolls the POI view to the contacts (phone, e-mail, web).
 */
final class ContactScrollClickListener implements View.OnClickListener {

	final POIViewActivity activity;

	ContactScrollClickListener(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		((ScrollView) this.activity.findViewById(R.poiview.scroll)).smoothScrollTo(0,
				this.activity.findViewById(R.extra_poiview.phone_call).getTop());
	}
}
