/*
 * Turns an adapter item click into a call on a plain view click listener with the clicked item's
 * view, ignoring position and id, so gallery items can share a button's listener.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final TourViewActivity activity;
    private final View.OnClickListener clickListener;

    ItemClickForwarder(TourViewActivity activity, View.OnClickListener clickListener) {
        super();
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickListener.onClick(view);
    }
}
