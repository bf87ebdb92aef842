/*
 * When run, finds the POI view's scroll view by its id and scrolls it fully down; being a
 * Runnable, it can be posted to run later on the view's thread.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.ScrollView;

import hu.miraria.guideathand_zsambek.R;

/**
 * Scrolls the POI view down to its media.
 */
final class ScrollDownRunnable implements Runnable {

	final POIViewActivity activity;

	ScrollDownRunnable(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		((ScrollView) this.activity.findViewById(R.poiview.scroll)).fullScroll(View.FOCUS_DOWN);
	}
}
