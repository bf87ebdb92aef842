/*
 * Passes a click on the view it is attached to straight to the owning POI view activity's
 * onResumeActivity, with nothing else done.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

final class ActionClickListener
        implements View.OnClickListener {
    final POIViewActivity activity;

    ActionClickListener(POIViewActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View v) {
        activity.onResumeActivity();
    }
}
