/*
 * Opens the POI view from the event calendar for the one POI fixed at construction, whatever view
 * was clicked. The extras mark it as an event opened from a list, with navigation off and extra
 * voices shown.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

final class EventPoiClickListener
        implements View.OnClickListener {
    final EventCalendarActivity activity;
    private final ExtraPOI poi;

    EventPoiClickListener(EventCalendarActivity parent, ExtraPOI poi) {
        this.activity = parent;
        this.poi = poi;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, POIViewActivity.class);
        i.putExtra("poi", poi);
        i.putExtra("from_poi_list", true);
        i.putExtra("event", true);
        i.putExtra("without_navigation", true);
        i.putExtra("showExtraVoices", true);
        activity.startActivity(i);
    }
}
