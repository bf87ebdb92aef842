/*
 * Opens the tour view for a tapped row and sets the "free" extra from the price map.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

import java.util.Map;

/**
 * Opens the tapped tour's view; "free" is set when the tour's price is zero.
 */
final class TourItemClickListener implements AdapterView.OnItemClickListener {
    final TourListActivity activity;
    private final ListView list;
    private final Map<String, String> prices;

    TourItemClickListener(TourListActivity activity, ListView list, Map<String, String> prices) {
        this.activity = activity;
        this.list = list;
        this.prices = prices;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tour is read through the list view, so positions follow the adapter's current,
        // possibly filtered, rows.
        Tour tour = (Tour) list.getItemAtPosition(position);
        String price = prices == null ? null : prices.get(tour.getId());
        Intent intent = new Intent(activity, TourViewActivity.class);
        intent.putExtra("tour", tour);
        // Only a present price that parses to zero gives true: "0" or "0.00" give true, "1.5"
        // gives false. A null map or a missing id also gives false. A price that is not a number
        // makes parseDouble throw NumberFormatException.
        intent.putExtra("free", price != null && Double.parseDouble(price) == 0);
        activity.startActivity(intent);
    }
}
