/*
 * Opens the POI view for a tapped row of the event list, reading the row object from the
 * ListAdapter2 given at construction. The extras match those of the other event entry points:
 * opened from a list, flagged as an event, navigation off, extra voices on.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.ListAdapter2;

final class EventPoiItemClickListener
        implements AdapterView.OnItemClickListener {
    final EventListActivity activity;
    private final ListAdapter2 adapter;

    EventPoiItemClickListener(EventListActivity parent, ListAdapter2 adapter) {
        this.activity = parent;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        Object item = adapter.getItem(pos);
        // Only ExtraPOI items react; any other object, and a null item, since instanceof is false
        // for null, start nothing.
        if (item instanceof ExtraPOI) {
            ExtraPOI poi = (ExtraPOI) item;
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
