/*
 * A row of the grouped event list that shows only a category title, drawn with the priority
 * background colour.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.R;

/** The heading row of a category in the grouped event list; it stands for no POI. */
final class CategoryHeaderEntry extends PoiListEntry {
    private final String title;

    CategoryHeaderEntry(EventListActivity activity, String title) {
        // Passes null as its POI; getDetails also returns null.
        super(activity, null);
        this.title = title;
    }

    @Override
    String getTitle() {
        return title;
    }

    @Override
    String getDetails() {
        return null;
    }

    @Override
    public View getView(View view) {
        view = super.getView(view);
        // Set after super.getView, on top of the row the base class prepared.
        view.setBackgroundColor(activity.getResources().getColor(R.color.listViewBGPrio));
        return view;
    }
}
