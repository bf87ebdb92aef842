/*
 * Ends the path-finder POI list by returning the tapped POI's location to the activity that
 * started it.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;

import java.util.List;

final class PathFinderPoiClickListener
        implements AdapterView.OnItemClickListener {
    final PathFinderPoiList activity;
    private final List items;

    PathFinderPoiClickListener(PathFinderPoiList parent, List items) {
        this.activity = parent;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        // Each row must be an ItemRenderer whose item is an ExtraPOI, as PoiListItemBinder
        // supplies. Any other row makes a cast throw.
        ExtraPOI poi = (ExtraPOI) ((ItemRenderer) items.get(pos)).getItem();
        Intent i = new Intent();
        i.putExtra("point", poi.getLocation());
        // The location goes back under the "point" extra with RESULT_OK, and finish then closes
        // this list.
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
