/*
 * When HTML loading reports completion, sets the shared static soundUsed flag and then hands
 * control to the activity's finish handler.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.audio.HtmlCallback;

final class OldHTMLPoiViewCallback implements HtmlCallback {
	final OldHTMLPoiViewActivity activity;

	OldHTMLPoiViewCallback(OldHTMLPoiViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded() {
		OldHTMLPoiViewActivity.soundUsed = true;
		this.activity.handleHtmlFinished();
	}
}
