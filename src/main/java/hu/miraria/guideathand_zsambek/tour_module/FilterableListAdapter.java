/*
 * List adapter that also accepts a text query through filter.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.widget.ListAdapter;

public interface FilterableListAdapter extends ListAdapter {
    public void filter(String query);
}
