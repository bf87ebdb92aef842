/*
 * A click listener that passes its fixed url, together with the POI view activity, to
 * DocumentOpener when clicked.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.utils.DocumentOpener;

/**
 * Opens the POI's contact page.
 */
final class ContactUrlClickListener implements View.OnClickListener {

	final POIViewActivity activity;
	private final String url;

	ContactUrlClickListener(POIViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		DocumentOpener.open(this.activity, this.url, false);
	}
}
