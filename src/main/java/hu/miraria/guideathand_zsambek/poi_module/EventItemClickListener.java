/*
 * Opens the next screen when a row of the event list is tapped, looking the row up in the list
 * given at construction. PoiChildEntry and PoiEntry rows lead either to a nested event list for
 * that POI, when it has events, or to the POI view flagged as an event. A SimplePoiEntry row opens
 * the POI view without the event flag. Rows of any other type do nothing.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.util.List;

final class EventItemClickListener
        implements AdapterView.OnItemClickListener {
    final EventListActivity activity;
    private final List items;

    EventItemClickListener(EventListActivity parent, List items) {
        this.activity = parent;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        // pos indexes items directly, so this list must hold the same rows in the same order as
        // the adapter the list view shows.
        Object item = items.get(pos);
        ExtraPOI poi;
        int placeId;
        if (item instanceof PoiChildEntry) {
            poi = ((PoiChildEntry) item).poi;
            placeId = ((PoiChildEntry) item).placeId;
        } else if (item instanceof PoiEntry) {
            poi = ((PoiEntry) item).poi;
            placeId = ((PoiEntry) item).placeId;
        } else if (item instanceof SimplePoiEntry) {
            poi = ((SimplePoiEntry) item).poi;
            Intent i = new Intent(activity, POIViewActivity.class);
            i.putExtra("poi", poi);
            i.putExtra("from_poi_list", true);
            i.putExtra("without_navigation", true);
            i.putExtra("showExtraVoices", true);
            activity.startActivity(i);
            return;
        } else {
            // Rows of any other type, for example category headers, start nothing.
            return;
        }
        if (poi.getEvents().size() > 0) {
            Intent intent = new Intent(activity, EventListActivity.class);
            intent.putExtra("poi", poi);
            intent.putExtra("placeId", placeId);
            // Mode 2 with the POI and placeId opens a nested event list for this POI. non_grouped
            // is added only when this list's nonGrouped is false, and parent_category only when it
            // is positive.
            intent.putExtra("mode", 2);
            if (!activity.nonGrouped) {
                intent.putExtra("non_grouped", 1);
            }
            if (activity.parentCategory > 0) {
                intent.putExtra("parent_category", activity.parentCategory);
            }
            activity.startActivity(intent);
        } else {
            Intent i = new Intent(activity, POIViewActivity.class);
            i.putExtra("poi", poi);
            i.putExtra("from_poi_list", true);
            i.putExtra("event", true);
            i.putExtra("without_navigation", true);
            i.putExtra("showExtraVoices", true);
            activity.startActivity(i);
        }
    }
}
