/*
 * The shared base of the event list's rows. Subclasses supply the details line and may change the
 * title. getView binds a row view and creates one only when the list has none to reuse.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;

/**
 * A row of the event list: a title line and a details line (hidden when there are none). The row
 * stands for its POI.
 */
abstract class PoiListEntry implements ItemRenderer {
    final EventListActivity activity;
    final ExtraPOI poi;

    PoiListEntry(EventListActivity activity, ExtraPOI poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public Object getItem() {
        // Returning the POI lets click handlers get the POI back from the adapter's item.
        return poi;
    }

    String getTitle() {
        return poi.getName();
    }

    /** @return the second line, or null for none */
    abstract String getDetails();

    @Override
    public View getView(View view) {
        // A recycled view gets both lines set again, so it never shows an earlier row's text.
        if (view == null) {
            view = LayoutInflater.inflate(activity, R.layout.eventlist_item);
        }
        ((TextView) view.findViewById(R.eventlist_item.title)).setText(getTitle());
        TextView details = (TextView) view.findViewById(R.eventlist_item.details);
        details.setText(getDetails());
        // getDetails is called twice here, so it has to give the same answer both times. Null
        // hides the line, and any other value makes a recycled hidden line visible again.
        details.setVisibility(getDetails() == null ? View.GONE : View.VISIBLE);
        return view;
    }
}
