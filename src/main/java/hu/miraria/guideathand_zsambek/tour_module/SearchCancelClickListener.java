/*
 * Reverses SearchButtonClickListener in the order text, keyboard, field, button.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_zsambek.R;

/**
 * Empties the filter, which shows every tour again, and hides the filter field and the keyboard.
 */
final class SearchCancelClickListener implements View.OnClickListener {
    final TourListActivity activity;

    SearchCancelClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EditText filter = (EditText) activity.findViewById(R.tourlist.filter);
        // Clearing the text comes first, so a text watcher sees an empty query.
        // TourListAdapter.filter keeps every tour for it, since every name contains the empty
        // string.
        filter.setText("");
        FilterKeyListener.hideKeyboard(filter);
        filter.setVisibility(View.GONE);
        activity.findViewById(R.tourlist.cancel).setVisibility(View.GONE);
    }
}
